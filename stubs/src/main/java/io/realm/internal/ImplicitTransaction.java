/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library: the view of a store that
 * the generated proxies create and check their tables through.
 */
package io.realm.internal;

public class ImplicitTransaction {

    private final SharedGroup group;

    public ImplicitTransaction(SharedGroup group) {
        this.group = group;
    }

    public boolean hasTable(String tableName) {
        return group.hasTable(tableName);
    }

    /**
     * Creates the table when it is missing.
     */
    public Table getTable(String tableName) {
        return group.getTable(tableName);
    }

    public String getPath() {
        return group.getPath();
    }
}
