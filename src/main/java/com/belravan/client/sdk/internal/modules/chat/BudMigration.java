/*
 * Realm migration hook that makes no schema changes, so upgrades leave stored data unchanged.
 */
package com.belravan.client.sdk.internal.modules.chat;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class BudMigration implements RealmMigration {
    @Override
    public void migrate(final DynamicRealm realm, long oldVersion, long newVersion) {
        // no schema changes to migrate
    }
}
