/*
 * Maps GroupSettingsTemplateStringValueRealmObject onto a table with two nullable string columns,
 * "text" and "value", and supplies the static helpers for creating, checking, filling and copying
 * its rows. validateTable resolves the column indices that each proxy instance keeps in columnInfo
 * and uses in every getter and setter, and initTable creates the table only if it is missing. Rows
 * made from JSON objects, JSON streams or copies of outside objects all start with
 * realm.createObject and are filled through the realmSet$ methods, while createDetachedCopy reads
 * a row back into a plain object. hashCode and equals identify a proxy by Realm path, table name
 * and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateStringValueRealmObject;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound to one row; its accessors read and write that row through the indices in
 * columnInfo instead of using the superclass fields.
 */
public class GroupSettingsTemplateStringValueRealmObjectRealmProxy extends GroupSettingsTemplateStringValueRealmObject
    implements RealmObjectProxy, GroupSettingsTemplateStringValueRealmObjectRealmProxyInterface {

    /**
     * Indices are found by column name, so the accessors work whatever position the columns hold
     * in the table.
     */
    static final class GroupSettingsTemplateStringValueRealmObjectColumnInfo extends ColumnInfo {

        public final long textIndex;
        public final long valueIndex;

        /**
         * Each index is resolved through getValidColumnIndex and also entered in the name-to-index
         * map handed to setIndicesMap.
         */
        GroupSettingsTemplateStringValueRealmObjectColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(2);
            this.textIndex = getValidColumnIndex(path, table, "GroupSettingsTemplateStringValueRealmObject", "text");
            indicesMap.put("text", this.textIndex);

            this.valueIndex = getValidColumnIndex(path, table, "GroupSettingsTemplateStringValueRealmObject", "value");
            indicesMap.put("value", this.valueIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Indices validated for this class; every accessor reads them.
     */
    private final GroupSettingsTemplateStringValueRealmObjectColumnInfo columnInfo;
    /**
     * Made unmodifiable so that the one list can be returned by getFieldNames without a copy.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("text");
        fieldNames.add("value");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Expects this class's own ColumnInfo subclass; any other subclass makes the cast throw
     * ClassCastException.
     */
    GroupSettingsTemplateStringValueRealmObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (GroupSettingsTemplateStringValueRealmObjectColumnInfo) columnInfo;
    }

    @SuppressWarnings("cast")
    public String realmGet$text() {
        // The owning Realm is checked on every access, reads included.
        realm.checkIfValid();
        return row.getString(columnInfo.textIndex);
    }

    public void realmSet$text(String value) {
        realm.checkIfValid();
        // Null goes in as a null cell; both columns must be nullable, as validateTable requires.
        if (value == null) {
            row.setNull(columnInfo.textIndex);
            return;
        }
        row.setString(columnInfo.textIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$value() {
        realm.checkIfValid();
        // A string column needs no separate isNull test here; whatever getString returns is handed
        // back directly.
        return row.getString(columnInfo.valueIndex);
    }

    public void realmSet$value(String value) {
        realm.checkIfValid();
        // Setting null clears the cell rather than storing text.
        if (value == null) {
            row.setNull(columnInfo.valueIndex);
            return;
        }
        row.setString(columnInfo.valueIndex, value);
    }

    /**
     * Creates the table with both columns nullable only when it is missing; an existing table is
     * returned untouched, and checking it is left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GroupSettingsTemplateStringValueRealmObject")) {
            Table table = transaction.getTable("class_GroupSettingsTemplateStringValueRealmObject");
            table.addColumn(RealmFieldType.STRING, "text", true);
            table.addColumn(RealmFieldType.STRING, "value", true);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_GroupSettingsTemplateStringValueRealmObject");
    }

    public static GroupSettingsTemplateStringValueRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GroupSettingsTemplateStringValueRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The GroupSettingsTemplateStringValueRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GroupSettingsTemplateStringValueRealmObject");
        // The column count must match exactly: a table with only the "text" column fails here with
        // "expected 2 but was 1".
        if (table.getColumnCount() != 2) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 2 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Records each column's type under its name so that the field checks below do not depend
        // on column order.
        for (long i = 0; i < 2; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built ahead of the per-field checks because the nullability tests need its indices.
        final GroupSettingsTemplateStringValueRealmObjectColumnInfo columnInfo = new GroupSettingsTemplateStringValueRealmObjectColumnInfo(transaction.getPath(), table);

        // Each field is checked for presence, STRING type and nullability in turn; the first
        // mismatch throws RealmMigrationNeededException with the file path.
        if (!columnTypes.containsKey("text")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'text' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("text") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'text' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.textIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'text' is required. Either set @Required to field 'text' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("value")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'value' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("value") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'value' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.valueIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'value' is required. Either set @Required to field 'value' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        // The caller hands this to the constructor of each proxy.
        return columnInfo;
    }

    public static String getTableName() {
        return "class_GroupSettingsTemplateStringValueRealmObject";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Every call adds a new row. Keys that are present set their columns, a JSON null gives null,
     * missing keys leave a column as createObject made it, and unrelated keys are ignored.
     */
    @SuppressWarnings("cast")
    public static GroupSettingsTemplateStringValueRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        GroupSettingsTemplateStringValueRealmObject obj = realm.createObject(GroupSettingsTemplateStringValueRealmObject.class);
        if (json.has("text")) {
            if (json.isNull("text")) {
                ((GroupSettingsTemplateStringValueRealmObjectRealmProxyInterface) obj).realmSet$text(null);
            } else {
                ((GroupSettingsTemplateStringValueRealmObjectRealmProxyInterface) obj).realmSet$text((String) json.getString("text"));
            }
        }
        if (json.has("value")) {
            if (json.isNull("value")) {
                ((GroupSettingsTemplateStringValueRealmObjectRealmProxyInterface) obj).realmSet$value(null);
            } else {
                ((GroupSettingsTemplateStringValueRealmObjectRealmProxyInterface) obj).realmSet$value((String) json.getString("value"));
            }
        }
        return obj;
    }

    /**
     * Fills a new row from one streamed JSON object, with keys in arrival order; a duplicate key
     * is applied again, so the last value wins.
     */
    @SuppressWarnings("cast")
    public static GroupSettingsTemplateStringValueRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        GroupSettingsTemplateStringValueRealmObject obj = realm.createObject(GroupSettingsTemplateStringValueRealmObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("text")) {
                // skipValue consumes the null token so the reader can advance; without it, the
                // following nextName call would find a value instead of a name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupSettingsTemplateStringValueRealmObjectRealmProxyInterface) obj).realmSet$text(null);
                } else {
                    ((GroupSettingsTemplateStringValueRealmObjectRealmProxyInterface) obj).realmSet$text((String) reader.nextString());
                }
            } else if (name.equals("value")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupSettingsTemplateStringValueRealmObjectRealmProxyInterface) obj).realmSet$value(null);
                } else {
                    ((GroupSettingsTemplateStringValueRealmObjectRealmProxyInterface) obj).realmSet$value((String) reader.nextString());
                }
            } else {
                // Any other key is skipped along with its entire value, nested structures
                // included.
                reader.skipValue();
            }
        }
        // Consumes the closing brace so that the reader ends just past this object.
        reader.endObject();
        return obj;
    }

    /**
     * Copies only when needed: cross-thread managed objects are refused, objects managed at the
     * same Realm path come back unchanged, and everything else, unmanaged objects included, goes
     * to copy.
     */
    public static GroupSettingsTemplateStringValueRealmObject copyOrUpdate(Realm realm, GroupSettingsTemplateStringValueRealmObject object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // The thread test precedes the path test, so a same-file object from another thread is
        // still refused.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // A managed object from a Realm at a different path does not return here and is copied
        // into this one.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a fresh row and copies both strings through the interface, so the source may be a
     * plain object or a proxy.
     */
    public static GroupSettingsTemplateStringValueRealmObject copy(Realm realm, GroupSettingsTemplateStringValueRealmObject newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        GroupSettingsTemplateStringValueRealmObject realmObject = realm.createObject(GroupSettingsTemplateStringValueRealmObject.class);
        // The new managed object is entered in the caller's cache under its source before its
        // fields are set.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((GroupSettingsTemplateStringValueRealmObjectRealmProxyInterface) realmObject).realmSet$text(((GroupSettingsTemplateStringValueRealmObjectRealmProxyInterface) newObject).realmGet$text());
        ((GroupSettingsTemplateStringValueRealmObjectRealmProxyInterface) realmObject).realmSet$value(((GroupSettingsTemplateStringValueRealmObjectRealmProxyInterface) newObject).realmGet$value());
        return realmObject;
    }

    /**
     * Builds a plain, unmanaged object with this row's values. It returns null beyond maxDepth or
     * for a null input, and through the cache it reuses one instance per managed object within a
     * detach walk.
     */
    public static GroupSettingsTemplateStringValueRealmObject createDetachedCopy(GroupSettingsTemplateStringValueRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        GroupSettingsTemplateStringValueRealmObject unmanagedObject;
        // Example: an object cached at depth 2 and met at depth 0 is refilled and has minDepth
        // lowered to 0; met at depth 2 or deeper, the cached instance is returned as it is.
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (GroupSettingsTemplateStringValueRealmObject) cachedObject.object;
            }
            unmanagedObject = (GroupSettingsTemplateStringValueRealmObject) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            // On the first visit the plain object is cached at the current depth before its fields
            // are filled.
            unmanagedObject = new GroupSettingsTemplateStringValueRealmObject();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, unmanagedObject));
        }
        ((GroupSettingsTemplateStringValueRealmObjectRealmProxyInterface) unmanagedObject).realmSet$text(((GroupSettingsTemplateStringValueRealmObjectRealmProxyInterface) realmObject).realmGet$text());
        ((GroupSettingsTemplateStringValueRealmObjectRealmProxyInterface) unmanagedObject).realmSet$value(((GroupSettingsTemplateStringValueRealmObjectRealmProxyInterface) realmObject).realmGet$value());
        // With no linked objects in this class, only the two strings are copied.
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // A proxy whose row is no longer valid prints a fixed text rather than reading its
        // columns.
        if (!isValid()) {
            return "Invalid object";
        }
        // The output has the form GroupSettingsTemplateStringValueRealmObject =
        // [{text:Sound},{value:ring}], with null printed as the word null.
        StringBuilder stringBuilder = new StringBuilder("GroupSettingsTemplateStringValueRealmObject = [");
        stringBuilder.append("{text:");
        stringBuilder.append(realmGet$text() != null ? realmGet$text() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{value:");
        stringBuilder.append(realmGet$value() != null ? realmGet$value() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Built from Realm path, table name and row index, the values equals compares, so equal
     * proxies get equal hashes whatever their contents.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // XOR-ing the high half into the low half folds the long into an int; for row 2^32+1 the
        // halves cancel and the term is 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a plain model object is never equal to a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        GroupSettingsTemplateStringValueRealmObjectRealmProxy aGroupSettingsTemplateStringValueRealmObject = (GroupSettingsTemplateStringValueRealmObjectRealmProxy) o;

        String path = realm.getPath();
        String otherPath = aGroupSettingsTemplateStringValueRealmObject.realm.getPath();
        // Paths compare null-tolerantly: both null counts as a match, only one null does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGroupSettingsTemplateStringValueRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // With matching path and table, the row index alone decides whether both proxies point at
        // the same row.
        if (row.getIndex() != aGroupSettingsTemplateStringValueRealmObject.row.getIndex()) return false;

        return true;
    }

}
