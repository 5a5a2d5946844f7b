/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library: a table of typed columns
 * and rows, held by its SharedGroup. Reads and writes lock the group for the single operation;
 * writes also need the group's write transaction.
 */
package io.realm.internal;

import io.realm.RealmFieldType;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Realm's Table also has size(), findFirstLong and where() queries; this stub has none of them.
 */
public class Table implements TableOrView {

    public static final long NO_PRIMARY_KEY = -2;

    static final class Column {
        String name;
        final RealmFieldType type;
        final boolean nullable;
        final Table target;
        boolean indexed;

        Column(String name, RealmFieldType type, boolean nullable, Table target) {
            this.name = name;
            this.type = type;
            this.nullable = nullable;
            this.target = target;
        }

        Object defaultValue(UncheckedRow row) {
            if (type == RealmFieldType.LIST) {
                return new LinkView(row, target);
            }
            if (nullable || type == RealmFieldType.OBJECT) {
                return null;
            }
            switch (type) {
                case STRING: return "";
                case INTEGER: return 0L;
                case BOOLEAN: return false;
                default: return 0f;
            }
        }
    }

    final SharedGroup group;
    private final String name;
    final List<Column> columns = new ArrayList<Column>();
    final List<UncheckedRow> rows = new ArrayList<UncheckedRow>();
    private long primaryKey = NO_PRIMARY_KEY;

