package io.realm;

/**
 * Accessors for each persisted field of GroupChatMessageAnswerRealmObject, one realmGet$/realmSet$
 * pair per field. The model class implements them on its own fields and the proxy on its row.
 */
public interface GroupChatMessageAnswerRealmObjectRealmProxyInterface {
    public String realmGet$label();
    public void realmSet$label(String value);
    public String realmGet$value();
    public void realmSet$value(String value);
    public int realmGet$position();
    public void realmSet$position(int value);
}
