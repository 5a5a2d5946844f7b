/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library: a primary key value is
 * already taken.
 */
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RealmException {

    public RealmPrimaryKeyConstraintException(String detailMessage) {
        super(detailMessage);
    }
}
