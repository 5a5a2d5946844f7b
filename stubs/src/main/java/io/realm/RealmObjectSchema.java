/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library: changes the fields of one
 * class inside a migration.
 */
package io.realm;

import io.realm.internal.Table;

import java.util.Arrays;

public class RealmObjectSchema {

    final Table table;

    RealmObjectSchema(Table table) {
        this.table = table;
    }

    /**
     * Boxed types and String give nullable fields, primitives and primary keys required ones.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        RealmFieldType type;
        if (fieldType == String.class) {
            type = RealmFieldType.STRING;
        } else if (fieldType == boolean.class || fieldType == Boolean.class) {
            type = RealmFieldType.BOOLEAN;
        } else if (fieldType == int.class || fieldType == Integer.class || fieldType == long.class || fieldType == Long.class) {
            type = RealmFieldType.INTEGER;
        } else if (fieldType == float.class || fieldType == Float.class) {
            type = RealmFieldType.FLOAT;
        } else {
            // Double, byte, short, Date and byte[] fields throw here, unlike Realm, which supports
            // them.
            throw new IllegalArgumentException("Realm doesn't support this field type: " + fieldName + "(" + fieldType + ")");
        }
        boolean primaryKey = Arrays.asList(attributes).contains(FieldAttribute.PRIMARY_KEY);
        if (primaryKey && table.hasPrimaryKey()) {
            throw new IllegalStateException("A primary key is already defined");
        }
        // Only PRIMARY_KEY is read from the attributes; REQUIRED and INDEXED are ignored. A boxed
        // field marked REQUIRED therefore still becomes nullable in this stub, unlike Realm, where
        // it becomes required.
        long column = table.addColumn(type, fieldName, !fieldType.isPrimitive() && !primaryKey);
        if (primaryKey) {
            table.addSearchIndex(column);
            table.setPrimaryKey(fieldName);
        }
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        table.addColumnLink(RealmFieldType.OBJECT, fieldName, objectSchema.table);
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        table.addColumnLink(RealmFieldType.LIST, fieldName, objectSchema.table);
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        long column = column(currentFieldName);
        if (table.getColumnIndex(newFieldName) >= 0) {
            throw new IllegalArgumentException("Field already exists: " + newFieldName);
        }
        table.renameColumn(column, newFieldName);
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        table.removeColumn(column(fieldName));
        return this;
    }

    public RealmObjectSchema removePrimaryKey() {
        if (!table.hasPrimaryKey()) {
            throw new IllegalStateException(table.getName() + " doesn't have a primary key.");
        }
        table.setPrimaryKey("");
        return this;
    }

    private long column(String fieldName) {
        long column = table.getColumnIndex(fieldName);
        if (column < 0) {
            throw new IllegalArgumentException("Field name doesn't exist on object '" + table.getName() + "': " + fieldName);
        }
        return column;
    }
}
