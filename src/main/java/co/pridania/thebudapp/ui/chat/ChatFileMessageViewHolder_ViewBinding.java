/*
 * Looks up each view of a file message row in the given root view, stores it in the holder's
 * fields, and wires the main content's long press to the holder's longCLick. The constructor must
 * run before any field is used. unbind reverses it: it calls the parent unbind, sets every field
 * back to null and detaches the listener, so the holder drops its references to the views.
 */
package co.pridania.thebudapp.ui.chat;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

import com.facebook.drawee.view.SimpleDraweeView;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

public class ChatFileMessageViewHolder_ViewBinding<T extends ChatFileMessageViewHolder> extends BaseChatEpoxyHolder_ViewBinding<T> {
    /**
     * Kept only so unbind can detach the listener set in the constructor; it is null after unbind.
     */
    private View messageMainContentView;

    @UiThread
    public ChatFileMessageViewHolder_ViewBinding(final T target, View source) {
        super(target, source);

        target.contentView = Utils.findRequiredView(source, R.id.contentView, "field 'contentView'");
        // Optional lookups give null when the layout lacks the id, which is why the matching
        // holder fields are marked nullable. Required lookups throw instead, and the quoted field
        // name appears in the error message.
        target.messageImage = Utils.findOptionalViewAsType(source, R.id.iv_image, "field 'messageImage'", SimpleDraweeView.class);
        // A plain findViewById also gives null when the id is absent. No cast is needed because
        // the field is a plain View.
        target.videoLayout = source.findViewById(R.id.video_layout);
        target.mediaDescription = Utils.findRequiredViewAsType(source, R.id.tv_media_description, "field 'mediaDescription'", TextView.class);
        target.uploadProgress = Utils.findOptionalViewAsType(source, R.id.media_progress, "field 'uploadProgress'", ProgressBar.class);
        target.messageTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'messageTime'", TextView.class);
        target.messageState = Utils.findOptionalViewAsType(source, R.id.iv_state, "field 'messageState'", ImageView.class);
        target.messageGlobalTime = Utils.findRequiredViewAsType(source, R.id.tv_message_date, "field 'messageGlobalTime'", TextView.class);
        target.progressBar = Utils.findOptionalViewAsType(source, R.id.file_progress, "field 'progressBar'", RingProgressBar.class);
        target.progressContent = source.findViewById(R.id.progress_content);
        target.progressState = Utils.findOptionalViewAsType(source, R.id.progressState, "field 'progressState'", ImageView.class);
        target.mediaInfo = Utils.findOptionalViewAsType(source, R.id.media_info, "field 'mediaInfo'", TextView.class);
        target.fileName = Utils.findRequiredViewAsType(source, R.id.fileName, "field 'fileName'", TextView.class);
        target.thumbnail = Utils.findOptionalViewAsType(source, R.id.documentType, "field 'thumbnail'", SimpleDraweeView.class);
        // The description names the method, so a missing view reports which binding failed.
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
        // Captured before super.unbind(), since the parent may clear the shared target reference
        // it is read from.
        T target = (T) this.target;
        super.unbind();

        target.contentView = null;
        target.messageImage = null;
        target.videoLayout = null;
        target.mediaDescription = null;
        target.uploadProgress = null;
        target.messageTime = null;
        target.messageState = null;
        target.messageGlobalTime = null;
        target.progressBar = null;
        target.progressContent = null;
        target.progressState = null;
        target.mediaInfo = null;
        target.fileName = null;
        target.thumbnail = null;

        // Removing the listener stops later long presses from reaching a holder whose fields are
        // now null.
        messageMainContentView.setOnLongClickListener(null);
        messageMainContentView = null;
    }
}
