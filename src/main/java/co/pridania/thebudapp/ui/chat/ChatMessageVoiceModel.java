package co.pridania.thebudapp.ui.chat;

import android.text.TextUtils;
import android.view.View;

import co.pridania.thebudapp.R;

import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.util.DateFormatUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Voice message row: play or pause button, seek bar and play time. Until the recording is on the
 * device a progress bar shows instead of the buttons. While playing, GroupChatFragment moves the
 * seek bar and the time itself, so a bind only restores them from the model.
 */
public class ChatMessageVoiceModel extends BaseChatEpoxyModelWithHolder<ChatVoiceMessageViewHolder> {

    @Override
    public void bind(ChatVoiceMessageViewHolder holder) {
        super.bind(holder);

        holder.messageTime.setText(DateFormatUtils.format("HH:mm", chatMessage.getDate()));

        ContentItem item = chatMessage.getChatMessage().mainContentItem();
        int length = item != null ? item.getVoicePlayLength() : 0;
        boolean hasFile = !TextUtils.isEmpty(chatMessage.getChatMessage().getLocalFilePath());
        boolean playing = chatMessage.isPlayingAudio();

        holder.ivPlay.setVisibility(hasFile && !playing ? View.VISIBLE : View.GONE);
        holder.ivPause.setVisibility(hasFile && playing ? View.VISIBLE : View.GONE);
        if (holder.progressBar != null) {
            holder.progressBar.setVisibility(hasFile ? View.GONE : View.VISIBLE);
        }

        // Only the playing row's seek bar belongs to the player; the others are just a display.
        if (!playing) {
            holder.seekBar.setOnSeekBarChangeListener(null);
        }
        holder.seekBar.setEnabled(playing);
        holder.seekBar.setMax(length);
        holder.seekBar.setProgress(chatMessage.getCurrentPlayTime());

        if (holder.mediaInfo != null) {
            int shownTime = playing || chatMessage.getCurrentPlayTime() > 0 ? chatMessage.getCurrentPlayTime() : length;
            holder.mediaInfo.setText(String.format(Locale.US, "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(shownTime),
                    TimeUnit.MILLISECONDS.toSeconds(shownTime) % 60));
        }
    }

    @Override
    protected ChatVoiceMessageViewHolder createNewHolder() {
        return new ChatVoiceMessageViewHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return chatMessage.isMine() ? R.layout.chat_message_voice_mine_item : R.layout.chat_message_voice_other_item;
    }

    /**
     * Equal models draw the same row, so the adapter's diff rebinds a row only when one of these
     * changed.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ChatMessageVoiceModel) || !super.equals(o)) return false;
        ChatMessageVoiceModel that = (ChatMessageVoiceModel) o;
        return showAvatar == that.showAvatar && showSenderName == that.showSenderName
                && isSameUser == that.isSameUser && isSameUserNext == that.isSameUserNext
                && (time != null ? time.equals(that.time) : that.time == null)
                && (chatMessage != null ? chatMessage.equals(that.chatMessage) : that.chatMessage == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (chatMessage != null ? chatMessage.hashCode() : 0);
        result = 31 * result + (time != null ? time.hashCode() : 0);
        result = 31 * result + (showAvatar ? 1 : 0);
        result = 31 * result + (showSenderName ? 1 : 0);
        result = 31 * result + (isSameUser ? 1 : 0);
        result = 31 * result + (isSameUserNext ? 1 : 0);
        return result;
    }
}
