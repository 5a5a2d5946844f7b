/*
 * Maps MimeTypeFileDescriptionRealmObject onto a Realm table of five string columns keyed by
 * mimeType, and moves data between that table, JSON input and standalone objects. initTable
 * creates the table when absent. validateTable checks an existing table and returns the column
 * indices that every proxy then uses to read and write its row. The JSON and copy helpers create
 * or find a row first, then push values through the realmSet$ setters, so the null rules in those
 * setters apply on every input path. copyOrUpdate picks between update and copy by primary-key
 * lookup, and createDetachedCopy reads a managed row back into a plain object.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.group.settings.MimeTypeFileDescriptionRealmObject;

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
 * Each instance is bound to one table row through the realm and row fields it is given, and every
 * accessor goes straight to that row rather than to the fields of the parent class.
 */
public class MimeTypeFileDescriptionRealmObjectRealmProxy extends MimeTypeFileDescriptionRealmObject
    implements RealmObjectProxy, MimeTypeFileDescriptionRealmObjectRealmProxyInterface {

    /**
     * Holds the table column index of each field, resolved once from the live table, so accessors
     * never look up columns by name.
     */
    static final class MimeTypeFileDescriptionRealmObjectColumnInfo extends ColumnInfo {

        public final long mimeTypeIndex;
        public final long descriptionIndex;
        public final long extensionIndex;
        public final long typeRawIndex;
        public final long mediaTypeRawIndex;

        /**
         * Resolves each field's column and records it under the field name in a map of five
         * entries, which is then handed to the base class through setIndicesMap.
         */
        MimeTypeFileDescriptionRealmObjectColumnInfo(String path, Table table) {
            Map<String, Long> indicesMap = new HashMap<String, Long>(5);

            this.mimeTypeIndex = getValidColumnIndex(path, table, "MimeTypeFileDescriptionRealmObject", "mimeType");
            indicesMap.put("mimeType", mimeTypeIndex);

            this.descriptionIndex = getValidColumnIndex(path, table, "MimeTypeFileDescriptionRealmObject", "description");
            indicesMap.put("description", descriptionIndex);

            this.extensionIndex = getValidColumnIndex(path, table, "MimeTypeFileDescriptionRealmObject", "extension");
            indicesMap.put("extension", extensionIndex);

            this.typeRawIndex = getValidColumnIndex(path, table, "MimeTypeFileDescriptionRealmObject", "typeRaw");
            indicesMap.put("typeRaw", typeRawIndex);

            this.mediaTypeRawIndex = getValidColumnIndex(path, table, "MimeTypeFileDescriptionRealmObject", "mediaTypeRaw");
            indicesMap.put("mediaTypeRaw", mediaTypeRawIndex);

            // Keys in this map are the plain field names, the same five strings listed in
            // FIELD_NAMES.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Shared column indices from validateTable; the cast in the constructor requires that the
     * ColumnInfo passed in is of this nested type.
     */
    private final MimeTypeFileDescriptionRealmObjectColumnInfo columnInfo;
    /**
     * Field names in declaration order, wrapped so callers of getFieldNames cannot change the
     * list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("mimeType");
        fieldNames.add("description");
        fieldNames.add("extension");
        fieldNames.add("typeRaw");
        fieldNames.add("mediaTypeRaw");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Leaves realm and row unset; the static helpers assign both right after construction, and no
     * accessor may run before that.
     */
    MimeTypeFileDescriptionRealmObjectRealmProxy(
            ColumnInfo columnInfo) {
        this.columnInfo = (MimeTypeFileDescriptionRealmObjectColumnInfo) columnInfo;
    }

    /**
     * Each getter first checks that the owning Realm is still usable, then reads the string stored
     * in this row's column.
     */
    @Override
    public String realmGet$mimeType() {
        realm.checkIfValid();
        return row.getString(columnInfo.mimeTypeIndex);
    }

    /**
     * mimeType is the primary key and its column is created non-nullable, so null is rejected here
     * with IllegalArgumentException before the row is touched.
     */
    @Override
    public void realmSet$mimeType(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field mimeType to null.");
        }
        row.setString(columnInfo.mimeTypeIndex, value);
    }

    @Override
    public String realmGet$description() {
        realm.checkIfValid();
        return row.getString(columnInfo.descriptionIndex);
    }

    /**
     * The other four fields are nullable: a null value clears the cell with setNull and returns,
     * and any other value is written as a string.
     */
    @Override
    public void realmSet$description(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.descriptionIndex);
            return;
        }
        row.setString(columnInfo.descriptionIndex, value);
    }

    @Override
    public String realmGet$extension() {
        realm.checkIfValid();
        return row.getString(columnInfo.extensionIndex);
    }

    @Override
    public void realmSet$extension(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.extensionIndex);
            return;
        }
        row.setString(columnInfo.extensionIndex, value);
    }

    @Override
    public String realmGet$typeRaw() {
        realm.checkIfValid();
        return row.getString(columnInfo.typeRawIndex);
    }

    @Override
    public void realmSet$typeRaw(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.typeRawIndex);
            return;
        }
        row.setString(columnInfo.typeRawIndex, value);
    }

    @Override
    public String realmGet$mediaTypeRaw() {
        realm.checkIfValid();
        return row.getString(columnInfo.mediaTypeRawIndex);
    }

    @Override
    public void realmSet$mediaTypeRaw(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.mediaTypeRawIndex);
            return;
        }
        row.setString(columnInfo.mediaTypeRawIndex, value);
    }

    /**
     * Creates the table only when it does not exist yet; otherwise the existing table is returned
     * without checking its columns, which is the job of validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_MimeTypeFileDescriptionRealmObject")) {
            Table table = transaction.getTable("class_MimeTypeFileDescriptionRealmObject");
            // The last argument is the nullable flag: false for mimeType, true for the four other
            // columns, matching the checks in validateTable.
            table.addColumn(RealmFieldType.STRING, "mimeType", false);
            table.addColumn(RealmFieldType.STRING, "description", true);
            table.addColumn(RealmFieldType.STRING, "extension", true);
            table.addColumn(RealmFieldType.STRING, "typeRaw", true);
            table.addColumn(RealmFieldType.STRING, "mediaTypeRaw", true);
            // The search index is added before mimeType is made the primary key; validateTable
            // later requires both.
            table.addSearchIndex(table.getColumnIndex("mimeType"));
            table.setPrimaryKey("mimeType");
            return table;
        }
        return transaction.getTable("class_MimeTypeFileDescriptionRealmObject");
    }

    /**
     * Checks an existing table against the expected schema and throws
     * RealmMigrationNeededException at the first mismatch, so a file whose schema differs is never
     * read through wrong column indices.
     */
    public static MimeTypeFileDescriptionRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_MimeTypeFileDescriptionRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The MimeTypeFileDescriptionRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_MimeTypeFileDescriptionRealmObject");
        // The count must be exactly five; a table with an extra column fails here even if all
        // expected fields are present.
        if (table.getColumnCount() != 5) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 5 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Builds a name-to-type map of the five columns so each field can be found by name
        // whatever its position.
        for (long i = 0; i < 5; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Column indices are resolved before the per-field checks, because the nullability checks
        // below read them from this object.
        final MimeTypeFileDescriptionRealmObjectColumnInfo columnInfo = new MimeTypeFileDescriptionRealmObjectColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("mimeType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mimeType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mimeType") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'mimeType' in existing Realm file.");
        }
        // mimeType must be non-nullable, the reverse of the four other fields.
        if (table.isColumnNullable(columnInfo.mimeTypeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'mimeType' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'mimeType' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // The key must be exactly the mimeType column; a table keyed on another column, or with no
        // key, fails.
        if (table.getPrimaryKey() != table.getColumnIndex("mimeType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'mimeType' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("mimeType"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'mimeType' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("description")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'description' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("description") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'description' in existing Realm file.");
        }
        // For description, extension, typeRaw and mediaTypeRaw the rule is inverted: each column
        // must allow null, since their setters write null by clearing the cell.
        if (!table.isColumnNullable(columnInfo.descriptionIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'description' is required. Either set @Required to field 'description' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("extension")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'extension' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("extension") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'extension' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.extensionIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'extension' is required. Either set @Required to field 'extension' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("typeRaw")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'typeRaw' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("typeRaw") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'typeRaw' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.typeRawIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'typeRaw' is required. Either set @Required to field 'typeRaw' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("mediaTypeRaw")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mediaTypeRaw' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mediaTypeRaw") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'mediaTypeRaw' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.mediaTypeRawIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'mediaTypeRaw' is required. Either set @Required to field 'mediaTypeRaw' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // Reaching here means all five fields passed, so the returned indices can be shared by all
        // proxies of this table.
        return columnInfo;
    }

    /**
     * Same name that initTable and validateTable use, so all three point at one table.
     */
    public static String getTableName() {
        return "class_MimeTypeFileDescriptionRealmObject";
    }

    /**
     * Returns the shared read-only list, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Fills a row from a JSONObject, reusing the row with the same mimeType when update is true
     * and otherwise creating one. Keys absent from the JSON leave the row's columns unchanged,
     * while keys mapped to JSON null set the field to null.
     */
    @SuppressWarnings("cast")
    public static MimeTypeFileDescriptionRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        MimeTypeFileDescriptionRealmObjectRealmProxy obj = null;
        // Lookup by key happens only in update mode; with update false a new row is always created
        // below.
        if (update) {
            Table table = realm.getTable(MimeTypeFileDescriptionRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = -1L;
            // With org.json, isNull is true both for a missing key and for an explicit null, so in
            // either case no lookup runs and rowIndex stays -1.
            if (!json.isNull("mimeType")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("mimeType"));
            }
            // A match binds a fresh proxy to the existing row; for example, an update with
            // mimeType "image/png" already stored reuses that row instead of adding a second one.
            if (rowIndex != -1L) {
                obj = new MimeTypeFileDescriptionRealmObjectRealmProxy(realm.schema.getColumnInfo(MimeTypeFileDescriptionRealmObject.class));
                obj.realm = realm;
                obj.row = table.getUncheckedRow(rowIndex);
            }
        }
        // Runs when update was false or the lookup found nothing; the key, when present, is passed
        // to createObject so the new row carries it from the start.
        if (obj == null) {
            if (json.has("mimeType")) {
                if (json.isNull("mimeType")) {
                    obj = (MimeTypeFileDescriptionRealmObjectRealmProxy) realm.createObject(MimeTypeFileDescriptionRealmObject.class, null);
                } else {
                    obj = (MimeTypeFileDescriptionRealmObjectRealmProxy) realm.createObject(MimeTypeFileDescriptionRealmObject.class, json.getString("mimeType"));
                }
            } else {
                // With no mimeType key at all, the object is created without a key value.
                obj = (MimeTypeFileDescriptionRealmObjectRealmProxy) realm.createObject(MimeTypeFileDescriptionRealmObject.class);
            }
        }
        // Sets the key again from the JSON; an explicit JSON null reaches realmSet$mimeType and
        // raises IllegalArgumentException there.
        if (json.has("mimeType")) {
            if (json.isNull("mimeType")) {
                ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) obj).realmSet$mimeType(null);
            } else {
                ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) obj).realmSet$mimeType((String) json.getString("mimeType"));
            }
        }
        if (json.has("description")) {
            if (json.isNull("description")) {
                ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) obj).realmSet$description(null);
            } else {
                ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) obj).realmSet$description((String) json.getString("description"));
            }
        }
        if (json.has("extension")) {
            if (json.isNull("extension")) {
                ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) obj).realmSet$extension(null);
            } else {
                ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) obj).realmSet$extension((String) json.getString("extension"));
            }
        }
        if (json.has("typeRaw")) {
            if (json.isNull("typeRaw")) {
                ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) obj).realmSet$typeRaw(null);
            } else {
                ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) obj).realmSet$typeRaw((String) json.getString("typeRaw"));
            }
        }
        if (json.has("mediaTypeRaw")) {
            if (json.isNull("mediaTypeRaw")) {
                ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) obj).realmSet$mediaTypeRaw(null);
            } else {
                ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) obj).realmSet$mediaTypeRaw((String) json.getString("mediaTypeRaw"));
            }
        }
        // The returned proxy is managed by the given Realm, whichever branch created or found it.
        return obj;
    }

    /**
     * Streams one JSON object into a newly created row; unlike createOrUpdateUsingJsonObject it
     * never looks up an existing row by key.
     */
    @SuppressWarnings("cast")
    public static MimeTypeFileDescriptionRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The row exists before any key is read, so values are written field by field as the
        // reader meets them, in whatever order the JSON lists them.
        MimeTypeFileDescriptionRealmObject obj = realm.createObject(MimeTypeFileDescriptionRealmObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // When the next token is null, skipValue consumes it first; without that the reader
            // would still sit on the null token when the next nextName call runs.
            if (name.equals("mimeType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) obj).realmSet$mimeType(null);
                } else {
                    ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) obj).realmSet$mimeType((String) reader.nextString());
                }
            } else if (name.equals("description")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) obj).realmSet$description(null);
                } else {
                    ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) obj).realmSet$description((String) reader.nextString());
                }
            } else if (name.equals("extension")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) obj).realmSet$extension(null);
                } else {
                    ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) obj).realmSet$extension((String) reader.nextString());
                }
            } else if (name.equals("typeRaw")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) obj).realmSet$typeRaw(null);
                } else {
                    ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) obj).realmSet$typeRaw((String) reader.nextString());
                }
            } else if (name.equals("mediaTypeRaw")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) obj).realmSet$mediaTypeRaw(null);
                } else {
                    ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) obj).realmSet$mediaTypeRaw((String) reader.nextString());
                }
            } else {
                // Unknown keys are skipped whole, so extra properties in the input do not stop the
                // read.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Returns a managed object for the given one: the same object if it already lives in this
     * Realm file, an updated existing row when update is true and the key matches, or else a new
     * row via copy. The cache records each source object with its managed result.
     */
    public static MimeTypeFileDescriptionRealmObject copyOrUpdate(Realm realm, MimeTypeFileDescriptionRealmObject object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Objects from a Realm open on another thread are refused before any table access.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Same file path means the object is already managed here, so it is returned as is and
        // nothing is written.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        MimeTypeFileDescriptionRealmObject realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(MimeTypeFileDescriptionRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            // In update mode a null key is refused, since the lookup below searches by key.
            if (((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) object).realmGet$mimeType() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) object).realmGet$mimeType());
            // On a match the source object is cached against a proxy for the found row before
            // update writes into it.
            if (rowIndex != -1L) {
                realmObject = new MimeTypeFileDescriptionRealmObjectRealmProxy(realm.schema.getColumnInfo(MimeTypeFileDescriptionRealmObject.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No row with this key, so the flow falls through to copy and a new row is
                // created.
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by the source's mimeType and copies all five fields into it; the
     * update flag is accepted but this method does not read it.
     */
    public static MimeTypeFileDescriptionRealmObject copy(Realm realm, MimeTypeFileDescriptionRealmObject newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        MimeTypeFileDescriptionRealmObject realmObject = realm.createObject(MimeTypeFileDescriptionRealmObject.class, ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) newObject).realmGet$mimeType());
        // The source is cached before its fields are copied, so the cache already maps it to the
        // new row while the copy runs.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) realmObject).realmSet$mimeType(((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) newObject).realmGet$mimeType());
        ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) realmObject).realmSet$description(((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) newObject).realmGet$description());
        ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) realmObject).realmSet$extension(((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) newObject).realmGet$extension());
        ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) realmObject).realmSet$typeRaw(((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) newObject).realmGet$typeRaw());
        ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) realmObject).realmSet$mediaTypeRaw(((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) newObject).realmGet$mediaTypeRaw());
        return realmObject;
    }

    /**
     * Builds an unmanaged object with the same five values as a managed one. Null is returned when
     * the input is null or currentDepth exceeds maxDepth, for example depth 3 with maxDepth 2.
     */
    public static MimeTypeFileDescriptionRealmObject createDetachedCopy(MimeTypeFileDescriptionRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        MimeTypeFileDescriptionRealmObject standaloneObject;
        if (currentDepth > maxDepth || realmObject == null) {
            standaloneObject = null;
        } else {
            CacheData<RealmObject> cachedObject = cache.get(realmObject);
            // The cache keeps the shallowest depth at which each source was met; if it was cached
            // at depth 2 and is reached again at depth 1, the same object is refilled and its
            // minDepth becomes 1, but at depth 2 or deeper the cached object is returned
            // untouched.
            if (cachedObject != null) {
                // Reuse cached object or recreate it because it was encountered at a lower depth.
                if (currentDepth >= cachedObject.minDepth) {
                    return (MimeTypeFileDescriptionRealmObject) cachedObject.object;
                } else {
                    standaloneObject = (MimeTypeFileDescriptionRealmObject) cachedObject.object;
                    cachedObject.minDepth = currentDepth;
                }
            } else {
                // A source seen for the first time gets a new plain object, cached together with
                // its depth before the fields are filled.
                standaloneObject = new MimeTypeFileDescriptionRealmObject();
                cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
            }
            ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) standaloneObject).realmSet$mimeType(((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) realmObject).realmGet$mimeType());
            ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) standaloneObject).realmSet$description(((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) realmObject).realmGet$description());
            ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) standaloneObject).realmSet$extension(((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) realmObject).realmGet$extension());
            ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) standaloneObject).realmSet$typeRaw(((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) realmObject).realmGet$typeRaw());
            ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) standaloneObject).realmSet$mediaTypeRaw(((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) realmObject).realmGet$mediaTypeRaw());
        }
        return standaloneObject;
    }

    /**
     * Overwrites the four non-key fields of an existing row from the source object; mimeType is
     * not written because copyOrUpdate found this row by that same value. The cache argument is
     * not read here.
     */
    static MimeTypeFileDescriptionRealmObject update(Realm realm, MimeTypeFileDescriptionRealmObject realmObject, MimeTypeFileDescriptionRealmObject newObject, Map<RealmObject, RealmObjectProxy> cache) {
        ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) realmObject).realmSet$description(((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) newObject).realmGet$description());
        ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) realmObject).realmSet$extension(((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) newObject).realmGet$extension());
        ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) realmObject).realmSet$typeRaw(((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) newObject).realmGet$typeRaw());
        ((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) realmObject).realmSet$mediaTypeRaw(((MimeTypeFileDescriptionRealmObjectRealmProxyInterface) newObject).realmGet$mediaTypeRaw());
        return realmObject;
    }

    /**
     * Prints each field as {name:value} inside brackets, for example
     * MimeTypeFileDescriptionRealmObject = [{mimeType:image/png},{description:null},...], or
     * Invalid object when the proxy is no longer valid.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // The validity check comes first because every getter below requires a usable Realm.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("MimeTypeFileDescriptionRealmObject").append(" = [");
        stringBuilder.append("{").append("mimeType").append(":");
        stringBuilder.append(realmGet$mimeType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{").append("description").append(":");
        // Nullable fields print the word null; mimeType has no such check because its column
        // cannot hold null.
        stringBuilder.append(realmGet$description() != null ? realmGet$description() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{").append("extension").append(":");
        stringBuilder.append(realmGet$extension() != null ? realmGet$extension() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{").append("typeRaw").append(":");
        stringBuilder.append(realmGet$typeRaw() != null ? realmGet$typeRaw() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{").append("mediaTypeRaw").append(":");
        stringBuilder.append(realmGet$mediaTypeRaw() != null ? realmGet$mediaTypeRaw() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes row identity, not field values: Realm file path, table name and row index, combined
     * with the usual 17 and 31 multipliers, so it agrees with equals.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR of its high and low halves; index
        // 4294967297 gives 4294967296 after the XOR, which casts to 0.
        result = 31 * result + (int) (row.getIndex() ^ (row.getIndex() >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they point at the same row of the same table in the same
     * Realm file; two rows with identical values are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared, so a plain MimeTypeFileDescriptionRealmObject is never equal to a
        // proxy, even with the same values.
        if (o == null || getClass() != o.getClass()) return false;

        MimeTypeFileDescriptionRealmObjectRealmProxy aMimeTypeFileDescriptionRealmObject = (MimeTypeFileDescriptionRealmObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aMimeTypeFileDescriptionRealmObject.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aMimeTypeFileDescriptionRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Path and table name already match at this point, so the row index alone decides.
        if (row.getIndex() != aMimeTypeFileDescriptionRealmObject.row.getIndex()) return false;

        return true;
    }

}
