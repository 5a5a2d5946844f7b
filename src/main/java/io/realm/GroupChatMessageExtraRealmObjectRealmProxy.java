/*
 * Maps GroupChatMessageExtraRealmObject onto a Realm table of 16 columns keyed by a non-null,
 * indexed string identifier. The other strings are nullable, while size, thumbnailWidth and
 * thumbnailHeight are non-null numbers. initTable creates the table when it is absent, and
 * validateTable checks an existing one and returns the column indices the accessors use through
 * the proxy's realm and row. The static helpers build rows from a JSONObject or a JsonReader and
 * make detached copies. copyOrUpdate looks up the identifier, then either overwrites an existing
 * row through update or inserts a new one through copy; equals and hashCode use realm path, table
 * name and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageExtraRealmObject;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.TableOrView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A managed view of one row: the accessors read and write the row, so realm and row must be
 * assigned before any of them is called.
 */
public class GroupChatMessageExtraRealmObjectRealmProxy extends GroupChatMessageExtraRealmObject
    implements RealmObjectProxy, GroupChatMessageExtraRealmObjectRealmProxyInterface {

    /**
     * Holds one column index per field, each resolved by field name against the table passed in.
     */
    static final class GroupChatMessageExtraRealmObjectColumnInfo extends ColumnInfo {

        /**
         * Index of the primary-key column; initTable also gives this column a search index.
         */
        public final long identifierIndex;
        public final long typeRawIndex;
        public final long itemTitleIndex;
        public final long itemDescriptionIndex;
        public final long urlIndex;
        public final long localPathIndex;
        public final long localThumbnailPathIndex;
        public final long linkTypeRawIndex;
        public final long providerNameIndex;
        public final long providerUrlIndex;
        public final long mediaTypeRawIndex;
        public final long mimeTypeIndex;
        /**
         * Index of the INTEGER column behind the long size field.
         */
        public final long sizeIndex;
        public final long thumbnailUrlIndex;
        /**
         * thumbnailWidth and thumbnailHeight use FLOAT columns and are read and written as float.
         */
        public final long thumbnailWidthIndex;
        public final long thumbnailHeightIndex;

        GroupChatMessageExtraRealmObjectColumnInfo(String path, Table table) {
            // Capacity 16 matches the field count. Each index is looked up by name, so the indices
            // follow whatever column order the table actually has.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(16);
            this.identifierIndex = getValidColumnIndex(path, table, "GroupChatMessageExtraRealmObject", "identifier");
            indicesMap.put("identifier", this.identifierIndex);

            this.typeRawIndex = getValidColumnIndex(path, table, "GroupChatMessageExtraRealmObject", "typeRaw");
            indicesMap.put("typeRaw", this.typeRawIndex);

            this.itemTitleIndex = getValidColumnIndex(path, table, "GroupChatMessageExtraRealmObject", "itemTitle");
            indicesMap.put("itemTitle", this.itemTitleIndex);

            this.itemDescriptionIndex = getValidColumnIndex(path, table, "GroupChatMessageExtraRealmObject", "itemDescription");
            indicesMap.put("itemDescription", this.itemDescriptionIndex);

            this.urlIndex = getValidColumnIndex(path, table, "GroupChatMessageExtraRealmObject", "url");
            indicesMap.put("url", this.urlIndex);

            this.localPathIndex = getValidColumnIndex(path, table, "GroupChatMessageExtraRealmObject", "localPath");
            indicesMap.put("localPath", this.localPathIndex);

            this.localThumbnailPathIndex = getValidColumnIndex(path, table, "GroupChatMessageExtraRealmObject", "localThumbnailPath");
            indicesMap.put("localThumbnailPath", this.localThumbnailPathIndex);

            this.linkTypeRawIndex = getValidColumnIndex(path, table, "GroupChatMessageExtraRealmObject", "linkTypeRaw");
            indicesMap.put("linkTypeRaw", this.linkTypeRawIndex);

            this.providerNameIndex = getValidColumnIndex(path, table, "GroupChatMessageExtraRealmObject", "providerName");
            indicesMap.put("providerName", this.providerNameIndex);

            this.providerUrlIndex = getValidColumnIndex(path, table, "GroupChatMessageExtraRealmObject", "providerUrl");
            indicesMap.put("providerUrl", this.providerUrlIndex);

            this.mediaTypeRawIndex = getValidColumnIndex(path, table, "GroupChatMessageExtraRealmObject", "mediaTypeRaw");
            indicesMap.put("mediaTypeRaw", this.mediaTypeRawIndex);

            this.mimeTypeIndex = getValidColumnIndex(path, table, "GroupChatMessageExtraRealmObject", "mimeType");
            indicesMap.put("mimeType", this.mimeTypeIndex);

            this.sizeIndex = getValidColumnIndex(path, table, "GroupChatMessageExtraRealmObject", "size");
            indicesMap.put("size", this.sizeIndex);

            this.thumbnailUrlIndex = getValidColumnIndex(path, table, "GroupChatMessageExtraRealmObject", "thumbnailUrl");
            indicesMap.put("thumbnailUrl", this.thumbnailUrlIndex);

            this.thumbnailWidthIndex = getValidColumnIndex(path, table, "GroupChatMessageExtraRealmObject", "thumbnailWidth");
            indicesMap.put("thumbnailWidth", this.thumbnailWidthIndex);

            this.thumbnailHeightIndex = getValidColumnIndex(path, table, "GroupChatMessageExtraRealmObject", "thumbnailHeight");
            indicesMap.put("thumbnailHeight", this.thumbnailHeightIndex);

            // Hands the completed name-to-index map to the base class once all 16 entries are in.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Cast from the ColumnInfo given to the constructor; column info for another class fails this
     * cast.
     */
    private final GroupChatMessageExtraRealmObjectColumnInfo columnInfo;
    /**
     * The 16 field names in the same order as initTable creates the columns. The list is
     * unmodifiable, so getFieldNames can return the shared instance.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("identifier");
        fieldNames.add("typeRaw");
        fieldNames.add("itemTitle");
        fieldNames.add("itemDescription");
        fieldNames.add("url");
        fieldNames.add("localPath");
        fieldNames.add("localThumbnailPath");
        fieldNames.add("linkTypeRaw");
        fieldNames.add("providerName");
        fieldNames.add("providerUrl");
        fieldNames.add("mediaTypeRaw");
        fieldNames.add("mimeType");
        fieldNames.add("size");
        fieldNames.add("thumbnailUrl");
        fieldNames.add("thumbnailWidth");
        fieldNames.add("thumbnailHeight");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Sets only the column info; code that wraps an existing row, as the JSON and copyOrUpdate
     * paths do, assigns realm and row right afterwards.
     */
    GroupChatMessageExtraRealmObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (GroupChatMessageExtraRealmObjectColumnInfo) columnInfo;
    }

    @SuppressWarnings("cast")
    public String realmGet$identifier() {
        // Each access checks the owning realm first, then reads the cell at the index columnInfo
        // holds for this field.
        realm.checkIfValid();
        return row.getString(columnInfo.identifierIndex);
    }

    public void realmSet$identifier(String value) {
        realm.checkIfValid();
        // identifier is the non-nullable primary key, so null is rejected with
        // IllegalArgumentException before the row is touched.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field identifier to null.");
        }
        row.setString(columnInfo.identifierIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$typeRaw() {
        realm.checkIfValid();
        return row.getString(columnInfo.typeRawIndex);
    }

    public void realmSet$typeRaw(String value) {
        realm.checkIfValid();
        // typeRaw is nullable, so null becomes a null cell and the early return skips setString.
        if (value == null) {
            row.setNull(columnInfo.typeRawIndex);
            return;
        }
        row.setString(columnInfo.typeRawIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$itemTitle() {
        realm.checkIfValid();
        return row.getString(columnInfo.itemTitleIndex);
    }

    public void realmSet$itemTitle(String value) {
        realm.checkIfValid();
        // itemTitle accepts null the same way, clearing the cell instead of throwing.
        if (value == null) {
            row.setNull(columnInfo.itemTitleIndex);
            return;
        }
        row.setString(columnInfo.itemTitleIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$itemDescription() {
        realm.checkIfValid();
        return row.getString(columnInfo.itemDescriptionIndex);
    }

    public void realmSet$itemDescription(String value) {
        realm.checkIfValid();
        // itemDescription: a null argument clears the cell; any other string is written unchanged.
        if (value == null) {
            row.setNull(columnInfo.itemDescriptionIndex);
            return;
        }
        row.setString(columnInfo.itemDescriptionIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$url() {
        realm.checkIfValid();
        return row.getString(columnInfo.urlIndex);
    }

    public void realmSet$url(String value) {
        realm.checkIfValid();
        // url is nullable like the other optional strings; null clears the stored value.
        if (value == null) {
            row.setNull(columnInfo.urlIndex);
            return;
        }
        row.setString(columnInfo.urlIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$localPath() {
        realm.checkIfValid();
        return row.getString(columnInfo.localPathIndex);
    }

    public void realmSet$localPath(String value) {
        realm.checkIfValid();
        // localPath: null clears the cell before returning.
        if (value == null) {
            row.setNull(columnInfo.localPathIndex);
            return;
        }
        row.setString(columnInfo.localPathIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$localThumbnailPath() {
        realm.checkIfValid();
        return row.getString(columnInfo.localThumbnailPathIndex);
    }

    public void realmSet$localThumbnailPath(String value) {
        realm.checkIfValid();
        // localThumbnailPath is nullable; null leaves the cell empty instead of raising an error.
        if (value == null) {
            row.setNull(columnInfo.localThumbnailPathIndex);
            return;
        }
        row.setString(columnInfo.localThumbnailPathIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$linkTypeRaw() {
        realm.checkIfValid();
        return row.getString(columnInfo.linkTypeRawIndex);
    }

    public void realmSet$linkTypeRaw(String value) {
        realm.checkIfValid();
        // linkTypeRaw is handled like typeRaw, with null stored as a null cell.
        if (value == null) {
            row.setNull(columnInfo.linkTypeRawIndex);
            return;
        }
        row.setString(columnInfo.linkTypeRawIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$providerName() {
        realm.checkIfValid();
        return row.getString(columnInfo.providerNameIndex);
    }

    public void realmSet$providerName(String value) {
        realm.checkIfValid();
        // providerName: null clears the cell and returns early.
        if (value == null) {
            row.setNull(columnInfo.providerNameIndex);
            return;
        }
        row.setString(columnInfo.providerNameIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$providerUrl() {
        realm.checkIfValid();
        return row.getString(columnInfo.providerUrlIndex);
    }

    public void realmSet$providerUrl(String value) {
        realm.checkIfValid();
        // providerUrl: null is stored as a null cell, and any other value with setString.
        if (value == null) {
            row.setNull(columnInfo.providerUrlIndex);
            return;
        }
        row.setString(columnInfo.providerUrlIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$mediaTypeRaw() {
        realm.checkIfValid();
        return row.getString(columnInfo.mediaTypeRawIndex);
    }

    public void realmSet$mediaTypeRaw(String value) {
        realm.checkIfValid();
        // mediaTypeRaw accepts null and stores it as an empty cell.
        if (value == null) {
            row.setNull(columnInfo.mediaTypeRawIndex);
            return;
        }
        row.setString(columnInfo.mediaTypeRawIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$mimeType() {
        realm.checkIfValid();
        return row.getString(columnInfo.mimeTypeIndex);
    }

    public void realmSet$mimeType(String value) {
        realm.checkIfValid();
        // mimeType is nullable; null clears the cell instead of being rejected.
        if (value == null) {
            row.setNull(columnInfo.mimeTypeIndex);
            return;
        }
        row.setString(columnInfo.mimeTypeIndex, value);
    }

    @SuppressWarnings("cast")
    public long realmGet$size() {
        realm.checkIfValid();
        // size is read as a 64-bit long, so no narrowing happens, unlike an int field.
        return row.getLong(columnInfo.sizeIndex);
    }

    public void realmSet$size(long value) {
        realm.checkIfValid();
        // No null check is needed: a primitive long cannot be null, and the column is created
        // non-nullable.
        row.setLong(columnInfo.sizeIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$thumbnailUrl() {
        realm.checkIfValid();
        return row.getString(columnInfo.thumbnailUrlIndex);
    }

    public void realmSet$thumbnailUrl(String value) {
        realm.checkIfValid();
        // thumbnailUrl follows the nullable string pattern: null clears, anything else is written.
        if (value == null) {
            row.setNull(columnInfo.thumbnailUrlIndex);
            return;
        }
        row.setString(columnInfo.thumbnailUrlIndex, value);
    }

    @SuppressWarnings("cast")
    public float realmGet$thumbnailWidth() {
        realm.checkIfValid();
        // Reads the FLOAT cell directly; the column is non-nullable, so there is always a number
        // to return.
        return row.getFloat(columnInfo.thumbnailWidthIndex);
    }

    public void realmSet$thumbnailWidth(float value) {
        realm.checkIfValid();
        // A primitive float needs no null check before it is written.
        row.setFloat(columnInfo.thumbnailWidthIndex, value);
    }

    @SuppressWarnings("cast")
    public float realmGet$thumbnailHeight() {
        realm.checkIfValid();
        return row.getFloat(columnInfo.thumbnailHeightIndex);
    }

    public void realmSet$thumbnailHeight(float value) {
        realm.checkIfValid();
        row.setFloat(columnInfo.thumbnailHeightIndex, value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // Builds the table only when it is absent; an existing table is returned as is, and
        // checking its shape is left to validateTable.
        if (!transaction.hasTable("class_GroupChatMessageExtraRealmObject")) {
            Table table = transaction.getTable("class_GroupChatMessageExtraRealmObject");
            // The last argument is nullability: false for identifier, size and both thumbnail
            // dimensions, and true for every other string.
            table.addColumn(RealmFieldType.STRING, "identifier", false);
            table.addColumn(RealmFieldType.STRING, "typeRaw", true);
            table.addColumn(RealmFieldType.STRING, "itemTitle", true);
            table.addColumn(RealmFieldType.STRING, "itemDescription", true);
            table.addColumn(RealmFieldType.STRING, "url", true);
            table.addColumn(RealmFieldType.STRING, "localPath", true);
            table.addColumn(RealmFieldType.STRING, "localThumbnailPath", true);
            table.addColumn(RealmFieldType.STRING, "linkTypeRaw", true);
            table.addColumn(RealmFieldType.STRING, "providerName", true);
            table.addColumn(RealmFieldType.STRING, "providerUrl", true);
            table.addColumn(RealmFieldType.STRING, "mediaTypeRaw", true);
            table.addColumn(RealmFieldType.STRING, "mimeType", true);
            table.addColumn(RealmFieldType.INTEGER, "size", false);
            table.addColumn(RealmFieldType.STRING, "thumbnailUrl", true);
            table.addColumn(RealmFieldType.FLOAT, "thumbnailWidth", false);
            table.addColumn(RealmFieldType.FLOAT, "thumbnailHeight", false);
            // The search index and the primary key both go on identifier, and validateTable later
            // requires both.
            table.addSearchIndex(table.getColumnIndex("identifier"));
            table.setPrimaryKey("identifier");
            return table;
        }
        // Existing tables are returned without any checks here.
        return transaction.getTable("class_GroupChatMessageExtraRealmObject");
    }

    public static GroupChatMessageExtraRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        // A realm file without this table cannot serve this class, so a
        // RealmMigrationNeededException with the file path is thrown.
        if (!transaction.hasTable("class_GroupChatMessageExtraRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The GroupChatMessageExtraRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GroupChatMessageExtraRealmObject");
        // Exactly 16 columns are required; one extra or one missing column fails here before any
        // field is examined.
        if (table.getColumnCount() != 16) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 16 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Records the name and type of columns 0 to 15, which the count check guarantees exist.
        for (long i = 0; i < 16; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the field checks because the nullability, primary-key and index checks need
        // the resolved column indices.
        final GroupChatMessageExtraRealmObjectColumnInfo columnInfo = new GroupChatMessageExtraRealmObjectColumnInfo(transaction.getPath(), table);

        // Each field is checked in turn for presence, type and nullability; the first mismatch
        // stops validation with its own message.
        if (!columnTypes.containsKey("identifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'identifier' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("identifier") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'identifier' in existing Realm file.");
        }
        // identifier must be non-nullable, unlike the other strings, because it is the primary
        // key.
        if (table.isColumnNullable(columnInfo.identifierIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'identifier' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'identifier' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // The table's primary key must be the identifier column, matching setPrimaryKey in
        // initTable.
        if (table.getPrimaryKey() != table.getColumnIndex("identifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'identifier' in existing Realm file. Add @PrimaryKey.");
        }
        // The identifier column must also have a search index, matching addSearchIndex in
        // initTable.
        if (!table.hasSearchIndex(table.getColumnIndex("identifier"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'identifier' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // typeRaw must be a nullable STRING column, matching its true in initTable.
        if (!columnTypes.containsKey("typeRaw")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'typeRaw' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("typeRaw") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'typeRaw' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.typeRawIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'typeRaw' is required. Either set @Required to field 'typeRaw' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // itemTitle must be present as a nullable STRING.
        if (!columnTypes.containsKey("itemTitle")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'itemTitle' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("itemTitle") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'itemTitle' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.itemTitleIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'itemTitle' is required. Either set @Required to field 'itemTitle' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // itemDescription must be present as a nullable STRING.
        if (!columnTypes.containsKey("itemDescription")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'itemDescription' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("itemDescription") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'itemDescription' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.itemDescriptionIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'itemDescription' is required. Either set @Required to field 'itemDescription' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // url must be present as a nullable STRING.
        if (!columnTypes.containsKey("url")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'url' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("url") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'url' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.urlIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'url' is required. Either set @Required to field 'url' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // localPath must be present as a nullable STRING.
        if (!columnTypes.containsKey("localPath")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'localPath' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("localPath") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'localPath' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.localPathIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'localPath' is required. Either set @Required to field 'localPath' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // localThumbnailPath must be present as a nullable STRING.
        if (!columnTypes.containsKey("localThumbnailPath")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'localThumbnailPath' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("localThumbnailPath") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'localThumbnailPath' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.localThumbnailPathIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'localThumbnailPath' is required. Either set @Required to field 'localThumbnailPath' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // linkTypeRaw must be present as a nullable STRING.
        if (!columnTypes.containsKey("linkTypeRaw")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'linkTypeRaw' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("linkTypeRaw") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'linkTypeRaw' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.linkTypeRawIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'linkTypeRaw' is required. Either set @Required to field 'linkTypeRaw' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // providerName must be present as a nullable STRING.
        if (!columnTypes.containsKey("providerName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'providerName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("providerName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'providerName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.providerNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'providerName' is required. Either set @Required to field 'providerName' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // providerUrl must be present as a nullable STRING.
        if (!columnTypes.containsKey("providerUrl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'providerUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("providerUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'providerUrl' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.providerUrlIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'providerUrl' is required. Either set @Required to field 'providerUrl' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // mediaTypeRaw must be present as a nullable STRING.
        if (!columnTypes.containsKey("mediaTypeRaw")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mediaTypeRaw' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mediaTypeRaw") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'mediaTypeRaw' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.mediaTypeRawIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'mediaTypeRaw' is required. Either set @Required to field 'mediaTypeRaw' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // mimeType must be present as a nullable STRING.
        if (!columnTypes.containsKey("mimeType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mimeType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mimeType") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'mimeType' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.mimeTypeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'mimeType' is required. Either set @Required to field 'mimeType' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // size must be a non-nullable INTEGER column, because the accessors use getLong and
        // setLong on a primitive long.
        if (!columnTypes.containsKey("size")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'size' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("size") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'size' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sizeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'size' does support null values in the existing Realm file. Use corresponding boxed type for field 'size' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // thumbnailUrl must be present as a nullable STRING.
        if (!columnTypes.containsKey("thumbnailUrl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'thumbnailUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("thumbnailUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'thumbnailUrl' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.thumbnailUrlIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'thumbnailUrl' is required. Either set @Required to field 'thumbnailUrl' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // thumbnailWidth must be a non-nullable FLOAT column, because the field is a primitive
        // float.
        if (!columnTypes.containsKey("thumbnailWidth")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'thumbnailWidth' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("thumbnailWidth") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'float' for field 'thumbnailWidth' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.thumbnailWidthIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'thumbnailWidth' does support null values in the existing Realm file. Use corresponding boxed type for field 'thumbnailWidth' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // thumbnailHeight must be a non-nullable FLOAT column, like thumbnailWidth.
        if (!columnTypes.containsKey("thumbnailHeight")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'thumbnailHeight' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("thumbnailHeight") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'float' for field 'thumbnailHeight' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.thumbnailHeightIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'thumbnailHeight' does support null values in the existing Realm file. Use corresponding boxed type for field 'thumbnailHeight' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        // Reached only when all 16 fields, the primary key and the index match.
        return columnInfo;
    }

    /**
     * Must stay the same as the class_ literal used in initTable and validateTable.
     */
    public static String getTableName() {
        return "class_GroupChatMessageExtraRealmObject";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static GroupChatMessageExtraRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Stays null unless an existing row is found below; a null here leads to creating a new
        // row.
        GroupChatMessageExtraRealmObject obj = null;
        // With update true, a stored row whose identifier equals the JSON value is reused instead
        // of creating a new one.
        if (update) {
            Table table = realm.getTable(GroupChatMessageExtraRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = TableOrView.NO_MATCH;
            // isNull is also true when the key is absent, so a missing or null identifier skips
            // the lookup and rowIndex stays NO_MATCH.
            if (!json.isNull("identifier")) {
                // Searches the primary-key column, the one initTable gives a search index.
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("identifier"));
            }
            if (rowIndex != TableOrView.NO_MATCH) {
                // Wraps the found row by hand: column info from the schema first, then realm and
                // row, before any setter below runs.
                obj = new GroupChatMessageExtraRealmObjectRealmProxy(realm.schema.getColumnInfo(GroupChatMessageExtraRealmObject.class));
                obj.realm = realm;
                obj.row = table.getUncheckedRow(rowIndex);
            }
        }
        // Reached when update is false or no stored row matched the identifier.
        if (obj == null) {
            // If the key is present, its value becomes the new row's primary key; a JSON null
            // passes null.
            if (json.has("identifier")) {
                if (json.isNull("identifier")) {
                    obj = (GroupChatMessageExtraRealmObjectRealmProxy) realm.createObject(GroupChatMessageExtraRealmObject.class, null);
                } else {
                    obj = (GroupChatMessageExtraRealmObjectRealmProxy) realm.createObject(GroupChatMessageExtraRealmObject.class, json.getString("identifier"));
                }
            } else {
                // Without an identifier key, the row is created with no primary-key value.
                obj = (GroupChatMessageExtraRealmObjectRealmProxy) realm.createObject(GroupChatMessageExtraRealmObject.class);
            }
        }
        // identifier is written again after creation; a JSON null throws here, because
        // realmSet$identifier rejects null.
        if (json.has("identifier")) {
            if (json.isNull("identifier")) {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
            } else {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) json.getString("identifier"));
            }
        }
        // Only present keys are written. With update true, every field the JSON omits keeps its
        // stored value; a null clears typeRaw.
        if (json.has("typeRaw")) {
            if (json.isNull("typeRaw")) {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$typeRaw(null);
            } else {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$typeRaw((String) json.getString("typeRaw"));
            }
        }
        // itemTitle: a JSON null clears the column, any other value is read with getString.
        if (json.has("itemTitle")) {
            if (json.isNull("itemTitle")) {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$itemTitle(null);
            } else {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$itemTitle((String) json.getString("itemTitle"));
            }
        }
        // itemDescription: a JSON null clears the column; an absent key leaves it as it is.
        if (json.has("itemDescription")) {
            if (json.isNull("itemDescription")) {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$itemDescription(null);
            } else {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$itemDescription((String) json.getString("itemDescription"));
            }
        }
        // url: an explicit null clears it, otherwise the string value is stored.
        if (json.has("url")) {
            if (json.isNull("url")) {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$url(null);
            } else {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$url((String) json.getString("url"));
            }
        }
        // localPath: written only when the key exists, cleared on an explicit null.
        if (json.has("localPath")) {
            if (json.isNull("localPath")) {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$localPath(null);
            } else {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$localPath((String) json.getString("localPath"));
            }
        }
        // localThumbnailPath follows the same present, null and value rules as localPath.
        if (json.has("localThumbnailPath")) {
            if (json.isNull("localThumbnailPath")) {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$localThumbnailPath(null);
            } else {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$localThumbnailPath((String) json.getString("localThumbnailPath"));
            }
        }
        // linkTypeRaw: an explicit null clears it, other values are stored via getString.
        if (json.has("linkTypeRaw")) {
            if (json.isNull("linkTypeRaw")) {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$linkTypeRaw(null);
            } else {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$linkTypeRaw((String) json.getString("linkTypeRaw"));
            }
        }
        // providerName: written only if present; null clears.
        if (json.has("providerName")) {
            if (json.isNull("providerName")) {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$providerName(null);
            } else {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$providerName((String) json.getString("providerName"));
            }
        }
        // providerUrl: written only if present; null clears.
        if (json.has("providerUrl")) {
            if (json.isNull("providerUrl")) {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$providerUrl(null);
            } else {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$providerUrl((String) json.getString("providerUrl"));
            }
        }
        // mediaTypeRaw: written only if present; null clears.
        if (json.has("mediaTypeRaw")) {
            if (json.isNull("mediaTypeRaw")) {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$mediaTypeRaw(null);
            } else {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$mediaTypeRaw((String) json.getString("mediaTypeRaw"));
            }
        }
        // mimeType: written only if present; null clears.
        if (json.has("mimeType")) {
            if (json.isNull("mimeType")) {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$mimeType(null);
            } else {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$mimeType((String) json.getString("mimeType"));
            }
        }
        // size is a primitive long, so an explicit null throws IllegalArgumentException, while the
        // fields above are already written to the row.
        if (json.has("size")) {
            if (json.isNull("size")) {
                throw new IllegalArgumentException("Trying to set non-nullable field size to null.");
            } else {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$size((long) json.getLong("size"));
            }
        }
        // thumbnailUrl: written only if present; null clears.
        if (json.has("thumbnailUrl")) {
            if (json.isNull("thumbnailUrl")) {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$thumbnailUrl(null);
            } else {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$thumbnailUrl((String) json.getString("thumbnailUrl"));
            }
        }
        // Read as a double and narrowed to float, so 0.1 is stored as the nearest float, about
        // 0.10000000149.
        if (json.has("thumbnailWidth")) {
            if (json.isNull("thumbnailWidth")) {
                throw new IllegalArgumentException("Trying to set non-nullable field thumbnailWidth to null.");
            } else {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$thumbnailWidth((float) json.getDouble("thumbnailWidth"));
            }
        }
        // thumbnailHeight rejects an explicit null and narrows a double to float, as
        // thumbnailWidth does.
        if (json.has("thumbnailHeight")) {
            if (json.isNull("thumbnailHeight")) {
                throw new IllegalArgumentException("Trying to set non-nullable field thumbnailHeight to null.");
            } else {
                ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$thumbnailHeight((float) json.getDouble("thumbnailHeight"));
            }
        }
        // Returns either the wrapped existing row or the newly created one.
        return obj;
    }

    @SuppressWarnings("cast")
    public static GroupChatMessageExtraRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Unlike the JSONObject path, no identifier lookup happens here: the row is created first,
        // and identifier is then set from the stream like any other field.
        GroupChatMessageExtraRealmObject obj = realm.createObject(GroupChatMessageExtraRealmObject.class);
        // The reader must be at the start of a JSON object; this call consumes the opening brace.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // For identifier, a null token is consumed and realmSet$identifier then throws,
            // because the column is non-null.
            if (name.equals("identifier")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
                } else {
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) reader.nextString());
                }
            } else if (name.equals("typeRaw")) {
                // peek inspects the next token without consuming it, and a null token still needs
                // skipValue before the next nextName.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$typeRaw(null);
                } else {
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$typeRaw((String) reader.nextString());
                }
            } else if (name.equals("itemTitle")) {
                // itemTitle: a null token becomes a null cell, a string token is stored as read.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$itemTitle(null);
                } else {
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$itemTitle((String) reader.nextString());
                }
            } else if (name.equals("itemDescription")) {
                // itemDescription: null is skipped and stored as null; a string is read with
                // nextString.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$itemDescription(null);
                } else {
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$itemDescription((String) reader.nextString());
                }
            } else if (name.equals("url")) {
                // url: null is skipped and stored as null; a string is read with nextString.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$url(null);
                } else {
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$url((String) reader.nextString());
                }
            } else if (name.equals("localPath")) {
                // localPath: null is skipped and stored as null; a string is read with nextString.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$localPath(null);
                } else {
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$localPath((String) reader.nextString());
                }
            } else if (name.equals("localThumbnailPath")) {
                // localThumbnailPath: null is skipped and stored as null; a string is read with
                // nextString.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$localThumbnailPath(null);
                } else {
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$localThumbnailPath((String) reader.nextString());
                }
            } else if (name.equals("linkTypeRaw")) {
                // linkTypeRaw: null is skipped and stored as null; a string is read with
                // nextString.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$linkTypeRaw(null);
                } else {
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$linkTypeRaw((String) reader.nextString());
                }
            } else if (name.equals("providerName")) {
                // providerName: null is skipped and stored as null; a string is read with
                // nextString.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$providerName(null);
                } else {
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$providerName((String) reader.nextString());
                }
            } else if (name.equals("providerUrl")) {
                // providerUrl: null is skipped and stored as null; a string is read with
                // nextString.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$providerUrl(null);
                } else {
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$providerUrl((String) reader.nextString());
                }
            } else if (name.equals("mediaTypeRaw")) {
                // mediaTypeRaw: null is skipped and stored as null; a string is read with
                // nextString.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$mediaTypeRaw(null);
                } else {
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$mediaTypeRaw((String) reader.nextString());
                }
            } else if (name.equals("mimeType")) {
                // mimeType: null is skipped and stored as null; a string is read with nextString.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$mimeType(null);
                } else {
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$mimeType((String) reader.nextString());
                }
            } else if (name.equals("size")) {
                // size is non-null; the null token is consumed and then IllegalArgumentException
                // is thrown.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field size to null.");
                } else {
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$size((long) reader.nextLong());
                }
            } else if (name.equals("thumbnailUrl")) {
                // thumbnailUrl: null is skipped and stored as null; a string is read with
                // nextString.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$thumbnailUrl(null);
                } else {
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$thumbnailUrl((String) reader.nextString());
                }
            } else if (name.equals("thumbnailWidth")) {
                // thumbnailWidth rejects null; other values go through nextDouble and are narrowed
                // to float.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field thumbnailWidth to null.");
                } else {
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$thumbnailWidth((float) reader.nextDouble());
                }
            } else if (name.equals("thumbnailHeight")) {
                // thumbnailHeight rejects null and narrows a double to float, as thumbnailWidth
                // does.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field thumbnailHeight to null.");
                } else {
                    ((GroupChatMessageExtraRealmObjectRealmProxyInterface) obj).realmSet$thumbnailHeight((float) reader.nextDouble());
                }
            } else {
                // Unknown keys are skipped whole, nested values included, so extra fields do not
                // stop the read.
                reader.skipValue();
            }
        }
        // Consumes the closing brace once no names remain; a key seen twice has had its later
        // value applied.
        reader.endObject();
        return obj;
    }

    public static GroupChatMessageExtraRealmObject copyOrUpdate(Realm realm, GroupChatMessageExtraRealmObject object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object managed by a realm on another thread is rejected, by comparing the thread ids
        // the two realms record.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object already managed by a realm with the same path is returned unchanged.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        GroupChatMessageExtraRealmObject realmObject = null;
        // Starts as the caller's flag and becomes false when no stored row has this identifier,
        // which routes the object to copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(GroupChatMessageExtraRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            // The identifier is the lookup key, so a null one is rejected before the search.
            if (((GroupChatMessageExtraRealmObjectRealmProxyInterface) object).realmGet$identifier() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            // Searches the indexed primary-key column for the object's identifier.
            long rowIndex = table.findFirstString(pkColumnIndex, ((GroupChatMessageExtraRealmObjectRealmProxyInterface) object).realmGet$identifier());
            if (rowIndex != TableOrView.NO_MATCH) {
                // Wraps the matching row in a new proxy and assigns its realm and row by hand
                // before update writes through it.
                realmObject = new GroupChatMessageExtraRealmObjectRealmProxy(realm.schema.getColumnInfo(GroupChatMessageExtraRealmObject.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Maps the source object to the managed row it will overwrite, before update runs.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                canUpdate = false;
            }
        }

        if (canUpdate) {
            // Found: the existing row is overwritten field by field, keeping its identifier.
            return update(realm, realmObject, object, cache);
        } else {
            // Not found, or update was false: a new row is inserted.
            return copy(realm, object, update, cache);
        }
    }

    public static GroupChatMessageExtraRealmObject copy(Realm realm, GroupChatMessageExtraRealmObject newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // Creates the row with the source's identifier as primary key; the identifier setter below
        // writes the same value again.
        GroupChatMessageExtraRealmObject realmObject = realm.createObject(GroupChatMessageExtraRealmObject.class, ((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$identifier());
        // Registers the source-to-managed pairing in the caller's cache before any field is
        // filled.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$identifier(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$identifier());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$typeRaw(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$typeRaw());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$itemTitle(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$itemTitle());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$itemDescription(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$itemDescription());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$url(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$url());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$localPath(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$localPath());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$localThumbnailPath(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$localThumbnailPath());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$linkTypeRaw(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$linkTypeRaw());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$providerName(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$providerName());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$providerUrl(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$providerUrl());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$mediaTypeRaw(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$mediaTypeRaw());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$mimeType(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$mimeType());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$size(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$size());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$thumbnailUrl(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$thumbnailUrl());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$thumbnailWidth(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$thumbnailWidth());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$thumbnailHeight(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$thumbnailHeight());
        // The managed result writes to its row, so later changes do not reach the source object.
        return realmObject;
    }

    public static GroupChatMessageExtraRealmObject createDetachedCopy(GroupChatMessageExtraRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        // Returns null past maxDepth or for a null input; currentDepth equal to maxDepth is still
        // copied.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        GroupChatMessageExtraRealmObject unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Already copied at this depth or a shallower one: for example, with minDepth 1
                // and currentDepth 3 the cached instance is returned as is.
                return (GroupChatMessageExtraRealmObject) cachedObject.object;
            }
            // Seen before only deeper: for example, with minDepth 2 and currentDepth 0 the same
            // instance is refilled, so everyone holding it sees the fresh values.
            unmanagedObject = (GroupChatMessageExtraRealmObject) cachedObject.object;
            // Lowering the recorded depth means a later visit at this depth or deeper reuses the
            // copy without refilling it.
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new GroupChatMessageExtraRealmObject();
            // New entry: the copy is cached with the depth at which it was first made.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, unmanagedObject));
        }
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) unmanagedObject).realmSet$identifier(((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmGet$identifier());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) unmanagedObject).realmSet$typeRaw(((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmGet$typeRaw());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) unmanagedObject).realmSet$itemTitle(((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmGet$itemTitle());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) unmanagedObject).realmSet$itemDescription(((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmGet$itemDescription());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) unmanagedObject).realmSet$url(((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmGet$url());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) unmanagedObject).realmSet$localPath(((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmGet$localPath());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) unmanagedObject).realmSet$localThumbnailPath(((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmGet$localThumbnailPath());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) unmanagedObject).realmSet$linkTypeRaw(((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmGet$linkTypeRaw());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) unmanagedObject).realmSet$providerName(((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmGet$providerName());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) unmanagedObject).realmSet$providerUrl(((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmGet$providerUrl());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) unmanagedObject).realmSet$mediaTypeRaw(((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmGet$mediaTypeRaw());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) unmanagedObject).realmSet$mimeType(((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmGet$mimeType());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) unmanagedObject).realmSet$size(((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmGet$size());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) unmanagedObject).realmSet$thumbnailUrl(((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmGet$thumbnailUrl());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) unmanagedObject).realmSet$thumbnailWidth(((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmGet$thumbnailWidth());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) unmanagedObject).realmSet$thumbnailHeight(((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmGet$thumbnailHeight());
        // Returns an object created with new and filled with all 16 field values read from the
        // row.
        return unmanagedObject;
    }

    /**
     * Overwrites every field except identifier, the key by which the row was found, so the primary
     * key never changes here.
     */
    static GroupChatMessageExtraRealmObject update(Realm realm, GroupChatMessageExtraRealmObject realmObject, GroupChatMessageExtraRealmObject newObject, Map<RealmObject, RealmObjectProxy> cache) {
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$typeRaw(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$typeRaw());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$itemTitle(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$itemTitle());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$itemDescription(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$itemDescription());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$url(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$url());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$localPath(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$localPath());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$localThumbnailPath(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$localThumbnailPath());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$linkTypeRaw(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$linkTypeRaw());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$providerName(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$providerName());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$providerUrl(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$providerUrl());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$mediaTypeRaw(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$mediaTypeRaw());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$mimeType(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$mimeType());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$size(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$size());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$thumbnailUrl(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$thumbnailUrl());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$thumbnailWidth(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$thumbnailWidth());
        ((GroupChatMessageExtraRealmObjectRealmProxyInterface) realmObject).realmSet$thumbnailHeight(((GroupChatMessageExtraRealmObjectRealmProxyInterface) newObject).realmGet$thumbnailHeight());
        // Returns the same managed object it received, now holding newObject's values.
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid proxy returns fixed text instead of reading fields through accessors that
        // check validity.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("GroupChatMessageExtraRealmObject = [");
        stringBuilder.append("{identifier:");
        // identifier is non-null, so it is appended without the null fallback the other strings
        // use.
        stringBuilder.append(realmGet$identifier());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{typeRaw:");
        stringBuilder.append(realmGet$typeRaw() != null ? realmGet$typeRaw() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{itemTitle:");
        stringBuilder.append(realmGet$itemTitle() != null ? realmGet$itemTitle() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{itemDescription:");
        stringBuilder.append(realmGet$itemDescription() != null ? realmGet$itemDescription() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{url:");
        stringBuilder.append(realmGet$url() != null ? realmGet$url() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{localPath:");
        stringBuilder.append(realmGet$localPath() != null ? realmGet$localPath() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{localThumbnailPath:");
        stringBuilder.append(realmGet$localThumbnailPath() != null ? realmGet$localThumbnailPath() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{linkTypeRaw:");
        stringBuilder.append(realmGet$linkTypeRaw() != null ? realmGet$linkTypeRaw() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{providerName:");
        stringBuilder.append(realmGet$providerName() != null ? realmGet$providerName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{providerUrl:");
        stringBuilder.append(realmGet$providerUrl() != null ? realmGet$providerUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mediaTypeRaw:");
        stringBuilder.append(realmGet$mediaTypeRaw() != null ? realmGet$mediaTypeRaw() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mimeType:");
        stringBuilder.append(realmGet$mimeType() != null ? realmGet$mimeType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{size:");
        // The long is appended in decimal, for example {size:2048}.
        stringBuilder.append(realmGet$size());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{thumbnailUrl:");
        stringBuilder.append(realmGet$thumbnailUrl() != null ? realmGet$thumbnailUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{thumbnailWidth:");
        // Floats print in Java's float form, so a width of 120 appears as {thumbnailWidth:120.0}.
        stringBuilder.append(realmGet$thumbnailWidth());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{thumbnailHeight:");
        stringBuilder.append(realmGet$thumbnailHeight());
        stringBuilder.append("}");
        stringBuilder.append("]");
        // The fields appear in column order, each in braces and separated by commas.
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Hashes the row's identity, not field values, so the hash stays stable when fields change
        // and matches equals below.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long index into an int. Index 7 contributes 7, while 2^32+1 gives (2^32+1) XOR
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

        GroupChatMessageExtraRealmObjectRealmProxy aGroupChatMessageExtraRealmObject = (GroupChatMessageExtraRealmObjectRealmProxy) o;

        String path = realm.getPath();
        String otherPath = aGroupChatMessageExtraRealmObject.realm.getPath();
        // Null-safe path comparison: two null paths are equal, and one null path against a
        // non-null one is not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGroupChatMessageExtraRealmObject.row.getTable().getName();
        // Table names are compared the same null-safe way, though both proxies of this class point
        // at the same table.
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same realm path, table and row index mean both proxies refer to the same stored record.
        if (row.getIndex() != aGroupChatMessageExtraRealmObject.row.getIndex()) return false;

        return true;
    }

}
