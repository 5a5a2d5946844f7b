/*
 * Maps one receipt record, identified by a string key, to a row of a Realm table and moves its
 * seven fields between that table, JSON and detached Java objects. A nested column-info type
 * resolves where each field lives in the table, and every getter and setter on the proxy reads or
 * writes its bound row through those indices. The static methods run at setup or import time:
 * initTable creates the table, validateTable checks an existing one and returns the column info
 * the proxy constructor needs, and the JSON and copy helpers create or find rows and then fill
 * them through the setters. Every accessor calls realm.checkIfValid() first, so an instance is
 * usable only while its Realm and row are valid.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.chat.GroupChatRoomUserReceiptInfoRealmObject;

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
 * Inherits the realm and row fields from its base class; they must be assigned, either by the
 * Realm creating the object or by the lookup paths below that set them by hand, before any
 * accessor, hashCode or equals is called.
 */
public class GroupChatRoomUserReceiptInfoRealmObjectRealmProxy extends GroupChatRoomUserReceiptInfoRealmObject
    implements RealmObjectProxy, GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface {

    /**
     * Resolves the column index of each of the seven fields from a live Table once, so that
     * accessors can address cells by index instead of by name on every call.
     */
    static final class GroupChatRoomUserReceiptInfoRealmObjectColumnInfo extends ColumnInfo {

        /**
         * Each index is fixed once the constructor has run and is valid only for the table it was
         * read from.
         */
        public final long userRoomIdentifierIndex;
        public final long userIdentifierIndex;
        public final long roomJidIndex;
        public final long readIndex;
        public final long readTimestampIndex;
        public final long recvIndex;
        public final long recvTimestampIndex;

        GroupChatRoomUserReceiptInfoRealmObjectColumnInfo(String path, Table table) {
            // The initial capacity of 7 matches the seven fields looked up below, one map entry
            // per field.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(7);
            // getValidColumnIndex is given the Realm path, the class name and the field name, so a
            // lookup failure can report which file and field are involved.
            this.userRoomIdentifierIndex = getValidColumnIndex(path, table, "GroupChatRoomUserReceiptInfoRealmObject", "userRoomIdentifier");
            indicesMap.put("userRoomIdentifier", this.userRoomIdentifierIndex);

            this.userIdentifierIndex = getValidColumnIndex(path, table, "GroupChatRoomUserReceiptInfoRealmObject", "userIdentifier");
            indicesMap.put("userIdentifier", this.userIdentifierIndex);

            this.roomJidIndex = getValidColumnIndex(path, table, "GroupChatRoomUserReceiptInfoRealmObject", "roomJid");
            indicesMap.put("roomJid", this.roomJidIndex);

            this.readIndex = getValidColumnIndex(path, table, "GroupChatRoomUserReceiptInfoRealmObject", "read");
            indicesMap.put("read", this.readIndex);

            this.readTimestampIndex = getValidColumnIndex(path, table, "GroupChatRoomUserReceiptInfoRealmObject", "readTimestamp");
            indicesMap.put("readTimestamp", this.readTimestampIndex);

            this.recvIndex = getValidColumnIndex(path, table, "GroupChatRoomUserReceiptInfoRealmObject", "recv");
            indicesMap.put("recv", this.recvIndex);

            this.recvTimestampIndex = getValidColumnIndex(path, table, "GroupChatRoomUserReceiptInfoRealmObject", "recvTimestamp");
            indicesMap.put("recvTimestamp", this.recvTimestampIndex);

            // Registers the field-name-to-index map with the ColumnInfo base class, which is how
            // code outside this type can look up the same indices by field name.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Shared by every accessor on this instance; supplied by the constructor, normally from the
     * Realm schema's cached column info for this class.
     */
    private final GroupChatRoomUserReceiptInfoRealmObjectColumnInfo columnInfo;

    /**
     * Lists the field names in the same order that initTable adds the columns; the list is wrapped
     * as unmodifiable, so callers of getFieldNames cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("userRoomIdentifier");
        fieldNames.add("userIdentifier");
        fieldNames.add("roomJid");
        fieldNames.add("read");
        fieldNames.add("readTimestamp");
        fieldNames.add("recv");
        fieldNames.add("recvTimestamp");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The cast assumes the caller passes the column info built for this class; any other
     * ColumnInfo subtype fails here with a ClassCastException.
     */
    GroupChatRoomUserReceiptInfoRealmObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (GroupChatRoomUserReceiptInfoRealmObjectColumnInfo) columnInfo;
    }

    @Override
    public String realmGet$userRoomIdentifier() {
        // checkIfValid runs before the row is touched, so a closed Realm or wrong-thread access
        // fails here instead of reading the row.
        realm.checkIfValid();
        return row.getString(columnInfo.userRoomIdentifierIndex);
    }

    @Override
    public void realmSet$userRoomIdentifier(String value) {
        realm.checkIfValid();
        // The key column is created non-nullable, so a null is rejected here with
        // IllegalArgumentException before any write reaches the row.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field userRoomIdentifier to null.");
        } else {
            row.setString(columnInfo.userRoomIdentifierIndex, value);
        }
    }

    @Override
    public String realmGet$userIdentifier() {
        realm.checkIfValid();
        return row.getString(columnInfo.userIdentifierIndex);
    }

    @Override
    public void realmSet$userIdentifier(String value) {
        realm.checkIfValid();
        if (value == null) {
            // The other string columns are nullable, so a Java null is stored as a null cell
            // rather than being rejected.
            row.setNull(columnInfo.userIdentifierIndex);
        } else {
            row.setString(columnInfo.userIdentifierIndex, (String) value);
        }
    }

    @Override
    public String realmGet$roomJid() {
        realm.checkIfValid();
        return row.getString(columnInfo.roomJidIndex);
    }

    @Override
    public void realmSet$roomJid(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.roomJidIndex);
        } else {
            row.setString(columnInfo.roomJidIndex, (String) value);
        }
    }

    @Override
    public String realmGet$read() {
        realm.checkIfValid();
        return row.getString(columnInfo.readIndex);
    }

    @Override
    public void realmSet$read(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.readIndex);
        } else {
            row.setString(columnInfo.readIndex, (String) value);
        }
    }

    @Override
    public Long realmGet$readTimestamp() {
        realm.checkIfValid();
        // isNull is checked before getLong so that a null cell comes back as a Java null; the
        // conditional boxes the long, so a stored 0 returns Long 0 and is never confused with
        // null.
        return (Long) (row.isNull(columnInfo.readTimestampIndex) ? null : row.getLong(columnInfo.readTimestampIndex));
    }

    @Override
    public void realmSet$readTimestamp(Long value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.readTimestampIndex);
        } else {
            // Unboxing is done only after the null test above, so it cannot throw a
            // NullPointerException.
            row.setLong(columnInfo.readTimestampIndex, (long) value);
        }
    }

    @Override
    public String realmGet$recv() {
        realm.checkIfValid();
        return row.getString(columnInfo.recvIndex);
    }

    @Override
    public void realmSet$recv(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.recvIndex);
        } else {
            row.setString(columnInfo.recvIndex, (String) value);
        }
    }

    @Override
    public Long realmGet$recvTimestamp() {
        realm.checkIfValid();
        return (Long) (row.isNull(columnInfo.recvTimestampIndex) ? null : row.getLong(columnInfo.recvTimestampIndex));
    }

    @Override
    public void realmSet$recvTimestamp(Long value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.recvTimestampIndex);
        } else {
            row.setLong(columnInfo.recvTimestampIndex, (long) value);
        }
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // Builds the schema only when the table is absent: six string or integer columns plus the
        // key column, matching the field order in FIELD_NAMES.
        if (!transaction.hasTable("class_GroupChatRoomUserReceiptInfoRealmObject")) {
            Table table = transaction.getTable("class_GroupChatRoomUserReceiptInfoRealmObject");
            // The final argument is nullability: false for the key column and true for every other
            // column, which is the nullability validateTable later demands.
            table.addColumn(RealmFieldType.STRING, "userRoomIdentifier", false);
            table.addColumn(RealmFieldType.STRING, "userIdentifier", true);
            table.addColumn(RealmFieldType.STRING, "roomJid", true);
            table.addColumn(RealmFieldType.STRING, "read", true);
            table.addColumn(RealmFieldType.INTEGER, "readTimestamp", true);
            table.addColumn(RealmFieldType.STRING, "recv", true);
            table.addColumn(RealmFieldType.INTEGER, "recvTimestamp", true);
            // The key column is given both a search index and primary-key status; validateTable
            // rejects a table that lacks either one.
            table.addSearchIndex(table.getColumnIndex("userRoomIdentifier"));
            table.setPrimaryKey("userRoomIdentifier");
            return table;
        }
        // An existing table is returned as it is, with no schema check; validateTable is the
        // method that compares it with what the proxy expects.
        return transaction.getTable("class_GroupChatRoomUserReceiptInfoRealmObject");
    }

    public static GroupChatRoomUserReceiptInfoRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        // Compares an existing table with the expected schema and throws
        // RealmMigrationNeededException, carrying the Realm path, at the first mismatch; on
        // success it returns the column info for the proxy constructor.
        if (!transaction.hasTable("class_GroupChatRoomUserReceiptInfoRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The GroupChatRoomUserReceiptInfoRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GroupChatRoomUserReceiptInfoRealmObject");
        // Requires exactly seven columns, so an extra column fails just as a missing one does.
        if (table.getColumnCount() != 7) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 7 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Gathers the name and type of each of the seven columns so that the presence and type
        // checks below are map lookups.
        for (long i = 0; i < 7; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Column info is resolved before the per-field checks below, because the nullability tests
        // need its column indices.
        final GroupChatRoomUserReceiptInfoRealmObjectColumnInfo columnInfo = new GroupChatRoomUserReceiptInfoRealmObjectColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("userRoomIdentifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'userRoomIdentifier' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("userRoomIdentifier") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'userRoomIdentifier' in existing Realm file.");
        }
        // The key column must be non-nullable, which matches the setter that rejects null keys.
        if (table.isColumnNullable(columnInfo.userRoomIdentifierIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'userRoomIdentifier' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'userRoomIdentifier' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // The table's primary key must be the column index of userRoomIdentifier itself, not just
        // any key column.
        if (table.getPrimaryKey() != table.getColumnIndex("userRoomIdentifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'userRoomIdentifier' in existing Realm file. Add @PrimaryKey.");
        }
        // The key column must have a search index; findFirstString lookups in the JSON and copy
        // paths run on this column.
        if (!table.hasSearchIndex(table.getColumnIndex("userRoomIdentifier"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'userRoomIdentifier' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("userIdentifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'userIdentifier' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("userIdentifier") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'userIdentifier' in existing Realm file.");
        }
        // Each non-key column must be nullable because its setter writes null cells, so a required
        // column fails validation.
        if (!table.isColumnNullable(columnInfo.userIdentifierIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'userIdentifier' is required. Either set @Required to field 'userIdentifier' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("roomJid")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'roomJid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("roomJid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'roomJid' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.roomJidIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'roomJid' is required. Either set @Required to field 'roomJid' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("read")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'read' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("read") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'read' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.readIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'read' is required. Either set @Required to field 'read' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("readTimestamp")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'readTimestamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // The two timestamp fields are held as Long in Java and must be stored as INTEGER columns.
        if (columnTypes.get("readTimestamp") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Long' for field 'readTimestamp' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.readTimestampIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'readTimestamp' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'readTimestamp' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("recv")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'recv' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("recv") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'recv' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.recvIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'recv' is required. Either set @Required to field 'recv' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("recvTimestamp")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'recvTimestamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("recvTimestamp") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Long' for field 'recvTimestamp' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.recvTimestampIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'recvTimestamp' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'recvTimestamp' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // Reached only when all seven fields pass every presence, type and nullability check.
        return columnInfo;
    }

    public static String getTableName() {
        return "class_GroupChatRoomUserReceiptInfoRealmObject";
    }

    /**
     * Returns the shared unmodifiable list itself, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static GroupChatRoomUserReceiptInfoRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        GroupChatRoomUserReceiptInfoRealmObject obj = null;
        // With update set, the method first tries to reuse the row whose key equals the JSON key;
        // without update it always creates a new row.
        if (update) {
            Table table = realm.getTable(GroupChatRoomUserReceiptInfoRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            // org.json's isNull is true both for an explicit JSON null and for a missing name, so
            // the lookup is skipped in either case and a new object is created.
            if (!json.isNull("userRoomIdentifier")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("userRoomIdentifier"));
                // findFirstString returns -1 when no row holds the key, in which case obj stays
                // null and the creation branch below runs.
                if (rowIndex != -1L) {
                    // A found row is bound to a fresh proxy by hand, setting realm and row
                    // directly instead of going through createObject.
                    obj = new GroupChatRoomUserReceiptInfoRealmObjectRealmProxy(realm.schema.getColumnInfo(GroupChatRoomUserReceiptInfoRealmObject.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        // For example, with update=false and JSON {"userRoomIdentifier":"a"}, a new row with key
        // "a" is created here; with update=true and a row "a" present, this block is skipped.
        if (obj == null) {
            if (json.has("userRoomIdentifier")) {
                if (json.isNull("userRoomIdentifier")) {
                    obj = (GroupChatRoomUserReceiptInfoRealmObjectRealmProxy) realm.createObject(GroupChatRoomUserReceiptInfoRealmObject.class, null);
                } else {
                    obj = (GroupChatRoomUserReceiptInfoRealmObjectRealmProxy) realm.createObject(GroupChatRoomUserReceiptInfoRealmObject.class, json.getString("userRoomIdentifier"));
                }
            } else {
                // With no key in the JSON, the object is created without a key value.
                obj = (GroupChatRoomUserReceiptInfoRealmObjectRealmProxy) realm.createObject(GroupChatRoomUserReceiptInfoRealmObject.class);
            }
        }
        // Only names present in the JSON are written, so on an update a missing field keeps its
        // stored value: row "a" with read "x" updated from {"userRoomIdentifier":"a","recv":"y"}
        // keeps read "x" and gets recv "y".
        if (json.has("userRoomIdentifier")) {
            // A JSON null key reaches realmSet$userRoomIdentifier(null), which throws
            // IllegalArgumentException.
            if (json.isNull("userRoomIdentifier")) {
                ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$userRoomIdentifier(null);
            } else {
                ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$userRoomIdentifier((String) json.getString("userRoomIdentifier"));
            }
        }
        if (json.has("userIdentifier")) {
            if (json.isNull("userIdentifier")) {
                ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$userIdentifier(null);
            } else {
                ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$userIdentifier((String) json.getString("userIdentifier"));
            }
        }
        if (json.has("roomJid")) {
            if (json.isNull("roomJid")) {
                ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$roomJid(null);
            } else {
                ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$roomJid((String) json.getString("roomJid"));
            }
        }
        if (json.has("read")) {
            if (json.isNull("read")) {
                ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$read(null);
            } else {
                ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$read((String) json.getString("read"));
            }
        }
        if (json.has("readTimestamp")) {
            if (json.isNull("readTimestamp")) {
                ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$readTimestamp(null);
            } else {
                ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$readTimestamp((long) json.getLong("readTimestamp"));
            }
        }
        if (json.has("recv")) {
            if (json.isNull("recv")) {
                ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$recv(null);
            } else {
                ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$recv((String) json.getString("recv"));
            }
        }
        if (json.has("recvTimestamp")) {
            if (json.isNull("recvTimestamp")) {
                ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$recvTimestamp(null);
            } else {
                ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$recvTimestamp((long) json.getLong("recvTimestamp"));
            }
        }
        // The returned object is either the reused row or the newly created one, with the JSON
        // fields applied.
        return obj;
    }

    @SuppressWarnings("cast")
    public static GroupChatRoomUserReceiptInfoRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Creates a new object before any key has been read from the stream, then fills the fields
        // in whatever order the names arrive.
        GroupChatRoomUserReceiptInfoRealmObject obj = realm.createObject(GroupChatRoomUserReceiptInfoRealmObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("userRoomIdentifier")) {
                // A JSON null must still be consumed with skipValue so the reader moves past it
                // before the field is set to null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$userRoomIdentifier(null);
                } else {
                    ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$userRoomIdentifier((String) reader.nextString());
                }
            } else if (name.equals("userIdentifier")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$userIdentifier(null);
                } else {
                    ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$userIdentifier((String) reader.nextString());
                }
            } else if (name.equals("roomJid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$roomJid(null);
                } else {
                    ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$roomJid((String) reader.nextString());
                }
            } else if (name.equals("read")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$read(null);
                } else {
                    ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$read((String) reader.nextString());
                }
            } else if (name.equals("readTimestamp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$readTimestamp(null);
                } else {
                    ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$readTimestamp((long) reader.nextLong());
                }
            } else if (name.equals("recv")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$recv(null);
                } else {
                    ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$recv((String) reader.nextString());
                }
            } else if (name.equals("recvTimestamp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$recvTimestamp(null);
                } else {
                    ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) obj).realmSet$recvTimestamp((long) reader.nextLong());
                }
            } else {
                // Names that match no field have their values skipped, so extra JSON members are
                // ignored instead of stopping the parse.
                reader.skipValue();
            }
        }
        // endObject consumes the closing brace, leaving the reader positioned after this object
        // for the caller.
        reader.endObject();
        return obj;
    }

    public static GroupChatRoomUserReceiptInfoRealmObject copyOrUpdate(Realm realm, GroupChatRoomUserReceiptInfoRealmObject object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // A managed object from a Realm on another thread is rejected, because its accessors
        // cannot be used on this one.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object already managed by a Realm with the same path is returned unchanged, with no
        // copy and no cache entry.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        GroupChatRoomUserReceiptInfoRealmObject realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(GroupChatRoomUserReceiptInfoRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Updating needs a key to search for, so a null key throws IllegalArgumentException
            // before the lookup.
            if (((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) object).realmGet$userRoomIdentifier() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) object).realmGet$userRoomIdentifier());
            if (rowIndex != -1L) {
                realmObject = new GroupChatRoomUserReceiptInfoRealmObjectRealmProxy(realm.schema.getColumnInfo(GroupChatRoomUserReceiptInfoRealmObject.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The source object is mapped to the proxy of the existing row before its fields
                // are overwritten by update.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No row holds this key, so the method falls through to copy, which inserts a new
                // row instead.
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static GroupChatRoomUserReceiptInfoRealmObject copy(Realm realm, GroupChatRoomUserReceiptInfoRealmObject newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // The new row is created with the source key, so the primary key is fixed when the row is
        // inserted.
        GroupChatRoomUserReceiptInfoRealmObject realmObject = realm.createObject(GroupChatRoomUserReceiptInfoRealmObject.class, ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) newObject).realmGet$userRoomIdentifier());
        // The source is mapped to the new managed object right after creation, before its fields
        // are copied.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) realmObject).realmSet$userRoomIdentifier(((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) newObject).realmGet$userRoomIdentifier());
        ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) realmObject).realmSet$userIdentifier(((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) newObject).realmGet$userIdentifier());
        ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) realmObject).realmSet$roomJid(((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) newObject).realmGet$roomJid());
        ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) realmObject).realmSet$read(((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) newObject).realmGet$read());
        ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) realmObject).realmSet$readTimestamp(((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) newObject).realmGet$readTimestamp());
        ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) realmObject).realmSet$recv(((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) newObject).realmGet$recv());
        ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) realmObject).realmSet$recvTimestamp(((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) newObject).realmGet$recvTimestamp());
        // All seven fields, nulls included, have been copied from the source by this point.
        return realmObject;
    }

    /**
     * Produces an unmanaged object holding the field values; currentDepth and maxDepth bound the
     * copy, and cache lets the same source map to one detached object.
     */
    public static GroupChatRoomUserReceiptInfoRealmObject createDetachedCopy(GroupChatRoomUserReceiptInfoRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        GroupChatRoomUserReceiptInfoRealmObject standaloneObject;
        // Beyond maxDepth or for a null source the result is null; for example, currentDepth 1
        // with maxDepth 0 returns null.
        if (currentDepth <= maxDepth && realmObject != null) {
            CacheData<RealmObject> cachedObject = cache.get(realmObject);
            if (cachedObject != null) {
                // A cached copy made at the same or a shallower depth is returned as it is, with
                // no refill.
                if (currentDepth >= cachedObject.minDepth) {
                    return (GroupChatRoomUserReceiptInfoRealmObject) cachedObject.object;
                } else {
                    standaloneObject = (GroupChatRoomUserReceiptInfoRealmObject) cachedObject.object;
                    // A cached copy first made deeper is reused, its minDepth lowered to this
                    // call's depth, and its fields refilled below.
                    cachedObject.minDepth = currentDepth;
                }
            } else {
                // The first visit creates a plain unmanaged instance and records it with the
                // current depth.
                standaloneObject = new GroupChatRoomUserReceiptInfoRealmObject();
                cache.put(realmObject, new CacheData<RealmObject>(currentDepth, standaloneObject));
            }
            ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) standaloneObject).realmSet$userRoomIdentifier(((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) realmObject).realmGet$userRoomIdentifier());
            ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) standaloneObject).realmSet$userIdentifier(((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) realmObject).realmGet$userIdentifier());
            ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) standaloneObject).realmSet$roomJid(((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) realmObject).realmGet$roomJid());
            ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) standaloneObject).realmSet$read(((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) realmObject).realmGet$read());
            ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) standaloneObject).realmSet$readTimestamp(((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) realmObject).realmGet$readTimestamp());
            ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) standaloneObject).realmSet$recv(((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) realmObject).realmGet$recv());
            ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) standaloneObject).realmSet$recvTimestamp(((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) realmObject).realmGet$recvTimestamp());
            return standaloneObject;
        }
        // Returned when the depth limit is exceeded or the source is null.
        return null;
    }

    /**
     * Overwrites the six non-key fields of an existing row with the values of newObject; the key
     * is left alone because the row was found by it, and a null in newObject clears the stored
     * cell.
     */
    static GroupChatRoomUserReceiptInfoRealmObject update(Realm realm, GroupChatRoomUserReceiptInfoRealmObject realmObject, GroupChatRoomUserReceiptInfoRealmObject newObject, Map<RealmObject, RealmObjectProxy> cache) {
        ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) realmObject).realmSet$userIdentifier(((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) newObject).realmGet$userIdentifier());
        ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) realmObject).realmSet$roomJid(((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) newObject).realmGet$roomJid());
        ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) realmObject).realmSet$read(((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) newObject).realmGet$read());
        ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) realmObject).realmSet$readTimestamp(((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) newObject).realmGet$readTimestamp());
        ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) realmObject).realmSet$recv(((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) newObject).realmGet$recv());
        ((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) realmObject).realmSet$recvTimestamp(((GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface) newObject).realmGet$recvTimestamp());
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An invalid object is reported as "Invalid object" without touching the row, so no
        // accessor throws.
        if (!isValid()) return "Invalid object";
        StringBuilder stringBuilder = new StringBuilder("GroupChatRoomUserReceiptInfoRealmObject = [");
        stringBuilder.append("{userRoomIdentifier:");
        // The key column is non-nullable, so its value is appended with no null check, unlike the
        // six fields that follow.
        stringBuilder.append(realmGet$userRoomIdentifier());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userIdentifier:");
        stringBuilder.append(realmGet$userIdentifier() != null ? realmGet$userIdentifier() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{roomJid:");
        stringBuilder.append(realmGet$roomJid() != null ? realmGet$roomJid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{read:");
        stringBuilder.append(realmGet$read() != null ? realmGet$read() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{readTimestamp:");
        stringBuilder.append(realmGet$readTimestamp() != null ? realmGet$readTimestamp() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{recv:");
        stringBuilder.append(realmGet$recv() != null ? realmGet$recv() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{recvTimestamp:");
        stringBuilder.append(realmGet$recvTimestamp() != null ? realmGet$recvTimestamp() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Hashes the Realm path, the table name and the row index, so two proxies bound to the
        // same row hash alike; this matches the three properties compared by equals.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XORing its high and low halves; for row index
        // 5 the high half is 0, so this term adds 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another instance of this exact proxy class can be equal, so a plain unmanaged
        // object never equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        GroupChatRoomUserReceiptInfoRealmObjectRealmProxy aGroupChatRoomUserReceiptInfoRealmObject = (GroupChatRoomUserReceiptInfoRealmObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aGroupChatRoomUserReceiptInfoRealmObject.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGroupChatRoomUserReceiptInfoRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Equal means the same Realm path, the same table name and the same row index, so field
        // values are never compared.
        if (row.getIndex() != aGroupChatRoomUserReceiptInfoRealmObject.row.getIndex()) return false;

        return true;
    }

}
