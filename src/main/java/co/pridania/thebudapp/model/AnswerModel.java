/*
 * Carries one answer to a question message: the group, the message, the question and its type, and
 * the answer text. Every field is set once in the constructor and has only a getter, so an
 * instance does not change after creation.
 */
package co.pridania.thebudapp.model;

import com.belravan.client.sdk.dataobjects.group.GroupId;

public class AnswerModel {
    private GroupId groupId;
    private String messageId;
    private String questionId;
    private String questionType;
    private String answer;

    public AnswerModel(GroupId groupId, String messageId, String questionId, String questionType, String answer) {
        this.groupId = groupId;
        this.messageId = messageId;
        this.questionId = questionId;
        this.questionType = questionType;
        this.answer = answer;
    }

    public GroupId getGroupId() {
        return groupId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getAnswer() {
        return answer;
    }
}
