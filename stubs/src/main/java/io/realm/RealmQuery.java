/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library: conditions on the fields of
 * one class. Conditions are joined by AND; or() starts an alternative, and beginGroup/endGroup
 * bracket conditions.
 */
package io.realm;

import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    interface Condition {
        boolean matches(Row row);
    }

    /**
     * Alternatives joined by OR, each a list of conditions joined by AND.
     */
    private static final class Group implements Condition {
        final List<List<Condition>> alternatives = new ArrayList<List<Condition>>();

        Group() {
            alternatives.add(new ArrayList<Condition>());
        }

        public boolean matches(Row row) {
            for (List<Condition> conditions : alternatives) {
                boolean all = true;
                for (Condition condition : conditions) {
                    if (!condition.matches(row)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }

        Group copy() {
            Group copy = new Group();
            copy.alternatives.clear();
            for (List<Condition> conditions : alternatives) {
                copy.alternatives.add(new ArrayList<Condition>(conditions));
            }
            return copy;
        }
    }

    private final BaseRealm realm;
    private final Class<E> clazz;
    private final Table table;
    private final Deque<Group> groups = new ArrayDeque<Group>();

    RealmQuery(BaseRealm realm, Class<E> clazz, Table table) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = table;
        groups.push(new Group());
    }

    private long column(String fieldName, RealmFieldType type) {
        // A dotted link path such as "a.b" is looked up here as a single column name, so it fails
        // with "does not exist". Realm's queries follow the link instead.
        long column = table.getColumnIndex(fieldName);
        if (column < 0) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
        }
        if (table.getColumnType(column) != type) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was " + type + ", expected " + table.getColumnType(column) + ".");
        }
        return column;
    }

    private RealmQuery<E> add(Condition condition) {
        List<List<Condition>> alternatives = groups.peek().alternatives;
        alternatives.get(alternatives.size() - 1).add(condition);
        return this;
    }

    /**
     * Case-sensitive; null matches null.
     */
    public RealmQuery<E> equalTo(String fieldName, final String value) {
        final long column = column(fieldName, RealmFieldType.STRING);
        return add(new Condition() {
            public boolean matches(Row row) {
                String stored = row.getString(column);
                return value == null ? stored == null : value.equals(stored);
            }
        });
    }

    public RealmQuery<E> notEqualTo(String fieldName, final String value) {
        final long column = column(fieldName, RealmFieldType.STRING);
        return add(new Condition() {
            public boolean matches(Row row) {
                String stored = row.getString(column);
                return value == null ? stored != null : !value.equals(stored);
            }
        });
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return compare(fieldName, value, 1, 1);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return compare(fieldName, value, 0, 1);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return compare(fieldName, value, -1, -1);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return compare(fieldName, value, -1, 0);
    }

    /**
     * Matches a non-null stored value whose comparison with value falls in [low, high].
     */
    private RealmQuery<E> compare(String fieldName, final long value, final int low, final int high) {
        final long column = column(fieldName, RealmFieldType.INTEGER);
        return add(new Condition() {
            public boolean matches(Row row) {
                if (row.isNull(column)) {
                    return false;
                }
                int comparison = Long.compare(row.getLong(column), value);
                return comparison >= low && comparison <= high;
            }
        });
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new UnsupportedOperationException("endGroup() without a matching beginGroup()");
        }
        return add(groups.pop());
    }

    public RealmQuery<E> or() {
        groups.peek().alternatives.add(new ArrayList<Condition>());
        return this;
    }

    private Condition condition() {
        realm.checkIfValid();
        if (groups.size() != 1) {
            throw new UnsupportedOperationException("Missing endGroup()");
        }
        return groups.peek().copy();
    }

    /**
     * Live results: they follow every later change of the Realm.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<E>(realm, clazz, table, condition(), -1, null);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        long column = table.getColumnIndex(fieldName);
        if (column < 0) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
        }
        return new RealmResults<E>(realm, clazz, table, condition(), column, sortOrder);
    }

    /**
     * The first match in table order, or null.
     */
    public E findFirst() {
        Condition condition = condition();
        for (UncheckedRow row : table.getRows()) {
            if (row.isAttached() && condition.matches(row)) {
                return realm.get(clazz, row);
            }
        }
        return null;
    }
}
