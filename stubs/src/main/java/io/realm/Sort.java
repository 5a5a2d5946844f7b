/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library.
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
