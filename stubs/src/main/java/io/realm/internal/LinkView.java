/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library: the ordered links of one
 * list field of one row. It holds the target rows themselves, so links survive the removal of
 * other rows.
 */
package io.realm.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LinkView {

    private final UncheckedRow owner;
    private final Table target;
    private final List<UncheckedRow> targets = new ArrayList<UncheckedRow>();

    LinkView(UncheckedRow owner, Table target) {
        this.owner = owner;
        this.target = target;
    }

    public Table getTargetTable() {
        return target;
    }

    public long size() {
        synchronized (target.group) {
            return targets.size();
        }
    }

    public UncheckedRow getUncheckedRow(long pos) {
        synchronized (target.group) {
            return targets.get((int) pos);
        }
    }

    public void add(long rowIndex) {
        synchronized (target.group) {
            UncheckedRow row = target.getUncheckedRow(rowIndex);
            beginChange();
            targets.add(row);
        }
    }

    public void insert(long pos, long rowIndex) {
        synchronized (target.group) {
            UncheckedRow row = target.getUncheckedRow(rowIndex);
            beginChange();
            targets.add((int) pos, row);
        }
    }

    public void set(long pos, long rowIndex) {
        synchronized (target.group) {
            UncheckedRow row = target.getUncheckedRow(rowIndex);
            beginChange();
            targets.set((int) pos, row);
        }
    }

    public void remove(long pos) {
        synchronized (target.group) {
            beginChange();
            targets.remove((int) pos);
        }
    }

    /**
     * Removes the links only; the target rows stay.
     */
    public void clear() {
        synchronized (target.group) {
            beginChange();
            targets.clear();
        }
    }

    void removeAll(Collection<UncheckedRow> rows) {
        for (UncheckedRow row : targets) {
            if (rows.contains(row)) {
                beginChange();
                targets.removeAll(rows);
                return;
            }
        }
    }

    /**
     * Logs the current links so that cancelling the transaction restores them.
     */
    private void beginChange() {
        target.group.checkWritable();
        owner.checkAttached();
        final List<UncheckedRow> old = new ArrayList<UncheckedRow>(targets);
        target.group.changed(new Runnable() {
            public void run() {
                targets.clear();
                targets.addAll(old);
            }
        });
    }
}
