package com.belravan.client.sdk.internal.realm;

import io.realm.Realm;

/**
 * A proxy that owns one Realm configuration. Work on the Realm goes through runExecutor, which
 * opens an instance for the call and closes it afterwards.
 */
public interface IRealmDatabaseProxy {
    Realm getRealmInstance();

    <T> T runExecutor(RealmUtils.RealmExecutor<T> execution);

    /**
     * Deletes the stored objects of every class the configuration holds.
     */
    void clear();
}
