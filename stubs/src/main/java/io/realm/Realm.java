/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library: the typed Realm. A path's
 * data lives in memory for the life of the process. Each thread gets one reference-counted
 * instance per path. Asynchronous transactions never wait for another thread's write (see
 * executeTransactionAsync).
 */
package io.realm;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.SharedGroup;
import io.realm.internal.Table;

import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class Realm extends BaseRealm {

    private static final ThreadLocal<Map<String, Realm>> INSTANCES = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<String, Realm>();
        }
    };

    private static RealmConfiguration defaultConfiguration;

    /** The background thread of asynchronous transactions that could not run at once, and how many wait on it. */
    private static final ExecutorService ASYNC_QUEUE = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "Realm async transactions");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static int asyncQueued;

    private Realm(RealmConfiguration configuration, SharedGroup sharedGroup) {
        super(configuration, sharedGroup);
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new NullPointerException("No default RealmConfiguration was found. Call setDefaultConfiguration() first");
        }
        return getInstance(defaultConfiguration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Map<String, Realm> instances = INSTANCES.get();
        Realm realm = instances.get(configuration.getPath());
        if (realm != null) {
            if (realm.configuration.getSchemaVersion() != configuration.getSchemaVersion()) {
                throw new IllegalArgumentException("Configurations cannot be different if used to open the same file: " + configuration.getPath());
            }
            realm.referenceCount++;
            return realm;
        }
        realm = open(configuration);
        instances.put(configuration.getPath(), realm);
        return realm;
    }

    static void forget(BaseRealm realm) {
        Map<String, Realm> instances = INSTANCES.get();
        if (instances.get(realm.getPath()) == realm) {
            instances.remove(realm.getPath());
        }
    }

    /**
     * Resolves the column indices of every model class, after bringing the store to the configured
     * schema version when it is not there yet.
     */
    private static Realm open(RealmConfiguration configuration) {
        SharedGroup group = SharedGroup.open(configuration.getPath());
        if (group.getSchemaVersion() != configuration.getSchemaVersion()) {
            prepare(group, configuration);
        }
        Realm realm = new Realm(configuration, group);
        RealmProxyMediator mediator = configuration.getSchemaMediator();
        ImplicitTransaction transaction = new ImplicitTransaction(group);
        Map<Class<? extends RealmObject>, ColumnInfo> columnInfos = new HashMap<Class<? extends RealmObject>, ColumnInfo>();
        for (Class<? extends RealmObject> clazz : mediator.getModelClasses()) {
            columnInfos.put(clazz, mediator.validateTable(clazz, transaction));
        }
        realm.schema = new RealmSchema(realm, columnInfos);
        return realm;
    }

    /**
     * Creates the tables of a new store, or runs the migration of an older one, in one write
     * transaction.
     */
    private static void prepare(SharedGroup group, RealmConfiguration configuration) {
        group.beginWrite();
        int mark = group.getUndoMark();
        boolean done = false;
        try {
            long version = group.getSchemaVersion();
            long wanted = configuration.getSchemaVersion();
            if (version > wanted) {
                throw new IllegalArgumentException("Realm on disk is newer than the one specified: v" + version + " vs. v" + wanted);
            }
            if (version < 0) {
                RealmProxyMediator mediator = configuration.getSchemaMediator();
                ImplicitTransaction transaction = new ImplicitTransaction(group);
                for (Class<? extends RealmObject> clazz : mediator.getModelClasses()) {
                    mediator.createTable(clazz, transaction);
                }
            } else if (version < wanted) {
                if (configuration.getMigration() == null) {
                    throw new RealmMigrationNeededException(configuration.getPath(), "Realm on disk need to migrate from v" + version + " to v" + wanted);
                }
                DynamicRealm dynamicRealm = new DynamicRealm(configuration, group);
                try {
                    configuration.getMigration().migrate(dynamicRealm, version, wanted);
                } finally {
                    dynamicRealm.close();
                }
            }
            group.setSchemaVersion(wanted);
            done = true;
        } finally {
            if (done) {
                group.commitWrite();
            } else {
                group.rollbackWrite(mark);
            }
        }
    }

    Table getTable(Class<? extends RealmObject> clazz) {
        return schema.getTable(clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkIfValid();
        return get(clazz, getTable(clazz).addEmptyRow());
    }

    <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkIfValid();
        return get(clazz, getTable(clazz).addEmptyRowWithPrimaryKey(primaryKeyValue));
    }

    <E extends RealmObject> E copyToRealm(E object) {
        checkCopyable(object);
        return configuration.getSchemaMediator().copyOrUpdate(this, object, false, new HashMap<RealmObject, RealmObjectProxy>());
    }

    /**
     * A row with the same primary key is updated; otherwise the object is copied into a new row.
     * Objects already in this Realm are returned as they are.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkCopyable(object);
        if (!getTable(modelClass(object)).hasPrimaryKey()) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + modelClass(object));
        }
        return configuration.getSchemaMediator().copyOrUpdate(this, object, true, new HashMap<RealmObject, RealmObjectProxy>());
    }

    private void checkCopyable(RealmObject object) {
        checkIfValid();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
    }

    static Class<? extends RealmObject> modelClass(RealmObject object) {
        Class<?> clazz = object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
        return clazz.asSubclass(RealmObject.class);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<E>(this, clazz, getTable(clazz));
    }

    /**
     * Deletes every object of the class, and the links to them.
     */
    public void clear(Class<? extends RealmObject> clazz) {
        checkIfValid();
        getTable(clazz).clear();
    }

    /**
     * Commits when execute returns and cancels when it throws; the exception is passed on.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        } catch (Error e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    /**
     * Like Realm's, an asynchronous transaction never waits for another thread's write: it runs on
     * the calling thread before the call returns when no other thread is writing and none is
     * queued, otherwise on the stand-in's one background thread, in the order queued (a caller that
     * holds a lock which the writing thread wants would else deadlock). It gets that thread's
     * instance of the path, or a separate one when that instance is inside a transaction itself.
     * The callbacks follow on the calling thread (through its looper when it was queued); a
     * failure is handed to onError, or logged when there is none.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        checkIfValid();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        final RealmConfiguration config = configuration;
        boolean now;
        synchronized (ASYNC_QUEUE) {
            now = asyncQueued == 0 && sharedGroup.tryBeginWrite();
            if (!now) {
                asyncQueued++;
            }
        }
        if (now) {
            try {
                runTransaction(config, transaction, onSuccess, onError, null);
            } finally {
                sharedGroup.commitWrite();
            }
            return;
        }
        final Handler caller = Looper.myLooper() != null ? new Handler(Looper.myLooper()) : null;
        ASYNC_QUEUE.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runTransaction(config, transaction, onSuccess, onError, caller);
                } finally {
                    synchronized (ASYNC_QUEUE) {
                        asyncQueued--;
                    }
                }
            }
        });
    }

    private static void runTransaction(RealmConfiguration configuration, Transaction transaction, final Transaction.OnSuccess onSuccess,
                                       final Transaction.OnError onError, Handler caller) {
        Realm bgRealm = getInstance(configuration);
        if (bgRealm.isInTransaction()) {
            bgRealm.close();
            bgRealm = open(configuration);
        }
        Throwable error = null;
        try {
            bgRealm.executeTransaction(transaction);
        } catch (RuntimeException e) {
            error = e;
        } catch (Error e) {
            error = e;
        } finally {
            bgRealm.close();
        }
        final Throwable failure = error;
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    if (onSuccess != null) {
                        onSuccess.onSuccess();
                    }
                } else if (onError != null) {
                    onError.onError(failure);
                } else {
                    Logger.getLogger("io.realm").log(Level.WARNING, "Async transaction failed", failure);
                }
            }
        };
        if (caller != null) {
            caller.post(callback);
        } else {
            callback.run();
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
