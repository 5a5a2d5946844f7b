/*
 * Maps the GroupChatMessageTextMentionRealmObject model onto a Realm table with six columns: two
 * non-nullable integer columns that describe a text range and four nullable string columns.
 * initTable creates the table if it is absent. validateTable checks an existing table's column
 * names, types and nullability, then returns a column-info object that holds each column's index.
 * The proxy constructor receives that info, and every accessor reads or writes the bound row
 * through it after calling realm.checkIfValid(). Static helpers fill a new managed object from a
 * JSONObject, a streaming JsonReader or another instance, and build an unmanaged copy whose
 * nesting depth is bounded.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageTextMentionRealmObject;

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
 * Row-backed subclass of the model. Each realmGet$ and realmSet$ override goes straight to the
 * row, at the column index held in columnInfo, instead of holding values in the object.
 */
public class GroupChatMessageTextMentionRealmObjectRealmProxy extends GroupChatMessageTextMentionRealmObject
    implements RealmObjectProxy, GroupChatMessageTextMentionRealmObjectRealmProxyInterface {

    /**
     * Holds the column index of each of the six fields. The indices are looked up by name once,
     * when the table is validated, so the accessors never search by name.
     */
    static final class GroupChatMessageTextMentionRealmObjectColumnInfo extends ColumnInfo {
        public final long objectIdIndex;
        public final long objectTypeRawIndex;
        public final long textRangeStartIndex;
        public final long textRangeLengthIndex;
        public final long textIndex;
        public final long elementTypeRawIndex;

        /**
         * Each index is resolved by field name in the given table and also recorded in indicesMap,
         * which is sized for the six fields and handed to the base class through setIndicesMap.
         */
        GroupChatMessageTextMentionRealmObjectColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(6);
            objectIdIndex = getValidColumnIndex(path, table, "GroupChatMessageTextMentionRealmObject", "objectId");
            indicesMap.put("objectId", objectIdIndex);

            objectTypeRawIndex = getValidColumnIndex(path, table, "GroupChatMessageTextMentionRealmObject", "objectTypeRaw");
            indicesMap.put("objectTypeRaw", objectTypeRawIndex);

            textRangeStartIndex = getValidColumnIndex(path, table, "GroupChatMessageTextMentionRealmObject", "textRangeStart");
            indicesMap.put("textRangeStart", textRangeStartIndex);

            textRangeLengthIndex = getValidColumnIndex(path, table, "GroupChatMessageTextMentionRealmObject", "textRangeLength");
            indicesMap.put("textRangeLength", textRangeLengthIndex);

            textIndex = getValidColumnIndex(path, table, "GroupChatMessageTextMentionRealmObject", "text");
            indicesMap.put("text", textIndex);

            elementTypeRawIndex = getValidColumnIndex(path, table, "GroupChatMessageTextMentionRealmObject", "elementTypeRaw");
            indicesMap.put("elementTypeRaw", elementTypeRawIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Set once in the constructor and only read afterwards. Every getter and setter uses it to
     * turn a field into a column index.
     */
    private final GroupChatMessageTextMentionRealmObjectColumnInfo columnInfo;

    /**
     * The names are listed in the same order in which initTable adds the columns. The list is
     * wrapped as unmodifiable, so callers of getFieldNames cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("objectId");
        fieldNames.add("objectTypeRaw");
        fieldNames.add("textRangeStart");
        fieldNames.add("textRangeLength");
        fieldNames.add("text");
        fieldNames.add("elementTypeRaw");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    GroupChatMessageTextMentionRealmObjectRealmProxy(ColumnInfo columnInfo) {
        // The cast fails with a ClassCastException if the info passed in was built for a different
        // class.
        this.columnInfo = (GroupChatMessageTextMentionRealmObjectColumnInfo) columnInfo;
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$objectId() {
        // The validity check comes before any row access, so a read on a closed or invalid object
        // fails here rather than touching the row.
        realm.checkIfValid();
        return row.getString(columnInfo.objectIdIndex);
    }

    @Override
    public void realmSet$objectId(String value) {
        realm.checkIfValid();
        // A null value is stored with setNull, which works because initTable creates objectId as a
        // nullable column.
        if (value == null) {
            row.setNull(columnInfo.objectIdIndex);
            return;
        }
        row.setString(columnInfo.objectIdIndex, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$objectTypeRaw() {
        realm.checkIfValid();
        return row.getString(columnInfo.objectTypeRawIndex);
    }

    @Override
    public void realmSet$objectTypeRaw(String value) {
        realm.checkIfValid();
        // The column is nullable, so a null value is written as a cell null rather than as an
        // empty string.
        if (value == null) {
            row.setNull(columnInfo.objectTypeRawIndex);
            return;
        }
        row.setString(columnInfo.objectTypeRawIndex, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$textRangeStart() {
        realm.checkIfValid();
        // The column stores a long, and the cast keeps only its low 32 bits. For example, a stored
        // 4294967297 would be read back as 1.
        return (int) row.getLong(columnInfo.textRangeStartIndex);
    }

    @Override
    public void realmSet$textRangeStart(int value) {
        realm.checkIfValid();
        // Widening int to long loses nothing, so every int written here reads back unchanged
        // through the getter.
        row.setLong(columnInfo.textRangeStartIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$textRangeLength() {
        realm.checkIfValid();
        // The same narrowing from long to int applies here as in realmGet$textRangeStart.
        return (int) row.getLong(columnInfo.textRangeLengthIndex);
    }

    @Override
    public void realmSet$textRangeLength(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.textRangeLengthIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$text() {
        realm.checkIfValid();
        return row.getString(columnInfo.textIndex);
    }

    @Override
    public void realmSet$text(String value) {
        realm.checkIfValid();
        // A null value is written with setNull, matching the nullable text column.
        if (value == null) {
            row.setNull(columnInfo.textIndex);
            return;
        }
        row.setString(columnInfo.textIndex, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$elementTypeRaw() {
        realm.checkIfValid();
        return row.getString(columnInfo.elementTypeRawIndex);
    }

    @Override
    public void realmSet$elementTypeRaw(String value) {
        realm.checkIfValid();
        // A null value is written with setNull, matching the nullable elementTypeRaw column.
        if (value == null) {
            row.setNull(columnInfo.elementTypeRawIndex);
            return;
        }
        row.setString(columnInfo.elementTypeRawIndex, (String) value);
    }

    @SuppressWarnings("all")
    public static Table initTable(ImplicitTransaction transaction) {
        // The table is created only when it is absent. getTable then returns a new, empty table,
        // which receives its columns here. The third argument of addColumn marks the four string
        // columns nullable and the two integer columns not nullable.
        if (!transaction.hasTable("class_GroupChatMessageTextMentionRealmObject")) {
            Table table = transaction.getTable("class_GroupChatMessageTextMentionRealmObject");
            table.addColumn(RealmFieldType.STRING, "objectId", true);
            table.addColumn(RealmFieldType.STRING, "objectTypeRaw", true);
            table.addColumn(RealmFieldType.INTEGER, "textRangeStart", false);
            table.addColumn(RealmFieldType.INTEGER, "textRangeLength", false);
            table.addColumn(RealmFieldType.STRING, "text", true);
            table.addColumn(RealmFieldType.STRING, "elementTypeRaw", true);
            table.setPrimaryKey("");
            return table;
        }
        // An existing table is returned as it stands, without checking its columns; validateTable
        // does that check.
        return transaction.getTable("class_GroupChatMessageTextMentionRealmObject");
    }

    public static GroupChatMessageTextMentionRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        // Each failure in this method throws RealmMigrationNeededException, carrying the file path
        // of the transaction.
        if (!transaction.hasTable("class_GroupChatMessageTextMentionRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The GroupChatMessageTextMentionRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GroupChatMessageTextMentionRealmObject");
        // The table must have exactly six columns. A table with more or fewer fails here, before
        // any column name is checked.
        if (table.getColumnCount() != 6) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 6 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Builds a map from column name to type for the six columns. The fixed bound of 6 is safe
        // because the count was checked just above.
        for (long i = 0; i < 6; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The column info is built before the per-field checks, because the nullability checks
        // need its indices.
        final GroupChatMessageTextMentionRealmObjectColumnInfo columnInfo = new GroupChatMessageTextMentionRealmObjectColumnInfo(transaction.getPath(), table);

        // Each field is checked in the same order: it must be present, it must have the expected
        // type, and it must have the expected nullability. The first check that fails stops
        // validation.
        if (!columnTypes.containsKey("objectId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'objectId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("objectId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'objectId' in existing Realm file.");
        }
        // String fields must be nullable columns, to agree with the nullable columns that
        // initTable creates.
        if (!table.isColumnNullable(columnInfo.objectIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'objectId' is required. Either set @Required to field 'objectId' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("objectTypeRaw")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'objectTypeRaw' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("objectTypeRaw") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'objectTypeRaw' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.objectTypeRawIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'objectTypeRaw' is required. Either set @Required to field 'objectTypeRaw' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("textRangeStart")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'textRangeStart' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("textRangeStart") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'textRangeStart' in existing Realm file.");
        }
        // Integer fields must not be nullable, because the accessors read and write them as
        // primitive int, which has no null.
        if (table.isColumnNullable(columnInfo.textRangeStartIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'textRangeStart' does support null values in the existing Realm file. Use corresponding boxed type for field 'textRangeStart' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("textRangeLength")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'textRangeLength' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("textRangeLength") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'textRangeLength' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.textRangeLengthIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'textRangeLength' does support null values in the existing Realm file. Use corresponding boxed type for field 'textRangeLength' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("text")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'text' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("text") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'text' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.textIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'text' is required. Either set @Required to field 'text' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("elementTypeRaw")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'elementTypeRaw' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("elementTypeRaw") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'elementTypeRaw' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.elementTypeRawIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'elementTypeRaw' is required. Either set @Required to field 'elementTypeRaw' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // Returned only when all six fields pass every check. The caller passes this object to the
        // proxy constructor.
        return columnInfo;
    }

    /**
     * The table name is the class name with the "class_" prefix, the same name that initTable and
     * validateTable use.
     */
    public static String getTableName() {
        return "class_GroupChatMessageTextMentionRealmObject";
    }

    /**
     * Returns the shared unmodifiable list, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static GroupChatMessageTextMentionRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // A new row is created first, then only the keys present in json are written. Absent keys
        // keep the new row's initial values. For example, {"text":null,"textRangeStart":3} sets
        // text to null and textRangeStart to 3, and leaves the other four fields untouched.
        GroupChatMessageTextMentionRealmObject obj = realm.createObject(GroupChatMessageTextMentionRealmObject.class);
        if (json.has("objectId")) {
            // An explicit JSON null is written as a cell null, which the nullable string column
            // accepts.
            if (json.isNull("objectId")) {
                ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) obj).realmSet$objectId(null);
            } else {
                ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) obj).realmSet$objectId((String) json.getString("objectId"));
            }
        }
        if (json.has("objectTypeRaw")) {
            if (json.isNull("objectTypeRaw")) {
                ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) obj).realmSet$objectTypeRaw(null);
            } else {
                ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) obj).realmSet$objectTypeRaw((String) json.getString("objectTypeRaw"));
            }
        }
        // An explicit null for an int field throws IllegalArgumentException. By this point the
        // object has already been created and earlier keys have already been written.
        if (json.has("textRangeStart")) {
            if (json.isNull("textRangeStart")) {
                throw new IllegalArgumentException("Trying to set non-nullable field textRangeStart to null.");
            } else {
                ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) obj).realmSet$textRangeStart((int) json.getInt("textRangeStart"));
            }
        }
        // The same null rule as textRangeStart applies: an explicit null is rejected, and a
        // missing key is simply skipped.
        if (json.has("textRangeLength")) {
            if (json.isNull("textRangeLength")) {
                throw new IllegalArgumentException("Trying to set non-nullable field textRangeLength to null.");
            } else {
                ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) obj).realmSet$textRangeLength((int) json.getInt("textRangeLength"));
            }
        }
        // A null text value is stored as a cell null, and a missing key leaves the field as it was
        // at creation.
        if (json.has("text")) {
            if (json.isNull("text")) {
                ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) obj).realmSet$text(null);
            } else {
                ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) obj).realmSet$text((String) json.getString("text"));
            }
        }
        if (json.has("elementTypeRaw")) {
            if (json.isNull("elementTypeRaw")) {
                ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) obj).realmSet$elementTypeRaw(null);
            } else {
                ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) obj).realmSet$elementTypeRaw((String) json.getString("elementTypeRaw"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static GroupChatMessageTextMentionRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        GroupChatMessageTextMentionRealmObject obj = realm.createObject(GroupChatMessageTextMentionRealmObject.class);
        // The stream must be positioned at the start of a JSON object. Keys are handled in the
        // order they arrive, so if a key repeats, its last value wins.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("objectId")) {
                // The null token is consumed with skipValue before the next key is read. Without
                // that, the following nextName call would find the null value instead of a name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) obj).realmSet$objectId(null);
                } else {
                    ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) obj).realmSet$objectId((String) reader.nextString());
                }
            } else if (name.equals("objectTypeRaw")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) obj).realmSet$objectTypeRaw(null);
                } else {
                    ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) obj).realmSet$objectTypeRaw((String) reader.nextString());
                }
            } else if (name.equals("textRangeStart")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before the exception is thrown, leaving the
                    // reader just past this value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field textRangeStart to null.");
                } else {
                    ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) obj).realmSet$textRangeStart((int) reader.nextInt());
                }
            } else if (name.equals("textRangeLength")) {
                // Same rule as textRangeStart: a null is skipped and then rejected with an
                // exception.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field textRangeLength to null.");
                } else {
                    ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) obj).realmSet$textRangeLength((int) reader.nextInt());
                }
            } else if (name.equals("text")) {
                // A null token is skipped and then stored as a cell null in the text column.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) obj).realmSet$text(null);
                } else {
                    ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) obj).realmSet$text((String) reader.nextString());
                }
            } else if (name.equals("elementTypeRaw")) {
                // A null token is skipped and then stored as a cell null in the elementTypeRaw
                // column.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) obj).realmSet$elementTypeRaw(null);
                } else {
                    ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) obj).realmSet$elementTypeRaw((String) reader.nextString());
                }
            } else {
                // Unknown keys are skipped together with their whole value, including nested
                // objects or arrays, so parsing continues with the next key.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, leaving the reader positioned after this object for the
        // caller.
        reader.endObject();
        return obj;
    }

    public static GroupChatMessageTextMentionRealmObject copyOrUpdate(Realm realm, GroupChatMessageTextMentionRealmObject object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // The thread check comes first. An object with a null realm is unmanaged and passes both
        // tests, so it is copied.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object that already belongs to a Realm at the same path is returned as it is, with no
        // new row. An object from a different path is copied into this Realm.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    public static GroupChatMessageTextMentionRealmObject copy(Realm realm, GroupChatMessageTextMentionRealmObject newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        GroupChatMessageTextMentionRealmObject realmObject = realm.createObject(GroupChatMessageTextMentionRealmObject.class);
        // The source object is registered in the cache before its fields are copied, and is mapped
        // to its new managed counterpart.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) realmObject).realmSet$objectId(((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) newObject).realmGet$objectId());
        ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) realmObject).realmSet$objectTypeRaw(((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) newObject).realmGet$objectTypeRaw());
        ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) realmObject).realmSet$textRangeStart(((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) newObject).realmGet$textRangeStart());
        ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) realmObject).realmSet$textRangeLength(((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) newObject).realmGet$textRangeLength());
        ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) realmObject).realmSet$text(((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) newObject).realmGet$text());
        ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) realmObject).realmSet$elementTypeRaw(((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) newObject).realmGet$elementTypeRaw());
        // The returned object is managed by realm and holds the six values read from newObject.
        return realmObject;
    }

    /**
     * Returns null when realmObject is null or currentDepth exceeds maxDepth. The cache maps each
     * managed object to its unmanaged copy, together with the smallest depth at which the copy was
     * filled.
     */
    public static GroupChatMessageTextMentionRealmObject createDetachedCopy(GroupChatMessageTextMentionRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        GroupChatMessageTextMentionRealmObject standaloneObject;
        if (currentDepth > maxDepth || realmObject == null) {
            standaloneObject = null;
        } else {
            CacheData<RealmObject> cachedObject = cache.get(realmObject);
            // Example: a copy first made at depth 2 is stored with minDepth 2. A later visit at
            // depth 3 returns it as it is. A visit at depth 1 refills its fields and lowers
            // minDepth to 1.
            if (cachedObject != null) {
                // Reuse cached object
                if (currentDepth >= cachedObject.minDepth) {
                    return (GroupChatMessageTextMentionRealmObject) cachedObject.object;
                }
                standaloneObject = (GroupChatMessageTextMentionRealmObject) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            } else {
                // This is a plain model instance, so the setters called on it below are the
                // model's own, not the row-backed overrides in this class.
                standaloneObject = new GroupChatMessageTextMentionRealmObject();
                // The cache entry records the depth at which this copy was first filled.
                cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
            }
            ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) standaloneObject).realmSet$objectId(((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) realmObject).realmGet$objectId());
            ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) standaloneObject).realmSet$objectTypeRaw(((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) realmObject).realmGet$objectTypeRaw());
            ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) standaloneObject).realmSet$textRangeStart(((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) realmObject).realmGet$textRangeStart());
            ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) standaloneObject).realmSet$textRangeLength(((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) realmObject).realmGet$textRangeLength());
            ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) standaloneObject).realmSet$text(((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) realmObject).realmGet$text());
            ((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) standaloneObject).realmSet$elementTypeRaw(((GroupChatMessageTextMentionRealmObjectRealmProxyInterface) realmObject).realmGet$elementTypeRaw());
        }
        // The result is either null, a cached copy, or a copy whose six fields were read from the
        // managed object.
        return standaloneObject;
    }

    @Override
    public String toString() {
        // An invalid object returns a fixed string and does not read through its row.
        if (!isValid()) {
            return "Invalid object";
        }
        // Produces, for example, GroupChatMessageTextMentionRealmObject =
        // [{objectId:a},{objectTypeRaw:null},{textRangeStart:3},...]. Null strings are printed as
        // the word null.
        StringBuilder stringBuilder = new StringBuilder("GroupChatMessageTextMentionRealmObject = [");
        stringBuilder.append("{objectId:");
        stringBuilder.append(realmGet$objectId() != null ? realmGet$objectId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{objectTypeRaw:");
        stringBuilder.append(realmGet$objectTypeRaw() != null ? realmGet$objectTypeRaw() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{textRangeStart:");
        // The int fields have no null case, so they are appended directly.
        stringBuilder.append(realmGet$textRangeStart());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{textRangeLength:");
        stringBuilder.append(realmGet$textRangeLength());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{text:");
        stringBuilder.append(realmGet$text() != null ? realmGet$text() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{elementTypeRaw:");
        stringBuilder.append(realmGet$elementTypeRaw() != null ? realmGet$elementTypeRaw() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // The hash is built from where the row lives (file path, table name and row index), not
        // from the field values. Writing a field therefore does not change it.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Uses the usual scheme of a seed of 17 and a multiplier of 31, which combines the three
        // parts in order.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by XOR-ing its high and low halves. Index 5 gives 5,
        // while index 4294967297 gives 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the exact class check, a proxy never equals a plain unmanaged instance of the
        // model.
        if (o == null || getClass() != o.getClass()) return false;
        GroupChatMessageTextMentionRealmObjectRealmProxy aGroupChatMessageTextMentionRealmObject = (GroupChatMessageTextMentionRealmObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aGroupChatMessageTextMentionRealmObject.realm.getPath();
        // The paths are compared in a null-safe way: two null paths count as equal, and one null
        // path makes the objects unequal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGroupChatMessageTextMentionRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two proxies are equal only when they point to the same row index of the same table in
        // the same file. Field values are not compared.
        if (row.getIndex() != aGroupChatMessageTextMentionRealmObject.row.getIndex()) return false;

        return true;
    }

}
