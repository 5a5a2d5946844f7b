/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library: access to one row.
 */
package io.realm.internal;

/**
 * Realm's Row also has double, date and binary accessors; this stub lacks them.
 */
public interface Row {

    Table getTable();

    long getIndex();

    boolean isAttached();

    boolean isNull(long columnIndex);

    String getString(long columnIndex);

    long getLong(long columnIndex);

    boolean getBoolean(long columnIndex);

    float getFloat(long columnIndex);

    void setString(long columnIndex, String value);

    void setLong(long columnIndex, long value);

    void setBoolean(long columnIndex, boolean value);

    void setFloat(long columnIndex, float value);

    void setNull(long columnIndex);

    boolean isNullLink(long columnIndex);

    long getLink(long columnIndex);

    void setLink(long columnIndex, long targetRowIndex);

    void nullifyLink(long columnIndex);

    LinkView getLinkList(long columnIndex);
}
