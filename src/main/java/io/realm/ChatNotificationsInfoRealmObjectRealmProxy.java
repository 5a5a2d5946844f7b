/*
 * Maps one kind of chat notification record onto a Realm table with seven columns: a non-null
 * string primary key, three nullable strings and three non-null integers. The static side creates
 * or checks that table, then builds managed objects from a JSON object, a JSON stream or an
 * in-memory instance. A managed instance resolves column positions once through its nested
 * column-info type and then reads and writes its bound row directly. Every accessor checks the
 * owning Realm first, so the inherited realm and row fields must both be set before any accessor
 * runs. Identity is the Realm path, table name and row position, not the field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject;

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
 * A managed proxy binds one subclass instance to one table row. Instances come only from the
 * constructor below plus assignment of the inherited realm and row fields, either here after a
 * primary-key lookup or through Realm.createObject.
 */
public class ChatNotificationsInfoRealmObjectRealmProxy extends com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject
        implements RealmObjectProxy, ChatNotificationsInfoRealmObjectRealmProxyInterface {

    /**
     * Holds the column position of each of the seven fields for one opened table. Positions are
     * read from the table when this object is built, so accessors use the file's actual layout
     * rather than the declaration order.
     */
    static final class ChatNotificationsInfoRealmObjectColumnInfo extends ColumnInfo {

        /**
         * Each index field is fixed at construction and shared by every proxy that receives this
         * column info, so a schema change needs a new instance.
         */
        public final long identifierIndex;
        public final long chatGroupIdsIndex;
        public final long removedGroupIdsIndex;
        public final long groupNewMessagesIndex;
        public final long groupNameIndex;
        public final long notificationIdIndex;
        public final long lastNotificationShowTimeMillisIndex;

        ChatNotificationsInfoRealmObjectColumnInfo(String path, Table table) {
            // Sized for the seven entries added below, one per field.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(7);
            // The column is looked up by its name in the given table; the class name and path are
            // passed alongside, presumably for the error report if the lookup fails.
            this.identifierIndex = getValidColumnIndex(path, table, "ChatNotificationsInfoRealmObject", "identifier");
            indicesMap.put("identifier", this.identifierIndex);
            this.chatGroupIdsIndex = getValidColumnIndex(path, table, "ChatNotificationsInfoRealmObject", "chatGroupIds");
            indicesMap.put("chatGroupIds", this.chatGroupIdsIndex);
            this.removedGroupIdsIndex = getValidColumnIndex(path, table, "ChatNotificationsInfoRealmObject", "removedGroupIds");
            indicesMap.put("removedGroupIds", this.removedGroupIdsIndex);
            this.groupNewMessagesIndex = getValidColumnIndex(path, table, "ChatNotificationsInfoRealmObject", "groupNewMessages");
            indicesMap.put("groupNewMessages", this.groupNewMessagesIndex);
            this.groupNameIndex = getValidColumnIndex(path, table, "ChatNotificationsInfoRealmObject", "groupName");
            indicesMap.put("groupName", this.groupNameIndex);
            this.notificationIdIndex = getValidColumnIndex(path, table, "ChatNotificationsInfoRealmObject", "notificationId");
            indicesMap.put("notificationId", this.notificationIdIndex);
            this.lastNotificationShowTimeMillisIndex = getValidColumnIndex(path, table, "ChatNotificationsInfoRealmObject", "lastNotificationShowTimeMillis");
            indicesMap.put("lastNotificationShowTimeMillis", this.lastNotificationShowTimeMillisIndex);

            // Registers the name-to-position map with the base class, so the same positions can
            // also be reached by field name and not only through the typed fields above.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Shared with every other proxy created from the same schema entry; accessors read indexes
     * from it on each call.
     */
    private final ChatNotificationsInfoRealmObjectColumnInfo columnInfo;

    /**
     * Lists the field names in the order initTable adds the columns; keep both in step when adding
     * a field.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("identifier");
        fieldNames.add("chatGroupIds");
        fieldNames.add("removedGroupIds");
        fieldNames.add("groupNewMessages");
        fieldNames.add("groupName");
        fieldNames.add("notificationId");
        fieldNames.add("lastNotificationShowTimeMillis");
        // Wrapped read-only because getFieldNames hands this one instance to every caller.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The argument must be the nested column-info type, or the cast throws ClassCastException;
     * realm and row stay unset until the caller assigns them.
     */
    ChatNotificationsInfoRealmObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (ChatNotificationsInfoRealmObjectColumnInfo) columnInfo;
    }

    /**
     * Each getter checks the Realm is still usable before touching the row, so an access after the
     * Realm closes fails there rather than on a dead row.
     */
    @SuppressWarnings("cast")
    public String realmGet$identifier() {
        realm.checkIfValid();
        return row.getString(columnInfo.identifierIndex);
    }

    /**
     * The identifier column is the primary key and was created non-nullable, so a null is refused
     * here with IllegalArgumentException before any write happens.
     */
    public void realmSet$identifier(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field identifier to null.");
        }
        row.setString(columnInfo.identifierIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$chatGroupIds() {
        realm.checkIfValid();
        return row.getString(columnInfo.chatGroupIdsIndex);
    }

    /**
     * A null value is written as an explicit column null, which the table allows because this
     * column was created nullable.
     */
    public void realmSet$chatGroupIds(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.chatGroupIdsIndex);
            return;
        }
        row.setString(columnInfo.chatGroupIdsIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$removedGroupIds() {
        realm.checkIfValid();
        return row.getString(columnInfo.removedGroupIdsIndex);
    }

    public void realmSet$removedGroupIds(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.removedGroupIdsIndex);
            return;
        }
        row.setString(columnInfo.removedGroupIdsIndex, value);
    }

    /**
     * The column stores a long and the cast keeps only its low 32 bits; a stored value of
     * 4294967301 would read back as 5.
     */
    @SuppressWarnings("cast")
    public int realmGet$groupNewMessages() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.groupNewMessagesIndex);
    }

    /**
     * Widening int to long is exact, so every value written here reads back unchanged through the
     * getter above.
     */
    public void realmSet$groupNewMessages(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.groupNewMessagesIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public String realmGet$groupName() {
        realm.checkIfValid();
        return row.getString(columnInfo.groupNameIndex);
    }

    /**
     * Same null handling as the other nullable string setters: null clears the column and returns
     * before the string write.
     */
    public void realmSet$groupName(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.groupNameIndex);
            return;
        }
        row.setString(columnInfo.groupNameIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$notificationId() {
        // Read through the same long-to-int narrowing as groupNewMessages.
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.notificationIdIndex);
    }

    public void realmSet$notificationId(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.notificationIdIndex, (long) value);
    }

    /**
     * Read as a full long, so no narrowing applies to this column.
     */
    @SuppressWarnings("cast")
    public long realmGet$lastNotificationShowTimeMillis() {
        realm.checkIfValid();
        return row.getLong(columnInfo.lastNotificationShowTimeMillisIndex);
    }

    public void realmSet$lastNotificationShowTimeMillis(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.lastNotificationShowTimeMillisIndex, (long) value);
    }

    /**
     * Builds the table on first use and otherwise returns the existing one untouched; it does no
     * schema checking, which is left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ChatNotificationsInfoRealmObject")) {
            // getTable is reached only after hasTable returned false, and the columns are added
            // straight after, so this call yields a new empty table.
            Table table = transaction.getTable("class_ChatNotificationsInfoRealmObject");
            // The last argument is the nullable flag: false for the key and the three integer
            // columns, true for the three other string columns. validateTable later demands
            // exactly these flags.
            table.addColumn(RealmFieldType.STRING, "identifier", false);
            table.addColumn(RealmFieldType.STRING, "chatGroupIds", true);
            table.addColumn(RealmFieldType.STRING, "removedGroupIds", true);
            table.addColumn(RealmFieldType.INTEGER, "groupNewMessages", false);
            table.addColumn(RealmFieldType.STRING, "groupName", true);
            table.addColumn(RealmFieldType.INTEGER, "notificationId", false);
            table.addColumn(RealmFieldType.INTEGER, "lastNotificationShowTimeMillis", false);
            // The search index is added before the column becomes the primary key, which is the
            // same pair of properties validateTable checks for.
            table.addSearchIndex(table.getColumnIndex("identifier"));
            table.setPrimaryKey("identifier");
            return table;
        }
        return transaction.getTable("class_ChatNotificationsInfoRealmObject");
    }

    /**
     * Compares an existing table with the shape initTable would build and throws
     * RealmMigrationNeededException at the first difference: missing table, wrong column count,
     * missing column, wrong type, wrong nullability, wrong primary key or missing index. On
     * success the returned column info is what new proxies receive.
     */
    public static ChatNotificationsInfoRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ChatNotificationsInfoRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The ChatNotificationsInfoRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_ChatNotificationsInfoRealmObject");
        // The count must be exactly seven, so an extra column fails here just as a missing one
        // does.
        if (table.getColumnCount() != 7) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 7 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Reading positions 0 to 6 is in range only because the count check above passed.
        for (long i = 0; i < 7; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability checks below read column
        // positions from it.
        final ChatNotificationsInfoRealmObjectColumnInfo columnInfo = new ChatNotificationsInfoRealmObjectColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("identifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'identifier' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("identifier") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'identifier' in existing Realm file.");
        }
        // The key column must be non-nullable; a nullable one fails even when its type is correct.
        if (table.isColumnNullable(columnInfo.identifierIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'identifier' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'identifier' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Compares the stored primary-key position with the identifier column's position; any
        // other key column, or none, fails here.
        if (table.getPrimaryKey() != table.getColumnIndex("identifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'identifier' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("identifier"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'identifier' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("chatGroupIds")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'chatGroupIds' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatGroupIds") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'chatGroupIds' in existing Realm file.");
        }
        // The three string columns other than the key must be nullable, matching the setters that
        // write nulls to them.
        if (!table.isColumnNullable(columnInfo.chatGroupIdsIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'chatGroupIds' is required. Either set @Required to field 'chatGroupIds' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("removedGroupIds")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'removedGroupIds' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("removedGroupIds") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'removedGroupIds' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.removedGroupIdsIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'removedGroupIds' is required. Either set @Required to field 'removedGroupIds' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("groupNewMessages")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'groupNewMessages' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("groupNewMessages") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'groupNewMessages' in existing Realm file.");
        }
        // The integer columns must be non-nullable, since their accessors use primitive types and
        // cannot express null.
        if (table.isColumnNullable(columnInfo.groupNewMessagesIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'groupNewMessages' does support null values in the existing Realm file. Use corresponding boxed type for field 'groupNewMessages' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("groupName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'groupName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("groupName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'groupName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.groupNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'groupName' is required. Either set @Required to field 'groupName' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("notificationId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'notificationId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("notificationId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'notificationId' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.notificationIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'notificationId' does support null values in the existing Realm file. Use corresponding boxed type for field 'notificationId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("lastNotificationShowTimeMillis")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lastNotificationShowTimeMillis' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastNotificationShowTimeMillis") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'lastNotificationShowTimeMillis' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.lastNotificationShowTimeMillisIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'lastNotificationShowTimeMillis' does support null values in the existing Realm file. Use corresponding boxed type for field 'lastNotificationShowTimeMillis' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        return columnInfo;
    }

    /**
     * Same literal name used by initTable and validateTable.
     */
    public static String getTableName() {
        return "class_ChatNotificationsInfoRealmObject";
    }

    /**
     * Returns the one shared read-only list, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update true and a non-null identifier, an existing row with that key is reused;
     * otherwise a new object is created. Then each field present in the JSON is written and every
     * absent field is left as it is. For example, {"identifier":"a","groupName":null} on an
     * existing row "a" clears groupName only.
     */
    @SuppressWarnings("cast")
    public static com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject obj = null;
        // The lookup needs a non-null key; a null or absent identifier skips it and drops through
        // to creation below.
        if (update) {
            Table table = realm.getTable(com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("identifier")) {
                // Finds the first row whose key column equals the JSON string, returning -1 when
                // none matches.
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("identifier"));
                if (rowIndex != -1L) {
                    // Binds a fresh proxy straight to the found row, without creating one, using
                    // the schema's shared column info.
                    obj = new ChatNotificationsInfoRealmObjectRealmProxy(realm.schema.getColumnInfo(com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        // Reached when update is false or no row matched. If the JSON has an identifier, including
        // an explicit null, its value is passed to createObject as the key; with no identifier key
        // at all, the object is created without one.
        if (obj == null) {
            if (json.has("identifier")) {
                if (json.isNull("identifier")) {
                    obj = (io.realm.ChatNotificationsInfoRealmObjectRealmProxy) realm.createObject(com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject.class, null);
                } else {
                    obj = (io.realm.ChatNotificationsInfoRealmObjectRealmProxy) realm.createObject(com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject.class, json.getString("identifier"));
                }
            } else {
                obj = (io.realm.ChatNotificationsInfoRealmObjectRealmProxy) realm.createObject(com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject.class);
            }
        }
        // Runs on both paths, so on a reused row the key is rewritten with the value it already
        // holds, and a JSON null here throws IllegalArgumentException from the setter.
        if (json.has("identifier")) {
            if (json.isNull("identifier")) {
                ((ChatNotificationsInfoRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
            } else {
                ((ChatNotificationsInfoRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) json.getString("identifier"));
            }
        }
        if (json.has("chatGroupIds")) {
            if (json.isNull("chatGroupIds")) {
                ((ChatNotificationsInfoRealmObjectRealmProxyInterface) obj).realmSet$chatGroupIds(null);
            } else {
                ((ChatNotificationsInfoRealmObjectRealmProxyInterface) obj).realmSet$chatGroupIds((String) json.getString("chatGroupIds"));
            }
        }
        if (json.has("removedGroupIds")) {
            if (json.isNull("removedGroupIds")) {
                ((ChatNotificationsInfoRealmObjectRealmProxyInterface) obj).realmSet$removedGroupIds(null);
            } else {
                ((ChatNotificationsInfoRealmObjectRealmProxyInterface) obj).realmSet$removedGroupIds((String) json.getString("removedGroupIds"));
            }
        }
        // A JSON null for any of the three integer fields throws, while an absent key leaves the
        // stored number unchanged.
        if (json.has("groupNewMessages")) {
            if (json.isNull("groupNewMessages")) {
                throw new IllegalArgumentException("Trying to set non-nullable field groupNewMessages to null.");
            } else {
                ((ChatNotificationsInfoRealmObjectRealmProxyInterface) obj).realmSet$groupNewMessages((int) json.getInt("groupNewMessages"));
            }
        }
        // Nullable string fields accept JSON null and clear the column.
        if (json.has("groupName")) {
            if (json.isNull("groupName")) {
                ((ChatNotificationsInfoRealmObjectRealmProxyInterface) obj).realmSet$groupName(null);
            } else {
                ((ChatNotificationsInfoRealmObjectRealmProxyInterface) obj).realmSet$groupName((String) json.getString("groupName"));
            }
        }
        if (json.has("notificationId")) {
            if (json.isNull("notificationId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field notificationId to null.");
            } else {
                ((ChatNotificationsInfoRealmObjectRealmProxyInterface) obj).realmSet$notificationId((int) json.getInt("notificationId"));
            }
        }
        // The value is read as a long from the JSON, so it keeps full 64-bit range.
        if (json.has("lastNotificationShowTimeMillis")) {
            if (json.isNull("lastNotificationShowTimeMillis")) {
                throw new IllegalArgumentException("Trying to set non-nullable field lastNotificationShowTimeMillis to null.");
            } else {
                ((ChatNotificationsInfoRealmObjectRealmProxyInterface) obj).realmSet$lastNotificationShowTimeMillis((long) json.getLong("lastNotificationShowTimeMillis"));
            }
        }
        // Fields written before a later throw stay written on the object.
        return obj;
    }

    /**
     * Always creates a new object before reading any JSON, so the key is never used to find an
     * existing row. Fields are written in stream order, and unknown names are consumed and
     * ignored.
     */
    @SuppressWarnings("cast")
    public static com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Created without a primary-key value; the key is written only when the identifier name
        // comes up in the stream.
        com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject obj = realm.createObject(com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("identifier")) {
                // The null token is consumed first so the reader stays positioned for the next
                // name; here the null then reaches the key setter, which throws
                // IllegalArgumentException.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatNotificationsInfoRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
                } else {
                    ((ChatNotificationsInfoRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) reader.nextString());
                }
            } else if (name.equals("chatGroupIds")) {
                // For the nullable string fields a JSON null is consumed and then stored as a
                // column null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatNotificationsInfoRealmObjectRealmProxyInterface) obj).realmSet$chatGroupIds(null);
                } else {
                    ((ChatNotificationsInfoRealmObjectRealmProxyInterface) obj).realmSet$chatGroupIds((String) reader.nextString());
                }
            } else if (name.equals("removedGroupIds")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatNotificationsInfoRealmObjectRealmProxyInterface) obj).realmSet$removedGroupIds(null);
                } else {
                    ((ChatNotificationsInfoRealmObjectRealmProxyInterface) obj).realmSet$removedGroupIds((String) reader.nextString());
                }
            } else if (name.equals("groupNewMessages")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The token is consumed before throwing, so the reader's position is past the
                    // bad value when the exception leaves this method.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field groupNewMessages to null.");
                } else {
                    ((ChatNotificationsInfoRealmObjectRealmProxyInterface) obj).realmSet$groupNewMessages((int) reader.nextInt());
                }
            } else if (name.equals("groupName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatNotificationsInfoRealmObjectRealmProxyInterface) obj).realmSet$groupName(null);
                } else {
                    ((ChatNotificationsInfoRealmObjectRealmProxyInterface) obj).realmSet$groupName((String) reader.nextString());
                }
            } else if (name.equals("notificationId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field notificationId to null.");
                } else {
                    ((ChatNotificationsInfoRealmObjectRealmProxyInterface) obj).realmSet$notificationId((int) reader.nextInt());
                }
            } else if (name.equals("lastNotificationShowTimeMillis")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field lastNotificationShowTimeMillis to null.");
                } else {
                    ((ChatNotificationsInfoRealmObjectRealmProxyInterface) obj).realmSet$lastNotificationShowTimeMillis((long) reader.nextLong());
                }
            } else {
                // Skipping the whole value, including nested objects or arrays, keeps the reader
                // aligned on the next name.
                reader.skipValue();
            }
        }
        // Closes the object opened by beginObject; stream pairing breaks if this is skipped on the
        // normal path.
        reader.endObject();
        return obj;
    }

    /**
     * Returns the object itself when it already lives in this Realm's file; otherwise it either
     * updates the row that has the same key or copies the object in as a new row. The cache
     * records each source object against its managed result.
     */
    public static com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject copyOrUpdate(Realm realm, com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object managed by another thread's Realm instance is refused before anything else
        // happens.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Same thread and same file path means the object is already managed here, so no copy or
        // update is made.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Update mode needs the key to find the row, so a null key fails at once with
            // IllegalArgumentException.
            if (((ChatNotificationsInfoRealmObjectRealmProxyInterface) object).realmGet$identifier() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, ((ChatNotificationsInfoRealmObjectRealmProxyInterface) object).realmGet$identifier());
            if (rowIndex != -1L) {
                realmObject = new ChatNotificationsInfoRealmObjectRealmProxy(realm.schema.getColumnInfo(com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Cached before update runs, so any lookup during the update maps the source
                // object to this managed proxy.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No row has this key, so the method falls back to inserting a new row through
                // copy.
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
     * Inserts a new row keyed by the source's identifier and copies all seven fields across, the
     * key included, though createObject already received it. The update flag is accepted but not
     * used in this method.
     */
    public static com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject copy(Realm realm, com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject realmObject = realm.createObject(com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject.class, ((ChatNotificationsInfoRealmObjectRealmProxyInterface) newObject).realmGet$identifier());
        // The result is cached straight after creation, before any field is copied.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((ChatNotificationsInfoRealmObjectRealmProxyInterface) realmObject).realmSet$identifier(((ChatNotificationsInfoRealmObjectRealmProxyInterface) newObject).realmGet$identifier());
        ((ChatNotificationsInfoRealmObjectRealmProxyInterface) realmObject).realmSet$chatGroupIds(((ChatNotificationsInfoRealmObjectRealmProxyInterface) newObject).realmGet$chatGroupIds());
        ((ChatNotificationsInfoRealmObjectRealmProxyInterface) realmObject).realmSet$removedGroupIds(((ChatNotificationsInfoRealmObjectRealmProxyInterface) newObject).realmGet$removedGroupIds());
        ((ChatNotificationsInfoRealmObjectRealmProxyInterface) realmObject).realmSet$groupNewMessages(((ChatNotificationsInfoRealmObjectRealmProxyInterface) newObject).realmGet$groupNewMessages());
        ((ChatNotificationsInfoRealmObjectRealmProxyInterface) realmObject).realmSet$groupName(((ChatNotificationsInfoRealmObjectRealmProxyInterface) newObject).realmGet$groupName());
        ((ChatNotificationsInfoRealmObjectRealmProxyInterface) realmObject).realmSet$notificationId(((ChatNotificationsInfoRealmObjectRealmProxyInterface) newObject).realmGet$notificationId());
        ((ChatNotificationsInfoRealmObjectRealmProxyInterface) realmObject).realmSet$lastNotificationShowTimeMillis(((ChatNotificationsInfoRealmObjectRealmProxyInterface) newObject).realmGet$lastNotificationShowTimeMillis());
        return realmObject;
    }

    /**
     * Makes an unmanaged instance holding the row's current values. The cache stores the
     * shallowest depth at which each source was reached, so a source met again is reused rather
     * than copied twice.
     */
    public static com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject createDetachedCopy(com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        // A depth beyond the limit or a null source gives null instead of a copy.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject standaloneObject;
        if (cachedObject != null) {
            // Reuse the cached object; refill it if it is now reached at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Already filled at this depth or shallower, for example cached at depth 1 and
                // reached again at depth 2, so it is returned unchanged.
                return (com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject)cachedObject.object;
            }
            // Reached shallower than before, for example depth 0 after depth 1, so the same
            // instance is refilled below and its recorded depth is lowered.
            standaloneObject = (com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            // A plain model instance with no realm or row, so its setters store values locally
            // instead of writing to a table.
            standaloneObject = new com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        ((ChatNotificationsInfoRealmObjectRealmProxyInterface) standaloneObject).realmSet$identifier(((ChatNotificationsInfoRealmObjectRealmProxyInterface) realmObject).realmGet$identifier());
        ((ChatNotificationsInfoRealmObjectRealmProxyInterface) standaloneObject).realmSet$chatGroupIds(((ChatNotificationsInfoRealmObjectRealmProxyInterface) realmObject).realmGet$chatGroupIds());
        ((ChatNotificationsInfoRealmObjectRealmProxyInterface) standaloneObject).realmSet$removedGroupIds(((ChatNotificationsInfoRealmObjectRealmProxyInterface) realmObject).realmGet$removedGroupIds());
        ((ChatNotificationsInfoRealmObjectRealmProxyInterface) standaloneObject).realmSet$groupNewMessages(((ChatNotificationsInfoRealmObjectRealmProxyInterface) realmObject).realmGet$groupNewMessages());
        ((ChatNotificationsInfoRealmObjectRealmProxyInterface) standaloneObject).realmSet$groupName(((ChatNotificationsInfoRealmObjectRealmProxyInterface) realmObject).realmGet$groupName());
        ((ChatNotificationsInfoRealmObjectRealmProxyInterface) standaloneObject).realmSet$notificationId(((ChatNotificationsInfoRealmObjectRealmProxyInterface) realmObject).realmGet$notificationId());
        ((ChatNotificationsInfoRealmObjectRealmProxyInterface) standaloneObject).realmSet$lastNotificationShowTimeMillis(((ChatNotificationsInfoRealmObjectRealmProxyInterface) realmObject).realmGet$lastNotificationShowTimeMillis());
        return standaloneObject;
    }

    /**
     * Copies every field except identifier onto the managed row, since that row was found by that
     * same key. Values go across as they are, nulls for the nullable strings included.
     */
    static com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject update(Realm realm, com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject realmObject, com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject newObject, Map<RealmObject, RealmObjectProxy> cache) {
        ((ChatNotificationsInfoRealmObjectRealmProxyInterface) realmObject).realmSet$chatGroupIds(((ChatNotificationsInfoRealmObjectRealmProxyInterface) newObject).realmGet$chatGroupIds());
        ((ChatNotificationsInfoRealmObjectRealmProxyInterface) realmObject).realmSet$removedGroupIds(((ChatNotificationsInfoRealmObjectRealmProxyInterface) newObject).realmGet$removedGroupIds());
        ((ChatNotificationsInfoRealmObjectRealmProxyInterface) realmObject).realmSet$groupNewMessages(((ChatNotificationsInfoRealmObjectRealmProxyInterface) newObject).realmGet$groupNewMessages());
        ((ChatNotificationsInfoRealmObjectRealmProxyInterface) realmObject).realmSet$groupName(((ChatNotificationsInfoRealmObjectRealmProxyInterface) newObject).realmGet$groupName());
        ((ChatNotificationsInfoRealmObjectRealmProxyInterface) realmObject).realmSet$notificationId(((ChatNotificationsInfoRealmObjectRealmProxyInterface) newObject).realmGet$notificationId());
        ((ChatNotificationsInfoRealmObjectRealmProxyInterface) realmObject).realmSet$lastNotificationShowTimeMillis(((ChatNotificationsInfoRealmObjectRealmProxyInterface) newObject).realmGet$lastNotificationShowTimeMillis());
        // Returns the managed object passed in, not the source.
        return realmObject;
    }

    /**
     * An invalid object prints as the fixed text "Invalid object"; otherwise every field is shown
     * in declaration order inside braces.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("ChatNotificationsInfoRealmObject = [");
        stringBuilder.append("{identifier:");
        // Appended as is, relying on the column being non-nullable.
        stringBuilder.append(realmGet$identifier());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatGroupIds:");
        // Nullable strings are printed as the word null when absent.
        stringBuilder.append(realmGet$chatGroupIds() != null ? realmGet$chatGroupIds() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{removedGroupIds:");
        stringBuilder.append(realmGet$removedGroupIds() != null ? realmGet$removedGroupIds() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{groupNewMessages:");
        stringBuilder.append(realmGet$groupNewMessages());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{groupName:");
        stringBuilder.append(realmGet$groupName() != null ? realmGet$groupName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{notificationId:");
        stringBuilder.append(realmGet$notificationId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastNotificationShowTimeMillis:");
        stringBuilder.append(realmGet$lastNotificationShowTimeMillis());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Built from where the row lives, not from its values, so two managed objects on the same row
     * hash alike, matching equals below.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Standard 17 and 31 combining; a null path or table name adds 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the high half of the row index into the low half before narrowing, so indexes that
        // differ only above bit 31 still hash apart; index 5 adds 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are the same class and point at the same row index of the
     * same table in the same Realm file; field contents are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an unmanaged model instance never equals a
        // proxy.
        if (o == null || getClass() != o.getClass()) return false;

        ChatNotificationsInfoRealmObjectRealmProxy aChatNotificationsInfoRealmObject = (ChatNotificationsInfoRealmObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aChatNotificationsInfoRealmObject.realm.getPath();
        // Paths are compared null-safely: both null counts as a match, one null does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aChatNotificationsInfoRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, once file and table have matched.
        if (row.getIndex() != aChatNotificationsInfoRealmObject.row.getIndex()) return false;

        return true;
    }

}
