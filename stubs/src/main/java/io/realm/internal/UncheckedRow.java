/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library: a row and its values. The
 * row keeps its identity when other rows are removed; its index is its current position.
 */
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.List;

/**
 * Realm's UncheckedRow also answers getColumnCount, getColumnName and getColumnType; this stub
 * leaves those to its Table.
 */
public class UncheckedRow implements Row {

    final Table table;
    final List<Object> values = new ArrayList<Object>();
    int index = -1;

    UncheckedRow(Table table) {
        this.table = table;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        synchronized (table.group) {
            return index;
        }
    }

    public boolean isAttached() {
        return getIndex() >= 0;
    }

    void checkAttached() {
        if (index < 0) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
        }
    }

    private Object get(long columnIndex, RealmFieldType type) {
        synchronized (table.group) {
            checkAttached();
            RealmFieldType actual = table.columns.get((int) columnIndex).type;
            if (type != null && actual != type) {
                throw new IllegalArgumentException("Field '" + table.columns.get((int) columnIndex).name + "' is of type " + actual);
            }
            return values.get((int) columnIndex);
        }
    }

    public boolean isNull(long columnIndex) {
        return get(columnIndex, null) == null;
    }

    public String getString(long columnIndex) {
        return (String) get(columnIndex, RealmFieldType.STRING);
    }

    public long getLong(long columnIndex) {
        Long value = (Long) get(columnIndex, RealmFieldType.INTEGER);
        return value == null ? 0 : value;
    }

    public boolean getBoolean(long columnIndex) {
        Boolean value = (Boolean) get(columnIndex, RealmFieldType.BOOLEAN);
        return value != null && value;
    }

    public float getFloat(long columnIndex) {
        Float value = (Float) get(columnIndex, RealmFieldType.FLOAT);
        return value == null ? 0 : value;
    }

    public void setString(long columnIndex, String value) {
        table.set(this, columnIndex, RealmFieldType.STRING, value);
    }

    public void setLong(long columnIndex, long value) {
        table.set(this, columnIndex, RealmFieldType.INTEGER, value);
    }

    public void setBoolean(long columnIndex, boolean value) {
        table.set(this, columnIndex, RealmFieldType.BOOLEAN, value);
    }

    public void setFloat(long columnIndex, float value) {
        table.set(this, columnIndex, RealmFieldType.FLOAT, value);
    }

    public void setNull(long columnIndex) {
        table.set(this, columnIndex, null, null);
    }

    public boolean isNullLink(long columnIndex) {
        return get(columnIndex, RealmFieldType.OBJECT) == null;
    }

    public long getLink(long columnIndex) {
        UncheckedRow target = (UncheckedRow) get(columnIndex, RealmFieldType.OBJECT);
        return target == null ? TableOrView.NO_MATCH : target.getIndex();
    }

    public void setLink(long columnIndex, long targetRowIndex) {
        table.set(this, columnIndex, RealmFieldType.OBJECT, table.getLinkTarget(columnIndex).getUncheckedRow(targetRowIndex));
    }

    public void nullifyLink(long columnIndex) {
        table.set(this, columnIndex, RealmFieldType.OBJECT, null);
    }

    public LinkView getLinkList(long columnIndex) {
        return (LinkView) get(columnIndex, RealmFieldType.LIST);
    }
}
