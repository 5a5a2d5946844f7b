/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library: runs when a Realm is opened
 * with a higher schema version than the one it holds.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
