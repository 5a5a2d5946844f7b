/*
 * Maps GroupChatRoomRealmObject onto a Realm table named class_GroupChatRoomRealmObject with three
 * string columns: identifier, which is non-nullable, the primary key and search-indexed, and
 * jabberRoom and name, which are both nullable. initTable creates that table when it is absent.
 * validateTable checks an existing table and builds the column-index holder that each proxy reads
 * through its accessors. The realmGet$/realmSet$ accessors check the Realm before reading or
 * writing the backing row. Static helpers build managed objects from JSON objects, JSON streams or
 * unmanaged instances, refresh existing rows and make detached copies; copyOrUpdate chooses
 * between update, when a row with the same identifier exists, and copy.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.chat.GroupChatRoomRealmObject;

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

public class GroupChatRoomRealmObjectRealmProxy extends GroupChatRoomRealmObject
    implements RealmObjectProxy, GroupChatRoomRealmObjectRealmProxyInterface {

    /**
     * Holds the column index of each of the three fields, resolved from the table once, so
     * accessors address columns by number instead of looking them up by name on every access.
     */
    static final class GroupChatRoomRealmObjectColumnInfo extends ColumnInfo {

        public final long identifierIndex;
        public final long jabberRoomIndex;
        public final long nameIndex;

        GroupChatRoomRealmObjectColumnInfo(String path, Table table) {
            // Capacity 3 matches the three fields registered below; the same name-to-index pairs
            // go to setIndicesMap so columns can also be found by field name.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(3);
            this.identifierIndex = getValidColumnIndex(path, table, "GroupChatRoomRealmObject", "identifier");
            indicesMap.put("identifier", this.identifierIndex);
            this.jabberRoomIndex = getValidColumnIndex(path, table, "GroupChatRoomRealmObject", "jabberRoom");
            indicesMap.put("jabberRoom", this.jabberRoomIndex);
            this.nameIndex = getValidColumnIndex(path, table, "GroupChatRoomRealmObject", "name");
            indicesMap.put("name", this.nameIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Column indices shared by every proxy built from the same schema info; the constructor casts
     * to this class's ColumnInfo type, so passing any other ColumnInfo subclass fails with
     * ClassCastException.
     */
    private final GroupChatRoomRealmObjectColumnInfo columnInfo;
    /**
     * Field names in schema order, wrapped unmodifiable so getFieldNames can hand out this one
     * list without copying while callers cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("identifier");
        fieldNames.add("jabberRoom");
        fieldNames.add("name");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Proxies are built from schema column info, as createOrUpdateUsingJsonObject and copyOrUpdate
     * do, and the caller then assigns realm and row, so no accessor may run before both are set.
     */
    GroupChatRoomRealmObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (GroupChatRoomRealmObjectColumnInfo) columnInfo;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("cast")
    public java.lang.String realmGet$identifier() {
        // Each accessor calls checkIfValid on the Realm before it touches the row, so the Realm
        // instance is checked before every read or write.
        this.realm.checkIfValid();
        return this.row.getString(columnInfo.identifierIndex);
    }

    /**
     * {@inheritDoc}
     */
    public void realmSet$identifier(java.lang.String value) {
        this.realm.checkIfValid();
        // identifier is the non-nullable primary-key column created by initTable, so a null value
        // is rejected with IllegalArgumentException and never reaches the row.
        if (value == null) {
            throw new java.lang.IllegalArgumentException("Trying to set non-nullable field identifier to null.");
        } else {
            this.row.setString(columnInfo.identifierIndex, value);
        }
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("cast")
    public java.lang.String realmGet$jabberRoom() {
        this.realm.checkIfValid();
        return this.row.getString(columnInfo.jabberRoomIndex);
    }

    /**
     * {@inheritDoc}
     */
    public void realmSet$jabberRoom(java.lang.String value) {
        this.realm.checkIfValid();
        if (value == null) {
            // jabberRoom is a nullable column, so null is stored with setNull rather than passed
            // to setString.
            this.row.setNull(columnInfo.jabberRoomIndex);
        } else {
            this.row.setString(columnInfo.jabberRoomIndex, value);
        }
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("cast")
    public java.lang.String realmGet$name() {
        this.realm.checkIfValid();
        return this.row.getString(columnInfo.nameIndex);
    }

    /**
     * {@inheritDoc}
     */
    public void realmSet$name(java.lang.String value) {
        this.realm.checkIfValid();
        if (value == null) {
            // name is nullable like jabberRoom, so null becomes an explicit setNull.
            this.row.setNull(columnInfo.nameIndex);
        } else {
            this.row.setString(columnInfo.nameIndex, value);
        }
    }

    /**
     * Creates the table on first use with the layout that validateTable later expects; an existing
     * table is returned unchanged, without any check of its columns.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        if(!transaction.hasTable("class_GroupChatRoomRealmObject")) {
            table = transaction.getTable("class_GroupChatRoomRealmObject");
            // The third argument is nullability: false for identifier and true for the two other
            // columns, the same flags that validateTable checks.
            table.addColumn(RealmFieldType.STRING, "identifier", false);
            table.addColumn(RealmFieldType.STRING, "jabberRoom", true);
            table.addColumn(RealmFieldType.STRING, "name", true);
            // The search index and the primary key on identifier are what the update paths rely on
            // when they call findFirstString on the primary-key column.
            table.addSearchIndex(table.getColumnIndex("identifier"));
            table.setPrimaryKey("identifier");
        } else {
            table = transaction.getTable("class_GroupChatRoomRealmObject");
        }
        return table;
    }

    /**
     * Checks an existing table against the expected schema and returns the column indices that
     * proxies use; each mismatch throws RealmMigrationNeededException with the Realm path, and
     * because the checks run in order, the first mismatch found is the one reported.
     */
    public static GroupChatRoomRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_GroupChatRoomRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The GroupChatRoomRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GroupChatRoomRealmObject");
        // Exactly three columns are required, so an extra or a missing column fails here before
        // any per-field check.
        if(table.getColumnCount() != 3) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 3 but was " + table.getColumnCount());
        }
        Map<String,RealmFieldType> columnTypes = new HashMap<String,RealmFieldType>();
        // Indices 0 to 2 are safe to read because the count was just confirmed as 3; the
        // name-to-type map lets the checks below find each field whatever its column position.
        for(long i = 0; i < 3; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability checks below read the indices
        // it resolves.
        final GroupChatRoomRealmObjectColumnInfo columnInfo = new GroupChatRoomRealmObjectColumnInfo(transaction.getPath(), table);

        if(!columnTypes.containsKey("identifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'identifier' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if(columnTypes.get("identifier") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'identifier' in existing Realm file.");
        }
        // identifier must be non-nullable, which matches initTable and the null rejection in
        // realmSet$identifier.
        if(table.isColumnNullable(columnInfo.identifierIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'identifier' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'identifier' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Compares the table's primary-key column index with the index of identifier, so a table
        // with a different primary key fails here.
        if(table.getPrimaryKey() != table.getColumnIndex("identifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'identifier' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("identifier"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'identifier' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if(!columnTypes.containsKey("jabberRoom")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'jabberRoom' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if(columnTypes.get("jabberRoom") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'jabberRoom' in existing Realm file.");
        }
        // jabberRoom must be nullable because realmSet$jabberRoom writes null through setNull.
        if(!table.isColumnNullable(columnInfo.jabberRoomIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'jabberRoom' is required. Either set @Required to field 'jabberRoom' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if(!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if(columnTypes.get("name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'name' in existing Realm file.");
        }
        // name follows the same nullability rule as jabberRoom.
        if(!table.isColumnNullable(columnInfo.nameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'name' is required. Either set @Required to field 'name' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        return columnInfo;
    }

    /**
     * Same table name used by initTable and validateTable: the class_ prefix followed by the model
     * name.
     */
    public static String getTableName() {
        return "class_GroupChatRoomRealmObject";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update true and a non-null identifier, an existing row with that primary key is wrapped
     * in a new proxy; otherwise a new object is created. Each of the three keys present in the
     * JSON is then written through the setters, and absent keys leave their columns as they are.
     * For example, {identifier: r1, name: null} with update true and an existing r1 row clears
     * name and keeps jabberRoom.
     */
    public static GroupChatRoomRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        GroupChatRoomRealmObject obj = null;
        if (update) {
            Table table = realm.getTable(GroupChatRoomRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("identifier")) {
                // findFirstString gives -1 when no row matches, so obj stays null and the creation
                // branch below runs.
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("identifier"));
                if (rowIndex != -1L) {
                    obj = new GroupChatRoomRealmObjectRealmProxy(realm.schema.getColumnInfo(GroupChatRoomRealmObject.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            // When the JSON has identifier, its value (or null) is passed to createObject as the
            // primary-key value; without the key, the no-argument createObject is used.
            if (json.has("identifier")) {
                if (json.isNull("identifier")) {
                    obj = (GroupChatRoomRealmObjectRealmProxy) realm.createObject(GroupChatRoomRealmObject.class, null);
                } else {
                    obj = (GroupChatRoomRealmObjectRealmProxy) realm.createObject(GroupChatRoomRealmObject.class, json.getString("identifier"));
                }
            } else {
                obj = (GroupChatRoomRealmObjectRealmProxy) realm.createObject(GroupChatRoomRealmObject.class);
            }
        }
        // identifier is written again even though it was just used to find or create the row; a
        // JSON null here reaches realmSet$identifier, which throws IllegalArgumentException.
        if (json.has("identifier")) {
            if (json.isNull("identifier")) {
                ((GroupChatRoomRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
            } else {
                ((GroupChatRoomRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) json.getString("identifier"));
            }
        }
        if (json.has("jabberRoom")) {
            if (json.isNull("jabberRoom")) {
                ((GroupChatRoomRealmObjectRealmProxyInterface) obj).realmSet$jabberRoom(null);
            } else {
                ((GroupChatRoomRealmObjectRealmProxyInterface) obj).realmSet$jabberRoom((String) json.getString("jabberRoom"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                ((GroupChatRoomRealmObjectRealmProxyInterface) obj).realmSet$name(null);
            } else {
                ((GroupChatRoomRealmObjectRealmProxyInterface) obj).realmSet$name((String) json.getString("name"));
            }
        }
        return obj;
    }

    /**
     * Creates the object first and then reads one JSON object key by key, writing each recognised
     * field as it arrives. Keys may come in any order, and a repeated key overwrites the earlier
     * value.
     */
    public static GroupChatRoomRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        GroupChatRoomRealmObject obj = realm.createObject(GroupChatRoomRealmObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("identifier")) {
                // A JSON null is consumed with skipValue before the setter is called, because
                // nextString does not accept a NULL token.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatRoomRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
                } else {
                    ((GroupChatRoomRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) reader.nextString());
                }
            } else if (name.equals("jabberRoom")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatRoomRealmObjectRealmProxyInterface) obj).realmSet$jabberRoom(null);
                } else {
                    ((GroupChatRoomRealmObjectRealmProxyInterface) obj).realmSet$jabberRoom((String) reader.nextString());
                }
            } else if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatRoomRealmObjectRealmProxyInterface) obj).realmSet$name(null);
                } else {
                    ((GroupChatRoomRealmObjectRealmProxyInterface) obj).realmSet$name((String) reader.nextString());
                }
            } else {
                // skipValue consumes an unknown key's whole value, nested content included, so the
                // reader stays aligned on the next name.
                reader.skipValue();
            }
        }
        // endObject consumes the closing brace, which leaves the reader just after this object for
        // the caller.
        reader.endObject();
        return obj;
    }

    /**
     * Returns a managed counterpart of object and rejects objects from a Realm on another thread.
     * In update mode a row with the same identifier is refreshed through update; otherwise, or
     * when no row matches, copy inserts a new row. The cache maps each source object to its
     * managed counterpart.
     */
    public static GroupChatRoomRealmObject copyOrUpdate(Realm realm, GroupChatRoomRealmObject object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Same path means the object already lives in this Realm file, so it is returned without
        // copying.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        GroupChatRoomRealmObject realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(GroupChatRoomRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            // A null primary key cannot be looked up, so update mode rejects it before
            // findFirstString is called.
            if (((GroupChatRoomRealmObjectRealmProxyInterface) object).realmGet$identifier() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, ((GroupChatRoomRealmObjectRealmProxyInterface) object).realmGet$identifier());
            if (rowIndex != -1L) {
                realmObject = new GroupChatRoomRealmObjectRealmProxy(realm.schema.getColumnInfo(GroupChatRoomRealmObject.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The pairing is recorded as soon as the existing row is found, before update
                // overwrites its fields.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No existing row, so control falls back to inserting through copy, which still
                // receives the caller's update flag.
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static GroupChatRoomRealmObject copy(Realm realm, GroupChatRoomRealmObject newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // The new row receives its primary key at creation from the source's identifier, and the
        // three setters then copy every field.
        GroupChatRoomRealmObject realmObject = realm.createObject(GroupChatRoomRealmObject.class, ((GroupChatRoomRealmObjectRealmProxyInterface) newObject).realmGet$identifier());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((GroupChatRoomRealmObjectRealmProxyInterface) realmObject).realmSet$identifier(((GroupChatRoomRealmObjectRealmProxyInterface) newObject).realmGet$identifier());
        ((GroupChatRoomRealmObjectRealmProxyInterface) realmObject).realmSet$jabberRoom(((GroupChatRoomRealmObjectRealmProxyInterface) newObject).realmGet$jabberRoom());
        ((GroupChatRoomRealmObjectRealmProxyInterface) realmObject).realmSet$name(((GroupChatRoomRealmObjectRealmProxyInterface) newObject).realmGet$name());
        return realmObject;
    }

    /**
     * Builds an unmanaged GroupChatRoomRealmObject holding the current field values, or returns
     * null past maxDepth or for a null input; the cache keeps one detached copy per source
     * together with the smallest depth at which it was reached.
     */
    public static GroupChatRoomRealmObject createDetachedCopy(GroupChatRoomRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        GroupChatRoomRealmObject standaloneObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // For example, a copy cached at minDepth 2 is returned as it is when reached again
                // at depth 3, but at depth 1 it is refilled below and minDepth drops to 1.
                return (GroupChatRoomRealmObject)cachedObject.object;
            }
            standaloneObject = (GroupChatRoomRealmObject)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            standaloneObject = new GroupChatRoomRealmObject();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        ((GroupChatRoomRealmObjectRealmProxyInterface) standaloneObject).realmSet$identifier(((GroupChatRoomRealmObjectRealmProxyInterface) realmObject).realmGet$identifier());
        ((GroupChatRoomRealmObjectRealmProxyInterface) standaloneObject).realmSet$jabberRoom(((GroupChatRoomRealmObjectRealmProxyInterface) realmObject).realmGet$jabberRoom());
        ((GroupChatRoomRealmObjectRealmProxyInterface) standaloneObject).realmSet$name(((GroupChatRoomRealmObjectRealmProxyInterface) realmObject).realmGet$name());
        return standaloneObject;
    }

    /**
     * Refreshes a managed row from newObject; identifier is not written because the row was found
     * by that same primary-key value.
     */
    static GroupChatRoomRealmObject update(Realm realm, GroupChatRoomRealmObject realmObject, GroupChatRoomRealmObject newObject, Map<RealmObject, RealmObjectProxy> cache) {
        ((GroupChatRoomRealmObjectRealmProxyInterface) realmObject).realmSet$jabberRoom(((GroupChatRoomRealmObjectRealmProxyInterface) newObject).realmGet$jabberRoom());
        ((GroupChatRoomRealmObjectRealmProxyInterface) realmObject).realmSet$name(((GroupChatRoomRealmObjectRealmProxyInterface) newObject).realmGet$name());
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object has no readable row, so the accessors are skipped and fixed text is
        // returned.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("GroupChatRoomRealmObject = [");
        stringBuilder.append("{identifier:");
        stringBuilder.append(realmGet$identifier());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{jabberRoom:");
        // Nullable fields are shown as the text null when empty; identifier is appended directly
        // because its column cannot hold null.
        stringBuilder.append(realmGet$jabberRoom() != null ? realmGet$jabberRoom() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines the Realm path, table name and row index, the same three values that equals
     * compares, so equal proxies produce the same hash.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The long row index is folded into an int by XOR with its upper 32 bits; for row index 5
        // the upper half is 0, so 5 is added.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row index of the same-named table in a
     * Realm at the same path; field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a plain unmanaged GroupChatRoomRealmObject never equals a
        // proxy.
        if (o == null || getClass() != o.getClass()) return false;

        GroupChatRoomRealmObjectRealmProxy aGroupChatRoomRealmObject = (GroupChatRoomRealmObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aGroupChatRoomRealmObject.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGroupChatRoomRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aGroupChatRoomRealmObject.row.getIndex()) return false;

        return true;
    }

}
