package com.belravan.client.sdk.internal.realm.chat;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Deleting this object does not delete the answers in possibleAnswers. Realm removes only the
 * links to them.
 */
public class GroupChatMessageQuestionRealmObject extends RealmObject {
    @PrimaryKey
    private String identifier;
    private String questionType;
    private String answerTypeRaw;
    private String actionText;
    /**
     * On a managed object Realm returns an empty list here, never null. On an unmanaged object it
     * stays null until it is set.
     */
    private RealmList<GroupChatMessageAnswerRealmObject> possibleAnswers;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(final String identifier) {
        this.identifier = identifier;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(final String actionText) {
        this.actionText = actionText;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(final String questionType) {
        this.questionType = questionType;
    }

    public String getAnswerTypeRaw() {
        return answerTypeRaw;
    }

    public void setAnswerTypeRaw(final String answerTypeRaw) {
        this.answerTypeRaw = answerTypeRaw;
    }

    public RealmList<GroupChatMessageAnswerRealmObject> getPossibleAnswers() {
        return possibleAnswers;
    }

    public void setPossibleAnswers(final RealmList<GroupChatMessageAnswerRealmObject> possibleAnswers) {
        this.possibleAnswers = possibleAnswers;
    }
}