    Table(SharedGroup group, String name) {
        this.group = group;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getColumnCount() {
        synchronized (group) {
            return columns.size();
        }
    }

    public String getColumnName(long columnIndex) {
        synchronized (group) {
            return columns.get((int) columnIndex).name;
        }
    }

    public RealmFieldType getColumnType(long columnIndex) {
        synchronized (group) {
            return columns.get((int) columnIndex).type;
        }
    }

    public boolean isColumnNullable(long columnIndex) {
        synchronized (group) {
            return columns.get((int) columnIndex).nullable;
        }
    }

    /**
     * A null name gives NO_MATCH here, while Realm's Table throws IllegalArgumentException for it.
     */
    public long getColumnIndex(String columnName) {
        synchronized (group) {
            for (int i = 0; i < columns.size(); i++) {
                if (columns.get(i).name.equals(columnName)) {
                    return i;
                }
            }
            return NO_MATCH;
        }
    }

    public Table getLinkTarget(long columnIndex) {
        synchronized (group) {
            return columns.get((int) columnIndex).target;
        }
    }

    public boolean hasSearchIndex(long columnIndex) {
        synchronized (group) {
            return columns.get((int) columnIndex).indexed;
        }
    }

    public long getPrimaryKey() {
        synchronized (group) {
            return primaryKey;
        }
    }

    public boolean hasPrimaryKey() {
        return getPrimaryKey() != NO_PRIMARY_KEY;
    }

    /**
     * Same column names, types, nullability and link targets, in the same order.
     */
    public boolean hasSameSchema(Table other) {
        synchronized (group) {
            if (other.columns.size() != columns.size()) {
                return false;
            }
            for (int i = 0; i < columns.size(); i++) {
                Column a = columns.get(i);
                Column b = other.columns.get(i);
                if (!a.name.equals(b.name) || a.type != b.type || a.nullable != b.nullable
                        || (a.target == null ? b.target != null : b.target == null || !a.target.name.equals(b.target.name))) {
                    return false;
                }
            }
            return true;
        }
    }

    public UncheckedRow getUncheckedRow(long rowIndex) {
        synchronized (group) {
            return rows.get((int) rowIndex);
        }
    }

    /**
     * A copy of the rows in table order.
     */
    public List<UncheckedRow> getRows() {
        synchronized (group) {
            return new ArrayList<UncheckedRow>(rows);
        }
    }

    public long findFirstString(long columnIndex, String value) {
        synchronized (group) {
            for (UncheckedRow row : rows) {
                if (value.equals(row.values.get((int) columnIndex))) {
                    return row.index;
                }
            }
            return NO_MATCH;
        }
    }

    public long addColumn(RealmFieldType type, String columnName, boolean nullable) {
        return addColumn(new Column(columnName, type, nullable, null));
    }

    public long addColumnLink(RealmFieldType type, String columnName, Table target) {
        return addColumn(new Column(columnName, type, type == RealmFieldType.OBJECT, target));
    }

    /**
     * Names of any length are accepted here; Realm's Table rejects column names longer than 63
     * characters.
     */
    private long addColumn(final Column column) {
        synchronized (group) {
            group.checkWritable();
            if (getColumnIndex(column.name) != NO_MATCH) {
                throw new IllegalArgumentException("Field already exists in '" + name + "': " + column.name);
            }
            final int index = columns.size();
            columns.add(column);
            for (UncheckedRow row : rows) {
                row.values.add(column.defaultValue(row));
            }
            group.changed(new Runnable() {
                public void run() {
                    columns.remove(index);
                    for (UncheckedRow row : rows) {
                        row.values.remove(index);
                    }
                }
            });
            return index;
        }
    }

    public void removeColumn(long columnIndex) {
        synchronized (group) {
            group.checkWritable();
            final int index = (int) columnIndex;
            final Column column = columns.remove(index);
            final List<UncheckedRow> owners = new ArrayList<UncheckedRow>(rows);
            final List<Object> values = new ArrayList<Object>();
            for (UncheckedRow row : owners) {
                values.add(row.values.remove(index));
            }
            final long oldPrimaryKey = primaryKey;
            if (primaryKey == index) {
                primaryKey = NO_PRIMARY_KEY;
            } else if (primaryKey > index) {
                primaryKey--;
            }
            group.changed(new Runnable() {
                public void run() {
                    columns.add(index, column);
                    for (int i = 0; i < owners.size(); i++) {
                        owners.get(i).values.add(index, values.get(i));
                    }
                    primaryKey = oldPrimaryKey;
                }
            });
        }
    }

    public void renameColumn(long columnIndex, String newName) {
        synchronized (group) {
            group.checkWritable();
            final Column column = columns.get((int) columnIndex);
            final String oldName = column.name;
            column.name = newName;
            group.changed(new Runnable() {
                public void run() {
                    column.name = oldName;
                }
            });
        }
    }

    public void addSearchIndex(long columnIndex) {
        synchronized (group) {
            group.checkWritable();
            final Column column = columns.get((int) columnIndex);
            final boolean old = column.indexed;
            column.indexed = true;
            group.changed(new Runnable() {
                public void run() {
                    column.indexed = old;
                }
            });
        }
    }

    /**
     * An empty name removes the primary key.
     */
    public void setPrimaryKey(String columnName) {
        synchronized (group) {
            group.checkWritable();
            long index = NO_PRIMARY_KEY;
            if (columnName != null && !columnName.isEmpty()) {
                index = getColumnIndex(columnName);
                if (index == NO_MATCH) {
                    throw new IllegalArgumentException("Field '" + columnName + "' does not exist in '" + name + "'.");
                }
                RealmFieldType type = columns.get((int) index).type;
                if (type != RealmFieldType.STRING && type != RealmFieldType.INTEGER) {
                    throw new IllegalArgumentException("Field '" + columnName + "' cannot be a primary key, its type is " + type);
                }
                List<Object> seen = new ArrayList<Object>();
                for (UncheckedRow row : rows) {
                    Object value = row.values.get((int) index);
                    if (seen.contains(value)) {
                        throw new IllegalArgumentException("Field '" + columnName + "' cannot be a primary key, it already contains duplicate values: " + value);
                    }
                    seen.add(value);
                }
            }
            final long old = primaryKey;
            primaryKey = index;
            group.changed(new Runnable() {
                public void run() {
                    primaryKey = old;
                }
            });
        }
    }

    /**
     * With a primary key the new row takes the column's default value as its key, which must not
     * be taken yet.
     */
    public long addEmptyRow() {
        synchronized (group) {
            group.checkWritable();
            UncheckedRow row = newRow();
            if (primaryKey != NO_PRIMARY_KEY) {
                checkUnique(row, (int) primaryKey, row.values.get((int) primaryKey));
            }
            return insert(row);
        }
    }

    public long addEmptyRowWithPrimaryKey(Object primaryKeyValue) {
        synchronized (group) {
            group.checkWritable();
            if (primaryKey == NO_PRIMARY_KEY) {
                throw new IllegalStateException(name + " has no primary key defined");
            }
            int column = (int) primaryKey;
            Object value = primaryKeyValue;
            if (value == null) {
                if (!columns.get(column).nullable) {
                    throw new IllegalArgumentException("Primary key value must not be null.");
                }
            } else if (columns.get(column).type == RealmFieldType.INTEGER && value instanceof Number) {
                value = ((Number) value).longValue();
            } else if (columns.get(column).type != RealmFieldType.STRING || !(value instanceof String)) {
                throw new IllegalArgumentException("Primary key value " + value + " does not match the type of '" + columns.get(column).name + "'.");
            }
            UncheckedRow row = newRow();
            checkUnique(row, column, value);
            row.values.set(column, value);
            return insert(row);
        }
    }

    private UncheckedRow newRow() {
        UncheckedRow row = new UncheckedRow(this);
        for (Column column : columns) {
            row.values.add(column.defaultValue(row));
        }
        return row;
    }

    private long insert(final UncheckedRow row) {
        row.index = rows.size();
        rows.add(row);
        group.changed(new Runnable() {
            public void run() {
                rows.remove(row);
                row.index = -1;
            }
        });
        return row.index;
    }

    private void checkUnique(UncheckedRow row, int column, Object value) {
        for (UncheckedRow other : rows) {
            Object otherValue = other.values.get(column);
            if (other != row && (value == null ? otherValue == null : value.equals(otherValue))) {
                throw new RealmPrimaryKeyConstraintException("Value already exists: " + value);
            }
        }
    }

    public void remove(long rowIndex) {
        synchronized (group) {
            group.removeRows(this, Collections.singletonList(rows.get((int) rowIndex)));
        }
    }

    /**
     * Deletes the given rows of this table.
     */
    public void removeAll(Collection<UncheckedRow> rowsToRemove) {
        group.removeRows(this, rowsToRemove);
    }

    public void clear() {
        synchronized (group) {
            group.removeRows(this, new ArrayList<UncheckedRow>(rows));
        }
    }

    /**
     * Writes one value of a row. A null type skips the type check (setNull); the primary key must
     * stay unique.
     */
    void set(UncheckedRow row, long columnIndex, RealmFieldType type, Object value) {
        synchronized (group) {
            group.checkWritable();
            row.checkAttached();
            int col = (int) columnIndex;
            Column column = columns.get(col);
            if (type != null && column.type != type || column.type == RealmFieldType.LIST) {
                throw new IllegalArgumentException("Field '" + column.name + "' is of type " + column.type);
            }
            if (value == null && !column.nullable) {
                throw new IllegalArgumentException("Field '" + column.name + "' is required and cannot be set to null.");
            }
            if (col == primaryKey) {
                checkUnique(row, col, value);
            }
            put(row, col, value);
        }
    }

    void put(final UncheckedRow row, final int col, Object value) {
        final Object old = row.values.set(col, value);
        group.changed(new Runnable() {
            public void run() {
                row.values.set(col, old);
            }
        });
    }

    void reindex() {
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).index = i;
        }
    }
}
