/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library: what Realm and DynamicRealm
 * share. An instance belongs to the thread that opened it and works on the store of its path.
 */
package io.realm;

import io.realm.internal.SharedGroup;
import io.realm.internal.UncheckedRow;

import java.io.Closeable;

public abstract class BaseRealm implements Closeable {

    final long threadId;
    protected final RealmConfiguration configuration;
    final SharedGroup sharedGroup;
    RealmSchema schema;
    int referenceCount = 1;
    private boolean closed;
    private boolean inTransaction;
    private int undoMark;

    BaseRealm(RealmConfiguration configuration, SharedGroup sharedGroup) {
        this.threadId = Thread.currentThread().getId();
        this.configuration = configuration;
        this.sharedGroup = sharedGroup;
    }

    /**
     * Blocks while another thread writes to the same path.
     */
    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("Nested transactions are not allowed. Use commitTransaction() after each beginTransaction().");
        }
        sharedGroup.beginWrite();
        undoMark = sharedGroup.getUndoMark();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        sharedGroup.commitWrite();
    }

    /**
     * Undoes every change made since beginTransaction.
     */
    public void cancelTransaction() {
        checkInTransaction();
        inTransaction = false;
        sharedGroup.rollbackWrite(undoMark);
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    private void checkInTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    public String getPath() {
        return configuration.getPath();
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Instances are reference counted per thread; the last close ends the instance and cancels an
     * open transaction.
     */
    public void close() {
        if (closed) {
            return;
        }
        checkIfValid();
        if (--referenceCount > 0) {
            return;
        }
        if (inTransaction) {
            cancelTransaction();
        }
        closed = true;
        Realm.forget(this);
    }

    protected void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        if (threadId != Thread.currentThread().getId()) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    <E extends RealmObject> E get(Class<E> clazz, long rowIndex) {
        return get(clazz, schema.getTable(clazz).getUncheckedRow(rowIndex));
    }

    /**
     * A new object on the row: a DynamicRealmObject, or the proxy of the model class.
     */
    @SuppressWarnings("unchecked")
    <E extends RealmObject> E get(Class<E> clazz, UncheckedRow row) {
        E object = clazz == DynamicRealmObject.class ? (E) new DynamicRealmObject()
                : configuration.getSchemaMediator().newInstance(clazz, schema.getColumnInfo(clazz));
        object.row = row;
        object.realm = this;
        return object;
    }
}
