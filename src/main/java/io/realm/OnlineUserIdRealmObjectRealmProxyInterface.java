package io.realm;

import com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserSessionInfoRealmObject;

/**
 * Accessors for each persisted field of OnlineUserIdRealmObject, one realmGet$/realmSet$ pair per
 * field. The model class implements them on its own fields and the proxy on its row.
 */
public interface OnlineUserIdRealmObjectRealmProxyInterface {
    public String realmGet$identifier();
    public void realmSet$identifier(String value);
    public RealmList<OnlineUserSessionInfoRealmObject> realmGet$onlineSessionInfos();
    public void realmSet$onlineSessionInfos(RealmList<OnlineUserSessionInfoRealmObject> value);
}
