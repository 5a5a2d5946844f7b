/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library: a Realm addressed by class
 * names, as handed to a migration.
 */
package io.realm;

import io.realm.internal.SharedGroup;
import io.realm.internal.Table;

public final class DynamicRealm extends BaseRealm {

    DynamicRealm(RealmConfiguration configuration, SharedGroup sharedGroup) {
        super(configuration, sharedGroup);
        schema = new RealmSchema(this, null);
    }

    public RealmSchema getSchema() {
        return schema;
    }

    public RealmResults<DynamicRealmObject> allObjects(String className) {
        checkIfValid();
        return new RealmResults<DynamicRealmObject>(this, DynamicRealmObject.class, table(className), null, -1, null);
    }

    public DynamicRealmObject createObject(String className) {
        checkIfValid();
        Table table = table(className);
        // This stub does not check for a transaction, while Realm throws IllegalStateException
        // when data is changed outside one.
        return get(DynamicRealmObject.class, table.getUncheckedRow(table.addEmptyRow()));
    }

    private Table table(String className) {
        RealmObjectSchema objectSchema = schema.get(className);
        if (objectSchema == null) {
            throw new IllegalArgumentException("Class does not exist in the Realm: " + className);
        }
        return objectSchema.table;
    }
}
