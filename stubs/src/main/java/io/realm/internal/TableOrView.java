/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library.
 */
package io.realm.internal;

public interface TableOrView {
    /**
     * Returned by the find methods when no row matches.
     */
    long NO_MATCH = -1;
}
