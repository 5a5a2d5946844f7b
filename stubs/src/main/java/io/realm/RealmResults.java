/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library: the objects matching a
 * query. The list is live: after any change to the Realm its query runs again on the next access,
 * so a change made in a transaction shows at once.
 */
package io.realm;

import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final BaseRealm realm;
    private final Class<E> clazz;
    private final Table table;
    private final RealmQuery.Condition condition;
    private final long sortColumn;
    private final Sort sortOrder;
    private List<UncheckedRow> rows;
    private long syncedVersion = -1;

    RealmResults(BaseRealm realm, Class<E> clazz, Table table, RealmQuery.Condition condition, long sortColumn, Sort sortOrder) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = table;
        this.condition = condition;
        this.sortColumn = sortColumn;
        this.sortOrder = sortOrder;
        if (sortColumn >= 0 && (table.getColumnType(sortColumn) == RealmFieldType.OBJECT || table.getColumnType(sortColumn) == RealmFieldType.LIST)) {
            throw new IllegalArgumentException("Sort is not supported on links: " + table.getColumnName(sortColumn));
        }
    }

    private List<UncheckedRow> rows() {
        realm.checkIfValid();
        long version = realm.sharedGroup.getVersion();
        if (rows == null || syncedVersion != version) {
            List<UncheckedRow> matches = new ArrayList<UncheckedRow>();
            for (UncheckedRow row : table.getRows()) {
                if (row.isAttached() && (condition == null || condition.matches(row))) {
                    matches.add(row);
                }
            }
            if (sortColumn >= 0) {
                Collections.sort(matches, new Comparator<UncheckedRow>() {
                    public int compare(UncheckedRow a, UncheckedRow b) {
                        int comparison = compareValues(sortValue(a), sortValue(b));
                        return sortOrder == Sort.DESCENDING ? -comparison : comparison;
                    }
                });
            }
            rows = matches;
            syncedVersion = version;
        }
        return rows;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Comparable a, Comparable b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a.compareTo(b);
    }

    /**
     * Null sorts first when ascending.
     */
    private Comparable<?> sortValue(UncheckedRow row) {
        if (row.isNull(sortColumn)) {
            return null;
        }
        switch (table.getColumnType(sortColumn)) {
            case STRING:
                return row.getString(sortColumn);
            case INTEGER:
                return row.getLong(sortColumn);
            case BOOLEAN:
                return row.getBoolean(sortColumn);
            default:
                return row.getFloat(sortColumn);
        }
    }

    @Override
    public E get(int location) {
        return realm.get(clazz, rows().get(location));
    }

    @Override
    public int size() {
        return rows().size();
    }

    public E first() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return get(0);
    }

    /**
     * Deletes every object in the results from the Realm.
     */
    @Override
    public void clear() {
        table.removeAll(new ArrayList<UncheckedRow>(rows()));
    }
}
