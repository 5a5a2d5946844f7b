/*
 * Immutable record of an answer to a chat question. It holds the ChatMessageQuestion.AnswerType,
 * the question id and question type as strings, and an action text. All four values are set once
 * by the constructor and returned unchanged by the getters.
 */
package co.pridania.thebudapp.ui.event.chat;

import com.belravan.client.sdk.dataobjects.chat.ChatMessageQuestion;

public class UIAnswerCustomEvent {

    private final ChatMessageQuestion.AnswerType type;
    private final String questionId;
    private final String questionType;
    private final String actionText;

    /**
     * Arguments are stored as given, with no null checks, so any of the four may be null.
     */
    public UIAnswerCustomEvent(ChatMessageQuestion.AnswerType type,
                         String questionId,
                         String questionType,
                         String actionText) {
        this.type = type;
        this.questionId = questionId;
        this.questionType = questionType;
        this.actionText = actionText;
    }
    
    public ChatMessageQuestion.AnswerType getType() {
        return type;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getActionText() {
        return actionText;
    }
}
