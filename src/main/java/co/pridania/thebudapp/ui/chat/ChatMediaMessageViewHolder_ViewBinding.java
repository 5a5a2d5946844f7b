/*
 * Looks up the media row's views in the given root view, stores them in the holder, and sends a
 * long press on the main content to the holder's longCLick. Required views throw when missing,
 * while optional ones become null. unbind calls the parent unbind, then clears all thirteen fields
 * and detaches the listener.
 */
package co.pridania.thebudapp.ui.chat;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

import com.facebook.drawee.view.SimpleDraweeView;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

public class ChatMediaMessageViewHolder_ViewBinding<T extends ChatMediaMessageViewHolder> extends BaseChatEpoxyHolder_ViewBinding<T> {
    /**
     * Held only so unbind can remove the listener set in the constructor.
     */
    private View messageMainContentView;

    @UiThread
    public ChatMediaMessageViewHolder_ViewBinding(final T target, View source) {
        super(target, source);

        target.messageImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'messageImage'", SimpleDraweeView.class);
        // Unlike the file row, the video layout is required here, so every media layout must
        // contain it.
        target.videoLayout = Utils.findRequiredView(source, R.id.video_layout, "field 'videoLayout'");
        target.messageAction = Utils.findRequiredView(source, R.id.iv_play, "field 'messageAction'");
        target.mediaDescription = Utils.findRequiredViewAsType(source, R.id.tv_media_description, "field 'mediaDescription'", TextView.class);
        target.uploadProgress = Utils.findOptionalViewAsType(source, R.id.media_progress, "field 'uploadProgress'", ProgressBar.class);
        target.messageTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'messageTime'", TextView.class);
        target.messageTimeInside = Utils.findOptionalViewAsType(source, R.id.tv_time_inside, "field 'messageTimeInside'", TextView.class);
        target.messageGlobalTime = Utils.findRequiredViewAsType(source, R.id.tv_message_date, "field 'messageGlobalTime'", TextView.class);
        target.messageStateInside = Utils.findOptionalViewAsType(source, R.id.iv_state_inside, "field 'messageStateInside'", ImageView.class);
        target.progressBar = Utils.findOptionalViewAsType(source, R.id.file_progress, "field 'progressBar'", RingProgressBar.class);
        // A plain findViewById lookup, so a missing progress container leaves the field null
        // without an error.
        target.progressContent = source.findViewById(R.id.progress_content);
        target.progressState = Utils.findOptionalViewAsType(source, R.id.progressState, "field 'progressState'", ImageView.class);
        target.timeStateLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'timeStateLayout'", LinearLayout.class);
        // The description names longCLick, so a missing long-press target reports the method that
        // needed it.
        View view = Utils.findRequiredView(source, R.id.message_main_content, "method 'longCLick'");
        messageMainContentView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.longCLick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Taken before the parent unbind so the fields can still be cleared on the same target
        // afterwards.
        T target = (T) this.target;
        super.unbind();

        target.messageImage = null;
        target.videoLayout = null;
        target.messageAction = null;
        target.mediaDescription = null;
        target.uploadProgress = null;
        target.messageTime = null;
        target.messageTimeInside = null;
        target.messageGlobalTime = null;
        target.messageStateInside = null;
        target.progressBar = null;
        target.progressContent = null;
        target.progressState = null;
        target.timeStateLayout = null;

        // Without this, the view would keep calling longCLick on a holder whose fields are already
        // null.
        messageMainContentView.setOnLongClickListener(null);
        messageMainContentView = null;
    }
}
