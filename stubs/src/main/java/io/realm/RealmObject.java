/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library: the base of model classes.
 * An object read from a Realm is a generated proxy whose row and realm are set; a model object
 * made with new has neither.
 */
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {

    protected Row row;
    protected BaseRealm realm;

    /**
     * Deletes the object's row, and the links to it, inside a write transaction.
     */
    public void removeFromRealm() {
        if (row == null || realm == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        realm.checkIfValid();
        if (!row.isAttached()) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
        }
        row.getTable().remove(row.getIndex());
    }

    /**
     * False for an object made with new and for one whose row was deleted.
     */
    public final boolean isValid() {
        return row != null && row.isAttached();
    }
}
