package io.realm;

import com.belravan.client.sdk.internal.realm.group.GroupRealmObject;
import com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject;

/**
 * Accessors for each persisted field of SdkGroupRealmObject, one realmGet$/realmSet$ pair per
 * field. The model class implements them on its own fields and the proxy on its row.
 */
public interface SdkGroupRealmObjectRealmProxyInterface {
    public String realmGet$identifier();
    public void realmSet$identifier(String value);
    public GroupRealmObject realmGet$group();
    public void realmSet$group(GroupRealmObject value);
    public long realmGet$sortOrder();
    public void realmSet$sortOrder(long value);
    public RealmList<OnlineUserIdRealmObject> realmGet$onlineUserIds();
    public void realmSet$onlineUserIds(RealmList<OnlineUserIdRealmObject> value);
}
