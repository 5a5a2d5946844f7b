/*
 * Holds the views of one chat message row that shows a file. Its image, video, progress and
 * thumbnail views are optional and may be absent from a given layout. A long press on the main
 * content becomes a menu event. The matching binding class fills these fields and sends the long
 * press to longCLick.
 */
package co.pridania.thebudapp.ui.chat;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnLongClick;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.event.chat.UIChatMessageMenuEvent;

import com.facebook.drawee.view.SimpleDraweeView;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import org.greenrobot.eventbus.EventBus;

class ChatFileMessageViewHolder extends BaseChatEpoxyHolder {
    @Nullable
    @BindView(R.id.media_progress)
    ProgressBar uploadProgress;

    @BindView(R.id.contentView)
    View contentView;

    @Nullable
    @BindView(R.id.iv_image)
    SimpleDraweeView messageImage;
    @Nullable
    @BindView(R.id.video_layout)
    View videoLayout;
    @BindView(R.id.tv_media_description)
    TextView mediaDescription;
    @BindView(R.id.tv_time)
    TextView messageTime;
    @Nullable
    @BindView(R.id.iv_state)
    ImageView messageState;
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
    @Nullable
    @BindView(R.id.media_info)
    TextView mediaInfo;
    @BindView(R.id.fileName)
    TextView fileName;
    @Nullable
    @BindView(R.id.documentType)
    SimpleDraweeView thumbnail;

    /**
     * Reads the caption text and posts a menu event only when the inherited messageId is non-null
     * and non-empty. Returning true consumes the press, while false leaves it unhandled so no menu
     * is asked for. The null check on mediaDescription only matters after unbind has cleared that
     * field.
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
