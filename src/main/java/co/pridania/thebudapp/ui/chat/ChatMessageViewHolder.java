package co.pridania.thebudapp.ui.chat;

import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;

import co.pridania.thebudapp.R;

/**
 * Holder for text messages. The answer button exists only in the layout for other users'
 * messages.
 */
public class ChatMessageViewHolder extends BaseChatEpoxyHolder {
    @BindView(R.id.tv_text)
    TextView messageText;
    @BindView(R.id.tv_time)
    TextView messageTime;
    @Nullable
    @BindView(R.id.question_button)
    TextView answerText;
    @BindColor(R.color.blue_text)
    int blue;
}
