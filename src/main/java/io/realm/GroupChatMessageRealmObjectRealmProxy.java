/*
 * Maps a group chat message model onto one row of a Realm table and back. Each instance is bound
 * to a row through the inherited realm and row fields, and its getters and setters read and write
 * that row's columns through the column positions kept in a shared column-info object. The static
 * methods create the table together with its three linked tables, check an existing file against
 * the expected twenty-column schema, and build managed rows from JSON objects or JSON streams.
 * They also copy unmanaged objects in, update the rows found by their identifier key, and make
 * detached copies down to a depth limit. Linked question, extras and mentions objects are handled
 * by their own proxy classes, which these methods call recursively. A shared identity cache maps
 * each source object to a single target.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageExtraRealmObject;
import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageQuestionRealmObject;
import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageRealmObject;
import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageTextMentionRealmObject;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides every accessor of the model so that values live in the row and not in Java fields.
 * Each accessor first checks the owning Realm instance and then touches the row, so realm and row
 * must both be set before any accessor runs. createOrUpdateUsingJsonObject and copyOrUpdate do
 * that by hand right after calling the constructor.
 */
public class GroupChatMessageRealmObjectRealmProxy extends GroupChatMessageRealmObject
    implements RealmObjectProxy, GroupChatMessageRealmObjectRealmProxyInterface {

    /**
     * Holds the table position of each of the twenty columns, looked up by column name. Accessors
     * therefore keep working whatever order the columns were created in. Adding a model field
     * means adding a lookup here, a name in FIELD_NAMES, a column in initTable, checks in
     * validateTable, and raising the count of twenty used there.
     */
    static final class GroupChatMessageRealmObjectColumnInfo extends ColumnInfo {

        /**
         * Position of the non-nullable string primary-key column. Every other index field below
         * follows the same pattern and names the column it points at.
         */
        public final long identifierIndex;
        public final long serverIdIndex;
        public final long bodyIndex;
        public final long senderIdIndex;
        public final long roomJidIndex;
        public final long sentDateIndex;
        public final long deliveredDateIndex;
        public final long readDateIndex;
        public final long senderNameIndex;
        public final long deliveryStatusRawIndex;
        public final long readStatusRawIndex;
        public final long messageTypeRawIndex;
        public final long isChatBotMessageIndex;
        public final long serverUrlIndex;
        public final long localUrlIndex;
        public final long localPathVersionIndex;
        public final long mediaTypeRawIndex;
        /**
         * Position of the single-object link column that points into the question table.
         */
        public final long questionIndex;
        /**
         * Position of the ordered link-list column that points into the extras table.
         * mentionsIndex below does the same for the mentions table.
         */
        public final long extrasIndex;
        public final long mentionsIndex;

        GroupChatMessageRealmObjectColumnInfo(String path, Table table) {
            // Sized for the twenty name-to-index pairs put below, one for each column.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(20);
            // Every column is resolved by its name against the given table. The returned position
            // is kept both in a final field, for fast access from the accessors, and in the map
            // handed to the base class.
            this.identifierIndex = getValidColumnIndex(path, table, "GroupChatMessageRealmObject", "identifier");
            indicesMap.put("identifier", this.identifierIndex);

            this.serverIdIndex = getValidColumnIndex(path, table, "GroupChatMessageRealmObject", "serverId");
            indicesMap.put("serverId", this.serverIdIndex);

            this.bodyIndex = getValidColumnIndex(path, table, "GroupChatMessageRealmObject", "body");
            indicesMap.put("body", this.bodyIndex);

            this.senderIdIndex = getValidColumnIndex(path, table, "GroupChatMessageRealmObject", "senderId");
            indicesMap.put("senderId", this.senderIdIndex);

            this.roomJidIndex = getValidColumnIndex(path, table, "GroupChatMessageRealmObject", "roomJid");
            indicesMap.put("roomJid", this.roomJidIndex);

            this.sentDateIndex = getValidColumnIndex(path, table, "GroupChatMessageRealmObject", "sentDate");
            indicesMap.put("sentDate", this.sentDateIndex);

            this.deliveredDateIndex = getValidColumnIndex(path, table, "GroupChatMessageRealmObject", "deliveredDate");
            indicesMap.put("deliveredDate", this.deliveredDateIndex);

            this.readDateIndex = getValidColumnIndex(path, table, "GroupChatMessageRealmObject", "readDate");
            indicesMap.put("readDate", this.readDateIndex);

            this.senderNameIndex = getValidColumnIndex(path, table, "GroupChatMessageRealmObject", "senderName");
            indicesMap.put("senderName", this.senderNameIndex);

            this.deliveryStatusRawIndex = getValidColumnIndex(path, table, "GroupChatMessageRealmObject", "deliveryStatusRaw");
            indicesMap.put("deliveryStatusRaw", this.deliveryStatusRawIndex);

            this.readStatusRawIndex = getValidColumnIndex(path, table, "GroupChatMessageRealmObject", "readStatusRaw");
            indicesMap.put("readStatusRaw", this.readStatusRawIndex);

            this.messageTypeRawIndex = getValidColumnIndex(path, table, "GroupChatMessageRealmObject", "messageTypeRaw");
            indicesMap.put("messageTypeRaw", this.messageTypeRawIndex);

            this.isChatBotMessageIndex = getValidColumnIndex(path, table, "GroupChatMessageRealmObject", "isChatBotMessage");
            indicesMap.put("isChatBotMessage", this.isChatBotMessageIndex);

            this.serverUrlIndex = getValidColumnIndex(path, table, "GroupChatMessageRealmObject", "serverUrl");
            indicesMap.put("serverUrl", this.serverUrlIndex);

            this.localUrlIndex = getValidColumnIndex(path, table, "GroupChatMessageRealmObject", "localUrl");
            indicesMap.put("localUrl", this.localUrlIndex);

            this.localPathVersionIndex = getValidColumnIndex(path, table, "GroupChatMessageRealmObject", "localPathVersion");
            indicesMap.put("localPathVersion", this.localPathVersionIndex);

            this.mediaTypeRawIndex = getValidColumnIndex(path, table, "GroupChatMessageRealmObject", "mediaTypeRaw");
            indicesMap.put("mediaTypeRaw", this.mediaTypeRawIndex);

            this.questionIndex = getValidColumnIndex(path, table, "GroupChatMessageRealmObject", "question");
            indicesMap.put("question", this.questionIndex);

            this.extrasIndex = getValidColumnIndex(path, table, "GroupChatMessageRealmObject", "extras");
            indicesMap.put("extras", this.extrasIndex);

            this.mentionsIndex = getValidColumnIndex(path, table, "GroupChatMessageRealmObject", "mentions");
            indicesMap.put("mentions", this.mentionsIndex);

            // Registers the collected pairs with the base class. Every put above runs before this
            // call, so the registered map covers all twenty columns.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Column positions shared with the accessors below. The constructor casts the generic
     * ColumnInfo it receives, so it must be the instance built for this model's table.
     */
    private final GroupChatMessageRealmObjectColumnInfo columnInfo;
    /**
     * Cached wrapper for the extras link list. It is null until the first realmGet$extras call on
     * this instance, and after that the same object is returned every time.
     */
    private RealmList<GroupChatMessageExtraRealmObject> extrasRealmList;
    /**
     * Cached wrapper for the mentions link list. It is created lazily in the same way as the
     * extras wrapper.
     */
    private RealmList<GroupChatMessageTextMentionRealmObject> mentionsRealmList;
    /**
     * Model field names, in the same order in which initTable adds the columns. getFieldNames
     * returns this list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("identifier");
        fieldNames.add("serverId");
        fieldNames.add("body");
        fieldNames.add("senderId");
        fieldNames.add("roomJid");
        fieldNames.add("sentDate");
        fieldNames.add("deliveredDate");
        fieldNames.add("readDate");
        fieldNames.add("senderName");
        fieldNames.add("deliveryStatusRaw");
        fieldNames.add("readStatusRaw");
        fieldNames.add("messageTypeRaw");
        fieldNames.add("isChatBotMessage");
        fieldNames.add("serverUrl");
        fieldNames.add("localUrl");
        fieldNames.add("localPathVersion");
        fieldNames.add("mediaTypeRaw");
        fieldNames.add("question");
        fieldNames.add("extras");
        fieldNames.add("mentions");
        // Wrapped so that callers of getFieldNames get a read-only view and cannot change the
        // shared static list.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Stores the column info, and the cast fails with ClassCastException for any other ColumnInfo
     * subtype. The new proxy is not yet usable: the caller still has to assign realm and row
     * before any accessor runs.
     */
    GroupChatMessageRealmObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (GroupChatMessageRealmObjectColumnInfo) columnInfo;
    }

    @SuppressWarnings("cast")
    public String realmGet$identifier() {
        // Every accessor starts with this check, so no column is read or written through a Realm
        // instance that can no longer be used.
        realm.checkIfValid();
        return row.getString(columnInfo.identifierIndex);
    }

    public void realmSet$identifier(String value) {
        realm.checkIfValid();
        // identifier is the non-nullable primary-key column, so null is rejected with
        // IllegalArgumentException before anything is written.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field identifier to null.");
        }
        row.setString(columnInfo.identifierIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$serverId() {
        realm.checkIfValid();
        return row.getString(columnInfo.serverIdIndex);
    }

    public void realmSet$serverId(String value) {
        realm.checkIfValid();
        // Nullable string columns store an explicit null through setNull and return early. Every
        // nullable string setter below repeats this pattern for its own column.
        if (value == null) {
            row.setNull(columnInfo.serverIdIndex);
            return;
        }
        row.setString(columnInfo.serverIdIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$body() {
        realm.checkIfValid();
        return row.getString(columnInfo.bodyIndex);
    }

    public void realmSet$body(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.bodyIndex);
            return;
        }
        row.setString(columnInfo.bodyIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$senderId() {
        realm.checkIfValid();
        return row.getString(columnInfo.senderIdIndex);
    }

    public void realmSet$senderId(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.senderIdIndex);
            return;
        }
        row.setString(columnInfo.senderIdIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$roomJid() {
        realm.checkIfValid();
        return row.getString(columnInfo.roomJidIndex);
    }

    public void realmSet$roomJid(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.roomJidIndex);
            return;
        }
        row.setString(columnInfo.roomJidIndex, value);
    }

    @SuppressWarnings("cast")
    public Long realmGet$sentDate() {
        realm.checkIfValid();
        // The column is nullable, so its null flag is checked first; getLong returns a primitive
        // and cannot report a missing value. For example, a row whose sentDate was set to null
        // returns null here, not 0. The deliveredDate and readDate getters work the same way.
        if (row.isNull(columnInfo.sentDateIndex)) {
            return null;
        }
        return row.getLong(columnInfo.sentDateIndex);
    }

    public void realmSet$sentDate(Long value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.sentDateIndex);
            return;
        }
        // The null case has already returned above, so unboxing here cannot throw.
        row.setLong(columnInfo.sentDateIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public Long realmGet$deliveredDate() {
        realm.checkIfValid();
        if (row.isNull(columnInfo.deliveredDateIndex)) {
            return null;
        }
        return row.getLong(columnInfo.deliveredDateIndex);
    }

    public void realmSet$deliveredDate(Long value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.deliveredDateIndex);
            return;
        }
        row.setLong(columnInfo.deliveredDateIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public Long realmGet$readDate() {
        realm.checkIfValid();
        if (row.isNull(columnInfo.readDateIndex)) {
            return null;
        }
        return row.getLong(columnInfo.readDateIndex);
    }

    public void realmSet$readDate(Long value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.readDateIndex);
            return;
        }
        row.setLong(columnInfo.readDateIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public String realmGet$senderName() {
        realm.checkIfValid();
        return row.getString(columnInfo.senderNameIndex);
    }

    public void realmSet$senderName(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.senderNameIndex);
            return;
        }
        row.setString(columnInfo.senderNameIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$deliveryStatusRaw() {
        realm.checkIfValid();
        return row.getString(columnInfo.deliveryStatusRawIndex);
    }

    public void realmSet$deliveryStatusRaw(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.deliveryStatusRawIndex);
            return;
        }
        row.setString(columnInfo.deliveryStatusRawIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$readStatusRaw() {
        realm.checkIfValid();
        return row.getString(columnInfo.readStatusRawIndex);
    }

    public void realmSet$readStatusRaw(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.readStatusRawIndex);
            return;
        }
        row.setString(columnInfo.readStatusRawIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$messageTypeRaw() {
        realm.checkIfValid();
        return row.getString(columnInfo.messageTypeRawIndex);
    }

    public void realmSet$messageTypeRaw(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.messageTypeRawIndex);
            return;
        }
        row.setString(columnInfo.messageTypeRawIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$isChatBotMessage() {
        realm.checkIfValid();
        // The boolean column is non-nullable, so the primitive is read directly and needs no null
        // check.
        return row.getBoolean(columnInfo.isChatBotMessageIndex);
    }

    public void realmSet$isChatBotMessage(boolean value) {
        realm.checkIfValid();
        // A primitive cannot be null, so this setter needs no null branch, unlike the boxed and
        // string setters.
        row.setBoolean(columnInfo.isChatBotMessageIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$serverUrl() {
        realm.checkIfValid();
        return row.getString(columnInfo.serverUrlIndex);
    }

    public void realmSet$serverUrl(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.serverUrlIndex);
            return;
        }
        row.setString(columnInfo.serverUrlIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$localUrl() {
        realm.checkIfValid();
        return row.getString(columnInfo.localUrlIndex);
    }

    public void realmSet$localUrl(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.localUrlIndex);
            return;
        }
        row.setString(columnInfo.localUrlIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$localPathVersion() {
        realm.checkIfValid();
        // The value is kept in a 64-bit integer column and narrowed back to int on the way out. A
        // value written by this class's setter started as an int, so the narrowing returns it
        // unchanged.
        return (int) row.getLong(columnInfo.localPathVersionIndex);
    }

    public void realmSet$localPathVersion(int value) {
        realm.checkIfValid();
        // Widened to long because the integer column stores 64-bit values. No null check is needed
        // for a primitive.
        row.setLong(columnInfo.localPathVersionIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public String realmGet$mediaTypeRaw() {
        realm.checkIfValid();
        return row.getString(columnInfo.mediaTypeRawIndex);
    }

    public void realmSet$mediaTypeRaw(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.mediaTypeRawIndex);
            return;
        }
        row.setString(columnInfo.mediaTypeRawIndex, value);
    }

    public GroupChatMessageQuestionRealmObject realmGet$question() {
        realm.checkIfValid();
        // A link column holds either a target row index or nothing. isNullLink tells the two apart
        // before getLink is read.
        if (row.isNullLink(columnInfo.questionIndex)) {
            return null;
        }
        // realm.get builds a managed question object for the linked row index in the question
        // table.
        return realm.get(GroupChatMessageQuestionRealmObject.class, row.getLink(columnInfo.questionIndex));
    }

    public void realmSet$question(GroupChatMessageQuestionRealmObject value) {
        realm.checkIfValid();
        if (value == null) {
            // Null only clears the link in this row. The question row it pointed at is left in its
            // table.
            row.nullifyLink(columnInfo.questionIndex);
            return;
        }
        // Only a managed object has a row index to point at, so an unmanaged or invalid question
        // is rejected.
        if (!value.isValid()) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        // The two Realm references are compared by instance, not by path. A question managed by
        // another Realm instance is rejected even when both use the same file.
        if (value.realm != this.realm) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        // The link stores only the target row's index inside the question table.
        row.setLink(columnInfo.questionIndex, value.row.getIndex());
    }

    public RealmList<GroupChatMessageExtraRealmObject> realmGet$extras() {
        realm.checkIfValid();
        // use the cached value if available
        if (extrasRealmList != null) {
            return extrasRealmList;
        } else {
            // The first call wraps this row's link list in a RealmList bound to the extras class
            // and the current Realm, then caches it in the field for later calls.
            LinkView linkView = row.getLinkList(columnInfo.extrasIndex);
            extrasRealmList = new RealmList<GroupChatMessageExtraRealmObject>(GroupChatMessageExtraRealmObject.class, linkView, realm);
            return extrasRealmList;
        }
    }

    public void realmSet$extras(RealmList<GroupChatMessageExtraRealmObject> value) {
        realm.checkIfValid();
        LinkView links = row.getLinkList(columnInfo.extrasIndex);
        // The existing links are cleared before any element is checked. A null value therefore
        // leaves an empty list, and an element that fails a check throws after the earlier
        // elements have already been added.
        links.clear();
        if (value == null) {
            return;
        }
        // Each element must be valid and managed by this same Realm instance. Only its row index
        // is appended, so the list keeps the order of the given elements, and a repeated element
        // is added again each time it appears.
        for (RealmObject linkedObject : value) {
            if (!(linkedObject.isValid())) {
               throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (linkedObject.realm != realm) {
               throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(linkedObject.row.getIndex());
        }
    }

    public RealmList<GroupChatMessageTextMentionRealmObject> realmGet$mentions() {
        realm.checkIfValid();
        // use the cached value if available
        if (mentionsRealmList != null) {
            return mentionsRealmList;
        } else {
            // Creates and caches the mentions wrapper on first use, the same way realmGet$extras
            // does for extras.
            LinkView linkView = row.getLinkList(columnInfo.mentionsIndex);
            mentionsRealmList = new RealmList<GroupChatMessageTextMentionRealmObject>(GroupChatMessageTextMentionRealmObject.class, linkView, realm);
            return mentionsRealmList;
        }
    }

    public void realmSet$mentions(RealmList<GroupChatMessageTextMentionRealmObject> value) {
        realm.checkIfValid();
        LinkView links = row.getLinkList(columnInfo.mentionsIndex);
        // Clears the existing links and rebuilds them from the given list, with the same checks
        // and the same partial-fill behaviour on a failing element as realmSet$extras.
        links.clear();
        if (value == null) {
            return;
        }
        for (RealmObject linkedObject : value) {
            if (!(linkedObject.isValid())) {
               throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (linkedObject.realm != realm) {
               throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(linkedObject.row.getIndex());
        }
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // Builds the table only when the transaction does not have it yet. An existing table is
        // returned as it is, without checking it; checking is validateTable's job.
        if (!transaction.hasTable("class_GroupChatMessageRealmObject")) {
            Table table = transaction.getTable("class_GroupChatMessageRealmObject");
            // The last argument marks nullability. Only identifier, isChatBotMessage and
            // localPathVersion are non-nullable, which matches the three places where the setters
            // and JSON readers reject null.
            table.addColumn(RealmFieldType.STRING, "identifier", false);
            table.addColumn(RealmFieldType.STRING, "serverId", true);
            table.addColumn(RealmFieldType.STRING, "body", true);
            table.addColumn(RealmFieldType.STRING, "senderId", true);
            table.addColumn(RealmFieldType.STRING, "roomJid", true);
            table.addColumn(RealmFieldType.INTEGER, "sentDate", true);
            table.addColumn(RealmFieldType.INTEGER, "deliveredDate", true);
            table.addColumn(RealmFieldType.INTEGER, "readDate", true);
            table.addColumn(RealmFieldType.STRING, "senderName", true);
            table.addColumn(RealmFieldType.STRING, "deliveryStatusRaw", true);
            table.addColumn(RealmFieldType.STRING, "readStatusRaw", true);
            table.addColumn(RealmFieldType.STRING, "messageTypeRaw", true);
            table.addColumn(RealmFieldType.BOOLEAN, "isChatBotMessage", false);
            table.addColumn(RealmFieldType.STRING, "serverUrl", true);
            table.addColumn(RealmFieldType.STRING, "localUrl", true);
            table.addColumn(RealmFieldType.INTEGER, "localPathVersion", false);
            table.addColumn(RealmFieldType.STRING, "mediaTypeRaw", true);
            // A link column needs its target table to exist first, so each linked class's table is
            // created beforehand through its own proxy's initTable, which may in turn create
            // further tables.
            if (!transaction.hasTable("class_GroupChatMessageQuestionRealmObject")) {
                GroupChatMessageQuestionRealmObjectRealmProxy.initTable(transaction);
            }
            // OBJECT makes a single-object link. extras and mentions below use LIST for ordered
            // lists of links.
            table.addColumnLink(RealmFieldType.OBJECT, "question", transaction.getTable("class_GroupChatMessageQuestionRealmObject"));
            if (!transaction.hasTable("class_GroupChatMessageExtraRealmObject")) {
                GroupChatMessageExtraRealmObjectRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.LIST, "extras", transaction.getTable("class_GroupChatMessageExtraRealmObject"));
            if (!transaction.hasTable("class_GroupChatMessageTextMentionRealmObject")) {
                GroupChatMessageTextMentionRealmObjectRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.LIST, "mentions", transaction.getTable("class_GroupChatMessageTextMentionRealmObject"));
            // The identifier column gets a search index and is made the primary key. The lookups
            // by table.getPrimaryKey() and findFirstString in copyOrUpdate and
            // createOrUpdateUsingJsonObject search this column.
            table.addSearchIndex(table.getColumnIndex("identifier"));
            table.setPrimaryKey("identifier");
            return table;
        }
        // Reached when the table already exists; the lookup returns it without creating or
        // changing any columns.
        return transaction.getTable("class_GroupChatMessageRealmObject");
    }

    /**
     * Compares an existing table with the expected schema in a fixed order and throws
     * RealmMigrationNeededException at the first mismatch. It returns the column info only when
     * every check passes.
     */
    public static GroupChatMessageRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GroupChatMessageRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The GroupChatMessageRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GroupChatMessageRealmObject");
        // Exactly twenty columns are expected, so any extra or missing column fails here before
        // any name is looked at.
        if (table.getColumnCount() != 20) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 20 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Collects every column's name and type so the checks below work by name, whatever order
        // the columns are in.
        for (long i = 0; i < 20; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks, because the nullability and link-target tests below
        // use its positions.
        final GroupChatMessageRealmObjectColumnInfo columnInfo = new GroupChatMessageRealmObjectColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("identifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'identifier' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("identifier") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'identifier' in existing Realm file.");
        }
        // The primary key has three requirements, checked in this order: the column must be
        // non-nullable, it must be the table's primary key, and it must carry a search index.
        if (table.isColumnNullable(columnInfo.identifierIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'identifier' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'identifier' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (table.getPrimaryKey() != table.getColumnIndex("identifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'identifier' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("identifier"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'identifier' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("serverId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'serverId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("serverId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'serverId' in existing Realm file.");
        }
        // A nullable model field needs a nullable column, so a non-nullable serverId column fails
        // here. Each nullable string field below is checked the same way.
        if (!table.isColumnNullable(columnInfo.serverIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'serverId' is required. Either set @Required to field 'serverId' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("body")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'body' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("body") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'body' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.bodyIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'body' is required. Either set @Required to field 'body' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("senderId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'senderId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("senderId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'senderId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.senderIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'senderId' is required. Either set @Required to field 'senderId' or migrate using io.realm.internal.Table.convertColumnToNullable().");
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
        if (!columnTypes.containsKey("sentDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sentDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sentDate") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Long' for field 'sentDate' in existing Realm file.");
        }
        // The boxed Long date fields need nullable columns so that the getters can return null.
        // deliveredDate and readDate are checked the same way.
        if (!table.isColumnNullable(columnInfo.sentDateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sentDate' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'sentDate' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("deliveredDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'deliveredDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("deliveredDate") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Long' for field 'deliveredDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.deliveredDateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'deliveredDate' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'deliveredDate' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("readDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'readDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("readDate") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Long' for field 'readDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.readDateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'readDate' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'readDate' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("senderName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'senderName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("senderName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'senderName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.senderNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'senderName' is required. Either set @Required to field 'senderName' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("deliveryStatusRaw")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'deliveryStatusRaw' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("deliveryStatusRaw") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'deliveryStatusRaw' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.deliveryStatusRawIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'deliveryStatusRaw' is required. Either set @Required to field 'deliveryStatusRaw' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("readStatusRaw")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'readStatusRaw' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("readStatusRaw") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'readStatusRaw' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.readStatusRawIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'readStatusRaw' is required. Either set @Required to field 'readStatusRaw' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("messageTypeRaw")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'messageTypeRaw' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("messageTypeRaw") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'messageTypeRaw' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.messageTypeRawIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'messageTypeRaw' is required. Either set @Required to field 'messageTypeRaw' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("isChatBotMessage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isChatBotMessage' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isChatBotMessage") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isChatBotMessage' in existing Realm file.");
        }
        // The primitive boolean field needs a non-nullable column, so a nullable one fails.
        // localPathVersion is checked the same way because it is a primitive int.
        if (table.isColumnNullable(columnInfo.isChatBotMessageIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'isChatBotMessage' does support null values in the existing Realm file. Use corresponding boxed type for field 'isChatBotMessage' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("serverUrl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'serverUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("serverUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'serverUrl' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.serverUrlIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'serverUrl' is required. Either set @Required to field 'serverUrl' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("localUrl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'localUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("localUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'localUrl' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.localUrlIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'localUrl' is required. Either set @Required to field 'localUrl' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("localPathVersion")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'localPathVersion' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("localPathVersion") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'localPathVersion' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.localPathVersionIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'localPathVersion' does support null values in the existing Realm file. Use corresponding boxed type for field 'localPathVersion' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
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
        if (!columnTypes.containsKey("question")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'question' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("question") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GroupChatMessageQuestionRealmObject' for field 'question'");
        }
        // For a link field it is not enough that the column exists with the right type. The target
        // table must exist, and the column's link target must have the same schema as that table.
        if (!transaction.hasTable("class_GroupChatMessageQuestionRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GroupChatMessageQuestionRealmObject' for field 'question'");
        }
        Table table_1 = transaction.getTable("class_GroupChatMessageQuestionRealmObject");
        if (!table.getLinkTarget(columnInfo.questionIndex).hasSameSchema(table_1)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'question': '" + table.getLinkTarget(columnInfo.questionIndex).getName() + "' expected - was '" + table_1.getName() + "'");
        }
        // The list fields extras and mentions go through the same checks as question, except that
        // the column type must be LIST.
        if (!columnTypes.containsKey("extras")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'extras'");
        }
        if (columnTypes.get("extras") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GroupChatMessageExtraRealmObject' for field 'extras'");
        }
        if (!transaction.hasTable("class_GroupChatMessageExtraRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GroupChatMessageExtraRealmObject' for field 'extras'");
        }
        Table table_2 = transaction.getTable("class_GroupChatMessageExtraRealmObject");
        if (!table.getLinkTarget(columnInfo.extrasIndex).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'extras': '" + table.getLinkTarget(columnInfo.extrasIndex).getName() + "' expected - was '" + table_2.getName() + "'");
        }
        if (!columnTypes.containsKey("mentions")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mentions'");
        }
        if (columnTypes.get("mentions") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GroupChatMessageTextMentionRealmObject' for field 'mentions'");
        }
        if (!transaction.hasTable("class_GroupChatMessageTextMentionRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GroupChatMessageTextMentionRealmObject' for field 'mentions'");
        }
        Table table_3 = transaction.getTable("class_GroupChatMessageTextMentionRealmObject");
        if (!table.getLinkTarget(columnInfo.mentionsIndex).hasSameSchema(table_3)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'mentions': '" + table.getLinkTarget(columnInfo.mentionsIndex).getName() + "' expected - was '" + table_3.getName() + "'");
        }
        // Reached only after all twenty columns have passed the checks on name, type, nullability,
        // key, index and link target.
        return columnInfo;
    }

    public static String getTableName() {
        // The same class_ prefixed name that initTable creates and validateTable checks.
        return "class_GroupChatMessageRealmObject";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static GroupChatMessageRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // obj stays null unless an existing row is found below. A null obj decides whether a new
        // row has to be created.
        GroupChatMessageRealmObject obj = null;
        // With update set, an existing row whose identifier equals the JSON value is reused.
        // org.json's isNull is also true for a key that is absent, so a JSON object with no
        // identifier skips the lookup entirely.
        if (update) {
            Table table = realm.getTable(GroupChatMessageRealmObject.class);
            final long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("identifier")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("identifier"));
                // findFirstString returns -1 when no row holds that identifier. obj then stays
                // null and a new row is created below.
                if (rowIndex != -1L) {
                    // A new proxy is attached to the found row by hand: realm and row are set
                    // before any accessor is used.
                    obj = new GroupChatMessageRealmObjectRealmProxy(realm.schema.getColumnInfo(GroupChatMessageRealmObject.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        // Reached when update is false or no matching row was found. A present identifier is
        // passed to createObject as the new row's key. When the key is absent, the object is
        // created without a key argument.
        if (obj == null) {
            if (json.has("identifier")) {
                if (json.isNull("identifier")) {
                    obj = (GroupChatMessageRealmObjectRealmProxy) realm.createObject(GroupChatMessageRealmObject.class, null);
                } else {
                    obj = (GroupChatMessageRealmObjectRealmProxy) realm.createObject(GroupChatMessageRealmObject.class, json.getString("identifier"));
                }
            } else {
                obj = (GroupChatMessageRealmObjectRealmProxy) realm.createObject(GroupChatMessageRealmObject.class);
            }
        }
        // Only keys present in the JSON are written, so absent keys leave an updated row's values
        // as they were. For example, {"identifier":"m1","body":null} applied with update to an
        // existing row m1 clears body and keeps serverId.
        if (json.has("identifier")) {
            if (json.isNull("identifier")) {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
            } else {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) json.getString("identifier"));
            }
        }
        if (json.has("serverId")) {
            if (json.isNull("serverId")) {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$serverId(null);
            } else {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$serverId((String) json.getString("serverId"));
            }
        }
        if (json.has("body")) {
            if (json.isNull("body")) {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$body(null);
            } else {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$body((String) json.getString("body"));
            }
        }
        if (json.has("senderId")) {
            if (json.isNull("senderId")) {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$senderId(null);
            } else {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$senderId((String) json.getString("senderId"));
            }
        }
        if (json.has("roomJid")) {
            if (json.isNull("roomJid")) {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$roomJid(null);
            } else {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$roomJid((String) json.getString("roomJid"));
            }
        }
        // getLong converts the JSON number, and the result is boxed for the Long setter. An
        // explicit null clears the column instead.
        if (json.has("sentDate")) {
            if (json.isNull("sentDate")) {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$sentDate(null);
            } else {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$sentDate((long) json.getLong("sentDate"));
            }
        }
        if (json.has("deliveredDate")) {
            if (json.isNull("deliveredDate")) {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$deliveredDate(null);
            } else {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$deliveredDate((long) json.getLong("deliveredDate"));
            }
        }
        if (json.has("readDate")) {
            if (json.isNull("readDate")) {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$readDate(null);
            } else {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$readDate((long) json.getLong("readDate"));
            }
        }
        if (json.has("senderName")) {
            if (json.isNull("senderName")) {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$senderName(null);
            } else {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$senderName((String) json.getString("senderName"));
            }
        }
        if (json.has("deliveryStatusRaw")) {
            if (json.isNull("deliveryStatusRaw")) {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$deliveryStatusRaw(null);
            } else {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$deliveryStatusRaw((String) json.getString("deliveryStatusRaw"));
            }
        }
        if (json.has("readStatusRaw")) {
            if (json.isNull("readStatusRaw")) {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$readStatusRaw(null);
            } else {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$readStatusRaw((String) json.getString("readStatusRaw"));
            }
        }
        if (json.has("messageTypeRaw")) {
            if (json.isNull("messageTypeRaw")) {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$messageTypeRaw(null);
            } else {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$messageTypeRaw((String) json.getString("messageTypeRaw"));
            }
        }
        // A non-nullable field rejects an explicit JSON null with IllegalArgumentException, while
        // an absent key is skipped. Any fields set earlier in this call remain written on the row.
        if (json.has("isChatBotMessage")) {
            if (json.isNull("isChatBotMessage")) {
                throw new IllegalArgumentException("Trying to set non-nullable field isChatBotMessage to null.");
            } else {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$isChatBotMessage((boolean) json.getBoolean("isChatBotMessage"));
            }
        }
        if (json.has("serverUrl")) {
            if (json.isNull("serverUrl")) {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$serverUrl(null);
            } else {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$serverUrl((String) json.getString("serverUrl"));
            }
        }
        if (json.has("localUrl")) {
            if (json.isNull("localUrl")) {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$localUrl(null);
            } else {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$localUrl((String) json.getString("localUrl"));
            }
        }
        // Same rule as isChatBotMessage: null throws, and otherwise getInt supplies the int that
        // the setter stores.
        if (json.has("localPathVersion")) {
            if (json.isNull("localPathVersion")) {
                throw new IllegalArgumentException("Trying to set non-nullable field localPathVersion to null.");
            } else {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$localPathVersion((int) json.getInt("localPathVersion"));
            }
        }
        if (json.has("mediaTypeRaw")) {
            if (json.isNull("mediaTypeRaw")) {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$mediaTypeRaw(null);
            } else {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$mediaTypeRaw((String) json.getString("mediaTypeRaw"));
            }
        }
        // The nested question is created or updated through its own proxy, with the same update
        // flag, before it is linked. An explicit null only clears the link.
        if (json.has("question")) {
            if (json.isNull("question")) {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$question(null);
            } else {
                GroupChatMessageQuestionRealmObject questionObj = GroupChatMessageQuestionRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("question"), update);
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$question(questionObj);
            }
        }
        // A non-null array replaces the list. The list is cleared, and each element is created or
        // updated through its proxy and appended in array order. For example, existing extras [a,
        // b] and JSON extras [c] end as [c].
        if (json.has("extras")) {
            if (json.isNull("extras")) {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$extras(null);
            } else {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmGet$extras().clear();
                JSONArray array = json.getJSONArray("extras");
                for (int i = 0; i < array.length(); i++) {
                    GroupChatMessageExtraRealmObject item = GroupChatMessageExtraRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmGet$extras().add(item);
                }
            }
        }
        // mentions are handled exactly like extras: null clears the list, and an array replaces
        // its contents in order.
        if (json.has("mentions")) {
            if (json.isNull("mentions")) {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$mentions(null);
            } else {
                ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmGet$mentions().clear();
                JSONArray array = json.getJSONArray("mentions");
                for (int i = 0; i < array.length(); i++) {
                    GroupChatMessageTextMentionRealmObject item = GroupChatMessageTextMentionRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmGet$mentions().add(item);
                }
            }
        }
        // Returns the managed object, which is either the reused existing row or the newly created
        // one.
        return obj;
    }

    @SuppressWarnings("cast")
    public static GroupChatMessageRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The row is created before the stream is read, so the identifier read from the stream is
        // written afterwards through its setter rather than passed as a key.
        GroupChatMessageRealmObject obj = realm.createObject(GroupChatMessageRealmObject.class);
        reader.beginObject();
        // Keys are handled in whatever order the stream gives them. A repeated scalar key is
        // simply written again, so its last value wins.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("identifier")) {
                // A null token is consumed with skipValue before the setter runs, which leaves the
                // reader on the next name. Every nullable branch below follows this order.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) null);
                } else {
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) reader.nextString());
                }
            } else if (name.equals("serverId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$serverId((String) null);
                } else {
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$serverId((String) reader.nextString());
                }
            } else if (name.equals("body")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$body((String) null);
                } else {
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$body((String) reader.nextString());
                }
            } else if (name.equals("senderId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$senderId((String) null);
                } else {
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$senderId((String) reader.nextString());
                }
            } else if (name.equals("roomJid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$roomJid((String) null);
                } else {
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$roomJid((String) reader.nextString());
                }
            } else if (name.equals("sentDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$sentDate((Long) null);
                } else {
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$sentDate((long) reader.nextLong());
                }
            } else if (name.equals("deliveredDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$deliveredDate((Long) null);
                } else {
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$deliveredDate((long) reader.nextLong());
                }
            } else if (name.equals("readDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$readDate((Long) null);
                } else {
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$readDate((long) reader.nextLong());
                }
            } else if (name.equals("senderName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$senderName((String) null);
                } else {
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$senderName((String) reader.nextString());
                }
            } else if (name.equals("deliveryStatusRaw")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$deliveryStatusRaw((String) null);
                } else {
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$deliveryStatusRaw((String) reader.nextString());
                }
            } else if (name.equals("readStatusRaw")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$readStatusRaw((String) null);
                } else {
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$readStatusRaw((String) reader.nextString());
                }
            } else if (name.equals("messageTypeRaw")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$messageTypeRaw((String) null);
                } else {
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$messageTypeRaw((String) reader.nextString());
                }
            } else if (name.equals("isChatBotMessage")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null is consumed first and the non-nullable field then rejects it. The
                    // import stops there with the reader still inside the object.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field isChatBotMessage to null.");
                } else {
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$isChatBotMessage((boolean) reader.nextBoolean());
                }
            } else if (name.equals("serverUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$serverUrl((String) null);
                } else {
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$serverUrl((String) reader.nextString());
                }
            } else if (name.equals("localUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$localUrl((String) null);
                } else {
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$localUrl((String) reader.nextString());
                }
            } else if (name.equals("localPathVersion")) {
                if (reader.peek() == JsonToken.NULL) {
                    // Same as isChatBotMessage: the null token is consumed and then rejected,
                    // because localPathVersion is a primitive int.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field localPathVersion to null.");
                } else {
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$localPathVersion((int) reader.nextInt());
                }
            } else if (name.equals("mediaTypeRaw")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$mediaTypeRaw((String) null);
                } else {
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$mediaTypeRaw((String) reader.nextString());
                }
            } else if (name.equals("question")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$question(null);
                } else {
                    // The nested proxy reads the whole nested JSON object from the same reader,
                    // which leaves the reader on the next key of this object.
                    GroupChatMessageQuestionRealmObject questionObj = GroupChatMessageQuestionRealmObjectRealmProxy.createUsingJsonStream(realm, reader);
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$question(questionObj);
                }
            } else if (name.equals("extras")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$extras(null);
                } else {
                    // Elements are appended without clearing the list first, so a repeated extras
                    // key adds to the items already read.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        GroupChatMessageExtraRealmObject item = GroupChatMessageExtraRealmObjectRealmProxy.createUsingJsonStream(realm, reader);
                        ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmGet$extras().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("mentions")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmSet$mentions(null);
                } else {
                    // mentions are read like extras: each array element is parsed by its proxy
                    // from this reader and appended.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        GroupChatMessageTextMentionRealmObject item = GroupChatMessageTextMentionRealmObjectRealmProxy.createUsingJsonStream(realm, reader);
                        ((GroupChatMessageRealmObjectRealmProxyInterface) obj).realmGet$mentions().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Unknown keys are skipped together with their whole value, including nested
                // objects or arrays, so extra JSON fields are ignored.
                reader.skipValue();
            }
        }
        // Closes the object opened by beginObject above. The caller's reader is left just past it.
        reader.endObject();
        return obj;
    }

    public static GroupChatMessageRealmObject copyOrUpdate(Realm realm, GroupChatMessageRealmObject object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // A managed object from a Realm instance on another thread is refused before any of its
        // fields are read.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // The same path means the object is already stored in this file, so it is returned as it
        // is. An unmanaged object has no realm and goes on to be copied.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        GroupChatMessageRealmObject realmObject = null;
        // canUpdate starts from the caller's flag and is cleared below when no row has the key,
        // which switches the call over to copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(GroupChatMessageRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Finding the row needs the key, so a null identifier is rejected when updating.
            if (((GroupChatMessageRealmObjectRealmProxyInterface) object).realmGet$identifier() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, ((GroupChatMessageRealmObjectRealmProxyInterface) object).realmGet$identifier());
            if (rowIndex != -1L) {
                realmObject = new GroupChatMessageRealmObjectRealmProxy(realm.schema.getColumnInfo(GroupChatMessageRealmObject.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The source is cached before update runs, so any link back to this source met
                // during the recursive copy resolves to this same row and is not copied again.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No row has this key, so the object is copied as a new row. The caller's original
                // update flag is still passed to copy for its nested objects.
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        }
        else {
            return copy(realm, object, update, cache);
        }
    }

    public static GroupChatMessageRealmObject copy(Realm realm, GroupChatMessageRealmObject newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // Creates the row with the source's identifier as its key. The columns are then filled one
        // by one from the source's getters.
        GroupChatMessageRealmObject realmObject = realm.createObject(GroupChatMessageRealmObject.class, ((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$identifier());
        // Cached right after creation and before any linked object is copied, so a cycle leading
        // back to this source reuses the new row.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$identifier(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$identifier());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$serverId(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$serverId());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$body(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$body());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$senderId(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$senderId());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$roomJid(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$roomJid());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$sentDate(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$sentDate());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$deliveredDate(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$deliveredDate());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$readDate(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$readDate());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$senderName(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$senderName());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$deliveryStatusRaw(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$deliveryStatusRaw());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$readStatusRaw(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$readStatusRaw());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$messageTypeRaw(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$messageTypeRaw());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$isChatBotMessage(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$isChatBotMessage());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$serverUrl(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$serverUrl());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$localUrl(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$localUrl());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$localPathVersion(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$localPathVersion());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$mediaTypeRaw(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$mediaTypeRaw());
        // A question already copied in this pass is taken from the cache. Otherwise it is copied
        // or updated recursively with the same flag, and a null question leaves the link empty.
        GroupChatMessageQuestionRealmObject questionObj = ((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$question();
        if (questionObj != null) {
            GroupChatMessageQuestionRealmObject cachequestion = (GroupChatMessageQuestionRealmObject) cache.get(questionObj);
            if (cachequestion != null) {
                ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$question(cachequestion);
            } else {
                ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$question(GroupChatMessageQuestionRealmObjectRealmProxy.copyOrUpdate(realm, questionObj, update, cache));
            }
        } else {
            ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$question(null);
        }
        // Each source element is looked up in the cache first, so an element that was already
        // copied or is shared between lists is linked rather than copied twice. Elements are
        // appended in source order.
        RealmList<GroupChatMessageExtraRealmObject> extrasList = ((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$extras();
        // A null source list means nothing is appended to the new row's extras.
        if (extrasList != null) {
            RealmList<GroupChatMessageExtraRealmObject> extrasRealmList = ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$extras();
            for (int i = 0; i < extrasList.size(); i++) {
                GroupChatMessageExtraRealmObject extrasItem = extrasList.get(i);
                GroupChatMessageExtraRealmObject cacheextras = (GroupChatMessageExtraRealmObject) cache.get(extrasItem);
                if (cacheextras != null) {
                    extrasRealmList.add(cacheextras);
                } else {
                    extrasRealmList.add(GroupChatMessageExtraRealmObjectRealmProxy.copyOrUpdate(realm, extrasList.get(i), update, cache));
                }
            }
        }
        // mentions are copied with the same cache lookup and append order as extras.
        RealmList<GroupChatMessageTextMentionRealmObject> mentionsList = ((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$mentions();
        if (mentionsList != null) {
            RealmList<GroupChatMessageTextMentionRealmObject> mentionsRealmList = ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$mentions();
            for (int i = 0; i < mentionsList.size(); i++) {
                GroupChatMessageTextMentionRealmObject mentionsItem = mentionsList.get(i);
                GroupChatMessageTextMentionRealmObject cachementions = (GroupChatMessageTextMentionRealmObject) cache.get(mentionsItem);
                if (cachementions != null) {
                    mentionsRealmList.add(cachementions);
                } else {
                    mentionsRealmList.add(GroupChatMessageTextMentionRealmObjectRealmProxy.copyOrUpdate(realm, mentionsList.get(i), update, cache));
                }
            }
        }
        return realmObject;
    }

    public static GroupChatMessageRealmObject createDetachedCopy(GroupChatMessageRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, RealmObjectProxy.CacheData<RealmObject>> cache) {
        // Past the limit, or for a missing link, the result is null. For example, with maxDepth 0
        // the top object's columns are copied, its question call at depth 1 returns null, and both
        // of its lists are set to null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        GroupChatMessageRealmObject standaloneObject;
        RealmObjectProxy.CacheData<RealmObject> cachedObject = cache.get(realmObject);
        // For example, an object first copied at depth 2 with maxDepth 2 has its lists set to
        // null. Meeting it again at depth 1 refills that same instance, so it gains one more level
        // of links.
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (GroupChatMessageRealmObject) cachedObject.object;
            }
            standaloneObject = (GroupChatMessageRealmObject) cachedObject.object;
            // Lowering minDepth records that this instance now holds the deeper copy, so later
            // visits at this depth or below reuse it.
            cachedObject.minDepth = currentDepth;
        } else {
            // New copies are cached before their fields are filled, so a cycle back to this object
            // returns this same instance instead of recursing without end.
            standaloneObject = new GroupChatMessageRealmObject();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        ((GroupChatMessageRealmObjectRealmProxyInterface) standaloneObject).realmSet$identifier(((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$identifier());
        ((GroupChatMessageRealmObjectRealmProxyInterface) standaloneObject).realmSet$serverId(((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$serverId());
        ((GroupChatMessageRealmObjectRealmProxyInterface) standaloneObject).realmSet$body(((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$body());
        ((GroupChatMessageRealmObjectRealmProxyInterface) standaloneObject).realmSet$senderId(((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$senderId());
        ((GroupChatMessageRealmObjectRealmProxyInterface) standaloneObject).realmSet$roomJid(((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$roomJid());
        ((GroupChatMessageRealmObjectRealmProxyInterface) standaloneObject).realmSet$sentDate(((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$sentDate());
        ((GroupChatMessageRealmObjectRealmProxyInterface) standaloneObject).realmSet$deliveredDate(((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$deliveredDate());
        ((GroupChatMessageRealmObjectRealmProxyInterface) standaloneObject).realmSet$readDate(((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$readDate());
        ((GroupChatMessageRealmObjectRealmProxyInterface) standaloneObject).realmSet$senderName(((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$senderName());
        ((GroupChatMessageRealmObjectRealmProxyInterface) standaloneObject).realmSet$deliveryStatusRaw(((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$deliveryStatusRaw());
        ((GroupChatMessageRealmObjectRealmProxyInterface) standaloneObject).realmSet$readStatusRaw(((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$readStatusRaw());
        ((GroupChatMessageRealmObjectRealmProxyInterface) standaloneObject).realmSet$messageTypeRaw(((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$messageTypeRaw());
        ((GroupChatMessageRealmObjectRealmProxyInterface) standaloneObject).realmSet$isChatBotMessage(((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$isChatBotMessage());
        ((GroupChatMessageRealmObjectRealmProxyInterface) standaloneObject).realmSet$serverUrl(((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$serverUrl());
        ((GroupChatMessageRealmObjectRealmProxyInterface) standaloneObject).realmSet$localUrl(((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$localUrl());
        ((GroupChatMessageRealmObjectRealmProxyInterface) standaloneObject).realmSet$localPathVersion(((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$localPathVersion());
        ((GroupChatMessageRealmObjectRealmProxyInterface) standaloneObject).realmSet$mediaTypeRaw(((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$mediaTypeRaw());

        // Deep copy of question
        ((GroupChatMessageRealmObjectRealmProxyInterface) standaloneObject).realmSet$question(GroupChatMessageQuestionRealmObjectRealmProxy.createDetachedCopy(((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$question(), currentDepth + 1, maxDepth, cache));

        // Deep copy of extras
        if (currentDepth == maxDepth) {
            ((GroupChatMessageRealmObjectRealmProxyInterface) standaloneObject).realmSet$extras(null);
        } else {
            // Below the limit, a new unmanaged list is attached first and then filled with
            // detached copies of each element at the next depth. Since currentDepth is below
            // maxDepth here, nextDepth never passes the limit, so each element gets a copy even if
            // its own links are cut.
            RealmList<GroupChatMessageExtraRealmObject> managedextrasList = ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$extras();
            RealmList<GroupChatMessageExtraRealmObject> standaloneextrasList = new RealmList<GroupChatMessageExtraRealmObject>();
            ((GroupChatMessageRealmObjectRealmProxyInterface) standaloneObject).realmSet$extras(standaloneextrasList);
            int nextDepth = currentDepth + 1;
            int size = managedextrasList.size();
            for (int i = 0; i < size; i++) {
                GroupChatMessageExtraRealmObject item = GroupChatMessageExtraRealmObjectRealmProxy.createDetachedCopy(managedextrasList.get(i), nextDepth, maxDepth, cache);
                standaloneextrasList.add(item);
            }
        }

        // Deep copy of mentions
        if (currentDepth == maxDepth) {
            ((GroupChatMessageRealmObjectRealmProxyInterface) standaloneObject).realmSet$mentions(null);
        } else {
            // mentions are copied the same way as extras: a new unmanaged list is attached and
            // filled with element copies at the next depth.
            RealmList<GroupChatMessageTextMentionRealmObject> managedmentionsList = ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$mentions();
            RealmList<GroupChatMessageTextMentionRealmObject> standalonementionsList = new RealmList<GroupChatMessageTextMentionRealmObject>();
            ((GroupChatMessageRealmObjectRealmProxyInterface) standaloneObject).realmSet$mentions(standalonementionsList);
            int nextDepth = currentDepth + 1;
            int size = managedmentionsList.size();
            for (int i = 0; i < size; i++) {
                GroupChatMessageTextMentionRealmObject item = GroupChatMessageTextMentionRealmObjectRealmProxy.createDetachedCopy(managedmentionsList.get(i), nextDepth, maxDepth, cache);
                standalonementionsList.add(item);
            }
        }
        // Returns the unmanaged copy; the cache still holds it for any later references to the
        // same managed object.
        return standaloneObject;
    }

    /**
     * Overwrites every column of the existing row except identifier, which already matches because
     * it was used to find the row.
     */
    static GroupChatMessageRealmObject update(Realm realm, GroupChatMessageRealmObject realmObject, GroupChatMessageRealmObject newObject, Map<RealmObject, RealmObjectProxy> cache) {
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$serverId(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$serverId());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$body(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$body());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$senderId(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$senderId());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$roomJid(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$roomJid());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$sentDate(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$sentDate());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$deliveredDate(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$deliveredDate());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$readDate(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$readDate());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$senderName(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$senderName());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$deliveryStatusRaw(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$deliveryStatusRaw());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$readStatusRaw(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$readStatusRaw());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$messageTypeRaw(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$messageTypeRaw());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$isChatBotMessage(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$isChatBotMessage());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$serverUrl(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$serverUrl());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$localUrl(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$localUrl());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$localPathVersion(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$localPathVersion());
        ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$mediaTypeRaw(((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$mediaTypeRaw());
        // The nested question is copied or updated with update forced to true, whatever flag the
        // outer call had. A null question clears the link.
        GroupChatMessageQuestionRealmObject questionObj = ((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$question();
        if (questionObj != null) {
            GroupChatMessageQuestionRealmObject cachequestion = (GroupChatMessageQuestionRealmObject) cache.get(questionObj);
            if (cachequestion != null) {
                ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$question(cachequestion);
            } else {
                ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$question(GroupChatMessageQuestionRealmObjectRealmProxy.copyOrUpdate(realm, questionObj, true, cache));
            }
        } else {
            ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmSet$question(null);
        }
        RealmList<GroupChatMessageExtraRealmObject> extrasList = ((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$extras();
        RealmList<GroupChatMessageExtraRealmObject> extrasRealmList = ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$extras();
        // The row's list is cleared before it is refilled, so the result mirrors the source list.
        // A null source list leaves it empty.
        extrasRealmList.clear();
        if (extrasList != null) {
            for (int i = 0; i < extrasList.size(); i++) {
                GroupChatMessageExtraRealmObject extrasItem = extrasList.get(i);
                GroupChatMessageExtraRealmObject cacheextras = (GroupChatMessageExtraRealmObject) cache.get(extrasItem);
                if (cacheextras != null) {
                    extrasRealmList.add(cacheextras);
                } else {
                    extrasRealmList.add(GroupChatMessageExtraRealmObjectRealmProxy.copyOrUpdate(realm, extrasList.get(i), true, cache));
                }
            }
        }
        RealmList<GroupChatMessageTextMentionRealmObject> mentionsList = ((GroupChatMessageRealmObjectRealmProxyInterface) newObject).realmGet$mentions();
        RealmList<GroupChatMessageTextMentionRealmObject> mentionsRealmList = ((GroupChatMessageRealmObjectRealmProxyInterface) realmObject).realmGet$mentions();
        // mentions get the same clear-and-refill, using the cache or recursive copyOrUpdate with
        // update forced to true.
        mentionsRealmList.clear();
        if (mentionsList != null) {
            for (int i = 0; i < mentionsList.size(); i++) {
                GroupChatMessageTextMentionRealmObject mentionsItem = mentionsList.get(i);
                GroupChatMessageTextMentionRealmObject cachementions = (GroupChatMessageTextMentionRealmObject) cache.get(mentionsItem);
                if (cachementions != null) {
                    mentionsRealmList.add(cachementions);
                } else {
                    mentionsRealmList.add(GroupChatMessageTextMentionRealmObjectRealmProxy.copyOrUpdate(realm, mentionsList.get(i), true, cache));
                }
            }
        }
        return realmObject;
    }

    @Override 
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An invalid object gets a fixed placeholder instead of its row being read.
        if (!isValid()) { return "Invalid object"; }
        // Each field is written as {name:value} inside brackets and separated by commas. Nullable
        // values print as the word null.
        StringBuilder stringBuilder = new StringBuilder("GroupChatMessageRealmObject = [");
        stringBuilder.append("{identifier:");
        stringBuilder.append(realmGet$identifier());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{serverId:");
        stringBuilder.append(realmGet$serverId() != null ? realmGet$serverId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{body:");
        stringBuilder.append(realmGet$body() != null ? realmGet$body() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{senderId:");
        stringBuilder.append(realmGet$senderId() != null ? realmGet$senderId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{roomJid:");
        stringBuilder.append(realmGet$roomJid() != null ? realmGet$roomJid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sentDate:");
        stringBuilder.append(realmGet$sentDate() != null ? realmGet$sentDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deliveredDate:");
        stringBuilder.append(realmGet$deliveredDate() != null ? realmGet$deliveredDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{readDate:");
        stringBuilder.append(realmGet$readDate() != null ? realmGet$readDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{senderName:");
        stringBuilder.append(realmGet$senderName() != null ? realmGet$senderName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deliveryStatusRaw:");
        stringBuilder.append(realmGet$deliveryStatusRaw() != null ? realmGet$deliveryStatusRaw() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{readStatusRaw:");
        stringBuilder.append(realmGet$readStatusRaw() != null ? realmGet$readStatusRaw() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{messageTypeRaw:");
        stringBuilder.append(realmGet$messageTypeRaw() != null ? realmGet$messageTypeRaw() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isChatBotMessage:");
        stringBuilder.append(realmGet$isChatBotMessage());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{serverUrl:");
        stringBuilder.append(realmGet$serverUrl() != null ? realmGet$serverUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{localUrl:");
        stringBuilder.append(realmGet$localUrl() != null ? realmGet$localUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{localPathVersion:");
        stringBuilder.append(realmGet$localPathVersion());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mediaTypeRaw:");
        stringBuilder.append(realmGet$mediaTypeRaw() != null ? realmGet$mediaTypeRaw() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{question:");
        // A linked object is shown only by its type name and a list only by its size, so the
        // output never reads the linked rows' fields.
        stringBuilder.append(realmGet$question() != null ? "GroupChatMessageQuestionRealmObject" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extras:");
        stringBuilder.append("RealmList<GroupChatMessageExtraRealmObject>[").append(realmGet$extras().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mentions:");
        stringBuilder.append("RealmList<GroupChatMessageTextMentionRealmObject>[").append(realmGet$mentions().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares: Realm path, table name and row index.
        // Two proxies for one row therefore get the same hash.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Starts at 17 and, for each part, multiplies by 31 before adding it. A null path or table
        // name counts as 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR-ing its upper and lower halves. Index 5
        // gives 5, while index 4294967297 gives 4294967296 after the XOR, which casts to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override 
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // The classes must match exactly, so a plain unmanaged model object never equals a proxy.
        if (getClass() != o.getClass()) return false;

        GroupChatMessageRealmObjectRealmProxy aGroupChatMessageRealmObject = (GroupChatMessageRealmObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aGroupChatMessageRealmObject.realm.getPath();
        // Paths are compared with null allowed on either side; two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGroupChatMessageRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The same file, the same table and the same row index mean the same stored object,
        // whichever proxy instance holds it.
        if (row.getIndex() != aGroupChatMessageRealmObject.row.getIndex()) return false;

        return true;
    }

}
