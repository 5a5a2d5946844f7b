/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library: the column types in use.
 */
package io.realm;

public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    STRING,
    FLOAT,
    OBJECT,
    LIST
}
