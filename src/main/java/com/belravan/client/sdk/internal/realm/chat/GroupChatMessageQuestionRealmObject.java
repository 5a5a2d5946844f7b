/*
 * Persists a question linked from a chat message: an identifier, a question type, a raw
 * answer-type String, an action text and an ordered list of possible answers. Accessors route
 * through the proxy-interface methods so Realm's managed proxy can serve them from the database.
 */
package com.belravan.client.sdk.internal.realm.chat;

import io.realm.GroupChatMessageQuestionRealmObjectRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GroupChatMessageQuestionRealmObject extends RealmObject implements GroupChatMessageQuestionRealmObjectRealmProxyInterface {
    /**
     * Unique key of the question row; because answers have no key of their own, this row is the
     * only keyed handle on its answer options.
     */
    @PrimaryKey
    private String identifier;
    private String questionType;
    private String answerTypeRaw;
    private String actionText;
    /**
     * Ordered list of answer rows. It has no initializer, so an unmanaged question returns null
     * here until setPossibleAnswers runs, and a caller that appends must create the list first.
     */
    private RealmList<GroupChatMessageAnswerRealmObject> possibleAnswers;

    public String getIdentifier() {
        return realmGet$identifier();
    }

    public void setIdentifier(final String identifier) {
        realmSet$identifier(identifier);
    }

    public String getActionText() {
        return realmGet$actionText();
    }

    public void setActionText(final String actionText) {
        realmSet$actionText(actionText);
    }

    public String getQuestionType() {
        return realmGet$questionType();
    }

    public void setQuestionType(final String questionType) {
        realmSet$questionType(questionType);
    }

    public String getAnswerTypeRaw() {
        return realmGet$answerTypeRaw();
    }

    public void setAnswerTypeRaw(final String answerTypeRaw) {
        realmSet$answerTypeRaw(answerTypeRaw);
    }

    public RealmList<GroupChatMessageAnswerRealmObject> getPossibleAnswers() {
        return realmGet$possibleAnswers();
    }

    /**
     * Replaces the whole list reference; on an unmanaged object the given list itself is stored,
     * so later changes to it show through this object.
     */
    public void setPossibleAnswers(final RealmList<GroupChatMessageAnswerRealmObject> possibleAnswers) {
        realmSet$possibleAnswers(possibleAnswers);
    }

    @Override
    public String realmGet$identifier() {
        return identifier;
    }

    @Override
    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public String realmGet$questionType() {
        return questionType;
    }

    @Override
    public void realmSet$questionType(String questionType) {
        this.questionType = questionType;
    }

    @Override
    public String realmGet$answerTypeRaw() {
        return answerTypeRaw;
    }

    @Override
    public void realmSet$answerTypeRaw(String answerTypeRaw) {
        this.answerTypeRaw = answerTypeRaw;
    }

    @Override
    public String realmGet$actionText() {
        return actionText;
    }

    @Override
    public void realmSet$actionText(String actionText) {
        this.actionText = actionText;
    }

    @Override
    public RealmList<GroupChatMessageAnswerRealmObject> realmGet$possibleAnswers() {
        return possibleAnswers;
    }

    @Override
    public void realmSet$possibleAnswers(RealmList<GroupChatMessageAnswerRealmObject> possibleAnswers) {
        this.possibleAnswers = possibleAnswers;
    }
}
