/*
 * Backs ChatBotUserRealmObject with a Realm table of four string columns, so field reads and
 * writes go to a stored row rather than to Java fields. Static methods either create that table
 * (initTable) or check an existing one (validateTable), and the latter returns the column indices
 * that each proxy instance then keeps. Objects reach the store from a JSONObject, a streaming
 * JsonReader or a standalone object through copyOrUpdate, which either updates the row holding the
 * same identifier or copies into a new row. createDetachedCopy goes the other way, reading a row
 * back into a plain object. Accessors only work once realm and row have been assigned to the
 * proxy.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.user.ChatBotUserRealmObject;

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

public class ChatBotUserRealmObjectRealmProxy extends ChatBotUserRealmObject
        implements RealmObjectProxy, ChatBotUserRealmObjectRealmProxyInterface {

    /**
     * Resolves each field's column index once, so accessors can address columns by number instead
     * of looking up names on every call.
     */
    static final class ChatBotUserRealmObjectColumnInfo extends ColumnInfo {

        public final long identifierIndex;
        public final long displayNameIndex;
        public final long ejabberdNickNameIndex;
        public final long pictureUrlStringIndex;

        /**
         * Each index is looked up by path, table, class name and field name, and is also put into
         * a name-keyed map, so the base class can answer lookups by field name as well as through
         * the typed fields.
         */
        ChatBotUserRealmObjectColumnInfo(String path, Table table) {
            // The capacity of 4 matches the four columns registered below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(4);
            this.identifierIndex = getValidColumnIndex(path, table, "ChatBotUserRealmObject", "identifier");
            indicesMap.put("identifier", this.identifierIndex);
            this.displayNameIndex = getValidColumnIndex(path, table, "ChatBotUserRealmObject", "displayName");
            indicesMap.put("displayName", this.displayNameIndex);
            this.ejabberdNickNameIndex = getValidColumnIndex(path, table, "ChatBotUserRealmObject", "ejabberdNickName");
            indicesMap.put("ejabberdNickName", this.ejabberdNickNameIndex);
            this.pictureUrlStringIndex = getValidColumnIndex(path, table, "ChatBotUserRealmObject", "pictureUrlString");
            indicesMap.put("pictureUrlString", this.pictureUrlStringIndex);

            // The map is handed over only after all four lookups have run, so the base class
            // receives it complete.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Cast once in the constructor from the schema's generic ColumnInfo, then only read by the
     * accessors of this instance.
     */
    private final ChatBotUserRealmObjectColumnInfo columnInfo;

    /**
     * Field names in column order, wrapped as unmodifiable so the list returned by getFieldNames
     * cannot be changed by callers.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("identifier");
        fieldNames.add("displayName");
        fieldNames.add("ejabberdNickName");
        fieldNames.add("pictureUrlString");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Only column indices are set here; realm and row stay unset until the caller assigns them, as
     * createOrUpdateUsingJsonObject and copyOrUpdate do, and no accessor may run before that.
     */
    ChatBotUserRealmObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (ChatBotUserRealmObjectColumnInfo) columnInfo;
    }

    @SuppressWarnings("cast")
    public String realmGet$identifier() {
        // Each accessor asks the realm to confirm it is still valid before it touches the row.
        realm.checkIfValid();
        return row.getString(columnInfo.identifierIndex);
    }

    /**
     * Null is refused with IllegalArgumentException, matching the identifier column that initTable
     * creates as not nullable and makes the primary key.
     */
    public void realmSet$identifier(String value) {
        realm.checkIfValid();
        // The primary key column does not accept null
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field identifier to null.");
        }
        row.setString(columnInfo.identifierIndex, (String) value);
    }

    @SuppressWarnings("cast")
    public String realmGet$displayName() {
        realm.checkIfValid();
        return row.getString(columnInfo.displayNameIndex);
    }

    /**
     * A null value is stored with setNull, and the early return keeps setString from being
     * reached; initTable creates this column as nullable.
     */
    public void realmSet$displayName(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.displayNameIndex);
            return;
        }
        row.setString(columnInfo.displayNameIndex, (String) value);
    }

    @SuppressWarnings("cast")
    public String realmGet$ejabberdNickName() {
        realm.checkIfValid();
        return row.getString(columnInfo.ejabberdNickNameIndex);
    }

    /**
     * Stores null through setNull and returns early, as the displayName setter does; the column is
     * nullable.
     */
    public void realmSet$ejabberdNickName(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.ejabberdNickNameIndex);
            return;
        }
        row.setString(columnInfo.ejabberdNickNameIndex, (String) value);
    }

    @SuppressWarnings("cast")
    public String realmGet$pictureUrlString() {
        realm.checkIfValid();
        return row.getString(columnInfo.pictureUrlStringIndex);
    }

    /**
     * Same null handling as the other optional fields: setNull, then return before setString.
     */
    public void realmSet$pictureUrlString(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.pictureUrlStringIndex);
            return;
        }
        row.setString(columnInfo.pictureUrlStringIndex, (String) value);
    }

    /**
     * Creates the table only when it is missing. identifier is added as not nullable (third
     * argument false), the other three as nullable, and identifier gets a search index and becomes
     * the primary key. An existing table is returned as it stands, without any check of its
     * columns; validateTable does that checking.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ChatBotUserRealmObject")) {
            Table table = transaction.getTable("class_ChatBotUserRealmObject");
            table.addColumn(RealmFieldType.STRING, "identifier", false);
            table.addColumn(RealmFieldType.STRING, "displayName", true);
            table.addColumn(RealmFieldType.STRING, "ejabberdNickName", true);
            table.addColumn(RealmFieldType.STRING, "pictureUrlString", true);
            // The index and the primary key are both set here because validateTable later rejects
            // a table that lacks either of them on identifier.
            table.addSearchIndex(table.getColumnIndex("identifier"));
            table.setPrimaryKey("identifier");
            return table;
        }
        return transaction.getTable("class_ChatBotUserRealmObject");
    }

    /**
     * Checks an existing table against the expected schema one condition at a time. The first
     * mismatch throws RealmMigrationNeededException carrying the file path, a missing table also
     * throws, and on success the resolved column indices are returned.
     */
    public static ChatBotUserRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if (transaction.hasTable("class_ChatBotUserRealmObject")) {
            Table table = transaction.getTable("class_ChatBotUserRealmObject");
            // The count must be exactly 4, so extra columns fail as well as missing ones. For
            // example, a file with five columns fails here before any name is checked.
            if (table.getColumnCount() != 4) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 4 but was " + table.getColumnCount());
            }
            // Builds a name-to-type map from columns 0 to 3; looping to 4 relies on the count
            // check just above.
            Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
            for (long i = 0; i < 4; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            // Built before the per-field checks because the nullability checks below read its
            // indices.
            final ChatBotUserRealmObjectColumnInfo columnInfo = new ChatBotUserRealmObjectColumnInfo(transaction.getPath(), table);

            if (!columnTypes.containsKey("identifier")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'identifier' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("identifier") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'identifier' in existing Realm file.");
            }
            // identifier must be non-nullable, the reverse of the rule for the other three fields.
            if (table.isColumnNullable(columnInfo.identifierIndex)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field 'identifier' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'identifier' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            // The table's primary key column index must equal the index of the identifier column.
            if (table.getPrimaryKey() != table.getColumnIndex("identifier")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'identifier' in existing Realm file. Add @PrimaryKey.");
            }
            if (!table.hasSearchIndex(table.getColumnIndex("identifier"))) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'identifier' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
            }
            if (!columnTypes.containsKey("displayName")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'displayName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("displayName") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'displayName' in existing Realm file.");
            }
            // displayName must be nullable, matching how initTable creates it.
            if (!table.isColumnNullable(columnInfo.displayNameIndex)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field 'displayName' is required. Either set @Required to field 'displayName' or migrate using io.realm.internal.Table.convertColumnToNullable().");
            }
            if (!columnTypes.containsKey("ejabberdNickName")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'ejabberdNickName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("ejabberdNickName") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'ejabberdNickName' in existing Realm file.");
            }
            if (!table.isColumnNullable(columnInfo.ejabberdNickNameIndex)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field 'ejabberdNickName' is required. Either set @Required to field 'ejabberdNickName' or migrate using io.realm.internal.Table.convertColumnToNullable().");
            }
            if (!columnTypes.containsKey("pictureUrlString")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'pictureUrlString' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("pictureUrlString") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'pictureUrlString' in existing Realm file.");
            }
            if (!table.isColumnNullable(columnInfo.pictureUrlStringIndex)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field 'pictureUrlString' is required. Either set @Required to field 'pictureUrlString' or migrate using io.realm.internal.Table.convertColumnToNullable().");
            }
            return columnInfo;
        }
        throw new RealmMigrationNeededException(transaction.getPath(), "The ChatBotUserRealmObject class is missing from the schema for this Realm.");
    }

    /**
     * Same prefixed literal that initTable and validateTable use to find the table.
     */
    public static String getTableName() {
        return "class_ChatBotUserRealmObject";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * When update is true and the JSON gives a non-null identifier, an existing row with that key
     * is looked up and wrapped in a new proxy; otherwise a new row is created. Each field then
     * present in the JSON is written, with JSON null stored as null, and absent fields keep their
     * values. For example, with update true and {"identifier":"a","displayName":null}, an existing
     * row "a" gets displayName null while its other fields stay unchanged.
     */
    @SuppressWarnings("cast")
    public static ChatBotUserRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        ChatBotUserRealmObject obj = null;
        if (update) {
            Table table = realm.getTable(ChatBotUserRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("identifier")) {
                // findFirstString gives -1 when no row matches, which leaves obj null so the
                // creation branch below runs.
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("identifier"));
                if (rowIndex != -1L) {
                    final ColumnInfo columnInfo = realm.schema.getColumnInfo(ChatBotUserRealmObject.class);
                    obj = new ChatBotUserRealmObjectRealmProxy(columnInfo);
                    obj.realm = realm;
                    // The proxy is wired to its realm and row here because its constructor only
                    // takes column indices.
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        // The identifier is passed to createObject as the primary key value whenever the key is
        // present in the JSON.
        if (obj == null) {
            if (json.has("identifier")) {
                if (json.isNull("identifier")) {
                    obj = realm.createObject(ChatBotUserRealmObject.class, null);
                } else {
                    obj = realm.createObject(ChatBotUserRealmObject.class, json.getString("identifier"));
                }
            } else {
                obj = realm.createObject(ChatBotUserRealmObject.class);
            }
        }
        // The identifier is written again even for a row that was just found or created with that
        // same value.
        if (json.has("identifier")) {
            if (json.isNull("identifier")) {
                ((ChatBotUserRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
            } else {
                ((ChatBotUserRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) json.getString("identifier"));
            }
        }
        if (json.has("displayName")) {
            if (json.isNull("displayName")) {
                ((ChatBotUserRealmObjectRealmProxyInterface) obj).realmSet$displayName(null);
            } else {
                ((ChatBotUserRealmObjectRealmProxyInterface) obj).realmSet$displayName((String) json.getString("displayName"));
            }
        }
        if (json.has("ejabberdNickName")) {
            if (json.isNull("ejabberdNickName")) {
                ((ChatBotUserRealmObjectRealmProxyInterface) obj).realmSet$ejabberdNickName(null);
            } else {
                ((ChatBotUserRealmObjectRealmProxyInterface) obj).realmSet$ejabberdNickName((String) json.getString("ejabberdNickName"));
            }
        }
        if (json.has("pictureUrlString")) {
            if (json.isNull("pictureUrlString")) {
                ((ChatBotUserRealmObjectRealmProxyInterface) obj).realmSet$pictureUrlString(null);
            } else {
                ((ChatBotUserRealmObjectRealmProxyInterface) obj).realmSet$pictureUrlString((String) json.getString("pictureUrlString"));
            }
        }
        return obj;
    }

    /**
     * A new object is always created first, with no primary key value given, and there is no
     * update path. Fields are then read in whatever order the stream gives them, and each
     * recognised name writes its setter.
     */
    @SuppressWarnings("cast")
    public static ChatBotUserRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        ChatBotUserRealmObject obj = realm.createObject(ChatBotUserRealmObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("identifier")) {
                // For a JSON null, skipValue consumes the null token; otherwise nextString reads
                // and consumes the value. Either way the reader moves on to the next name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatBotUserRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
                } else {
                    ((ChatBotUserRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) reader.nextString());
                }
            } else if (name.equals("displayName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatBotUserRealmObjectRealmProxyInterface) obj).realmSet$displayName(null);
                } else {
                    ((ChatBotUserRealmObjectRealmProxyInterface) obj).realmSet$displayName((String) reader.nextString());
                }
            } else if (name.equals("ejabberdNickName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatBotUserRealmObjectRealmProxyInterface) obj).realmSet$ejabberdNickName(null);
                } else {
                    ((ChatBotUserRealmObjectRealmProxyInterface) obj).realmSet$ejabberdNickName((String) reader.nextString());
                }
            } else if (name.equals("pictureUrlString")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatBotUserRealmObjectRealmProxyInterface) obj).realmSet$pictureUrlString(null);
                } else {
                    ((ChatBotUserRealmObjectRealmProxyInterface) obj).realmSet$pictureUrlString((String) reader.nextString());
                }
            } else {
                // Unknown names have their whole value skipped, including any nested object or
                // array, so extra keys do not break parsing.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, leaving the reader positioned after this object for the
        // caller.
        reader.endObject();
        return obj;
    }

    /**
     * Returns a managed object for the given one. It either finds the row with the same identifier
     * and updates it, or copies the object into a new row; cache records the source-to-managed
     * mapping.
     */
    public static ChatBotUserRealmObject copyOrUpdate(Realm realm, ChatBotUserRealmObject object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // Objects tied to a realm on another thread are rejected.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object already managed by a realm with the same path is returned as it is, without
        // any copy.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        ChatBotUserRealmObject realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(ChatBotUserRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            // With update requested, a null identifier is refused before the lookup, since rows
            // are found by that key.
            if (((ChatBotUserRealmObjectRealmProxyInterface) object).realmGet$identifier() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, ((ChatBotUserRealmObjectRealmProxyInterface) object).realmGet$identifier());
            if (rowIndex != -1L) {
                final ColumnInfo columnInfo = realm.schema.getColumnInfo(ChatBotUserRealmObject.class);
                realmObject = new ChatBotUserRealmObjectRealmProxy(columnInfo);
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The cache entry is made when the existing row is found, before its fields are
                // updated.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No matching row: the code falls back to copy, which still receives the caller's
                // original update flag.
                canUpdate = false;
            }
        }

        if (canUpdate) {
            // Only reached when a row with the same identifier was found and wrapped above.
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a row keyed by the source's identifier and records it in the cache before copying
     * fields. All four fields are then copied, including identifier.
     */
    public static ChatBotUserRealmObject copy(Realm realm, ChatBotUserRealmObject newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        ChatBotUserRealmObject realmObject = realm.createObject(ChatBotUserRealmObject.class, ((ChatBotUserRealmObjectRealmProxyInterface) newObject).realmGet$identifier());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((ChatBotUserRealmObjectRealmProxyInterface) realmObject).realmSet$identifier(((ChatBotUserRealmObjectRealmProxyInterface) newObject).realmGet$identifier());
        ((ChatBotUserRealmObjectRealmProxyInterface) realmObject).realmSet$displayName(((ChatBotUserRealmObjectRealmProxyInterface) newObject).realmGet$displayName());
        ((ChatBotUserRealmObjectRealmProxyInterface) realmObject).realmSet$ejabberdNickName(((ChatBotUserRealmObjectRealmProxyInterface) newObject).realmGet$ejabberdNickName());
        ((ChatBotUserRealmObjectRealmProxyInterface) realmObject).realmSet$pictureUrlString(((ChatBotUserRealmObjectRealmProxyInterface) newObject).realmGet$pictureUrlString());
        return realmObject;
    }

    /**
     * Builds a plain object from a managed one. The result is null when realmObject is null or
     * currentDepth exceeds maxDepth. Example: an object first cached at depth 2 and reached again
     * at depth 1 has 1 < 2, so the same standalone object is refilled and minDepth drops to 1.
     * Reached again at depth 3, the cached object is returned untouched.
     */
    public static ChatBotUserRealmObject createDetachedCopy(ChatBotUserRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        ChatBotUserRealmObject standaloneObject;
        if (currentDepth <= maxDepth && realmObject != null) {
            CacheData<RealmObject> cachedObject = cache.get(realmObject);
            if (cachedObject != null) {
                // Reuse cached object or recreate it because it was encountered at a lower depth.
                if (currentDepth >= cachedObject.minDepth) {
                    return (ChatBotUserRealmObject)cachedObject.object;
                }
                standaloneObject = (ChatBotUserRealmObject)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            } else {
                // A new standalone object is cached together with the depth at which it was first
                // reached.
                standaloneObject = new ChatBotUserRealmObject();
                cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
            }
            ((ChatBotUserRealmObjectRealmProxyInterface) standaloneObject).realmSet$identifier(((ChatBotUserRealmObjectRealmProxyInterface) realmObject).realmGet$identifier());
            ((ChatBotUserRealmObjectRealmProxyInterface) standaloneObject).realmSet$displayName(((ChatBotUserRealmObjectRealmProxyInterface) realmObject).realmGet$displayName());
            ((ChatBotUserRealmObjectRealmProxyInterface) standaloneObject).realmSet$ejabberdNickName(((ChatBotUserRealmObjectRealmProxyInterface) realmObject).realmGet$ejabberdNickName());
            ((ChatBotUserRealmObjectRealmProxyInterface) standaloneObject).realmSet$pictureUrlString(((ChatBotUserRealmObjectRealmProxyInterface) realmObject).realmGet$pictureUrlString());
            // All four fields have been copied into the standalone object, whether it is new or
            // reused from the cache.
            return standaloneObject;
        }
        return null;
    }

    /**
     * Overwrites the three non-key fields from newObject; identifier is left alone because the row
     * was found by that value.
     */
    static ChatBotUserRealmObject update(Realm realm, ChatBotUserRealmObject realmObject, ChatBotUserRealmObject newObject, Map<RealmObject, RealmObjectProxy> cache) {
        ((ChatBotUserRealmObjectRealmProxyInterface) realmObject).realmSet$displayName(((ChatBotUserRealmObjectRealmProxyInterface) newObject).realmGet$displayName());
        ((ChatBotUserRealmObjectRealmProxyInterface) realmObject).realmSet$ejabberdNickName(((ChatBotUserRealmObjectRealmProxyInterface) newObject).realmGet$ejabberdNickName());
        ((ChatBotUserRealmObjectRealmProxyInterface) realmObject).realmSet$pictureUrlString(((ChatBotUserRealmObjectRealmProxyInterface) newObject).realmGet$pictureUrlString());
        return realmObject;
    }

    /**
     * An invalid object gives a placeholder without touching its row. Otherwise the output has the
     * form ChatBotUserRealmObject = [{identifier:a},{displayName:null},...], with null values
     * written as the text null.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("ChatBotUserRealmObject = [");
        stringBuilder.append("{identifier:");
        stringBuilder.append(realmGet$identifier() != null ? realmGet$identifier() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{displayName:");
        stringBuilder.append(realmGet$displayName() != null ? realmGet$displayName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ejabberdNickName:");
        stringBuilder.append(realmGet$ejabberdNickName() != null ? realmGet$ejabberdNickName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pictureUrlString:");
        stringBuilder.append(realmGet$pictureUrlString() != null ? realmGet$pictureUrlString() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * The hash is built from realm path, table name and row index, so it identifies the stored row
     * rather than the field values, in line with equals.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The long row index is folded into an int by XORing its high and low 32-bit halves.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when realm path, table name and row index all match; field contents
     * are not compared. Because of the getClass check, a plain ChatBotUserRealmObject never equals
     * a proxy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChatBotUserRealmObjectRealmProxy aChatBotUserRealmObject = (ChatBotUserRealmObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aChatBotUserRealmObject.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aChatBotUserRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aChatBotUserRealmObject.row.getIndex()) return false;

        return true;
    }

}
