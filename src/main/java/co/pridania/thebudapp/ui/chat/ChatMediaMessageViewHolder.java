/*
 * Holds the views of a chat message row that shows an image or video. These include a play view,
 * time and state views that may sit inside the media, and optional progress views. A long press on
 * the main content becomes a menu event.
 */
package co.pridania.thebudapp.ui.chat;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnLongClick;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.event.chat.UIChatMessageMenuEvent;

import com.facebook.drawee.view.SimpleDraweeView;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import org.greenrobot.eventbus.EventBus;

public class ChatMediaMessageViewHolder extends BaseChatEpoxyHolder {
    @BindView(R.id.iv_image)
    SimpleDraweeView messageImage;
    @BindView(R.id.video_layout)
    View videoLayout;
    @BindView(R.id.iv_play)
    View messageAction;
    @BindView(R.id.tv_media_description)
    TextView mediaDescription;
    /**
     * Nullable fields are looked up optionally by the binding and stay null when the inflated
     * layout lacks them, so code that uses them must check first.
     */
    @Nullable
    @BindView(R.id.media_progress)
    ProgressBar uploadProgress;
    @BindView(R.id.tv_time)
    TextView messageTime;
    @Nullable
    @BindView(R.id.tv_time_inside)
    TextView messageTimeInside;
    @BindView(R.id.tv_message_date)
    TextView messageGlobalTime;
    @Nullable
    @BindView(R.id.file_progress)
    RingProgressBar progressBar;
    @Nullable
    @BindView(R.id.progress_content)
    View progressContent;
    @Nullable
    @BindView(R.id.progressState)
    ImageView progressState;
    @BindView(R.id.state_layout)
    LinearLayout timeStateLayout;
    @Nullable
    @BindView(R.id.iv_state_inside)
    ImageView messageStateInside;

    /**
     * Same rule as the other message rows: a non-empty messageId posts the menu event and consumes
     * the press; otherwise the press is left unhandled.
     */
    @OnLongClick(R.id.message_main_content)
    boolean longCLick(View view) {
        String message = mediaDescription != null ? mediaDescription.getText().toString() : null;
        if (!TextUtils.isEmpty(messageId)) {
            EventBus.getDefault().post(new UIChatMessageMenuEvent(messageId, message, view));
            return true;
        }
        return false;
    }
}
