/*
 * A parsed chat message body that adds question fields to the media body: a question id, action
 * text, answer type, question type and a list of possible answers held as string maps. The
 * constructor only forwards the body, extras and mentions to the parent. The question fields start
 * null and are set only through the setters.
 */
package com.belravan.client.sdk.dataobjects.chat;

import java.util.List;
import java.util.Map;

public class ChatMessageParsedFullBody extends ChatMessageParsedMediaBody {

    private String sf_question_id;
    private String action_text;
    private String answer_type;
    private String question_type;
    /**
     * Each map holds one raw answer. It is kept as given and not converted into ChatMessageAnswer
     * here.
     */
    private List<Map<String, String>> possible_answers;

    /**
     * The parent keeps extras and mentions only when they are non-null and non-empty. Otherwise
     * they stay null.
     */
    public ChatMessageParsedFullBody(String messageBody, Map<String, List<Map<String, String>>> extras, List<Map<String, Object>> mentions) {
        super(messageBody, extras, mentions);
    }

    public String getQuestionId() {
        return sf_question_id;
    }

    public void setQuestionId(String questionId) {
        this.sf_question_id = questionId;
    }

    public String getActionText() {
        return action_text;
    }

    public void setActionText(String actionText) {
        this.action_text = actionText;
    }

    public String getAnswerType() {
        return answer_type;
    }

    public void setAnswerType(String answerType) {
        this.answer_type = answerType;
    }

    public String getQuestionType() {
        return question_type;
    }

    public void setQuestionType(String question_type) {
        this.question_type = question_type;
    }

    public List<Map<String, String>> getPossibleAnswers() {
        return possible_answers;
    }

    public void setPossibleAnswers(List<Map<String, String>> possible_answers) {
        this.possible_answers = possible_answers;
    }
}
