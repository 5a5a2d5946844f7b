/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library: the classes of a Realm. A
 * typed Realm also keeps here the column indices of its model classes.
 */
package io.realm;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.Table;

import java.util.Map;

public class RealmSchema {

    private static final String TABLE_PREFIX = "class_";

    private final BaseRealm realm;
    private final Map<Class<? extends RealmObject>, ColumnInfo> columnInfos;

    RealmSchema(BaseRealm realm, Map<Class<? extends RealmObject>, ColumnInfo> columnInfos) {
        this.realm = realm;
        this.columnInfos = columnInfos;
    }

    ColumnInfo getColumnInfo(Class<? extends RealmObject> clazz) {
        ColumnInfo columnInfo = columnInfos.get(clazz);
        if (columnInfo == null) {
            throw new RealmException(clazz + " is not part of the schema for this Realm.");
        }
        return columnInfo;
    }

    Table getTable(Class<? extends RealmObject> clazz) {
        getColumnInfo(clazz);
        return realm.sharedGroup.getTable(realm.configuration.getSchemaMediator().getTableName(clazz));
    }

    /**
     * Adds a class with no fields; needs a write transaction.
     */
    public RealmObjectSchema create(String className) {
        realm.checkIfValid();
        if (realm.sharedGroup.hasTable(TABLE_PREFIX + className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        return new RealmObjectSchema(realm.sharedGroup.getTable(TABLE_PREFIX + className));
    }

    /**
     * Null when the class does not exist.
     */
    public RealmObjectSchema get(String className) {
        realm.checkIfValid();
        if (!realm.sharedGroup.hasTable(TABLE_PREFIX + className)) {
            return null;
        }
        return new RealmObjectSchema(realm.sharedGroup.getTable(TABLE_PREFIX + className));
    }
}
