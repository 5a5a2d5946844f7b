package io.realm;

/**
 * Accessors for each persisted field of ChatBotUserRealmObject, one realmGet$/realmSet$ pair per
 * field. The model class implements them on its own fields and the proxy on its row.
 */
public interface ChatBotUserRealmObjectRealmProxyInterface {
    public String realmGet$identifier();
    public void realmSet$identifier(String value);
    public String realmGet$displayName();
    public void realmSet$displayName(String value);
    public String realmGet$ejabberdNickName();
    public void realmSet$ejabberdNickName(String value);
    public String realmGet$pictureUrlString();
    public void realmSet$pictureUrlString(String value);
}
