/*
 * Binds the views of a voice message row in a chat list and turns gestures on it into EventBus
 * events. A long press on the message body posts a menu event. The play and pause icons each post
 * a play event for the inherited messageView and messageId, differing only in the final flag:
 * false for play and true for pause. No handler posts anything while messageId is null or empty.
 */
package co.pridania.thebudapp.ui.chat;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.event.chat.UIChatMessageMenuEvent;
import co.pridania.thebudapp.ui.event.chat.UIChatMessagePlayEvent;

import org.greenrobot.eventbus.EventBus;

public class ChatVoiceMessageViewHolder extends BaseChatEpoxyHolder {

    @BindView(R.id.contentView)
    View contentView;
    /**
     * Marked nullable because the binding looks it up without requiring it, so a layout without
     * this view leaves the field null.
     */
    @Nullable
    @BindView(R.id.mic_state)
    View profileMicImage;
    @BindView(R.id.media_seekbar)
    SeekBar seekBar;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.iv_pause)
    ImageView ivPause;
    @Nullable
    @BindView(R.id.pb_play)
    ProgressBar progressBar;
    @Nullable
    @BindView(R.id.media_info)
    TextView mediaInfo;
    @BindView(R.id.tv_time)
    TextView messageTime;


    @OnLongClick(R.id.message_main_content)
    boolean longCLick(View v) {

        // Returning false when no event is posted leaves the long press unconsumed, so other
        // long-click handling can still run.
        boolean isHandled = false;
        if(!TextUtils.isEmpty(messageId)) {
            isHandled = true;
            EventBus.getDefault().post(new UIChatMessageMenuEvent(messageId, null, v));
        }

        return isHandled;
    }

    @OnClick(R.id.iv_play)
    void onPlayClick(View view) {
        if(!TextUtils.isEmpty(messageId)) {
            EventBus.getDefault().post(new UIChatMessagePlayEvent(messageView, messageId, false));
        }
    }

    @OnClick(R.id.iv_pause)
    void onPauseClick(View view) {
        if(!TextUtils.isEmpty(messageId)) {
            EventBus.getDefault().post(new UIChatMessagePlayEvent(messageView, messageId, true));
        }
    }

}
