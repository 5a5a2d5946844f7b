/*
 * Maps GroupSettingsTemplateBoolValueRealmObject onto a two-column table (nullable string "text",
 * nullable boolean "value") and supplies the static helpers that create, check, fill and copy
 * those rows. initTable creates the table when it is absent, and validateTable checks an existing
 * one and returns the column indices that every proxy instance then reads through columnInfo. JSON
 * input and copies of outside objects both start with a new row from realm.createObject and fill
 * it through the realmSet$ accessors. createDetachedCopy goes the other way, reading a row into a
 * plain object. hashCode and equals identify a proxy by Realm path, table name and row index, not
 * by field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateBoolValueRealmObject;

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
 * Managed view of one row: the getters and setters work on the inherited realm and row rather than
 * on the model's own fields, and each checks the Realm before touching the row.
 */
public class GroupSettingsTemplateBoolValueRealmObjectRealmProxy extends GroupSettingsTemplateBoolValueRealmObject
    implements RealmObjectProxy, GroupSettingsTemplateBoolValueRealmObjectRealmProxyInterface {

    /**
     * Holds the indices of the two columns, resolved by name from the table, so the accessors do
     * not depend on the order in which the columns were created.
     */
    static final class GroupSettingsTemplateBoolValueRealmObjectColumnInfo extends ColumnInfo {

        public final long textIndex;
        public final long valueIndex;

        /**
         * Looks up each column by name and also records the name-to-index pairs in a map handed to
         * setIndicesMap; the map is sized for the two fields.
         */
        GroupSettingsTemplateBoolValueRealmObjectColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(2);
            this.textIndex = getValidColumnIndex(path, table, "GroupSettingsTemplateBoolValueRealmObject", "text");
            indicesMap.put("text", this.textIndex);

            this.valueIndex = getValidColumnIndex(path, table, "GroupSettingsTemplateBoolValueRealmObject", "value");
            indicesMap.put("value", this.valueIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Column indices supplied at construction; every accessor below takes its index from here.
     */
    private final GroupSettingsTemplateBoolValueRealmObjectColumnInfo columnInfo;
    /**
     * Field names in column-creation order, made unmodifiable so getFieldNames can return the same
     * instance to every caller.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("text");
        fieldNames.add("value");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The cast requires the ColumnInfo that validateTable builds for this class; info from any
     * other class fails here with a ClassCastException.
     */
    GroupSettingsTemplateBoolValueRealmObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (GroupSettingsTemplateBoolValueRealmObjectColumnInfo) columnInfo;
    }

    @SuppressWarnings("cast")
    public String realmGet$text() {
        // The owning Realm is checked on reads as well as writes; a null cell comes back as null
        // from getString.
        realm.checkIfValid();
        return row.getString(columnInfo.textIndex);
    }

    public void realmSet$text(String value) {
        realm.checkIfValid();
        // Null is stored as a null cell, which the column accepts because initTable creates it
        // nullable.
        if (value == null) {
            row.setNull(columnInfo.textIndex);
            return;
        }
        row.setString(columnInfo.textIndex, value);
    }

    @SuppressWarnings("cast")
    public Boolean realmGet$value() {
        realm.checkIfValid();
        // isNull is tested first because a null cell has no boolean value; otherwise the primitive
        // from getBoolean is boxed, so the getter yields null, TRUE or FALSE.
        return (java.lang.Boolean) (row.isNull(columnInfo.valueIndex) ? null : row.getBoolean(columnInfo.valueIndex));
    }

    public void realmSet$value(Boolean value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.valueIndex);
            return;
        }
        // Unboxing cannot throw here because null has already returned above.
        row.setBoolean(columnInfo.valueIndex, (boolean) value);
    }

    /**
     * Creates the table only when it does not exist; on an existing file the table is returned
     * unchanged, and checking it is left to validateTable. Both columns are created nullable
     * (third argument true), matching the nullability checks that validateTable makes.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GroupSettingsTemplateBoolValueRealmObject")) {
            Table table = transaction.getTable("class_GroupSettingsTemplateBoolValueRealmObject");
            table.addColumn(RealmFieldType.STRING, "text", true);
            table.addColumn(RealmFieldType.BOOLEAN, "value", true);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_GroupSettingsTemplateBoolValueRealmObject");
    }

    public static GroupSettingsTemplateBoolValueRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GroupSettingsTemplateBoolValueRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The GroupSettingsTemplateBoolValueRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GroupSettingsTemplateBoolValueRealmObject");
        // The column count must match exactly: a file whose table has a third column fails here
        // with "expected 2 but was 3" before any field is examined.
        if (table.getColumnCount() != 2) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 2 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Builds a name-to-type map of the two columns so that the checks below find each field by
        // name, whatever its position.
        for (long i = 0; i < 2; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability checks need the resolved
        // indices.
        final GroupSettingsTemplateBoolValueRealmObjectColumnInfo columnInfo = new GroupSettingsTemplateBoolValueRealmObjectColumnInfo(transaction.getPath(), table);

        // Each field is checked in three steps (present, of the expected type, nullable), and the
        // first failure throws RealmMigrationNeededException carrying the file path.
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
        if (columnTypes.get("value") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Boolean' for field 'value' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.valueIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'value' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'value' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        // This is the info the constructor casts and all accessors read.
        return columnInfo;
    }

    public static String getTableName() {
        return "class_GroupSettingsTemplateBoolValueRealmObject";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Always inserts a new row with createObject. A key missing from the JSON leaves that column
     * as createObject made it, a JSON null writes null, and keys other than the two fields are
     * ignored.
     */
    @SuppressWarnings("cast")
    public static GroupSettingsTemplateBoolValueRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        GroupSettingsTemplateBoolValueRealmObject obj = realm.createObject(GroupSettingsTemplateBoolValueRealmObject.class);
        if (json.has("text")) {
            if (json.isNull("text")) {
                ((GroupSettingsTemplateBoolValueRealmObjectRealmProxyInterface) obj).realmSet$text(null);
            } else {
                ((GroupSettingsTemplateBoolValueRealmObjectRealmProxyInterface) obj).realmSet$text((String) json.getString("text"));
            }
        }
        // The non-null branch reads with getBoolean, which throws JSONException when the value
        // cannot be read as a boolean.
        if (json.has("value")) {
            if (json.isNull("value")) {
                ((GroupSettingsTemplateBoolValueRealmObjectRealmProxyInterface) obj).realmSet$value(null);
            } else {
                ((GroupSettingsTemplateBoolValueRealmObjectRealmProxyInterface) obj).realmSet$value((boolean) json.getBoolean("value"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a new row, taking keys in whatever order they
     * arrive; if a key appears twice, the later value overwrites the earlier one.
     */
    @SuppressWarnings("cast")
    public static GroupSettingsTemplateBoolValueRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        GroupSettingsTemplateBoolValueRealmObject obj = realm.createObject(GroupSettingsTemplateBoolValueRealmObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("text")) {
                // The null token has to be consumed with skipValue before null is stored;
                // otherwise the reader would still sit on the value and the next nextName call
                // would fail.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupSettingsTemplateBoolValueRealmObjectRealmProxyInterface) obj).realmSet$text(null);
                } else {
                    ((GroupSettingsTemplateBoolValueRealmObjectRealmProxyInterface) obj).realmSet$text((String) reader.nextString());
                }
            } else if (name.equals("value")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupSettingsTemplateBoolValueRealmObjectRealmProxyInterface) obj).realmSet$value(null);
                } else {
                    ((GroupSettingsTemplateBoolValueRealmObjectRealmProxyInterface) obj).realmSet$value((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown keys are skipped whole, nested objects or arrays included, so extra
                // fields in the input are tolerated.
                reader.skipValue();
            }
        }
        // endObject consumes the closing brace and leaves the reader just after this object for
        // the caller.
        reader.endObject();
        return obj;
    }

    /**
     * Decides whether an object must be copied into realm. Managed objects from another thread are
     * rejected, and objects already managed by a Realm at the same path are returned as they are;
     * unmanaged objects (realm null) pass both tests and are copied.
     */
    public static GroupSettingsTemplateBoolValueRealmObject copyOrUpdate(Realm realm, GroupSettingsTemplateBoolValueRealmObject object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // The thread test runs first, so a cross-thread object is rejected even when it belongs to
        // the same file.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a new row and fills both fields through the interface getters, which works for plain
     * model objects and for proxies of another Realm alike.
     */
    public static GroupSettingsTemplateBoolValueRealmObject copy(Realm realm, GroupSettingsTemplateBoolValueRealmObject newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        GroupSettingsTemplateBoolValueRealmObject realmObject = realm.createObject(GroupSettingsTemplateBoolValueRealmObject.class);
        // The source-to-managed mapping goes into the caller's cache before any field is written.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((GroupSettingsTemplateBoolValueRealmObjectRealmProxyInterface) realmObject).realmSet$text(((GroupSettingsTemplateBoolValueRealmObjectRealmProxyInterface) newObject).realmGet$text());
        ((GroupSettingsTemplateBoolValueRealmObjectRealmProxyInterface) realmObject).realmSet$value(((GroupSettingsTemplateBoolValueRealmObjectRealmProxyInterface) newObject).realmGet$value());
        return realmObject;
    }

    /**
     * Produces an unmanaged object holding this row's values for use outside the Realm. It returns
     * null past the depth limit or for a null input, and the cache keeps one unmanaged instance
     * per managed object during a single detach walk.
     */
    public static GroupSettingsTemplateBoolValueRealmObject createDetachedCopy(GroupSettingsTemplateBoolValueRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        GroupSettingsTemplateBoolValueRealmObject unmanagedObject;
        // Example: an object cached at depth 3 and met again at depth 1 is refilled and gets
        // minDepth 1; met again at depth 4, the cached instance is returned untouched.
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (GroupSettingsTemplateBoolValueRealmObject) cachedObject.object;
            }
            unmanagedObject = (GroupSettingsTemplateBoolValueRealmObject) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            // On the first visit a new plain object is cached with the current depth as its
            // minimum before its fields are filled.
            unmanagedObject = new GroupSettingsTemplateBoolValueRealmObject();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, unmanagedObject));
        }
        ((GroupSettingsTemplateBoolValueRealmObjectRealmProxyInterface) unmanagedObject).realmSet$text(((GroupSettingsTemplateBoolValueRealmObjectRealmProxyInterface) realmObject).realmGet$text());
        ((GroupSettingsTemplateBoolValueRealmObjectRealmProxyInterface) unmanagedObject).realmSet$value(((GroupSettingsTemplateBoolValueRealmObjectRealmProxyInterface) realmObject).realmGet$value());
        // This class has only scalar fields, so the depth decides only whether the object is
        // returned at all.
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // An object whose row is no longer valid gets a fixed text instead of having its columns
        // read.
        if (!isValid()) {
            return "Invalid object";
        }
        // The output looks like GroupSettingsTemplateBoolValueRealmObject =
        // [{text:Mute},{value:true}], with a null field printed as the word null.
        StringBuilder stringBuilder = new StringBuilder("GroupSettingsTemplateBoolValueRealmObject = [");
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
     * Combines Realm path, table name and row index, the same three values equals compares, so
     * equal proxies hash alike; field contents play no part.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR-ing its two halves; for row 5 this adds 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The classes must match exactly, so a plain model object never equals a proxy, even with
        // the same field values.
        if (o == null || getClass() != o.getClass()) return false;

        GroupSettingsTemplateBoolValueRealmObjectRealmProxy aGroupSettingsTemplateBoolValueRealmObject = (GroupSettingsTemplateBoolValueRealmObjectRealmProxy) o;

        String path = realm.getPath();
        String otherPath = aGroupSettingsTemplateBoolValueRealmObject.realm.getPath();
        // Two null paths count as equal, while one null path and one non-null path do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGroupSettingsTemplateBoolValueRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same path, same table and same row index mean the same stored row.
        if (row.getIndex() != aGroupSettingsTemplateBoolValueRealmObject.row.getIndex()) return false;

        return true;
    }

}
