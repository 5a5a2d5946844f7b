/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library: the store behind one Realm
 * path. It keeps its tables for the life of the process and is shared by every instance opened on
 * that path. One thread writes at a time; each change made in a write transaction is logged so
 * that cancelling the transaction undoes it.
 */
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class SharedGroup {

    private static final Map<String, SharedGroup> GROUPS = new HashMap<String, SharedGroup>();

    private final String path;
    private final Map<String, Table> tables = new LinkedHashMap<String, Table>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private final List<Runnable> undoLog = new ArrayList<Runnable>();
    private boolean undoing;
    private long version;
    private long schemaVersion = -1;

    private SharedGroup(String path) {
        this.path = path;
    }

    public static SharedGroup open(String path) {
        synchronized (GROUPS) {
            SharedGroup group = GROUPS.get(path);
            if (group == null) {
                group = new SharedGroup(path);
                GROUPS.put(path, group);
            }
            return group;
        }
    }

    public String getPath() {
        return path;
    }

    public synchronized boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /**
     * Creates the table when it is missing, which needs a write transaction.
     */
    public synchronized Table getTable(final String name) {
        Table table = tables.get(name);
        if (table == null) {
            checkWritable();
            table = new Table(this, name);
            tables.put(name, table);
            changed(new Runnable() {
                public void run() {
                    tables.remove(name);
                }
            });
        }
        return table;
    }

    /**
     * Bumped by every change, so live results know when to run their query again.
     */
    public synchronized long getVersion() {
        return version;
    }

    /**
     * -1 until the schema has been written for the first time.
     */
    public synchronized long getSchemaVersion() {
        return schemaVersion;
    }

    public synchronized void setSchemaVersion(long newVersion) {
        checkWritable();
        final long old = schemaVersion;
        schemaVersion = newVersion;
        changed(new Runnable() {
            public void run() {
                schemaVersion = old;
            }
        });
    }

    public void beginWrite() {
        writeLock.lock();
    }

    /** Begins a write only when no other thread is writing; false, without waiting, when one is. */
    public boolean tryBeginWrite() {
        return writeLock.tryLock();
    }

    public synchronized int getUndoMark() {
        return undoLog.size();
    }

    /**
     * The log is kept while an outer transaction of the same thread is still open, so it can still
     * be cancelled.
     */
    public void commitWrite() {
        synchronized (this) {
            if (writeLock.getHoldCount() == 1) {
                undoLog.clear();
            }
        }
        writeLock.unlock();
    }

    public void rollbackWrite(int mark) {
        synchronized (this) {
            undoing = true;
            try {
                for (int i = undoLog.size() - 1; i >= mark; i--) {
                    undoLog.remove(i).run();
                }
            } finally {
                undoing = false;
                version++;
            }
        }
        writeLock.unlock();
    }

    void checkWritable() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    void changed(Runnable undo) {
        version++;
        if (!undoing) {
            undoLog.add(undo);
        }
    }

    /**
     * Removes rows of one table. Links to them are cleared first, as Realm does: single links
     * become null and the rows drop out of every link list.
     */
    synchronized void removeRows(Table table, Collection<UncheckedRow> rows) {
        checkWritable();
        Set<UncheckedRow> doomed = Collections.newSetFromMap(new IdentityHashMap<UncheckedRow, Boolean>());
        for (UncheckedRow row : rows) {
            if (row.table == table && row.isAttached()) {
                doomed.add(row);
            }
        }
        if (doomed.isEmpty()) {
            return;
        }
        for (Table source : tables.values()) {
            for (int col = 0; col < source.columns.size(); col++) {
                Table.Column column = source.columns.get(col);
                if (column.target != table) {
                    continue;
                }
                for (UncheckedRow row : source.rows) {
                    Object value = row.values.get(col);
                    if (column.type == RealmFieldType.OBJECT && doomed.contains(value)) {
                        source.put(row, col, null);
                    } else if (column.type == RealmFieldType.LIST) {
                        ((LinkView) value).removeAll(doomed);
                    }
                }
            }
        }
        final List<UncheckedRow> removed = new ArrayList<UncheckedRow>();
        final List<Integer> positions = new ArrayList<Integer>();
        for (int i = 0; i < table.rows.size(); i++) {
            if (doomed.contains(table.rows.get(i))) {
                removed.add(table.rows.get(i));
                positions.add(i);
            }
        }
        for (int i = removed.size() - 1; i >= 0; i--) {
            table.rows.remove((int) positions.get(i));
            removed.get(i).index = -1;
        }
        table.reindex();
        final Table owner = table;
        changed(new Runnable() {
            public void run() {
                for (int i = 0; i < removed.size(); i++) {
                    owner.rows.add(positions.get(i), removed.get(i));
                }
                owner.reindex();
            }
        });
    }
}
