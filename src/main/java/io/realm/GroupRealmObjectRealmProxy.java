/*
 * Maps the group model onto one row of a Realm table: each instance is a proxy bound to a row, and
 * its realmGet$ and realmSet$ accessors read and write that row's columns by index instead of Java
 * fields. The nested column-info class resolves the 27 column indices from the opened table once,
 * and every accessor checks its Realm before touching the row. Static helpers create or check the
 * table schema, build managed groups from JSON trees or streams, copy or merge unmanaged groups
 * into a Realm, and make detached copies. The three link lists recurse into the matching proxies
 * of the linked classes, sharing one cache map so each source object is handled once per
 * operation.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.group.GroupRealmObject;
import com.belravan.client.sdk.internal.realm.group.UserPerGroupInfoRealmObject;
import com.belravan.client.sdk.internal.realm.user.ChatBotUserRealmObject;
import com.belravan.client.sdk.internal.realm.user.UserRealmObject;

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
 * Subclass of the model whose state lives in a Realm row rather than in Java fields. The realm and
 * row fields it reads are not set by its constructor; code that builds one, such as the lookup
 * branches in createOrUpdateUsingJsonObject and copyOrUpdate, assigns them right after
 * construction and before any accessor runs.
 */
public class GroupRealmObjectRealmProxy extends GroupRealmObject
    implements RealmObjectProxy, GroupRealmObjectRealmProxyInterface {

    /**
     * Holds the position of each column of the group table, found by name in the table actually
     * opened, so accessors can index the row directly instead of searching by name on every read
     * or write.
     */
    static final class GroupRealmObjectColumnInfo extends ColumnInfo {

        /**
         * Each index field holds the column position for the field of the same name. An existing
         * file may hold its columns in another order than initTable adds them, so code must use
         * these values and never assume fixed positions.
         */
        public final long identifierIndex;
        public final long nameIndex;
        public final long creatorIdIndex;
        public final long organizationIdIndex;
        public final long jabberRoomIndex;
        public final long createdAtIndex;
        public final long lastOnlineAtIndex;
        public final long lastMessageAtIndex;
        public final long sortOrderIndex;
        public final long settingsRawIndex;
        public final long relatedObjectIdIndex;
        public final long relatedObjectTypeIndex;
        public final long relatedObjectLinkIndex;
        public final long relatedObjectAccountNameIndex;
        public final long relatedObjectAccountLinkIndex;
        public final long groupDescriptionIndex;
        public final long pictureUrlStringIndex;
        public final long typeRawIndex;
        public final long isPublicIndex;
        public final long publicTypeRawIndex;
        public final long isAnnouncementsOnlyIndex;
        public final long maxUsersIndex;
        public final long spotsLeftIndex;
        /**
         * The last three link indices point at list columns whose targets are the user, per-group
         * info and chat bot tables; they are read through row.getLinkList, not through a scalar
         * getter.
         */
        public final long usersIndex;
        public final long usersSpecialInfosIndex;
        public final long chatBotsIndex;
        public final long userIdsToCallIndex;

        /**
         * Resolves every column through getValidColumnIndex, passing the file path and class name
         * with each field name, and records each name-to-index pair. setIndicesMap at the end
         * hands the finished 27-entry map to the ColumnInfo base, so lookups by field name return
         * the same indices as these fields.
         */
        GroupRealmObjectColumnInfo(String path, Table table) {
            // Initial capacity 27 matches the number of entries put below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(27);
            // The returned index is stored twice, once in its final field and once in the map, and
            // the two must stay in step if a field is added or renamed.
            this.identifierIndex = getValidColumnIndex(path, table, "GroupRealmObject", "identifier");
            indicesMap.put("identifier", identifierIndex);
            this.nameIndex = getValidColumnIndex(path, table, "GroupRealmObject", "name");
            indicesMap.put("name", nameIndex);
            this.creatorIdIndex = getValidColumnIndex(path, table, "GroupRealmObject", "creatorId");
            indicesMap.put("creatorId", creatorIdIndex);
            this.organizationIdIndex = getValidColumnIndex(path, table, "GroupRealmObject", "organizationId");
            indicesMap.put("organizationId", organizationIdIndex);
            this.jabberRoomIndex = getValidColumnIndex(path, table, "GroupRealmObject", "jabberRoom");
            indicesMap.put("jabberRoom", jabberRoomIndex);
            this.createdAtIndex = getValidColumnIndex(path, table, "GroupRealmObject", "createdAt");
            indicesMap.put("createdAt", createdAtIndex);
            this.lastOnlineAtIndex = getValidColumnIndex(path, table, "GroupRealmObject", "lastOnlineAt");
            indicesMap.put("lastOnlineAt", lastOnlineAtIndex);
            this.lastMessageAtIndex = getValidColumnIndex(path, table, "GroupRealmObject", "lastMessageAt");
            indicesMap.put("lastMessageAt", lastMessageAtIndex);
            this.sortOrderIndex = getValidColumnIndex(path, table, "GroupRealmObject", "sortOrder");
            indicesMap.put("sortOrder", sortOrderIndex);
            this.settingsRawIndex = getValidColumnIndex(path, table, "GroupRealmObject", "settingsRaw");
            indicesMap.put("settingsRaw", settingsRawIndex);
            this.relatedObjectIdIndex = getValidColumnIndex(path, table, "GroupRealmObject", "relatedObjectId");
            indicesMap.put("relatedObjectId", relatedObjectIdIndex);
            this.relatedObjectTypeIndex = getValidColumnIndex(path, table, "GroupRealmObject", "relatedObjectType");
            indicesMap.put("relatedObjectType", relatedObjectTypeIndex);
            this.relatedObjectLinkIndex = getValidColumnIndex(path, table, "GroupRealmObject", "relatedObjectLink");
            indicesMap.put("relatedObjectLink", relatedObjectLinkIndex);
            this.relatedObjectAccountNameIndex = getValidColumnIndex(path, table, "GroupRealmObject", "relatedObjectAccountName");
            indicesMap.put("relatedObjectAccountName", relatedObjectAccountNameIndex);
            this.relatedObjectAccountLinkIndex = getValidColumnIndex(path, table, "GroupRealmObject", "relatedObjectAccountLink");
            indicesMap.put("relatedObjectAccountLink", relatedObjectAccountLinkIndex);
            this.groupDescriptionIndex = getValidColumnIndex(path, table, "GroupRealmObject", "groupDescription");
            indicesMap.put("groupDescription", groupDescriptionIndex);
            this.pictureUrlStringIndex = getValidColumnIndex(path, table, "GroupRealmObject", "pictureUrlString");
            indicesMap.put("pictureUrlString", pictureUrlStringIndex);
            this.typeRawIndex = getValidColumnIndex(path, table, "GroupRealmObject", "typeRaw");
            indicesMap.put("typeRaw", typeRawIndex);
            this.isPublicIndex = getValidColumnIndex(path, table, "GroupRealmObject", "isPublic");
            indicesMap.put("isPublic", isPublicIndex);
            this.publicTypeRawIndex = getValidColumnIndex(path, table, "GroupRealmObject", "publicTypeRaw");
            indicesMap.put("publicTypeRaw", publicTypeRawIndex);
            this.isAnnouncementsOnlyIndex = getValidColumnIndex(path, table, "GroupRealmObject", "isAnnouncementsOnly");
            indicesMap.put("isAnnouncementsOnly", isAnnouncementsOnlyIndex);
            this.maxUsersIndex = getValidColumnIndex(path, table, "GroupRealmObject", "maxUsers");
            indicesMap.put("maxUsers", maxUsersIndex);
            this.spotsLeftIndex = getValidColumnIndex(path, table, "GroupRealmObject", "spotsLeft");
            indicesMap.put("spotsLeft", spotsLeftIndex);
            this.usersIndex = getValidColumnIndex(path, table, "GroupRealmObject", "users");
            indicesMap.put("users", usersIndex);
            this.usersSpecialInfosIndex = getValidColumnIndex(path, table, "GroupRealmObject", "usersSpecialInfos");
            indicesMap.put("usersSpecialInfos", usersSpecialInfosIndex);
            this.chatBotsIndex = getValidColumnIndex(path, table, "GroupRealmObject", "chatBots");
            indicesMap.put("chatBots", chatBotsIndex);
            this.userIdsToCallIndex = getValidColumnIndex(path, table, "GroupRealmObject", "userIdsToCall");
            indicesMap.put("userIdsToCall", userIdsToCallIndex);

            // Must run after every put so the base class receives the complete map and not a
            // partial one.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Supplied at construction and used by every accessor for its column positions, so a proxy
     * only works against a table whose layout this info was built from.
     */
    private final GroupRealmObjectColumnInfo columnInfo;

    /**
     * Lazily built wrappers over this row's link lists. They start null and are filled on the
     * first read, so repeated calls to a list getter return the same RealmList instance.
     */
    private RealmList<UserRealmObject> usersRealmList;
    private RealmList<UserPerGroupInfoRealmObject> usersSpecialInfosRealmList;
    private RealmList<ChatBotUserRealmObject> chatBotsRealmList;

    /**
     * Field names in the same order initTable adds the columns; exposed read-only through
     * getFieldNames.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("identifier");
        fieldNames.add("name");
        fieldNames.add("creatorId");
        fieldNames.add("organizationId");
        fieldNames.add("jabberRoom");
        fieldNames.add("createdAt");
        fieldNames.add("lastOnlineAt");
        fieldNames.add("lastMessageAt");
        fieldNames.add("sortOrder");
        fieldNames.add("settingsRaw");
        fieldNames.add("relatedObjectId");
        fieldNames.add("relatedObjectType");
        fieldNames.add("relatedObjectLink");
        fieldNames.add("relatedObjectAccountName");
        fieldNames.add("relatedObjectAccountLink");
        fieldNames.add("groupDescription");
        fieldNames.add("pictureUrlString");
        fieldNames.add("typeRaw");
        fieldNames.add("isPublic");
        fieldNames.add("publicTypeRaw");
        fieldNames.add("isAnnouncementsOnly");
        fieldNames.add("maxUsers");
        fieldNames.add("spotsLeft");
        fieldNames.add("users");
        fieldNames.add("usersSpecialInfos");
        fieldNames.add("chatBots");
        fieldNames.add("userIdsToCall");
        // Wrapped as unmodifiable so callers of getFieldNames cannot change the shared static
        // list.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Does not bind a row. The creator must set realm and row before any accessor is called. The
     * cast throws ClassCastException if handed column info built for another class.
     */
    GroupRealmObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (GroupRealmObjectColumnInfo) columnInfo;
    }

    @Override
    public String realmGet$identifier() {
        // Every accessor starts with checkIfValid on the owning Realm, so a proxy used after its
        // Realm is closed, or from the wrong thread, fails here instead of reading a stale row.
        realm.checkIfValid();
        // String columns are read straight by the resolved index with no conversion.
        return row.getString(columnInfo.identifierIndex);
    }

    @Override
    public void realmSet$identifier(String value) {
        realm.checkIfValid();
        // identifier is the primary key column, created non-nullable in initTable, so null is
        // rejected with IllegalArgumentException before any write, unlike the optional string
        // setters that follow.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field identifier to null.");
        }
        row.setString(columnInfo.identifierIndex, value);
    }

    @Override
    public String realmGet$name() {
        realm.checkIfValid();
        // May return null, since the name column is created nullable.
        return row.getString(columnInfo.nameIndex);
    }

    @Override
    public void realmSet$name(String value) {
        realm.checkIfValid();
        // Optional string columns store null through setNull rather than setString, and the early
        // return skips the string write. Every optional string setter below follows this shape.
        if (value == null) {
            row.setNull(columnInfo.nameIndex);
            return;
        }
        row.setString(columnInfo.nameIndex, value);
    }

    @Override
    public String realmGet$creatorId() {
        realm.checkIfValid();
        return row.getString(columnInfo.creatorIdIndex);
    }

    @Override
    public void realmSet$creatorId(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.creatorIdIndex);
            return;
        }
        row.setString(columnInfo.creatorIdIndex, value);
    }

    @Override
    public String realmGet$organizationId() {
        realm.checkIfValid();
        return row.getString(columnInfo.organizationIdIndex);
    }

    @Override
    public void realmSet$organizationId(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.organizationIdIndex);
            return;
        }
        row.setString(columnInfo.organizationIdIndex, value);
    }

    @Override
    public String realmGet$jabberRoom() {
        realm.checkIfValid();
        return row.getString(columnInfo.jabberRoomIndex);
    }

    @Override
    public void realmSet$jabberRoom(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.jabberRoomIndex);
            return;
        }
        row.setString(columnInfo.jabberRoomIndex, value);
    }

    @Override
    public String realmGet$createdAt() {
        realm.checkIfValid();
        return row.getString(columnInfo.createdAtIndex);
    }

    @Override
    public void realmSet$createdAt(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.createdAtIndex);
            return;
        }
        row.setString(columnInfo.createdAtIndex, value);
    }

    @Override
    public String realmGet$lastOnlineAt() {
        realm.checkIfValid();
        return row.getString(columnInfo.lastOnlineAtIndex);
    }

    @Override
    public void realmSet$lastOnlineAt(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.lastOnlineAtIndex);
            return;
        }
        row.setString(columnInfo.lastOnlineAtIndex, value);
    }

    @Override
    public String realmGet$lastMessageAt() {
        realm.checkIfValid();
        return row.getString(columnInfo.lastMessageAtIndex);
    }

    @Override
    public void realmSet$lastMessageAt(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.lastMessageAtIndex);
            return;
        }
        row.setString(columnInfo.lastMessageAtIndex, value);
    }

    @Override
    public long realmGet$sortOrder() {
        realm.checkIfValid();
        // sortOrder lives in an INTEGER column and comes back as a full 64-bit long.
        return row.getLong(columnInfo.sortOrderIndex);
    }

    @Override
    public void realmSet$sortOrder(long value) {
        realm.checkIfValid();
        // Primitive columns have no null case, so there is no null branch; the cast to long
        // changes nothing here.
        row.setLong(columnInfo.sortOrderIndex, (long) value);
    }

    @Override
    public String realmGet$settingsRaw() {
        realm.checkIfValid();
        return row.getString(columnInfo.settingsRawIndex);
    }

    @Override
    public void realmSet$settingsRaw(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.settingsRawIndex);
            return;
        }
        row.setString(columnInfo.settingsRawIndex, value);
    }

    @Override
    public String realmGet$relatedObjectId() {
        realm.checkIfValid();
        return row.getString(columnInfo.relatedObjectIdIndex);
    }

    @Override
    public void realmSet$relatedObjectId(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.relatedObjectIdIndex);
            return;
        }
        row.setString(columnInfo.relatedObjectIdIndex, value);
    }

    @Override
    public String realmGet$relatedObjectType() {
        realm.checkIfValid();
        return row.getString(columnInfo.relatedObjectTypeIndex);
    }

    @Override
    public void realmSet$relatedObjectType(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.relatedObjectTypeIndex);
            return;
        }
        row.setString(columnInfo.relatedObjectTypeIndex, value);
    }

    @Override
    public String realmGet$relatedObjectLink() {
        realm.checkIfValid();
        return row.getString(columnInfo.relatedObjectLinkIndex);
    }

    @Override
    public void realmSet$relatedObjectLink(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.relatedObjectLinkIndex);
            return;
        }
        row.setString(columnInfo.relatedObjectLinkIndex, value);
    }

    @Override
    public String realmGet$relatedObjectAccountName() {
        realm.checkIfValid();
        return row.getString(columnInfo.relatedObjectAccountNameIndex);
    }

    @Override
    public void realmSet$relatedObjectAccountName(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.relatedObjectAccountNameIndex);
            return;
        }
        row.setString(columnInfo.relatedObjectAccountNameIndex, value);
    }

    @Override
    public String realmGet$relatedObjectAccountLink() {
        realm.checkIfValid();
        return row.getString(columnInfo.relatedObjectAccountLinkIndex);
    }

    @Override
    public void realmSet$relatedObjectAccountLink(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.relatedObjectAccountLinkIndex);
            return;
        }
        row.setString(columnInfo.relatedObjectAccountLinkIndex, value);
    }

    @Override
    public String realmGet$groupDescription() {
        realm.checkIfValid();
        return row.getString(columnInfo.groupDescriptionIndex);
    }

    @Override
    public void realmSet$groupDescription(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.groupDescriptionIndex);
            return;
        }
        row.setString(columnInfo.groupDescriptionIndex, value);
    }

    @Override
    public String realmGet$pictureUrlString() {
        realm.checkIfValid();
        return row.getString(columnInfo.pictureUrlStringIndex);
    }

    @Override
    public void realmSet$pictureUrlString(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.pictureUrlStringIndex);
            return;
        }
        row.setString(columnInfo.pictureUrlStringIndex, value);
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
    public boolean realmGet$isPublic() {
        realm.checkIfValid();
        // Boolean columns are created non-nullable, so the getter always yields a plain boolean.
        return row.getBoolean(columnInfo.isPublicIndex);
    }

    @Override
    public void realmSet$isPublic(boolean value) {
        realm.checkIfValid();
        // false is written as a real stored value, not as an absent one.
        row.setBoolean(columnInfo.isPublicIndex, (boolean) value);
    }

    @Override
    public String realmGet$publicTypeRaw() {
        realm.checkIfValid();
        return row.getString(columnInfo.publicTypeRawIndex);
    }

    @Override
    public void realmSet$publicTypeRaw(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.publicTypeRawIndex);
            return;
        }
        row.setString(columnInfo.publicTypeRawIndex, value);
    }

    @Override
    public boolean realmGet$isAnnouncementsOnly() {
        realm.checkIfValid();
        return row.getBoolean(columnInfo.isAnnouncementsOnlyIndex);
    }

    @Override
    public void realmSet$isAnnouncementsOnly(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.isAnnouncementsOnlyIndex, (boolean) value);
    }

    @Override
    public int realmGet$maxUsers() {
        realm.checkIfValid();
        // The column stores a long. Because the setter only ever widens an int, any value written
        // through it fits back into an int; for example 250 is stored as 250L and returned as 250.
        return (int) row.getLong(columnInfo.maxUsersIndex);
    }

    @Override
    public void realmSet$maxUsers(int value) {
        realm.checkIfValid();
        // The int is widened to long for the INTEGER column.
        row.setLong(columnInfo.maxUsersIndex, (long) value);
    }

    @Override
    public int realmGet$spotsLeft() {
        realm.checkIfValid();
        // Same int-over-long storage as maxUsers.
        return (int) row.getLong(columnInfo.spotsLeftIndex);
    }

    @Override
    public void realmSet$spotsLeft(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.spotsLeftIndex, (long) value);
    }

    @Override
    public RealmList<UserRealmObject> realmGet$users() {
        realm.checkIfValid();
        // use the cached value if available
        if (usersRealmList != null) {
            return usersRealmList;
        } else {
            LinkView linkView = row.getLinkList(columnInfo.usersIndex);
            usersRealmList = new RealmList<UserRealmObject>(UserRealmObject.class, linkView, realm);
            return usersRealmList;
        }
    }

    /**
     * Replaces the whole list. Existing links are cleared first, so passing null leaves the list
     * empty rather than unset.
     */
    @Override
    public void realmSet$users(RealmList<UserRealmObject> value) {
        realm.checkIfValid();
        LinkView links = row.getLinkList(columnInfo.usersIndex);
        links.clear();
        if (value == null) {
            return;
        }
        // Each element must already be a valid managed object of this same Realm instance, because
        // only its row index is stored. If an element fails a check the method throws, and links
        // added for earlier elements stay in place.
        for (RealmObject linkedObject : value) {
            if (!linkedObject.isValid()) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // Realm instances are compared by reference, so an object from a different instance is
            // rejected even if both open the same file.
            if (linkedObject.realm != realm) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Links are stored by the target's row index; duplicates in value give duplicate links
            // in the list.
            links.add(linkedObject.row.getIndex());
        }
    }

    @Override
    public RealmList<UserPerGroupInfoRealmObject> realmGet$usersSpecialInfos() {
        // Same lazy wrapping as users, typed to UserPerGroupInfoRealmObject and kept in its own
        // cache field.
        realm.checkIfValid();
        // use the cached value if available
        if (usersSpecialInfosRealmList != null) {
            return usersSpecialInfosRealmList;
        } else {
            LinkView linkView = row.getLinkList(columnInfo.usersSpecialInfosIndex);
            usersSpecialInfosRealmList = new RealmList<UserPerGroupInfoRealmObject>(UserPerGroupInfoRealmObject.class, linkView, realm);
            return usersSpecialInfosRealmList;
        }
    }

    /**
     * Same clear-then-relink replacement as realmSet$users, against the usersSpecialInfos column.
     */
    @Override
    public void realmSet$usersSpecialInfos(RealmList<UserPerGroupInfoRealmObject> value) {
        realm.checkIfValid();
        LinkView links = row.getLinkList(columnInfo.usersSpecialInfosIndex);
        links.clear();
        if (value == null) {
            return;
        }
        for (RealmObject linkedObject : value) {
            if (!linkedObject.isValid()) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (linkedObject.realm != realm) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(linkedObject.row.getIndex());
        }
    }

    @Override
    public RealmList<ChatBotUserRealmObject> realmGet$chatBots() {
        // Same lazy wrapping as users, typed to ChatBotUserRealmObject.
        realm.checkIfValid();
        // use the cached value if available
        if (chatBotsRealmList != null) {
            return chatBotsRealmList;
        } else {
            LinkView linkView = row.getLinkList(columnInfo.chatBotsIndex);
            chatBotsRealmList = new RealmList<ChatBotUserRealmObject>(ChatBotUserRealmObject.class, linkView, realm);
            return chatBotsRealmList;
        }
    }

    /**
     * Same clear-then-relink replacement as realmSet$users, against the chatBots column.
     */
    @Override
    public void realmSet$chatBots(RealmList<ChatBotUserRealmObject> value) {
        realm.checkIfValid();
        LinkView links = row.getLinkList(columnInfo.chatBotsIndex);
        links.clear();
        if (value == null) {
            return;
        }
        for (RealmObject linkedObject : value) {
            if (!linkedObject.isValid()) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (linkedObject.realm != realm) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(linkedObject.row.getIndex());
        }
    }

    @Override
    public String realmGet$userIdsToCall() {
        realm.checkIfValid();
        // Held in one optional string column, not a list; the shown code puts no format on its
        // contents.
        return row.getString(columnInfo.userIdsToCallIndex);
    }

    @Override
    public void realmSet$userIdsToCall(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.userIdsToCallIndex);
            return;
        }
        row.setString(columnInfo.userIdsToCallIndex, value);
    }

    /**
     * Creates the group table with its full schema only when it does not exist yet; an existing
     * table is returned untouched. Column order here must match FIELD_NAMES and the column count
     * of 27 that validateTable expects.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GroupRealmObject")) {
            // The table is fetched by name right after hasTable reported it absent and columns are
            // then added to it, so getTable must hand back a fresh table here; the hasTable check
            // is what keeps an existing table from getting duplicate columns.
            Table table = transaction.getTable("class_GroupRealmObject");
            // identifier is added with nullable false because it becomes the primary key; optional
            // strings pass true.
            table.addColumn(RealmFieldType.STRING, "identifier", false);
            table.addColumn(RealmFieldType.STRING, "name", true);
            table.addColumn(RealmFieldType.STRING, "creatorId", true);
            table.addColumn(RealmFieldType.STRING, "organizationId", true);
            table.addColumn(RealmFieldType.STRING, "jabberRoom", true);
            table.addColumn(RealmFieldType.STRING, "createdAt", true);
            table.addColumn(RealmFieldType.STRING, "lastOnlineAt", true);
            table.addColumn(RealmFieldType.STRING, "lastMessageAt", true);
            // The primitive columns, sortOrder, isPublic, isAnnouncementsOnly, maxUsers and
            // spotsLeft, are all created non-nullable.
            table.addColumn(RealmFieldType.INTEGER, "sortOrder", false);
            table.addColumn(RealmFieldType.STRING, "settingsRaw", true);
            table.addColumn(RealmFieldType.STRING, "relatedObjectId", true);
            table.addColumn(RealmFieldType.STRING, "relatedObjectType", true);
            table.addColumn(RealmFieldType.STRING, "relatedObjectLink", true);
            table.addColumn(RealmFieldType.STRING, "relatedObjectAccountName", true);
            table.addColumn(RealmFieldType.STRING, "relatedObjectAccountLink", true);
            table.addColumn(RealmFieldType.STRING, "groupDescription", true);
            table.addColumn(RealmFieldType.STRING, "pictureUrlString", true);
            table.addColumn(RealmFieldType.STRING, "typeRaw", true);
            table.addColumn(RealmFieldType.BOOLEAN, "isPublic", false);
            table.addColumn(RealmFieldType.STRING, "publicTypeRaw", true);
            table.addColumn(RealmFieldType.BOOLEAN, "isAnnouncementsOnly", false);
            table.addColumn(RealmFieldType.INTEGER, "maxUsers", false);
            table.addColumn(RealmFieldType.INTEGER, "spotsLeft", false);
            // A link column needs its target table, so each linked class's initTable runs first
            // when that table is absent, before getTable is passed as the link target.
            if (!transaction.hasTable("class_UserRealmObject")) {
                UserRealmObjectRealmProxy.initTable(transaction);
            }
            // The link lists are added in the order users, usersSpecialInfos, chatBots, between
            // spotsLeft and userIdsToCall, the same order FIELD_NAMES uses.
            table.addColumnLink(RealmFieldType.LIST, "users", transaction.getTable("class_UserRealmObject"));
            if (!transaction.hasTable("class_UserPerGroupInfoRealmObject")) {
                UserPerGroupInfoRealmObjectRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.LIST, "usersSpecialInfos", transaction.getTable("class_UserPerGroupInfoRealmObject"));
            if (!transaction.hasTable("class_ChatBotUserRealmObject")) {
                ChatBotUserRealmObjectRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.LIST, "chatBots", transaction.getTable("class_ChatBotUserRealmObject"));
            table.addColumn(RealmFieldType.STRING, "userIdsToCall", true);
            // The search index goes on identifier before it is made the primary key; validateTable
            // later requires both.
            table.addSearchIndex(table.getColumnIndex("identifier"));
            table.setPrimaryKey("identifier");
            return table;
        }
        // No schema check happens on this path; validateTable does that separately.
        return transaction.getTable("class_GroupRealmObject");
    }

    /**
     * Checks an existing file against this class's schema and returns the resolved column info, or
     * throws RealmMigrationNeededException naming the first mismatch. Checks run in a fixed order:
     * table present, exactly 27 columns, then for each field presence, type and nullability, plus
     * the primary key and index on identifier and the link targets of the three lists.
     */
    public static GroupRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GroupRealmObject")) {
            // A missing table fails first, before any column is read.
            throw new RealmMigrationNeededException(transaction.getPath(), "The GroupRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GroupRealmObject");
        final long columnCount = table.getColumnCount();
        // The count must be exactly 27, so an extra column fails as surely as a missing one; a
        // file with 28 columns, for example, throws here before any single field is checked.
        if (columnCount != 27) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 27 but was " + columnCount);
        }
        final Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Collects name and type for column positions 0 to 26; after the count check these are all
        // the columns.
        for (long i = 0; i < 27; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }
        // Indices are resolved by name at this point so the nullability and link checks below use
        // the file's own column positions.
        final GroupRealmObjectColumnInfo columnInfo = new GroupRealmObjectColumnInfo(transaction.getPath(), table);
        // Each field is checked for presence, then type, then nullability, and passes only if all
        // three match what initTable would have created.
        if (!columnTypes.containsKey("identifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'identifier' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("identifier") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'String' for field 'identifier' in existing Realm file.");
        }
        // identifier must be non-nullable, must be the primary key and must carry a search index.
        if (table.isColumnNullable(columnInfo.identifierIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'identifier' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'identifier' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // getPrimaryKey returns a column index, compared with identifier's index looked up by
        // name.
        if (table.getPrimaryKey() != table.getColumnIndex("identifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Primary key not defined for field 'identifier' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("identifier"))) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Index not defined for field 'identifier' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'String' for field 'name' in existing Realm file.");
        }
        // For optional strings the nullability check is reversed: the column must allow null.
        if (!table.isColumnNullable(columnInfo.nameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'name' is required. Either set @Required to field 'name' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("creatorId")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'creatorId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("creatorId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'String' for field 'creatorId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.creatorIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'creatorId' is required. Either set @Required to field 'creatorId' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("organizationId")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'organizationId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("organizationId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'String' for field 'organizationId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.organizationIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'organizationId' is required. Either set @Required to field 'organizationId' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("jabberRoom")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'jabberRoom' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("jabberRoom") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'String' for field 'jabberRoom' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.jabberRoomIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'jabberRoom' is required. Either set @Required to field 'jabberRoom' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("createdAt")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'createdAt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("createdAt") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'String' for field 'createdAt' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.createdAtIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'createdAt' is required. Either set @Required to field 'createdAt' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("lastOnlineAt")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'lastOnlineAt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastOnlineAt") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'String' for field 'lastOnlineAt' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.lastOnlineAtIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'lastOnlineAt' is required. Either set @Required to field 'lastOnlineAt' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("lastMessageAt")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'lastMessageAt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastMessageAt") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'String' for field 'lastMessageAt' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.lastMessageAtIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'lastMessageAt' is required. Either set @Required to field 'lastMessageAt' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("sortOrder")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'sortOrder' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sortOrder") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'long' for field 'sortOrder' in existing Realm file.");
        }
        // Primitive fields must reject null, mirroring the false flag initTable passes for them.
        if (table.isColumnNullable(columnInfo.sortOrderIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'sortOrder' does support null values in the existing Realm file. Use corresponding boxed type for field 'sortOrder' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("settingsRaw")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'settingsRaw' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("settingsRaw") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'String' for field 'settingsRaw' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.settingsRawIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'settingsRaw' is required. Either set @Required to field 'settingsRaw' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("relatedObjectId")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'relatedObjectId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("relatedObjectId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'String' for field 'relatedObjectId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.relatedObjectIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'relatedObjectId' is required. Either set @Required to field 'relatedObjectId' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("relatedObjectType")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'relatedObjectType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("relatedObjectType") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'String' for field 'relatedObjectType' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.relatedObjectTypeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'relatedObjectType' is required. Either set @Required to field 'relatedObjectType' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("relatedObjectLink")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'relatedObjectLink' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("relatedObjectLink") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'String' for field 'relatedObjectLink' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.relatedObjectLinkIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'relatedObjectLink' is required. Either set @Required to field 'relatedObjectLink' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("relatedObjectAccountName")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'relatedObjectAccountName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("relatedObjectAccountName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'String' for field 'relatedObjectAccountName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.relatedObjectAccountNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'relatedObjectAccountName' is required. Either set @Required to field 'relatedObjectAccountName' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("relatedObjectAccountLink")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'relatedObjectAccountLink' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("relatedObjectAccountLink") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'String' for field 'relatedObjectAccountLink' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.relatedObjectAccountLinkIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'relatedObjectAccountLink' is required. Either set @Required to field 'relatedObjectAccountLink' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("groupDescription")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'groupDescription' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("groupDescription") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'String' for field 'groupDescription' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.groupDescriptionIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'groupDescription' is required. Either set @Required to field 'groupDescription' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("pictureUrlString")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'pictureUrlString' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("pictureUrlString") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'String' for field 'pictureUrlString' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.pictureUrlStringIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'pictureUrlString' is required. Either set @Required to field 'pictureUrlString' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("typeRaw")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'typeRaw' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("typeRaw") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'String' for field 'typeRaw' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.typeRawIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'typeRaw' is required. Either set @Required to field 'typeRaw' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // The boolean fields follow the primitive rule: BOOLEAN type and no null support.
        if (!columnTypes.containsKey("isPublic")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'isPublic' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isPublic") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'boolean' for field 'isPublic' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isPublicIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'isPublic' does support null values in the existing Realm file. Use corresponding boxed type for field 'isPublic' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("publicTypeRaw")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'publicTypeRaw' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("publicTypeRaw") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'String' for field 'publicTypeRaw' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.publicTypeRawIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'publicTypeRaw' is required. Either set @Required to field 'publicTypeRaw' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("isAnnouncementsOnly")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'isAnnouncementsOnly' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isAnnouncementsOnly") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'boolean' for field 'isAnnouncementsOnly' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isAnnouncementsOnlyIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'isAnnouncementsOnly' does support null values in the existing Realm file. Use corresponding boxed type for field 'isAnnouncementsOnly' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("maxUsers")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'maxUsers' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("maxUsers") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'int' for field 'maxUsers' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.maxUsersIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'maxUsers' does support null values in the existing Realm file. Use corresponding boxed type for field 'maxUsers' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("spotsLeft")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'spotsLeft' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("spotsLeft") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'int' for field 'spotsLeft' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.spotsLeftIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'spotsLeft' does support null values in the existing Realm file. Use corresponding boxed type for field 'spotsLeft' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Link fields are checked differently: the column must be a LIST, the target class's table
        // must exist, and the column's link target must have the same schema as that table.
        if (!columnTypes.containsKey("users")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'users'");
        }
        if (columnTypes.get("users") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'UserRealmObject' for field 'users'");
        }
        if (!transaction.hasTable("class_UserRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing class 'class_UserRealmObject' for field 'users'");
        }
        Table table_5 = transaction.getTable("class_UserRealmObject");
        // The column's actual link target is compared with the expected class table through
        // hasSameSchema; a mismatch reports both table names.
        if (!table.getLinkTarget(columnInfo.usersIndex).hasSameSchema(table_5)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid RealmList type for field 'users': '" + table.getLinkTarget(columnInfo.usersIndex).getName() + "' expected - was '" + table_5.getName() + "'");
        }
        if (!columnTypes.containsKey("usersSpecialInfos")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'usersSpecialInfos'");
        }
        if (columnTypes.get("usersSpecialInfos") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'UserPerGroupInfoRealmObject' for field 'usersSpecialInfos'");
        }
        if (!transaction.hasTable("class_UserPerGroupInfoRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing class 'class_UserPerGroupInfoRealmObject' for field 'usersSpecialInfos'");
        }
        Table table_6 = transaction.getTable("class_UserPerGroupInfoRealmObject");
        if (!table.getLinkTarget(columnInfo.usersSpecialInfosIndex).hasSameSchema(table_6)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid RealmList type for field 'usersSpecialInfos': '" + table.getLinkTarget(columnInfo.usersSpecialInfosIndex).getName() + "' expected - was '" + table_6.getName() + "'");
        }
        if (!columnTypes.containsKey("chatBots")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'chatBots'");
        }
        if (columnTypes.get("chatBots") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'ChatBotUserRealmObject' for field 'chatBots'");
        }
        if (!transaction.hasTable("class_ChatBotUserRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing class 'class_ChatBotUserRealmObject' for field 'chatBots'");
        }
        Table table_7 = transaction.getTable("class_ChatBotUserRealmObject");
        if (!table.getLinkTarget(columnInfo.chatBotsIndex).hasSameSchema(table_7)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid RealmList type for field 'chatBots': '" + table.getLinkTarget(columnInfo.chatBotsIndex).getName() + "' expected - was '" + table_7.getName() + "'");
        }
        // userIdsToCall sits after the link columns and is checked like the other optional
        // strings.
        if (!columnTypes.containsKey("userIdsToCall")) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Missing field 'userIdsToCall' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("userIdsToCall") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Invalid type 'String' for field 'userIdsToCall' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.userIdsToCallIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),  "Field 'userIdsToCall' is required. Either set @Required to field 'userIdsToCall' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // Returned only once every check has passed; callers use these indices for every accessor.
        return columnInfo;
    }

    /**
     * Must match the table name initTable and validateTable use.
     */
    public static String getTableName() {
        return "class_GroupRealmObject";
    }

    /**
     * Returns the shared unmodifiable list, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or updates a managed group from a JSONObject. With update true and a non-null
     * identifier in the JSON, it reuses the row whose primary key matches; otherwise it creates a
     * new object, keyed by the identifier when one is given. Only keys present in the JSON are
     * written, so on update any absent key keeps its stored value, and on create it keeps the
     * column default.
     */
    public static GroupRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        GroupRealmObject obj = null;
        if (update) {
            // The primary-key column index comes from the table itself, so the lookup works
            // wherever identifier sits in the file.
            Table table = realm.getTable(GroupRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("identifier")) {
                // findFirstString returns -1 when no row holds this key, so a new identifier falls
                // through to creation below.
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("identifier"));
                if (rowIndex != -1L) {
                    // A found row gets a fresh proxy bound by hand to this Realm and row, the same
                    // way copyOrUpdate does.
                    obj = new GroupRealmObjectRealmProxy(realm.schema.getColumnInfo(GroupRealmObject.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        // Reached when update is false, the key is null or absent, or no row matched.
        if (obj == null) {
            // A JSON null key is passed to createObject as null; an absent key creates the object
            // without a key value.
            if (json.has("identifier")) {
                if (json.isNull("identifier")) {
                    obj = (GroupRealmObjectRealmProxy) realm.createObject(GroupRealmObject.class, null);
                } else {
                    // createObject with a key value creates the row with that primary key already
                    // set.
                    obj = (GroupRealmObjectRealmProxy) realm.createObject(GroupRealmObject.class, json.getString("identifier"));
                }
            } else {
                obj = (GroupRealmObjectRealmProxy) realm.createObject(GroupRealmObject.class);
            }
        }
        // identifier is written again even for a matched row; there the JSON value equals the
        // stored key.
        if (json.has("identifier")) {
            if (json.isNull("identifier")) {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) json.getString("identifier"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$name(null);
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$name((String) json.getString("name"));
            }
        }
        if (json.has("creatorId")) {
            if (json.isNull("creatorId")) {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$creatorId(null);
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$creatorId((String) json.getString("creatorId"));
            }
        }
        if (json.has("organizationId")) {
            if (json.isNull("organizationId")) {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$organizationId(null);
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$organizationId((String) json.getString("organizationId"));
            }
        }
        if (json.has("jabberRoom")) {
            if (json.isNull("jabberRoom")) {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$jabberRoom(null);
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$jabberRoom((String) json.getString("jabberRoom"));
            }
        }
        if (json.has("createdAt")) {
            if (json.isNull("createdAt")) {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$createdAt(null);
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$createdAt((String) json.getString("createdAt"));
            }
        }
        if (json.has("lastOnlineAt")) {
            if (json.isNull("lastOnlineAt")) {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$lastOnlineAt(null);
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$lastOnlineAt((String) json.getString("lastOnlineAt"));
            }
        }
        if (json.has("lastMessageAt")) {
            if (json.isNull("lastMessageAt")) {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$lastMessageAt(null);
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$lastMessageAt((String) json.getString("lastMessageAt"));
            }
        }
        // A JSON null on a primitive field throws IllegalArgumentException; fields written before
        // it stay written.
        if (json.has("sortOrder")) {
            if (json.isNull("sortOrder")) {
                throw new IllegalArgumentException("Trying to set non-nullable field sortOrder to null.");
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$sortOrder((long) json.getLong("sortOrder"));
            }
        }
        if (json.has("settingsRaw")) {
            if (json.isNull("settingsRaw")) {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$settingsRaw(null);
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$settingsRaw((String) json.getString("settingsRaw"));
            }
        }
        if (json.has("relatedObjectId")) {
            if (json.isNull("relatedObjectId")) {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$relatedObjectId(null);
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$relatedObjectId((String) json.getString("relatedObjectId"));
            }
        }
        if (json.has("relatedObjectType")) {
            if (json.isNull("relatedObjectType")) {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$relatedObjectType(null);
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$relatedObjectType((String) json.getString("relatedObjectType"));
            }
        }
        if (json.has("relatedObjectLink")) {
            if (json.isNull("relatedObjectLink")) {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$relatedObjectLink(null);
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$relatedObjectLink((String) json.getString("relatedObjectLink"));
            }
        }
        if (json.has("relatedObjectAccountName")) {
            if (json.isNull("relatedObjectAccountName")) {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$relatedObjectAccountName(null);
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$relatedObjectAccountName((String) json.getString("relatedObjectAccountName"));
            }
        }
        if (json.has("relatedObjectAccountLink")) {
            if (json.isNull("relatedObjectAccountLink")) {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$relatedObjectAccountLink(null);
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$relatedObjectAccountLink((String) json.getString("relatedObjectAccountLink"));
            }
        }
        if (json.has("groupDescription")) {
            if (json.isNull("groupDescription")) {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$groupDescription(null);
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$groupDescription((String) json.getString("groupDescription"));
            }
        }
        if (json.has("pictureUrlString")) {
            if (json.isNull("pictureUrlString")) {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$pictureUrlString(null);
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$pictureUrlString((String) json.getString("pictureUrlString"));
            }
        }
        if (json.has("typeRaw")) {
            if (json.isNull("typeRaw")) {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$typeRaw(null);
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$typeRaw((String) json.getString("typeRaw"));
            }
        }
        // getBoolean follows org.json coercion, so the strings "true" and "false" are accepted as
        // well as real booleans.
        if (json.has("isPublic")) {
            if (json.isNull("isPublic")) {
                throw new IllegalArgumentException("Trying to set non-nullable field isPublic to null.");
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$isPublic((boolean) json.getBoolean("isPublic"));
            }
        }
        if (json.has("publicTypeRaw")) {
            if (json.isNull("publicTypeRaw")) {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$publicTypeRaw(null);
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$publicTypeRaw((String) json.getString("publicTypeRaw"));
            }
        }
        if (json.has("isAnnouncementsOnly")) {
            if (json.isNull("isAnnouncementsOnly")) {
                throw new IllegalArgumentException("Trying to set non-nullable field isAnnouncementsOnly to null.");
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$isAnnouncementsOnly((boolean) json.getBoolean("isAnnouncementsOnly"));
            }
        }
        // getInt follows org.json coercion: a numeric string such as "50" gives 50, and a double
        // such as 50.7 is truncated to 50.
        if (json.has("maxUsers")) {
            if (json.isNull("maxUsers")) {
                throw new IllegalArgumentException("Trying to set non-nullable field maxUsers to null.");
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$maxUsers((int) json.getInt("maxUsers"));
            }
        }
        if (json.has("spotsLeft")) {
            if (json.isNull("spotsLeft")) {
                throw new IllegalArgumentException("Trying to set non-nullable field spotsLeft to null.");
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$spotsLeft((int) json.getInt("spotsLeft"));
            }
        }
        // A JSON null clears the list through realmSet$users. An array replaces the contents: the
        // list is cleared, then each element is imported and appended in array order.
        if (json.has("users")) {
            if (json.isNull("users")) {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$users(null);
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmGet$users().clear();
                // getJSONArray throws JSONException when the value is not an array, for example an
                // object or a string.
                JSONArray array = json.getJSONArray("users");
                for (int i = 0; i < array.length(); i++) {
                    // Each element goes through the user class's own JSON import with the same
                    // update flag, and the object it returns is what gets linked.
                    UserRealmObject item = UserRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((GroupRealmObjectRealmProxyInterface) obj).realmGet$users().add(item);
                }
            }
        }
        // Same null-or-replace handling as users, importing each element through the per-group
        // info proxy.
        if (json.has("usersSpecialInfos")) {
            if (json.isNull("usersSpecialInfos")) {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$usersSpecialInfos(null);
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmGet$usersSpecialInfos().clear();
                JSONArray array = json.getJSONArray("usersSpecialInfos");
                for (int i = 0; i < array.length(); i++) {
                    UserPerGroupInfoRealmObject item = UserPerGroupInfoRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((GroupRealmObjectRealmProxyInterface) obj).realmGet$usersSpecialInfos().add(item);
                }
            }
        }
        // Same null-or-replace handling as users, importing each element through the chat bot
        // proxy.
        if (json.has("chatBots")) {
            if (json.isNull("chatBots")) {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$chatBots(null);
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmGet$chatBots().clear();
                JSONArray array = json.getJSONArray("chatBots");
                for (int i = 0; i < array.length(); i++) {
                    ChatBotUserRealmObject item = ChatBotUserRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((GroupRealmObjectRealmProxyInterface) obj).realmGet$chatBots().add(item);
                }
            }
        }
        // userIdsToCall is the last field applied, after all three lists.
        if (json.has("userIdsToCall")) {
            if (json.isNull("userIdsToCall")) {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$userIdsToCall(null);
            } else {
                ((GroupRealmObjectRealmProxyInterface) obj).realmSet$userIdsToCall((String) json.getString("userIdsToCall"));
            }
        }
        // Returns the new or matched proxy with every present key applied.
        return obj;
    }

    /**
     * Reads one JSON object from an Android JsonReader positioned at its start and always creates
     * a new group. Unlike the JSONObject variant it never looks up an existing row, and it applies
     * fields in the order their names appear in the stream.
     */
    @SuppressWarnings("cast")
    public static GroupRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Created without a key value; identifier is set only when its name appears in the stream.
        GroupRealmObject obj = realm.createObject(GroupRealmObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            // Each name is matched against the known fields; any other name falls to the last
            // branch, which skips its value.
            String name = reader.nextName();
            if (name.equals("identifier")) {
                // peek tests for JSON null without consuming it; skipValue then consumes the null
                // so the reader stays aligned on the next name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) reader.nextString());
                }
            } else if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$name(null);
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$name((String) reader.nextString());
                }
            } else if (name.equals("creatorId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$creatorId(null);
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$creatorId((String) reader.nextString());
                }
            } else if (name.equals("organizationId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$organizationId(null);
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$organizationId((String) reader.nextString());
                }
            } else if (name.equals("jabberRoom")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$jabberRoom(null);
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$jabberRoom((String) reader.nextString());
                }
            } else if (name.equals("createdAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$createdAt(null);
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$createdAt((String) reader.nextString());
                }
            } else if (name.equals("lastOnlineAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$lastOnlineAt(null);
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$lastOnlineAt((String) reader.nextString());
                }
            } else if (name.equals("lastMessageAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$lastMessageAt(null);
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$lastMessageAt((String) reader.nextString());
                }
            } else if (name.equals("sortOrder")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null is consumed before throwing, but the exception still ends the whole
                    // import.
                    throw new IllegalArgumentException("Trying to set non-nullable field sortOrder to null.");
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$sortOrder((long) reader.nextLong());
                }
            } else if (name.equals("settingsRaw")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$settingsRaw(null);
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$settingsRaw((String) reader.nextString());
                }
            } else if (name.equals("relatedObjectId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$relatedObjectId(null);
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$relatedObjectId((String) reader.nextString());
                }
            } else if (name.equals("relatedObjectType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$relatedObjectType(null);
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$relatedObjectType((String) reader.nextString());
                }
            } else if (name.equals("relatedObjectLink")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$relatedObjectLink(null);
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$relatedObjectLink((String) reader.nextString());
                }
            } else if (name.equals("relatedObjectAccountName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$relatedObjectAccountName(null);
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$relatedObjectAccountName((String) reader.nextString());
                }
            } else if (name.equals("relatedObjectAccountLink")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$relatedObjectAccountLink(null);
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$relatedObjectAccountLink((String) reader.nextString());
                }
            } else if (name.equals("groupDescription")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$groupDescription(null);
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$groupDescription((String) reader.nextString());
                }
            } else if (name.equals("pictureUrlString")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$pictureUrlString(null);
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$pictureUrlString((String) reader.nextString());
                }
            } else if (name.equals("typeRaw")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$typeRaw(null);
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$typeRaw((String) reader.nextString());
                }
            } else if (name.equals("isPublic")) {
                // nextBoolean throws IllegalStateException when the token is not a boolean, for
                // example a quoted "true".
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field isPublic to null.");
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$isPublic((boolean) reader.nextBoolean());
                }
            } else if (name.equals("publicTypeRaw")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$publicTypeRaw(null);
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$publicTypeRaw((String) reader.nextString());
                }
            } else if (name.equals("isAnnouncementsOnly")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field isAnnouncementsOnly to null.");
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$isAnnouncementsOnly((boolean) reader.nextBoolean());
                }
            } else if (name.equals("maxUsers")) {
                // nextInt accepts a number or a numeric string that fits an int, and throws
                // NumberFormatException otherwise.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field maxUsers to null.");
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$maxUsers((int) reader.nextInt());
                }
            } else if (name.equals("spotsLeft")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field spotsLeft to null.");
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$spotsLeft((int) reader.nextInt());
                }
            } else if (name.equals("users")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$users(null);
                } else {
                    // Array elements are read in place by the user proxy's stream reader, and each
                    // returned object is appended to the new group's list; endArray consumes the
                    // closing bracket so the loop resumes at the next name.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        UserRealmObject item = UserRealmObjectRealmProxy.createUsingJsonStream(realm, reader);
                        ((GroupRealmObjectRealmProxyInterface) obj).realmGet$users().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("usersSpecialInfos")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$usersSpecialInfos(null);
                } else {
                    // Same in-place array read as users, through the per-group info proxy.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        UserPerGroupInfoRealmObject item = UserPerGroupInfoRealmObjectRealmProxy.createUsingJsonStream(realm, reader);
                        ((GroupRealmObjectRealmProxyInterface) obj).realmGet$usersSpecialInfos().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("chatBots")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$chatBots(null);
                } else {
                    // Same in-place array read as users, through the chat bot proxy.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        ChatBotUserRealmObject item = ChatBotUserRealmObjectRealmProxy.createUsingJsonStream(realm, reader);
                        ((GroupRealmObjectRealmProxyInterface) obj).realmGet$chatBots().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("userIdsToCall")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$userIdsToCall(null);
                } else {
                    ((GroupRealmObjectRealmProxyInterface) obj).realmSet$userIdsToCall((String) reader.nextString());
                }
            } else {
                // Skipping the whole value keeps unknown keys, including nested objects or arrays,
                // from breaking the read.
                reader.skipValue();
            }
        }
        // endObject consumes the closing brace, leaving the reader just after this object for a
        // caller reading a sequence of groups.
        reader.endObject();
        return obj;
    }

    /**
     * Entry point for putting a group into this Realm. It returns the object unchanged if a Realm
     * on the same file already manages it; otherwise it either merges it into an existing row with
     * the same identifier, when update is true and the key is found, or copies it into a new row.
     * The cache maps source objects to their managed copies so shared or cyclic references are
     * handled once.
     */
    public static GroupRealmObject copyOrUpdate(Realm realm, GroupRealmObject object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // A managed object from a Realm on another thread is rejected before the path check.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Comparing file paths means an object managed by another instance of the same file on
        // this thread is returned as is, not copied.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        GroupRealmObject realmObject = null;
        // canUpdate starts as the caller's flag and drops to false when no row matches, which
        // selects copy below.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(GroupRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Update mode needs a key to look up, so a null identifier fails here with
            // IllegalArgumentException.
            if (((GroupRealmObjectRealmProxyInterface) object).realmGet$identifier() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, ((GroupRealmObjectRealmProxyInterface) object).realmGet$identifier());
            if (rowIndex != -1L) {
                realmObject = new GroupRealmObjectRealmProxy(realm.schema.getColumnInfo(GroupRealmObject.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The found row is cached before update runs, so list elements that refer back to
                // this group link to the existing row.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No existing row: copy is used, but with the original update flag, so nested
                // objects may still be merged.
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
     * Creates a new row keyed by the source's identifier and copies every field. For each list
     * element, one already in the cache is linked directly, and any other is passed to its class's
     * copyOrUpdate with the same update flag.
     */
    public static GroupRealmObject copy(Realm realm, GroupRealmObject newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        GroupRealmObject realmObject = realm.createObject(GroupRealmObject.class, ((GroupRealmObjectRealmProxyInterface) newObject).realmGet$identifier());
        // Registered in the cache before the lists are copied, so a list element that links back
        // to this group resolves to this new row instead of copying it again.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$identifier(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$identifier());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$name(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$name());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$creatorId(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$creatorId());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$organizationId(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$organizationId());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$jabberRoom(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$jabberRoom());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$createdAt(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$createdAt());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$lastOnlineAt(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$lastOnlineAt());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$lastMessageAt(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$lastMessageAt());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$sortOrder(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$sortOrder());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$settingsRaw(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$settingsRaw());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$relatedObjectId(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$relatedObjectId());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$relatedObjectType(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$relatedObjectType());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$relatedObjectLink(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$relatedObjectLink());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$relatedObjectAccountName(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$relatedObjectAccountName());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$relatedObjectAccountLink(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$relatedObjectAccountLink());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$groupDescription(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$groupDescription());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$pictureUrlString(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$pictureUrlString());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$typeRaw(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$typeRaw());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$isPublic(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$isPublic());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$publicTypeRaw(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$publicTypeRaw());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$isAnnouncementsOnly(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$isAnnouncementsOnly());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$maxUsers(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$maxUsers());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$spotsLeft(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$spotsLeft());

        // A standalone source may hold a null list; null skips the loop and leaves the new list
        // empty.
        RealmList<UserRealmObject> usersList = ((GroupRealmObjectRealmProxyInterface) newObject).realmGet$users();
        if (usersList != null) {
            RealmList<UserRealmObject> usersRealmList = ((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$users();
            for (int i = 0; i < usersList.size(); i++) {
                UserRealmObject usersItem = usersList.get(i);
                // cache.get yields the managed copy when this element was already copied earlier
                // in the same operation.
                UserRealmObject cacheusers = (UserRealmObject) cache.get(usersItem);
                if (cacheusers != null) {
                    usersRealmList.add(cacheusers);
                } else {
                    // usersList.get(i) is the same element as usersItem.
                    usersRealmList.add(UserRealmObjectRealmProxy.copyOrUpdate(realm, usersList.get(i), update, cache));
                }
            }
        }

        // Same cache-or-copy loop as users, for the per-group info list.
        RealmList<UserPerGroupInfoRealmObject> usersSpecialInfosList = ((GroupRealmObjectRealmProxyInterface) newObject).realmGet$usersSpecialInfos();
        if (usersSpecialInfosList != null) {
            RealmList<UserPerGroupInfoRealmObject> usersSpecialInfosRealmList = ((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$usersSpecialInfos();
            for (int i = 0; i < usersSpecialInfosList.size(); i++) {
                UserPerGroupInfoRealmObject usersSpecialInfosItem = usersSpecialInfosList.get(i);
                UserPerGroupInfoRealmObject cacheusersSpecialInfos = (UserPerGroupInfoRealmObject) cache.get(usersSpecialInfosItem);
                if (cacheusersSpecialInfos != null) {
                    usersSpecialInfosRealmList.add(cacheusersSpecialInfos);
                } else {
                    usersSpecialInfosRealmList.add(UserPerGroupInfoRealmObjectRealmProxy.copyOrUpdate(realm, usersSpecialInfosList.get(i), update, cache));
                }
            }
        }

        // Same cache-or-copy loop as users, for the chat bot list.
        RealmList<ChatBotUserRealmObject> chatBotsList = ((GroupRealmObjectRealmProxyInterface) newObject).realmGet$chatBots();
        if (chatBotsList != null) {
            RealmList<ChatBotUserRealmObject> chatBotsRealmList = ((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$chatBots();
            for (int i = 0; i < chatBotsList.size(); i++) {
                ChatBotUserRealmObject chatBotsItem = chatBotsList.get(i);
                ChatBotUserRealmObject cachechatBots = (ChatBotUserRealmObject) cache.get(chatBotsItem);
                if (cachechatBots != null) {
                    chatBotsRealmList.add(cachechatBots);
                } else {
                    chatBotsRealmList.add(ChatBotUserRealmObjectRealmProxy.copyOrUpdate(realm, chatBotsList.get(i), update, cache));
                }
            }
        }
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$userIdsToCall(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$userIdsToCall());
        // userIdsToCall is set after the lists; the returned object is the managed copy.
        return realmObject;
    }

    /**
     * Builds an unmanaged GroupRealmObject from a managed one, following links down to maxDepth,
     * with the top call at depth 0. Scalars are always copied. At maxDepth the three lists are set
     * to null; below it each becomes a new standalone RealmList filled with the linked classes'
     * own detached copies at depth plus one.
     */
    public static GroupRealmObject createDetachedCopy(GroupRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        GroupRealmObject standaloneObject;
        // Beyond maxDepth, or for a null source, the result is null. With maxDepth 0 the top group
        // is still copied, but its lists end up null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache records each source with the shallowest depth at which it has been copied.
        CacheData<RealmObject> cachedObject = (CacheData) cache.get(realmObject);
        if (cachedObject != null) {
            // Already copied at this depth or shallower: that copy reaches at least as deep, so it
            // is reused. For example, an entry cached at minDepth 1 and met again at depth 2 is
            // returned as is.
            if (currentDepth >= cachedObject.minDepth) {
                return (GroupRealmObject) cachedObject.object;
            }
            // Met at a shallower depth than before: the same standalone instance is refilled and
            // its minDepth lowered, so its lists now reach further. For example, with maxDepth 2 a
            // group first met at depth 2 has null lists; met again at depth 1 it is refilled with
            // lists copied down to depth 2.
            standaloneObject = (GroupRealmObject) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            standaloneObject = new GroupRealmObject();
            // The new copy is cached before its lists are walked, so a cycle back to this group
            // returns it instead of recursing without end.
            cache.put(realmObject, new CacheData(currentDepth, standaloneObject));
        }
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$identifier(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$identifier());
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$name(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$name());
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$creatorId(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$creatorId());
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$organizationId(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$organizationId());
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$jabberRoom(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$jabberRoom());
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$createdAt(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$createdAt());
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$lastOnlineAt(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$lastOnlineAt());
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$lastMessageAt(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$lastMessageAt());
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$sortOrder(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$sortOrder());
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$settingsRaw(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$settingsRaw());
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$relatedObjectId(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$relatedObjectId());
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$relatedObjectType(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$relatedObjectType());
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$relatedObjectLink(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$relatedObjectLink());
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$relatedObjectAccountName(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$relatedObjectAccountName());
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$relatedObjectAccountLink(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$relatedObjectAccountLink());
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$groupDescription(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$groupDescription());
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$pictureUrlString(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$pictureUrlString());
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$typeRaw(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$typeRaw());
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$isPublic(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$isPublic());
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$publicTypeRaw(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$publicTypeRaw());
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$isAnnouncementsOnly(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$isAnnouncementsOnly());
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$maxUsers(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$maxUsers());
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$spotsLeft(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$spotsLeft());
        // At the depth limit links are not followed; a null list marks that it was cut off, not
        // that it was empty.
        if (currentDepth == maxDepth) {
            ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$users(null);
        } else {
            RealmList<UserRealmObject> managedusersList = ((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$users();
            // The standalone list is attached before it is filled, and items added afterwards show
            // through the object.
            RealmList<UserRealmObject> standaloneusersList = new RealmList();
            ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$users(standaloneusersList);
            // nextDepth never exceeds maxDepth here, because this branch runs only when
            // currentDepth is below it.
            int nextDepth = currentDepth + 1;
            int size = managedusersList.size();
            int i = 0;
            while (i < size) {
                UserRealmObject item = UserRealmObjectRealmProxy.createDetachedCopy((UserRealmObject) managedusersList.get(i), nextDepth, maxDepth, cache);
                standaloneusersList.add(item);
                i++;
            }
        }
        // Same depth cut-off and recursion as users, for the per-group info list.
        if (currentDepth == maxDepth) {
            ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$usersSpecialInfos(null);
        } else {
            RealmList<UserPerGroupInfoRealmObject> managedusersSpecialInfosList = ((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$usersSpecialInfos();
            RealmList<UserPerGroupInfoRealmObject> standaloneusersSpecialInfosList = new RealmList();
            ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$usersSpecialInfos(standaloneusersSpecialInfosList);
            int nextDepth = currentDepth + 1;
            int size = managedusersSpecialInfosList.size();
            int i = 0;
            while (i < size) {
                UserPerGroupInfoRealmObject item = UserPerGroupInfoRealmObjectRealmProxy.createDetachedCopy((UserPerGroupInfoRealmObject) managedusersSpecialInfosList.get(i), nextDepth, maxDepth, cache);
                standaloneusersSpecialInfosList.add(item);
                i++;
            }
        }
        // Same depth cut-off and recursion as users, for the chat bot list.
        if (currentDepth == maxDepth) {
            ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$chatBots(null);
        } else {
            RealmList<ChatBotUserRealmObject> managedchatBotsList = ((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$chatBots();
            RealmList<ChatBotUserRealmObject> standalonechatBotsList = new RealmList();
            ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$chatBots(standalonechatBotsList);
            int nextDepth = currentDepth + 1;
            int size = managedchatBotsList.size();
            int i = 0;
            while (i < size) {
                ChatBotUserRealmObject item = ChatBotUserRealmObjectRealmProxy.createDetachedCopy((ChatBotUserRealmObject) managedchatBotsList.get(i), nextDepth, maxDepth, cache);
                standalonechatBotsList.add(item);
                i++;
            }
        }
        ((GroupRealmObjectRealmProxyInterface) standaloneObject).realmSet$userIdsToCall(((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$userIdsToCall());
        // The standalone copy, also held in the cache for later references to the same source.
        return standaloneObject;
    }

    /**
     * Writes every field of newObject onto the existing managed row except identifier, which
     * already matches because the row was found by it. Each list is cleared and rebuilt in the
     * source's order, and elements not in the cache go through copyOrUpdate with update forced to
     * true.
     */
    static GroupRealmObject update(Realm realm, GroupRealmObject realmObject, GroupRealmObject newObject, Map<RealmObject, RealmObjectProxy> cache) {
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$name(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$name());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$creatorId(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$creatorId());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$organizationId(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$organizationId());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$jabberRoom(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$jabberRoom());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$createdAt(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$createdAt());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$lastOnlineAt(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$lastOnlineAt());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$lastMessageAt(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$lastMessageAt());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$sortOrder(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$sortOrder());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$settingsRaw(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$settingsRaw());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$relatedObjectId(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$relatedObjectId());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$relatedObjectType(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$relatedObjectType());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$relatedObjectLink(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$relatedObjectLink());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$relatedObjectAccountName(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$relatedObjectAccountName());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$relatedObjectAccountLink(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$relatedObjectAccountLink());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$groupDescription(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$groupDescription());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$pictureUrlString(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$pictureUrlString());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$typeRaw(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$typeRaw());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$isPublic(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$isPublic());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$publicTypeRaw(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$publicTypeRaw());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$isAnnouncementsOnly(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$isAnnouncementsOnly());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$maxUsers(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$maxUsers());
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$spotsLeft(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$spotsLeft());

        RealmList<UserRealmObject> usersList = ((GroupRealmObjectRealmProxyInterface) newObject).realmGet$users();
        RealmList<UserRealmObject> usersRealmList = ((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$users();
        // Clearing happens even when the source list is null, so a null list on the source empties
        // the stored one.
        usersRealmList.clear();
        if (usersList != null) {
            for (int i = 0; i < usersList.size(); i++) {
                UserRealmObject usersItem = usersList.get(i);
                UserRealmObject cacheusers = (UserRealmObject) cache.get(usersItem);
                if (cacheusers != null) {
                    usersRealmList.add(cacheusers);
                } else {
                    // Update is forced to true here, so nested objects are merged by key as well.
                    usersRealmList.add(UserRealmObjectRealmProxy.copyOrUpdate(realm, usersList.get(i), true, cache));
                }
            }
        }

        RealmList<UserPerGroupInfoRealmObject> usersSpecialInfosList = ((GroupRealmObjectRealmProxyInterface) newObject).realmGet$usersSpecialInfos();
        RealmList<UserPerGroupInfoRealmObject> usersSpecialInfosRealmList = ((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$usersSpecialInfos();
        // Same clear-and-rebuild as users, for the per-group info list.
        usersSpecialInfosRealmList.clear();
        if (usersSpecialInfosList != null) {
            for (int i = 0; i < usersSpecialInfosList.size(); i++) {
                UserPerGroupInfoRealmObject usersSpecialInfosItem = usersSpecialInfosList.get(i);
                UserPerGroupInfoRealmObject cacheusersSpecialInfos = (UserPerGroupInfoRealmObject) cache.get(usersSpecialInfosItem);
                if (cacheusersSpecialInfos != null) {
                    usersSpecialInfosRealmList.add(cacheusersSpecialInfos);
                } else {
                    usersSpecialInfosRealmList.add(UserPerGroupInfoRealmObjectRealmProxy.copyOrUpdate(realm, usersSpecialInfosList.get(i), true, cache));
                }
            }
        }

        RealmList<ChatBotUserRealmObject> chatBotsList = ((GroupRealmObjectRealmProxyInterface) newObject).realmGet$chatBots();
        RealmList<ChatBotUserRealmObject> chatBotsRealmList = ((GroupRealmObjectRealmProxyInterface) realmObject).realmGet$chatBots();
        // Same clear-and-rebuild as users, for the chat bot list.
        chatBotsRealmList.clear();
        if (chatBotsList != null) {
            for (int i = 0; i < chatBotsList.size(); i++) {
                ChatBotUserRealmObject chatBotsItem = chatBotsList.get(i);
                ChatBotUserRealmObject cachechatBots = (ChatBotUserRealmObject) cache.get(chatBotsItem);
                if (cachechatBots != null) {
                    chatBotsRealmList.add(cachechatBots);
                } else {
                    chatBotsRealmList.add(ChatBotUserRealmObjectRealmProxy.copyOrUpdate(realm, chatBotsList.get(i), true, cache));
                }
            }
        }
        ((GroupRealmObjectRealmProxyInterface) realmObject).realmSet$userIdsToCall(((GroupRealmObjectRealmProxyInterface) newObject).realmGet$userIdsToCall());
        // The same managed object that was passed in, now holding newObject's values.
        return realmObject;
    }

    /**
     * Renders every field as a {name:value} pair in schema order. The three lists appear only as
     * element type and size, for example RealmList<UserRealmObject>[3], so linked objects are not
     * walked.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An invalid proxy returns fixed text before any accessor could fail on checkIfValid.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("GroupRealmObject = [");
        stringBuilder.append("{identifier:");
        // identifier gets no null guard because its column is non-nullable.
        stringBuilder.append(realmGet$identifier());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        // Optional strings print the word null when empty.
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{creatorId:");
        stringBuilder.append(realmGet$creatorId() != null ? realmGet$creatorId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{organizationId:");
        stringBuilder.append(realmGet$organizationId() != null ? realmGet$organizationId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{jabberRoom:");
        stringBuilder.append(realmGet$jabberRoom() != null ? realmGet$jabberRoom() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createdAt:");
        stringBuilder.append(realmGet$createdAt() != null ? realmGet$createdAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastOnlineAt:");
        stringBuilder.append(realmGet$lastOnlineAt() != null ? realmGet$lastOnlineAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastMessageAt:");
        stringBuilder.append(realmGet$lastMessageAt() != null ? realmGet$lastMessageAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sortOrder:");
        stringBuilder.append(realmGet$sortOrder());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{settingsRaw:");
        stringBuilder.append(realmGet$settingsRaw() != null ? realmGet$settingsRaw() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{relatedObjectId:");
        stringBuilder.append(realmGet$relatedObjectId() != null ? realmGet$relatedObjectId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{relatedObjectType:");
        stringBuilder.append(realmGet$relatedObjectType() != null ? realmGet$relatedObjectType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{relatedObjectLink:");
        stringBuilder.append(realmGet$relatedObjectLink() != null ? realmGet$relatedObjectLink() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{relatedObjectAccountName:");
        stringBuilder.append(realmGet$relatedObjectAccountName() != null ? realmGet$relatedObjectAccountName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{relatedObjectAccountLink:");
        stringBuilder.append(realmGet$relatedObjectAccountLink() != null ? realmGet$relatedObjectAccountLink() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{groupDescription:");
        stringBuilder.append(realmGet$groupDescription() != null ? realmGet$groupDescription() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pictureUrlString:");
        stringBuilder.append(realmGet$pictureUrlString() != null ? realmGet$pictureUrlString() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{typeRaw:");
        stringBuilder.append(realmGet$typeRaw() != null ? realmGet$typeRaw() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isPublic:");
        stringBuilder.append(realmGet$isPublic());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{publicTypeRaw:");
        stringBuilder.append(realmGet$publicTypeRaw() != null ? realmGet$publicTypeRaw() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isAnnouncementsOnly:");
        stringBuilder.append(realmGet$isAnnouncementsOnly());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{maxUsers:");
        stringBuilder.append(realmGet$maxUsers());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{spotsLeft:");
        stringBuilder.append(realmGet$spotsLeft());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{users:");
        // Calling realmGet$users here fills the cached list wrapper if it was not built yet.
        stringBuilder.append("RealmList<UserRealmObject>[").append(realmGet$users().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{usersSpecialInfos:");
        stringBuilder.append("RealmList<UserPerGroupInfoRealmObject>[").append(realmGet$usersSpecialInfos().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatBots:");
        stringBuilder.append("RealmList<ChatBotUserRealmObject>[").append(realmGet$chatBots().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userIdsToCall:");
        stringBuilder.append(realmGet$userIdsToCall() != null ? realmGet$userIdsToCall() : "null");
        stringBuilder.append("}");
        // Closes the bracket opened by the GroupRealmObject prefix.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Identity is the Realm file path, the table name and the row index, the same parts equals
     * compares, so two proxies on one row hash alike whatever their field values.
     */
    @Override
    public int hashCode() {
        // Reads realm and row without checkIfValid, so the hash depends only on where the row is,
        // not on its contents.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Standard 17 and 31 combination; starting at 17, the path gives 31 * 17 + pathHash, that
        // is 527 + pathHash, before the table name is folded in.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR of its two halves. Index 5 gives 5, while
        // index 4294967297 gives 4294967297 ^ 1 = 4294967296, which truncates to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means only another proxy of this exact class can be equal; a plain
        // unmanaged GroupRealmObject never is.
        if (o == null || getClass() != o.getClass()) return false;

        GroupRealmObjectRealmProxy aGroupRealmObject = (GroupRealmObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aGroupRealmObject.realm.getPath();
        // Paths are compared null-safely; different files mean different objects even at the same
        // row index.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGroupRealmObject.row.getTable().getName();
        // Table names are compared the same null-safe way as paths.
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last; the same file, table and index mean the same stored row.
        if (row.getIndex() != aGroupRealmObject.row.getIndex()) return false;

        return true;
    }

}
