/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library: a row read and written by
 * field name.
 */
package io.realm;

import io.realm.internal.Table;

public class DynamicRealmObject extends RealmObject {

    DynamicRealmObject() {
    }

    private long column(String fieldName) {
        realm.checkIfValid();
        long column = row.getTable().getColumnIndex(fieldName);
        if (column < 0) {
            throw new IllegalArgumentException("Field does not exist: " + fieldName);
        }
        return column;
    }

    /**
     * Integers come back as Long, links as DynamicRealmObject.
     */
    @SuppressWarnings("unchecked")
    public <E> E get(String fieldName) {
        long column = column(fieldName);
        Table table = row.getTable();
        if (row.isNull(column)) {
            return null;
        }
        switch (table.getColumnType(column)) {
            case STRING:
                return (E) row.getString(column);
            case INTEGER:
                return (E) Long.valueOf(row.getLong(column));
            case BOOLEAN:
                return (E) Boolean.valueOf(row.getBoolean(column));
            case FLOAT:
                return (E) Float.valueOf(row.getFloat(column));
            case OBJECT:
                return (E) realm.get(DynamicRealmObject.class, table.getLinkTarget(column).getUncheckedRow(row.getLink(column)));
            // Realm returns list fields as a list of DynamicRealmObject, while this stub throws
            // for them and for any other type not handled above.
            default:
                throw new UnsupportedOperationException("List fields are not read by this stand-in: " + fieldName);
        }
    }

    /**
     * This stub needs no transaction to write a field, while Realm throws IllegalStateException
     * outside one.
     */
    public void set(String fieldName, Object value) {
        long column = column(fieldName);
        Table table = row.getTable();
        if (value == null) {
            row.setNull(column);
            return;
        }
        switch (table.getColumnType(column)) {
            case STRING:
                row.setString(column, (String) value);
                break;
            case INTEGER:
                row.setLong(column, ((Number) value).longValue());
                break;
            case BOOLEAN:
                row.setBoolean(column, (Boolean) value);
                break;
            case FLOAT:
                row.setFloat(column, ((Number) value).floatValue());
                break;
            case OBJECT:
                DynamicRealmObject target = (DynamicRealmObject) value;
                if (target.realm != realm || target.row.getTable() != table.getLinkTarget(column)) {
                    throw new IllegalArgumentException("'value' is not an object of this Realm for field " + fieldName);
                }
                row.setLink(column, target.row.getIndex());
                break;
            default:
                throw new UnsupportedOperationException("List fields are not written by this stand-in: " + fieldName);
        }
    }

    public void setBoolean(String fieldName, boolean value) {
        row.setBoolean(column(fieldName), value);
    }

    public void setInt(String fieldName, int value) {
        row.setLong(column(fieldName), value);
    }

    public void setString(String fieldName, String value) {
        long column = column(fieldName);
        if (value == null) {
            row.setNull(column);
        } else {
            row.setString(column, value);
        }
    }
}
