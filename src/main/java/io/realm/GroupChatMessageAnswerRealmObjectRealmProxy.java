/*
 * Maps GroupChatMessageAnswerRealmObject onto a Realm table with three columns: nullable strings
 * label and value and a non-null integer position. initTable creates the table when it is absent,
 * and validateTable checks an existing one and returns the column indices. Every accessor reads
 * and writes through the proxy's realm and row using those indices. The static helpers create
 * managed objects from JSON, copy unmanaged objects into a realm and make detached copies. equals
 * and hashCode identify a proxy by realm path, table name and row index, not by field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageAnswerRealmObject;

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
 * A managed view of one row: the getters and setters work on the row instead of the model's own
 * fields. The inherited realm and row must therefore be assigned before any accessor is used.
 */
public class GroupChatMessageAnswerRealmObjectRealmProxy extends GroupChatMessageAnswerRealmObject
    implements RealmObjectProxy, GroupChatMessageAnswerRealmObjectRealmProxyInterface {

    /**
     * Column indices for the three fields, resolved by name against the given table, so the
     * accessors do not depend on where a column sits.
     */
    static final class GroupChatMessageAnswerRealmObjectColumnInfo extends ColumnInfo {

        public final long labelIndex;
        public final long valueIndex;
        public final long positionIndex;

        GroupChatMessageAnswerRealmObjectColumnInfo(String path, Table table) {
            // Capacity 3 matches the field count; the name-to-index map is passed to the base
            // class through setIndicesMap once all three indices are known.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(3);
            this.labelIndex = getValidColumnIndex(path, table, "GroupChatMessageAnswerRealmObject", "label");
            indicesMap.put("label", this.labelIndex);

            this.valueIndex = getValidColumnIndex(path, table, "GroupChatMessageAnswerRealmObject", "value");
            indicesMap.put("value", this.valueIndex);

            this.positionIndex = getValidColumnIndex(path, table, "GroupChatMessageAnswerRealmObject", "position");
            indicesMap.put("position", this.positionIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Cast from the ColumnInfo the constructor receives; column info for another class would fail
     * this cast with ClassCastException.
     */
    private final GroupChatMessageAnswerRealmObjectColumnInfo columnInfo;
    /**
     * Field names in column order. The static block wraps them as unmodifiable, so callers of
     * getFieldNames cannot alter the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("label");
        fieldNames.add("value");
        fieldNames.add("position");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Receives only the column info; realm and row are not set here and must be assigned before
     * the first accessor call.
     */
    GroupChatMessageAnswerRealmObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (GroupChatMessageAnswerRealmObjectColumnInfo) columnInfo;
    }

    @SuppressWarnings("cast")
    public String realmGet$label() {
        // Each accessor checks the owning realm first, then reads the row cell at the index
        // columnInfo resolved for this field.
        realm.checkIfValid();
        return row.getString(columnInfo.labelIndex);
    }

    public void realmSet$label(String value) {
        realm.checkIfValid();
        // label is a nullable column, so null is stored as a null cell instead of being rejected;
        // the early return skips setString.
        if (value == null) {
            row.setNull(columnInfo.labelIndex);
            return;
        }
        row.setString(columnInfo.labelIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$value() {
        realm.checkIfValid();
        return row.getString(columnInfo.valueIndex);
    }

    public void realmSet$value(String value) {
        realm.checkIfValid();
        // value follows the same nullable handling as label: null clears the cell and returns
        // before setString.
        if (value == null) {
            row.setNull(columnInfo.valueIndex);
            return;
        }
        row.setString(columnInfo.valueIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$position() {
        realm.checkIfValid();
        // The column stores a 64-bit integer, and narrowing keeps only the low 32 bits, so a
        // stored 2147483648 would read back as -2147483648.
        return (int) row.getLong(columnInfo.positionIndex);
    }

    public void realmSet$position(int value) {
        realm.checkIfValid();
        // Widening int to long is exact, so every int written here reads back unchanged through
        // the getter above.
        row.setLong(columnInfo.positionIndex, (long) value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // Creates and shapes the table only when it does not exist yet. An existing table is
        // returned untouched, and checking its shape is left to validateTable.
        if (!transaction.hasTable("class_GroupChatMessageAnswerRealmObject")) {
            Table table = transaction.getTable("class_GroupChatMessageAnswerRealmObject");
            // The last argument is nullability: true for the two strings, false for the primitive
            // int. validateTable requires the same settings.
            table.addColumn(RealmFieldType.STRING, "label", true);
            table.addColumn(RealmFieldType.STRING, "value", true);
            table.addColumn(RealmFieldType.INTEGER, "position", false);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_GroupChatMessageAnswerRealmObject");
    }

    public static GroupChatMessageAnswerRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        // A realm file without this table cannot serve this class, so the mismatch is reported as
        // a RealmMigrationNeededException naming the file path.
        if (!transaction.hasTable("class_GroupChatMessageAnswerRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The GroupChatMessageAnswerRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GroupChatMessageAnswerRealmObject");
        // Exactly 3 columns are required, so a table with one extra column fails here even if
        // label, value and position are all correct.
        if (table.getColumnCount() != 3) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 3 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Collects the name and type of columns 0 to 2; the count check above guarantees that
        // these indices exist.
        for (long i = 0; i < 3; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability checks below need each
        // column's index.
        final GroupChatMessageAnswerRealmObjectColumnInfo columnInfo = new GroupChatMessageAnswerRealmObjectColumnInfo(transaction.getPath(), table);

        // Each field is checked in turn for presence, type and nullability. The first mismatch
        // stops validation with a message for that field.
        if (!columnTypes.containsKey("label")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'label' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("label") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'label' in existing Realm file.");
        }
        // label must be nullable, matching the true that initTable passes for it.
        if (!table.isColumnNullable(columnInfo.labelIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'label' is required. Either set @Required to field 'label' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("value")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'value' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("value") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'value' in existing Realm file.");
        }
        // value, like label, must be a nullable STRING column.
        if (!table.isColumnNullable(columnInfo.valueIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'value' is required. Either set @Required to field 'value' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("position")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'position' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // position must be an INTEGER column, because the accessors read it with getLong and write
        // it with setLong.
        if (columnTypes.get("position") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'position' in existing Realm file.");
        }
        // position must not be nullable, since a primitive int field cannot represent null.
        if (table.isColumnNullable(columnInfo.positionIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'position' does support null values in the existing Realm file. Use corresponding boxed type for field 'position' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        // Reached only when all three fields match in name, type and nullability.
        return columnInfo;
    }

    /**
     * The table name carries the class_ prefix and must stay the same as the literal used in
     * initTable and validateTable.
     */
    public static String getTableName() {
        return "class_GroupChatMessageAnswerRealmObject";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static GroupChatMessageAnswerRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Creates a new managed row on every call, then fills only the keys present in the JSON;
        // absent keys leave the new row's values as created.
        GroupChatMessageAnswerRealmObject obj = realm.createObject(GroupChatMessageAnswerRealmObject.class);
        if (json.has("label")) {
            // Guarded by has, so isNull here matches only an explicit JSON null, which clears the
            // nullable label.
            if (json.isNull("label")) {
                ((GroupChatMessageAnswerRealmObjectRealmProxyInterface) obj).realmSet$label(null);
            } else {
                ((GroupChatMessageAnswerRealmObjectRealmProxyInterface) obj).realmSet$label((String) json.getString("label"));
            }
        }
        if (json.has("value")) {
            // value gets the same treatment: an explicit null clears it, any other value is read
            // with getString.
            if (json.isNull("value")) {
                ((GroupChatMessageAnswerRealmObjectRealmProxyInterface) obj).realmSet$value(null);
            } else {
                ((GroupChatMessageAnswerRealmObjectRealmProxyInterface) obj).realmSet$value((String) json.getString("value"));
            }
        }
        if (json.has("position")) {
            // position is a primitive int, so an explicit null is rejected with
            // IllegalArgumentException. By that point the row has already been created and label
            // and value applied.
            if (json.isNull("position")) {
                throw new IllegalArgumentException("Trying to set non-nullable field position to null.");
            } else {
                ((GroupChatMessageAnswerRealmObjectRealmProxyInterface) obj).realmSet$position((int) json.getInt("position"));
            }
        }
        // Returns the managed object created above, which is backed by its new row.
        return obj;
    }

    @SuppressWarnings("cast")
    public static GroupChatMessageAnswerRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Creates the row before reading, then applies fields in stream order; a key that appears
        // twice is applied twice, so the later value wins.
        GroupChatMessageAnswerRealmObject obj = realm.createObject(GroupChatMessageAnswerRealmObject.class);
        // The reader must be positioned at the start of a JSON object, and this call consumes the
        // opening brace.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("label")) {
                // peek looks at the token without consuming it; the null token must still be
                // consumed with skipValue before the next nextName call.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageAnswerRealmObjectRealmProxyInterface) obj).realmSet$label(null);
                } else {
                    ((GroupChatMessageAnswerRealmObjectRealmProxyInterface) obj).realmSet$label((String) reader.nextString());
                }
            } else if (name.equals("value")) {
                // value is read the same way as label: a null token is skipped and stored as null,
                // anything else is read with nextString.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageAnswerRealmObjectRealmProxyInterface) obj).realmSet$value(null);
                } else {
                    ((GroupChatMessageAnswerRealmObjectRealmProxyInterface) obj).realmSet$value((String) reader.nextString());
                }
            } else if (name.equals("position")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed first, then the non-nullable int field is
                    // rejected with IllegalArgumentException.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field position to null.");
                } else {
                    ((GroupChatMessageAnswerRealmObjectRealmProxyInterface) obj).realmSet$position((int) reader.nextInt());
                }
            } else {
                // Unknown keys are skipped, including nested objects or arrays, so extra JSON
                // fields do not stop the read.
                reader.skipValue();
            }
        }
        // Consumes the closing brace once hasNext reports no further names in this object.
        reader.endObject();
        return obj;
    }

    public static GroupChatMessageAnswerRealmObject copyOrUpdate(Realm realm, GroupChatMessageAnswerRealmObject object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object managed by a realm on another thread is rejected; the check compares the
        // thread ids the two realms record.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object already managed by a realm with the same path is returned unchanged instead of
        // being copied.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        // Unmanaged objects, and objects from a realm at a different path on the same thread, are
        // copied into a new row.
        return copy(realm, object, update, cache);
    }

    public static GroupChatMessageAnswerRealmObject copy(Realm realm, GroupChatMessageAnswerRealmObject newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // Always adds a new row. The caller's cache maps the source object to the new managed one
        // before the fields are filled.
        GroupChatMessageAnswerRealmObject realmObject = realm.createObject(GroupChatMessageAnswerRealmObject.class);
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((GroupChatMessageAnswerRealmObjectRealmProxyInterface) realmObject).realmSet$label(((GroupChatMessageAnswerRealmObjectRealmProxyInterface) newObject).realmGet$label());
        ((GroupChatMessageAnswerRealmObjectRealmProxyInterface) realmObject).realmSet$value(((GroupChatMessageAnswerRealmObjectRealmProxyInterface) newObject).realmGet$value());
        ((GroupChatMessageAnswerRealmObjectRealmProxyInterface) realmObject).realmSet$position(((GroupChatMessageAnswerRealmObjectRealmProxyInterface) newObject).realmGet$position());
        // The result is managed, so later changes through it write to the row, not to the source
        // object.
        return realmObject;
    }

    public static GroupChatMessageAnswerRealmObject createDetachedCopy(GroupChatMessageAnswerRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        // Returns null past maxDepth or for a null input; with currentDepth 0 and maxDepth 0 the
        // object is still copied.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        GroupChatMessageAnswerRealmObject unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Already copied at this depth or a shallower one: for example, with minDepth 1
                // and currentDepth 2 the cached copy is returned without re-reading the row.
                return (GroupChatMessageAnswerRealmObject) cachedObject.object;
            }
            // Seen before only at a deeper level: for example, with minDepth 3 and currentDepth 1
            // the same instance is refilled and 1 becomes the recorded minimum.
            unmanagedObject = (GroupChatMessageAnswerRealmObject) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new GroupChatMessageAnswerRealmObject();
            // A new cache entry records the depth at which this copy was first made.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, unmanagedObject));
        }
        ((GroupChatMessageAnswerRealmObjectRealmProxyInterface) unmanagedObject).realmSet$label(((GroupChatMessageAnswerRealmObjectRealmProxyInterface) realmObject).realmGet$label());
        ((GroupChatMessageAnswerRealmObjectRealmProxyInterface) unmanagedObject).realmSet$value(((GroupChatMessageAnswerRealmObjectRealmProxyInterface) realmObject).realmGet$value());
        ((GroupChatMessageAnswerRealmObjectRealmProxyInterface) unmanagedObject).realmSet$position(((GroupChatMessageAnswerRealmObjectRealmProxyInterface) realmObject).realmGet$position());
        // The copy was created with new; this method assigns no realm or row to it and only copies
        // the three field values.
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // An invalid proxy returns fixed text, without calling accessors that check validity.
        if (!isValid()) {
            return "Invalid object";
        }
        // For example, label "Yes", value null and position 2 print as
        // GroupChatMessageAnswerRealmObject = [{label:Yes},{value:null},{position:2}].
        StringBuilder stringBuilder = new StringBuilder("GroupChatMessageAnswerRealmObject = [");
        stringBuilder.append("{label:");
        stringBuilder.append(realmGet$label() != null ? realmGet$label() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{value:");
        stringBuilder.append(realmGet$value() != null ? realmGet$value() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{position:");
        stringBuilder.append(realmGet$position());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Hashes the row's identity rather than its field values, so the hash does not change when
        // fields change and stays consistent with equals below.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Combines the three parts with 17 and 31: each part is added after the running result is
        // multiplied by 31.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long index into an int. Index 5 contributes 5, while 2^32+1 gives (2^32+1) XOR
        // 1 = 2^32, whose low 32 bits are 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a proxy never equals a plain model object or a proxy
        // of another class.
        if (o == null || getClass() != o.getClass()) return false;

        GroupChatMessageAnswerRealmObjectRealmProxy aGroupChatMessageAnswerRealmObject = (GroupChatMessageAnswerRealmObjectRealmProxy) o;

        String path = realm.getPath();
        String otherPath = aGroupChatMessageAnswerRealmObject.realm.getPath();
        // Null-safe path comparison: two null paths count as equal, and one null path against a
        // non-null one does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGroupChatMessageAnswerRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The same realm path, table name and row index mean both proxies point at the same stored
        // record.
        if (row.getIndex() != aGroupChatMessageAnswerRealmObject.row.getIndex()) return false;

        return true;
    }

}
