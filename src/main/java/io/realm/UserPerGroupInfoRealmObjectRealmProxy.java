/*
 * Binds the UserPerGroupInfoRealmObject model to a Realm table with five columns: three strings
 * (identifier, joinedToGroupAt, lastConnectedAt) and two booleans (isTransient, isSFConnector). On
 * a fresh file initTable creates the table; on an existing one validateTable checks it and returns
 * the column-index holder that the constructor needs. Each accessor then reads or writes the bound
 * row through those indices. Static helpers fill a new managed object from a JSONObject or a
 * JsonReader stream, copy an object into a Realm, or build an unmanaged copy with depth-aware
 * caching. Identity for equals and hashCode is the Realm path, table name and row index, not the
 * field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.group.UserPerGroupInfoRealmObject;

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

public class UserPerGroupInfoRealmObjectRealmProxy extends UserPerGroupInfoRealmObject
    implements RealmObjectProxy, UserPerGroupInfoRealmObjectRealmProxyInterface {

    /**
     * Resolves the column index of each of the five fields by name, so the accessors do not depend
     * on the physical column order in the file.
     */
    static final class UserPerGroupInfoRealmObjectColumnInfo extends ColumnInfo {

        public final long identifierIndex;
        public final long joinedToGroupAtIndex;
        public final long lastConnectedAtIndex;
        public final long isTransientIndex;
        public final long isSFConnectorIndex;

        UserPerGroupInfoRealmObjectColumnInfo(String path, Table table) {
            // Capacity 5 matches the five fields. The finished map lets the base class resolve a
            // column by field name as well as by the final fields below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(5);
            // Each lookup names the model class and the field. The index is stored both in a final
            // field for the accessors and in the name map.
            this.identifierIndex = getValidColumnIndex(path, table, "UserPerGroupInfoRealmObject", "identifier");
            indicesMap.put("identifier", this.identifierIndex);
            this.joinedToGroupAtIndex = getValidColumnIndex(path, table, "UserPerGroupInfoRealmObject", "joinedToGroupAt");
            indicesMap.put("joinedToGroupAt", this.joinedToGroupAtIndex);
            this.lastConnectedAtIndex = getValidColumnIndex(path, table, "UserPerGroupInfoRealmObject", "lastConnectedAt");
            indicesMap.put("lastConnectedAt", this.lastConnectedAtIndex);
            this.isTransientIndex = getValidColumnIndex(path, table, "UserPerGroupInfoRealmObject", "isTransient");
            indicesMap.put("isTransient", this.isTransientIndex);
            this.isSFConnectorIndex = getValidColumnIndex(path, table, "UserPerGroupInfoRealmObject", "isSFConnector");
            indicesMap.put("isSFConnector", this.isSFConnectorIndex);

            // Registers the completed name-to-index map with the base class once all five entries
            // are in it.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Shared source of column indices for every accessor. It is cast in the constructor, so
     * passing the ColumnInfo of another model fails there with a ClassCastException.
     */
    private final UserPerGroupInfoRealmObjectColumnInfo columnInfo;

    /**
     * Field names in declaration order, wrapped unmodifiable so that callers of getFieldNames
     * cannot alter the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("identifier");
        fieldNames.add("joinedToGroupAt");
        fieldNames.add("lastConnectedAt");
        fieldNames.add("isTransient");
        fieldNames.add("isSFConnector");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The ColumnInfo passed in is expected to be the one returned by validateTable for this table.
     */
    UserPerGroupInfoRealmObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (UserPerGroupInfoRealmObjectColumnInfo) columnInfo;
    }

    /**
     * attribute: identifier
     */
    @Override
    public String realmGet$identifier() {
        // Every accessor first checks that the owning Realm instance is still usable before
        // touching the row.
        realm.checkIfValid();
        return row.getString(columnInfo.identifierIndex);
    }

    @Override
    public void realmSet$identifier(String value) {
        realm.checkIfValid();
        // identifier is the only string that rejects null. This matches the non-nullable column
        // created in initTable and required by validateTable.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field identifier to null.");
        } else {
            row.setString(columnInfo.identifierIndex, value);
        }
    }

    /**
     * attribute: joinedToGroupAt
     */
    @Override
    public String realmGet$joinedToGroupAt() {
        realm.checkIfValid();
        return row.getString(columnInfo.joinedToGroupAtIndex);
    }

    @Override
    public void realmSet$joinedToGroupAt(String value) {
        realm.checkIfValid();
        // joinedToGroupAt and lastConnectedAt are nullable columns, so null clears the cell with
        // setNull instead of storing a string.
        if (value == null) {
            row.setNull(columnInfo.joinedToGroupAtIndex);
        } else {
            row.setString(columnInfo.joinedToGroupAtIndex, value);
        }
    }

    /**
     * attribute: lastConnectedAt
     */
    @Override
    public String realmGet$lastConnectedAt() {
        realm.checkIfValid();
        return row.getString(columnInfo.lastConnectedAtIndex);
    }

    @Override
    public void realmSet$lastConnectedAt(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.lastConnectedAtIndex);
        } else {
            row.setString(columnInfo.lastConnectedAtIndex, value);
        }
    }

    /**
     * attribute: isTransient
     */
    @Override
    public boolean realmGet$isTransient() {
        realm.checkIfValid();
        // Boolean fields are primitives backed by non-nullable columns, so the getters and setters
        // need no null handling.
        return row.getBoolean(columnInfo.isTransientIndex);
    }

    @Override
    public void realmSet$isTransient(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.isTransientIndex, value);
    }

    /**
     * attribute: isSFConnector
     */
    @Override
    public boolean realmGet$isSFConnector() {
        realm.checkIfValid();
        return row.getBoolean(columnInfo.isSFConnectorIndex);
    }

    @Override
    public void realmSet$isSFConnector(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.isSFConnectorIndex, value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // The schema is built only when the table is absent. An existing table is returned as it
        // is, without checks; checking it is left to validateTable.
        if (!transaction.hasTable("class_UserPerGroupInfoRealmObject")) {
            Table table = transaction.getTable("class_UserPerGroupInfoRealmObject");
            // The third argument is nullability. Only joinedToGroupAt and lastConnectedAt accept
            // null; identifier and both booleans are required, which validateTable later enforces.
            table.addColumn(RealmFieldType.STRING, "identifier", false);
            table.addColumn(RealmFieldType.STRING, "joinedToGroupAt", true);
            table.addColumn(RealmFieldType.STRING, "lastConnectedAt", true);
            table.addColumn(RealmFieldType.BOOLEAN, "isTransient", false);
            table.addColumn(RealmFieldType.BOOLEAN, "isSFConnector", false);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_UserPerGroupInfoRealmObject");
    }

    /**
     * Checks an existing table against the model in a fixed order: the table exists, it has
     * exactly five columns, and then each field's presence, type and nullability. The first
     * mismatch throws RealmMigrationNeededException with the file path. On success it returns the
     * resolved indices for the proxy constructor.
     */
    public static UserPerGroupInfoRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_UserPerGroupInfoRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The UserPerGroupInfoRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_UserPerGroupInfoRealmObject");
        // The count is checked before any names, so an extra or dropped column is reported even
        // when the five names match. Example: a file with six columns fails here with "expected 5
        // but was 6".
        if (table.getColumnCount() != 5) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 5 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Reading only columns 0 to 4 is enough, because the count is exactly 5 at this point.
        // Keying the map by name makes the lookups below independent of column order.
        for (long i = 0; i < 5; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks so that nullability can be queried by the resolved
        // index of each field.
        final UserPerGroupInfoRealmObjectColumnInfo columnInfo = new UserPerGroupInfoRealmObjectColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("identifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'identifier' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("identifier") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'identifier' in existing Realm file.");
        }
        // identifier must be stored in a non-nullable column. A nullable column means the file and
        // the model disagree.
        if (table.isColumnNullable(columnInfo.identifierIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'identifier' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'identifier' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("joinedToGroupAt")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'joinedToGroupAt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("joinedToGroupAt") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'joinedToGroupAt' in existing Realm file.");
        }
        // The opposite rule applies to joinedToGroupAt and lastConnectedAt: their columns must be
        // nullable, because the model allows null.
        if (!table.isColumnNullable(columnInfo.joinedToGroupAtIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'joinedToGroupAt' is required. Either set @Required to field 'joinedToGroupAt' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("lastConnectedAt")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lastConnectedAt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastConnectedAt") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'lastConnectedAt' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.lastConnectedAtIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'lastConnectedAt' is required. Either set @Required to field 'lastConnectedAt' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("isTransient")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isTransient' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isTransient") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isTransient' in existing Realm file.");
        }
        // A primitive boolean cannot hold null, so a nullable column for it is a mismatch.
        if (table.isColumnNullable(columnInfo.isTransientIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'isTransient' does support null values in the existing Realm file. Use corresponding boxed type for field 'isTransient' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("isSFConnector")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isSFConnector' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isSFConnector") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isSFConnector' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isSFConnectorIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'isSFConnector' does support null values in the existing Realm file. Use corresponding boxed type for field 'isSFConnector' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        return columnInfo;
    }

    public static String getTableName() {
        return "class_UserPerGroupInfoRealmObject";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Always creates a new managed object, so it needs an open write transaction. Each key present
     * in the JSON is applied through the proxy setters, and absent keys keep the column defaults.
     * If an exception is thrown, the object already created stays in the transaction with only
     * some fields set.
     */
    public static UserPerGroupInfoRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
            UserPerGroupInfoRealmObject obj = realm.createObject(UserPerGroupInfoRealmObject.class);
        if (json.has("identifier")) {
            // A JSON null for identifier is passed on to the setter, which rejects it with an
            // IllegalArgumentException.
            if (json.isNull("identifier")) {
                ((UserPerGroupInfoRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
            } else {
                ((UserPerGroupInfoRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) json.getString("identifier"));
            }
        }
        if (json.has("joinedToGroupAt")) {
            if (json.isNull("joinedToGroupAt")) {
                ((UserPerGroupInfoRealmObjectRealmProxyInterface) obj).realmSet$joinedToGroupAt(null);
            } else {
                ((UserPerGroupInfoRealmObjectRealmProxyInterface) obj).realmSet$joinedToGroupAt((String) json.getString("joinedToGroupAt"));
            }
        }
        if (json.has("lastConnectedAt")) {
            if (json.isNull("lastConnectedAt")) {
                ((UserPerGroupInfoRealmObjectRealmProxyInterface) obj).realmSet$lastConnectedAt(null);
            } else {
                ((UserPerGroupInfoRealmObjectRealmProxyInterface) obj).realmSet$lastConnectedAt((String) json.getString("lastConnectedAt"));
            }
        }
        if (json.has("isTransient")) {
            // An explicit null for a primitive field is rejected before any conversion. A missing
            // key simply leaves the column default in place.
            if (json.isNull("isTransient")) {
                throw new IllegalArgumentException("Trying to set non-nullable field isTransient to null.");
            } else {
                ((UserPerGroupInfoRealmObjectRealmProxyInterface) obj).realmSet$isTransient((boolean) json.getBoolean("isTransient"));
            }
        }
        if (json.has("isSFConnector")) {
            if (json.isNull("isSFConnector")) {
                throw new IllegalArgumentException("Trying to set non-nullable field isSFConnector to null.");
            } else {
                ((UserPerGroupInfoRealmObjectRealmProxyInterface) obj).realmSet$isSFConnector((boolean) json.getBoolean("isSFConnector"));
            }
        }
        return obj;
    }

    /**
     * Streaming variant that reads one JSON object and dispatches on each key name. Unknown keys
     * are skipped, so extra fields in the input do not stop the parse.
     */
    public static UserPerGroupInfoRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
            UserPerGroupInfoRealmObject obj = realm.createObject(UserPerGroupInfoRealmObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("identifier")) {
                // The null token must be consumed with skipValue before the setter runs, so the
                // reader is positioned at the next name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserPerGroupInfoRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
                } else {
                    ((UserPerGroupInfoRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) reader.nextString());
                }
            } else if (name.equals("joinedToGroupAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserPerGroupInfoRealmObjectRealmProxyInterface) obj).realmSet$joinedToGroupAt(null);
                } else {
                    ((UserPerGroupInfoRealmObjectRealmProxyInterface) obj).realmSet$joinedToGroupAt((String) reader.nextString());
                }
            } else if (name.equals("lastConnectedAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserPerGroupInfoRealmObjectRealmProxyInterface) obj).realmSet$lastConnectedAt(null);
                } else {
                    ((UserPerGroupInfoRealmObjectRealmProxyInterface) obj).realmSet$lastConnectedAt((String) reader.nextString());
                }
            } else if (name.equals("isTransient")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null is consumed first, but the exception still aborts the parse in the
                    // middle of the object, leaving the reader inside it.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field isTransient to null.");
                } else {
                    ((UserPerGroupInfoRealmObjectRealmProxyInterface) obj).realmSet$isTransient((boolean) reader.nextBoolean());
                }
            } else if (name.equals("isSFConnector")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field isSFConnector to null.");
                } else {
                    ((UserPerGroupInfoRealmObjectRealmProxyInterface) obj).realmSet$isSFConnector((boolean) reader.nextBoolean());
                }
            } else {
                // Unrecognised keys are consumed with skipValue, which also steps over nested
                // objects or arrays.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, leaving the reader positioned after this object.
        reader.endObject();
        return obj;
    }

    /**
     * Returns the argument unchanged when it already belongs to a Realm at the same path;
     * otherwise its fields are copied into a new object by copy. An object from a Realm on another
     * thread is rejected before either path.
     */
    public static UserPerGroupInfoRealmObject copyOrUpdate(Realm realm, UserPerGroupInfoRealmObject object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An unmanaged object has a null realm, so it always falls through to copy.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a new managed row, records the source-to-new mapping in the cache, then copies all
     * five values through the proxy interface.
     */
    public static UserPerGroupInfoRealmObject copy(Realm realm, UserPerGroupInfoRealmObject newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        UserPerGroupInfoRealmObject realmObject = realm.createObject(UserPerGroupInfoRealmObject.class);
        // Registered before the fields are copied, so the cache already maps the source to its new
        // row if a setter below throws.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((UserPerGroupInfoRealmObjectRealmProxyInterface) realmObject).realmSet$identifier(((UserPerGroupInfoRealmObjectRealmProxyInterface) newObject).realmGet$identifier());
        ((UserPerGroupInfoRealmObjectRealmProxyInterface) realmObject).realmSet$joinedToGroupAt(((UserPerGroupInfoRealmObjectRealmProxyInterface) newObject).realmGet$joinedToGroupAt());
        ((UserPerGroupInfoRealmObjectRealmProxyInterface) realmObject).realmSet$lastConnectedAt(((UserPerGroupInfoRealmObjectRealmProxyInterface) newObject).realmGet$lastConnectedAt());
        ((UserPerGroupInfoRealmObjectRealmProxyInterface) realmObject).realmSet$isTransient(((UserPerGroupInfoRealmObjectRealmProxyInterface) newObject).realmGet$isTransient());
        ((UserPerGroupInfoRealmObjectRealmProxyInterface) realmObject).realmSet$isSFConnector(((UserPerGroupInfoRealmObjectRealmProxyInterface) newObject).realmGet$isSFConnector());
        return realmObject;
    }

    /**
     * Builds an unmanaged copy of a managed object, returning null past maxDepth or for null
     * input. The cache maps each source to its copy and to the shallowest depth at which it was
     * seen. Example: an object first copied at depth 2 is reused at depth 2 or 3, but when met at
     * depth 1 it is refilled and its minDepth is set to 1.
     */
    public static UserPerGroupInfoRealmObject createDetachedCopy(UserPerGroupInfoRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        UserPerGroupInfoRealmObject standaloneObject;
        // Example: currentDepth 3 with maxDepth 2 returns null without touching the cache.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (UserPerGroupInfoRealmObject) cachedObject.object;
            }
            standaloneObject = (UserPerGroupInfoRealmObject) cachedObject.object;
            // The same instance is refilled rather than replaced, so references to it that were
            // already returned stay valid.
            cachedObject.minDepth = currentDepth;
        } else {
            standaloneObject = new UserPerGroupInfoRealmObject();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        ((UserPerGroupInfoRealmObjectRealmProxyInterface) standaloneObject).realmSet$identifier(((UserPerGroupInfoRealmObjectRealmProxyInterface) realmObject).realmGet$identifier());
        ((UserPerGroupInfoRealmObjectRealmProxyInterface) standaloneObject).realmSet$joinedToGroupAt(((UserPerGroupInfoRealmObjectRealmProxyInterface) realmObject).realmGet$joinedToGroupAt());
        ((UserPerGroupInfoRealmObjectRealmProxyInterface) standaloneObject).realmSet$lastConnectedAt(((UserPerGroupInfoRealmObjectRealmProxyInterface) realmObject).realmGet$lastConnectedAt());
        ((UserPerGroupInfoRealmObjectRealmProxyInterface) standaloneObject).realmSet$isTransient(((UserPerGroupInfoRealmObjectRealmProxyInterface) realmObject).realmGet$isTransient());
        ((UserPerGroupInfoRealmObjectRealmProxyInterface) standaloneObject).realmSet$isSFConnector(((UserPerGroupInfoRealmObjectRealmProxyInterface) realmObject).realmGet$isSFConnector());
        return standaloneObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An invalid object prints a fixed text, so the accessors below are never called on an
        // unusable row.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("UserPerGroupInfoRealmObject = [");
        stringBuilder.append("{identifier:");
        // identifier cannot be null, so it is appended directly. The nullable strings below are
        // tested explicitly and print the text "null" when unset.
        stringBuilder.append(realmGet$identifier());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{joinedToGroupAt:");
        stringBuilder.append(realmGet$joinedToGroupAt() != null ? realmGet$joinedToGroupAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastConnectedAt:");
        stringBuilder.append(realmGet$lastConnectedAt() != null ? realmGet$lastConnectedAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isTransient:");
        stringBuilder.append(realmGet$isTransient());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isSFConnector:");
        stringBuilder.append(realmGet$isSFConnector());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Mixes the Realm path, table name and row index in the usual 17/31 scheme. It matches equals,
     * and the hash changes if the row index changes.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int. Example: rowIndex 5 gives 5 ^ 0 = 5, while an index
        // of 2^32 or above has its high bits folded into the low ones.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row of the same table in the same Realm
     * file; field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact proxy class, so an unmanaged UserPerGroupInfoRealmObject is never
        // equal to a proxy, even when its fields match.
        if (o == null || getClass() != o.getClass()) return false;

        UserPerGroupInfoRealmObjectRealmProxy aUserPerGroupInfoRealmObject = (UserPerGroupInfoRealmObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aUserPerGroupInfoRealmObject.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aUserPerGroupInfoRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aUserPerGroupInfoRealmObject.row.getIndex()) return false;

        return true;
    }

}
