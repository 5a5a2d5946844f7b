/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library: the stored schema does not
 * match the model classes.
 */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage + " (" + canonicalRealmPath + ")");
    }
}
