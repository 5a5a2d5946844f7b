package com.belravan.client.sdk.internal.realm;

import io.realm.Realm;

public class RealmUtils {

    /**
     * Work done on an open Realm. Managed objects must not outlive execute, because the Realm is
     * closed once it returns.
     */
    public interface RealmExecutor<T> {
        T execute(Realm realm);
    }

    /**
     * Opens the proxy's Realm, runs the executor on it and closes the Realm again, also when the
     * executor throws.
     */
    public static <T> T runExecutor(IRealmDatabaseProxy databaseProxy, RealmExecutor<T> executor) {
        Realm realm = databaseProxy.getRealmInstance();
        try {
            return executor.execute(realm);
        } finally {
            realm.close();
        }
    }
}
