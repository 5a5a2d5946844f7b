package io.realm;

import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageAnswerRealmObject;

/**
 * Accessors for each persisted field of GroupChatMessageQuestionRealmObject, one
 * realmGet$/realmSet$ pair per field. The model class implements them on its own fields and the
 * proxy on its row.
 */
public interface GroupChatMessageQuestionRealmObjectRealmProxyInterface {
    public String realmGet$identifier();
    public void realmSet$identifier(String value);
    public String realmGet$questionType();
    public void realmSet$questionType(String value);
    public String realmGet$answerTypeRaw();
    public void realmSet$answerTypeRaw(String value);
    public String realmGet$actionText();
    public void realmSet$actionText(String value);
    public RealmList<GroupChatMessageAnswerRealmObject> realmGet$possibleAnswers();
    public void realmSet$possibleAnswers(RealmList<GroupChatMessageAnswerRealmObject> value);
}
