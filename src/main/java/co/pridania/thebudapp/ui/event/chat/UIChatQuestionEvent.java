/*
 * Immutable holder for one ChatMessageQuestion, which getQuestion returns exactly as it was passed
 * to the constructor.
 */
package co.pridania.thebudapp.ui.event.chat;

import com.belravan.client.sdk.dataobjects.chat.ChatMessageQuestion;

public class UIChatQuestionEvent {
    private final ChatMessageQuestion question;

    public UIChatQuestionEvent(ChatMessageQuestion question) {
        this.question = question;
    }

    public ChatMessageQuestion getQuestion() {
        return question;
    }
}
