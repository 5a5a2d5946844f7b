/*
 * Maps the UserRealmObject model onto a Realm table. Each getter and setter reads or writes one
 * column of the row this proxy wraps, using column indices resolved once in
 * UserRealmObjectColumnInfo. initTable creates the 17-column schema, with identifier as the
 * indexed primary key. validateTable checks an existing file against that schema and returns the
 * column info that the constructor casts. Objects enter the table from a JSONObject, from a
 * streaming JsonReader, or from an instance through copyOrUpdate, which chooses copy or update by
 * a primary-key lookup; createDetachedCopy goes the other way. Linked theme, settings and
 * organization objects are handled by their own proxies, and one cache map is shared per
 * operation.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject;
import com.belravan.client.sdk.internal.realm.user.ThemeIdRealmObject;
import com.belravan.client.sdk.internal.realm.user.UserRealmObject;
import com.belravan.client.sdk.internal.realm.user.UserSettingsRealmObject;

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
 * Managed subclass of UserRealmObject whose state lives in the inherited realm and row fields
 * rather than in Java fields. Those two must be assigned after construction before any accessor
 * runs. Every accessor calls checkIfValid on the Realm before touching the row.
 */
public class UserRealmObjectRealmProxy extends UserRealmObject
    implements RealmObjectProxy, UserRealmObjectRealmProxyInterface {

    /**
     * Resolves the position of each of the 17 columns by name once, so accessors index the row by
     * number instead of searching by name on every call. getValidColumnIndex receives the file
     * path, the table and the class name along with each column name.
     */
    static final class UserRealmObjectColumnInfo extends ColumnInfo {

        /**
         * Column positions in the UserRealmObject table, one per persisted field. Being final,
         * they stay fixed for the life of this info object, so a different table layout needs a
         * new instance.
         */
        public final long identifierIndex;
        public final long emailIndex;
        public final long phoneNumberIndex;
        public final long passwordIndex;
        public final long displayNameIndex;
        public final long jabberIdIndex;
        public final long jabberPasswordIndex;
        public final long pictureUrlStringIndex;
        public final long grayedPictureUrlStringIndex;
        public final long activeIndex;
        public final long invitePointsIndex;
        public final long platformRawIndex;
        public final long notificationDeviceIdIndex;
        public final long themeIdIndex;
        public final long settingsIndex;
        public final long defaultOrganizationIdIndex;
        public final long organizationsIndex;

        UserRealmObjectColumnInfo(String path, Table table) {
            // Sized for the 17 columns. The same name-to-index pairs are handed to the base class
            // in one step at the end of the constructor.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(17);

            this.identifierIndex = getValidColumnIndex(path, table, "UserRealmObject", "identifier");
            indicesMap.put("identifier", this.identifierIndex);

            this.emailIndex = getValidColumnIndex(path, table, "UserRealmObject", "email");
            indicesMap.put("email", this.emailIndex);

            this.phoneNumberIndex = getValidColumnIndex(path, table, "UserRealmObject", "phoneNumber");
            indicesMap.put("phoneNumber", this.phoneNumberIndex);

            this.passwordIndex = getValidColumnIndex(path, table, "UserRealmObject", "password");
            indicesMap.put("password", this.passwordIndex);

            this.displayNameIndex = getValidColumnIndex(path, table, "UserRealmObject", "displayName");
            indicesMap.put("displayName", this.displayNameIndex);

            this.jabberIdIndex = getValidColumnIndex(path, table, "UserRealmObject", "jabberId");
            indicesMap.put("jabberId", this.jabberIdIndex);

            this.jabberPasswordIndex = getValidColumnIndex(path, table, "UserRealmObject", "jabberPassword");
            indicesMap.put("jabberPassword", this.jabberPasswordIndex);

            this.pictureUrlStringIndex = getValidColumnIndex(path, table, "UserRealmObject", "pictureUrlString");
            indicesMap.put("pictureUrlString", this.pictureUrlStringIndex);

            this.grayedPictureUrlStringIndex = getValidColumnIndex(path, table, "UserRealmObject", "grayedPictureUrlString");
            indicesMap.put("grayedPictureUrlString", this.grayedPictureUrlStringIndex);

            this.activeIndex = getValidColumnIndex(path, table, "UserRealmObject", "active");
            indicesMap.put("active", this.activeIndex);

            this.invitePointsIndex = getValidColumnIndex(path, table, "UserRealmObject", "invitePoints");
            indicesMap.put("invitePoints", this.invitePointsIndex);

            this.platformRawIndex = getValidColumnIndex(path, table, "UserRealmObject", "platformRaw");
            indicesMap.put("platformRaw", this.platformRawIndex);

            this.notificationDeviceIdIndex = getValidColumnIndex(path, table, "UserRealmObject", "notificationDeviceId");
            indicesMap.put("notificationDeviceId", this.notificationDeviceIdIndex);

            this.themeIdIndex = getValidColumnIndex(path, table, "UserRealmObject", "themeId");
            indicesMap.put("themeId", this.themeIdIndex);

            this.settingsIndex = getValidColumnIndex(path, table, "UserRealmObject", "settings");
            indicesMap.put("settings", this.settingsIndex);

            this.defaultOrganizationIdIndex = getValidColumnIndex(path, table, "UserRealmObject", "defaultOrganizationId");
            indicesMap.put("defaultOrganizationId", this.defaultOrganizationIdIndex);

            this.organizationsIndex = getValidColumnIndex(path, table, "UserRealmObject", "organizations");
            indicesMap.put("organizations", this.organizationsIndex);

            // Called after all 17 lookups. The names used here match FIELD_NAMES and the column
            // names that initTable creates, and the accessors depend on that match.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Cast once in the constructor, and every accessor reads its indices. Passing ColumnInfo for
     * another class fails at construction with ClassCastException rather than later inside an
     * accessor.
     */
    private final UserRealmObjectColumnInfo columnInfo;
    /**
     * Field names in the column order initTable uses. The list is shared by every caller of
     * getFieldNames and is wrapped unmodifiable, so no caller can alter it for the others.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("identifier");
        fieldNames.add("email");
        fieldNames.add("phoneNumber");
        fieldNames.add("password");
        fieldNames.add("displayName");
        fieldNames.add("jabberId");
        fieldNames.add("jabberPassword");
        fieldNames.add("pictureUrlString");
        fieldNames.add("grayedPictureUrlString");
        fieldNames.add("active");
        fieldNames.add("invitePoints");
        fieldNames.add("platformRaw");
        fieldNames.add("notificationDeviceId");
        fieldNames.add("themeId");
        fieldNames.add("settings");
        fieldNames.add("defaultOrganizationId");
        fieldNames.add("organizations");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Lazily built wrapper over the organizations link list. It is cached so that repeated
     * realmGet$organizations calls return the same RealmList, and adds through one reference are
     * seen through the others.
     */
    private RealmList<OrganizationRealmObject> organizationsRealmList;

    /**
     * Package-private. Callers pass the schema's column info for UserRealmObject, as
     * createOrUpdateUsingJsonObject and copyOrUpdate do, and then set realm and row themselves
     * before the object is used.
     */
    UserRealmObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (UserRealmObjectColumnInfo) columnInfo;
    }

    @SuppressWarnings("cast")
    public String realmGet$identifier() {
        // checkIfValid runs before the row is read, so a Realm that can no longer be used here
        // throws instead of returning stale data.
        realm.checkIfValid();
        return row.getString(columnInfo.identifierIndex);
    }

    public void realmSet$identifier(String value) {
        realm.checkIfValid();

        // identifier is created non-nullable in initTable, and validateTable requires that. A null
        // is therefore rejected with IllegalArgumentException before it reaches the row, whereas
        // the optional string setters write setNull instead.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field identifier to null.");
        }

        row.setString(columnInfo.identifierIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$email() {
        realm.checkIfValid();
        return row.getString(columnInfo.emailIndex);
    }

    public void realmSet$email(String value) {
        realm.checkIfValid();

        // email is the other non-nullable string column, so null is refused here in the same way
        // as for identifier.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field email to null.");
        }

        row.setString(columnInfo.emailIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$phoneNumber() {
        realm.checkIfValid();
        return row.getString(columnInfo.phoneNumberIndex);
    }

    public void realmSet$phoneNumber(String value) {
        realm.checkIfValid();

        // phoneNumber is a nullable column. A null argument clears the cell with setNull, and any
        // other string is stored as given. Every other optional string setter in this class
        // follows the same two-branch pattern.
        if (value == null) {
            row.setNull(columnInfo.phoneNumberIndex);
        } else {
            row.setString(columnInfo.phoneNumberIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$password() {
        realm.checkIfValid();
        return row.getString(columnInfo.passwordIndex);
    }

    public void realmSet$password(String value) {
        realm.checkIfValid();

        // Same nullable pattern as phoneNumber. Null empties the cell rather than storing an empty
        // string.
        if (value == null) {
            row.setNull(columnInfo.passwordIndex);
        } else {
            row.setString(columnInfo.passwordIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$displayName() {
        realm.checkIfValid();
        return row.getString(columnInfo.displayNameIndex);
    }

    public void realmSet$displayName(String value) {
        realm.checkIfValid();

        if (value == null) {
            row.setNull(columnInfo.displayNameIndex);
        } else {
            row.setString(columnInfo.displayNameIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$jabberId() {
        realm.checkIfValid();
        return row.getString(columnInfo.jabberIdIndex);
    }

    public void realmSet$jabberId(String value) {
        realm.checkIfValid();

        if (value == null) {
            row.setNull(columnInfo.jabberIdIndex);
        } else {
            row.setString(columnInfo.jabberIdIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$jabberPassword() {
        realm.checkIfValid();
        return row.getString(columnInfo.jabberPasswordIndex);
    }

    public void realmSet$jabberPassword(String value) {
        realm.checkIfValid();

        if (value == null) {
            row.setNull(columnInfo.jabberPasswordIndex);
        } else {
            row.setString(columnInfo.jabberPasswordIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$pictureUrlString() {
        realm.checkIfValid();
        return row.getString(columnInfo.pictureUrlStringIndex);
    }

    public void realmSet$pictureUrlString(String value) {
        realm.checkIfValid();

        if (value == null) {
            row.setNull(columnInfo.pictureUrlStringIndex);
        } else {
            row.setString(columnInfo.pictureUrlStringIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$grayedPictureUrlString() {
        realm.checkIfValid();
        return row.getString(columnInfo.grayedPictureUrlStringIndex);
    }

    public void realmSet$grayedPictureUrlString(String value) {
        realm.checkIfValid();

        if (value == null) {
            row.setNull(columnInfo.grayedPictureUrlStringIndex);
        } else {
            row.setString(columnInfo.grayedPictureUrlStringIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public Boolean realmGet$active() {
        realm.checkIfValid();
        // isNull is checked first because getBoolean returns a primitive and cannot express an
        // empty cell. A stored null comes back as a null Boolean, and a stored value is boxed.
        return (java.lang.Boolean) (row.isNull(columnInfo.activeIndex) ? null : row.getBoolean(columnInfo.activeIndex));
    }

    public void realmSet$active(Boolean value) {
        realm.checkIfValid();

        // The column is nullable, so a null Boolean clears it. The unboxing cast below only runs
        // on the non-null branch.
        if (value == null) {
            row.setNull(columnInfo.activeIndex);
        } else {
            row.setBoolean(columnInfo.activeIndex, (boolean) value);
        }
    }

    @SuppressWarnings("cast")
    public Integer realmGet$invitePoints() {
        realm.checkIfValid();
        // The integer column holds a long that is narrowed to int on read. Values written through
        // realmSet$invitePoints come from an int, so they read back unchanged; for example 42 is
        // stored as 42L and returned as 42.
        return (java.lang.Integer) (row.isNull(columnInfo.invitePointsIndex) ? null : (int) row.getLong(columnInfo.invitePointsIndex));
    }

    public void realmSet$invitePoints(Integer value) {
        realm.checkIfValid();

        if (value == null) {
            row.setNull(columnInfo.invitePointsIndex);
        } else {
            // The Integer is unboxed to int, and setLong widens it to the column's 64-bit storage.
            row.setLong(columnInfo.invitePointsIndex, (int) value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$platformRaw() {
        realm.checkIfValid();
        return row.getString(columnInfo.platformRawIndex);
    }

    public void realmSet$platformRaw(String value) {
        realm.checkIfValid();

        // platformRaw is stored as a raw string, and a null argument clears the column.
        if (value == null) {
            row.setNull(columnInfo.platformRawIndex);
        } else {
            row.setString(columnInfo.platformRawIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$notificationDeviceId() {
        realm.checkIfValid();
        return row.getString(columnInfo.notificationDeviceIdIndex);
    }

    public void realmSet$notificationDeviceId(String value) {
        realm.checkIfValid();

        // A null device id clears the column, and any other value is written as given.
        if (value == null) {
            row.setNull(columnInfo.notificationDeviceIdIndex);
        } else {
            row.setString(columnInfo.notificationDeviceIdIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public ThemeIdRealmObject realmGet$themeId() {
        realm.checkIfValid();
        // An empty link returns null. Otherwise realm.get wraps the linked row index in the
        // ThemeIdRealmObject table as a managed object.
        if (row.isNullLink(columnInfo.themeIdIndex)) {
            return null;
        }
        return (ThemeIdRealmObject) realm.get(ThemeIdRealmObject.class, row.getLink(columnInfo.themeIdIndex));
    }

    public void realmSet$themeId(ThemeIdRealmObject value) {
        realm.checkIfValid();

        // null removes the link without touching the linked row. A non-null value must be a valid
        // managed object of this same Realm instance, because only its row index is stored, and
        // that index would be meaningless in this table's link target otherwise.
        if (value == null) {
            row.nullifyLink(columnInfo.themeIdIndex);
        } else {
            if (!value.isValid()) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            // The Realm instances are compared by reference, so an object from a different Realm
            // instance is rejected here.
            if (value.realm != realm) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            // Only the target row index is written. The theme's own fields stay in its table and
            // are shared by every object linking to that row.
            row.setLink(columnInfo.themeIdIndex, value.row.getIndex());
        }
    }

    @SuppressWarnings("cast")
    public UserSettingsRealmObject realmGet$settings() {
        realm.checkIfValid();
        // Same link read as themeId, but into the UserSettingsRealmObject table.
        if (row.isNullLink(columnInfo.settingsIndex)) {
            return null;
        }
        return (UserSettingsRealmObject) realm.get(UserSettingsRealmObject.class, row.getLink(columnInfo.settingsIndex));
    }

    public void realmSet$settings(UserSettingsRealmObject value) {
        realm.checkIfValid();

        // Same validation as realmSet$themeId: null clears the link, and a non-null value must be
        // a valid managed object of this Realm before its row index is stored.
        if (value == null) {
            row.nullifyLink(columnInfo.settingsIndex);
        } else {
            if (!value.isValid()) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (value.realm != realm) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            row.setLink(columnInfo.settingsIndex, value.row.getIndex());
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$defaultOrganizationId() {
        realm.checkIfValid();
        return row.getString(columnInfo.defaultOrganizationIdIndex);
    }

    public void realmSet$defaultOrganizationId(String value) {
        realm.checkIfValid();

        // A plain nullable string. Nothing here checks that it names any entry of the
        // organizations list.
        if (value == null) {
            row.setNull(columnInfo.defaultOrganizationIdIndex);
        } else {
            row.setString(columnInfo.defaultOrganizationIdIndex, value);
        }
    }

    public RealmList<OrganizationRealmObject> realmGet$organizations() {
        realm.checkIfValid();
        // Returns the cached RealmList when one exists. The JSON and copy paths call this getter
        // repeatedly while appending, so they all act on the same wrapper over the row's LinkView.
        if (organizationsRealmList != null) {
            return organizationsRealmList;
        } else {
            LinkView linkView = row.getLinkList(columnInfo.organizationsIndex);
            organizationsRealmList = new RealmList<OrganizationRealmObject>(OrganizationRealmObject.class, linkView, realm);
            return organizationsRealmList;
        }
    }

    public void realmSet$organizations(RealmList<OrganizationRealmObject> value) {
        realm.checkIfValid();
        // Fetches the link list directly from the row instead of going through the cached
        // RealmList, then clears it.
        LinkView links = row.getLinkList(columnInfo.organizationsIndex);
        // Clearing first makes this a full replacement. null or an empty list leaves the user with
        // no organizations. If a later element fails its checks, the old links are already gone
        // and the elements before it have already been added.
        links.clear();
        if (value == null) {
            return;
        }
        // Iterated as RealmObject because only the base realm and row fields are needed for the
        // checks and for the appended row index.
        for (RealmObject linkedObject : value) {
            // Each element must be valid and belong to this Realm instance, for the same reason as
            // the single-link setters: only its row index is recorded.
            if (!linkedObject.isValid()) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (linkedObject.realm != realm) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(linkedObject.row.getIndex());
        }
    }

    /**
     * Creates class_UserRealmObject with its 17 columns when the table is absent and returns it.
     * An existing table is returned without any check, which is left to validateTable. The order
     * of the addColumn calls fixes the indices that UserRealmObjectColumnInfo later resolves.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_UserRealmObject")) {
            Table table = transaction.getTable("class_UserRealmObject");
            // The third argument is nullability. identifier and email are added non-nullable, and
            // every other scalar column accepts null, matching the setters' handling of null.
            table.addColumn(RealmFieldType.STRING, "identifier", false);
            table.addColumn(RealmFieldType.STRING, "email", false);
            table.addColumn(RealmFieldType.STRING, "phoneNumber", true);
            table.addColumn(RealmFieldType.STRING, "password", true);
            table.addColumn(RealmFieldType.STRING, "displayName", true);
            table.addColumn(RealmFieldType.STRING, "jabberId", true);
            table.addColumn(RealmFieldType.STRING, "jabberPassword", true);
            table.addColumn(RealmFieldType.STRING, "pictureUrlString", true);
            table.addColumn(RealmFieldType.STRING, "grayedPictureUrlString", true);
            table.addColumn(RealmFieldType.BOOLEAN, "active", true);
            table.addColumn(RealmFieldType.INTEGER, "invitePoints", true);
            table.addColumn(RealmFieldType.STRING, "platformRaw", true);
            table.addColumn(RealmFieldType.STRING, "notificationDeviceId", true);
            // A link column needs its target table to exist, so each linked class's table is
            // created first through its own proxy's initTable before addColumnLink refers to it.
            if (!transaction.hasTable("class_ThemeIdRealmObject")) {
                ThemeIdRealmObjectRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "themeId", transaction.getTable("class_ThemeIdRealmObject"));
            if (!transaction.hasTable("class_UserSettingsRealmObject")) {
                UserSettingsRealmObjectRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "settings", transaction.getTable("class_UserSettingsRealmObject"));
            table.addColumn(RealmFieldType.STRING, "defaultOrganizationId", true);
            if (!transaction.hasTable("class_OrganizationRealmObject")) {
                OrganizationRealmObjectRealmProxy.initTable(transaction);
            }
            // The LIST link column backs the organizations RealmList. The OBJECT columns above
            // each hold at most one row index.
            table.addColumnLink(RealmFieldType.LIST, "organizations", transaction.getTable("class_OrganizationRealmObject"));
            // The search index is added before setPrimaryKey on identifier. validateTable checks
            // for both, so removing either here would make a later open of the same file fail with
            // RealmMigrationNeededException.
            table.addSearchIndex(table.getColumnIndex("identifier"));
            table.setPrimaryKey("identifier");
            return table;
        }
        // The table already exists, so it is returned unchanged, even if its layout differs from
        // the one built above.
        return transaction.getTable("class_UserRealmObject");
    }

    /**
     * Checks an existing file's table against the expected schema and throws
     * RealmMigrationNeededException at the first mismatch. For each column it checks presence,
     * then type, then nullability or link target, with extra primary-key and index checks for
     * identifier. On success it returns the column info used to construct proxies.
     */
    public static UserRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_UserRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The UserRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_UserRealmObject");
        // A column count other than 17 fails before any name is examined, so an extra column with
        // an unrelated name also demands a migration.
        if (table.getColumnCount() != 17) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 17 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Records each existing column's name and type so the checks below work by name,
        // independent of where each column sits in the file.
        for (long i = 0; i < 17; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability and link-target tests below
        // reach columns through its indices.
        final UserRealmObjectColumnInfo columnInfo = new UserRealmObjectColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("identifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'identifier' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("identifier") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'identifier' in existing Realm file.");
        }
        // identifier must be non-nullable, must be the table's primary key and must carry a search
        // index, mirroring what initTable creates.
        if (table.isColumnNullable(columnInfo.identifierIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'identifier' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'identifier' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // getPrimaryKey yields a column index, which is compared with identifier's position, so a
        // primary key on any other column fails here.
        if (table.getPrimaryKey() != table.getColumnIndex("identifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'identifier' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("identifier"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'identifier' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }

        if (!columnTypes.containsKey("email")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'email' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("email") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'email' in existing Realm file.");
        }
        // For email the mismatch is a nullable column. For the optional strings below it is the
        // reverse: a non-nullable column fails.
        if (table.isColumnNullable(columnInfo.emailIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'email' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'email' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("phoneNumber")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'phoneNumber' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("phoneNumber") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'phoneNumber' in existing Realm file.");
        }
        // Optional string columns must accept null in the file, since their setters call setNull
        // when given null.
        if (!table.isColumnNullable(columnInfo.phoneNumberIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'phoneNumber' is required. Either set @Required to field 'phoneNumber' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("password")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'password' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("password") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'password' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.passwordIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'password' is required. Either set @Required to field 'password' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("displayName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'displayName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("displayName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'displayName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.displayNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'displayName' is required. Either set @Required to field 'displayName' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("jabberId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'jabberId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("jabberId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'jabberId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.jabberIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'jabberId' is required. Either set @Required to field 'jabberId' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("jabberPassword")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'jabberPassword' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("jabberPassword") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'jabberPassword' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.jabberPasswordIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'jabberPassword' is required. Either set @Required to field 'jabberPassword' or migrate using io.realm.internal.Table.convertColumnToNullable().");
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

        if (!columnTypes.containsKey("grayedPictureUrlString")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'grayedPictureUrlString' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("grayedPictureUrlString") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'grayedPictureUrlString' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.grayedPictureUrlStringIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'grayedPictureUrlString' is required. Either set @Required to field 'grayedPictureUrlString' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("active")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'active' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("active") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Boolean' for field 'active' in existing Realm file.");
        }
        // The boxed Boolean field needs a nullable column so that a null active value can be
        // stored. invitePoints below follows the same rule for its Integer.
        if (!table.isColumnNullable(columnInfo.activeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'active' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'active' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("invitePoints")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'invitePoints' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("invitePoints") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Integer' for field 'invitePoints' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.invitePointsIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'invitePoints' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'invitePoints' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("platformRaw")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'platformRaw' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("platformRaw") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'platformRaw' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.platformRawIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'platformRaw' is required. Either set @Required to field 'platformRaw' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("notificationDeviceId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'notificationDeviceId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("notificationDeviceId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'notificationDeviceId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.notificationDeviceIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'notificationDeviceId' is required. Either set @Required to field 'notificationDeviceId' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("themeId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'themeId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // OBJECT type alone does not settle the link. The target class table must also exist, and
        // the column's link target must share its schema.
        if (columnTypes.get("themeId") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'ThemeIdRealmObject' for field 'themeId'");
        }
        if (!transaction.hasTable("class_ThemeIdRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_ThemeIdRealmObject' for field 'themeId'");
        }
        Table table_15 = transaction.getTable("class_ThemeIdRealmObject");
        // hasSameSchema compares the table this column links to with class_ThemeIdRealmObject. A
        // link pointing at some other table fails even though both tables exist.
        if (!table.getLinkTarget(columnInfo.themeIdIndex).hasSameSchema(table_15)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'themeId': '" + table.getLinkTarget(columnInfo.themeIdIndex).getName() + "' expected - was '" + table_15.getName() + "'");
        }

        if (!columnTypes.containsKey("settings")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'settings' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("settings") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'UserSettingsRealmObject' for field 'settings'");
        }
        if (!transaction.hasTable("class_UserSettingsRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_UserSettingsRealmObject' for field 'settings'");
        }
        Table table_16 = transaction.getTable("class_UserSettingsRealmObject");
        // Same target check for settings against class_UserSettingsRealmObject.
        if (!table.getLinkTarget(columnInfo.settingsIndex).hasSameSchema(table_16)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'settings': '" + table.getLinkTarget(columnInfo.settingsIndex).getName() + "' expected - was '" + table_16.getName() + "'");
        }

        if (!columnTypes.containsKey("defaultOrganizationId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'defaultOrganizationId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("defaultOrganizationId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'defaultOrganizationId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.defaultOrganizationIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'defaultOrganizationId' is required. Either set @Required to field 'defaultOrganizationId' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        // The list column goes through the same presence, type and target sequence as the object
        // links, with shorter messages.
        if (!columnTypes.containsKey("organizations")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'organizations'");
        }
        if (columnTypes.get("organizations") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'OrganizationRealmObject' for field 'organizations'");
        }
        if (!transaction.hasTable("class_OrganizationRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_OrganizationRealmObject' for field 'organizations'");
        }
        Table table_18 = transaction.getTable("class_OrganizationRealmObject");
        // The LIST column must point at a table with the same schema as
        // class_OrganizationRealmObject.
        if (!table.getLinkTarget(columnInfo.organizationsIndex).hasSameSchema(table_18)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'organizations': '" + table.getLinkTarget(columnInfo.organizationsIndex).getName() + "' expected - was '" + table_18.getName() + "'");
        }
        // Reached only after all 17 columns pass. The returned info is the object the constructor
        // casts to UserRealmObjectColumnInfo.
        return columnInfo;
    }

    /**
     * Table name for this class, matching the literal used throughout initTable and validateTable.
     */
    public static String getTableName() {
        return "class_UserRealmObject";
    }

    /**
     * Returns the shared unmodifiable list built in the static initializer.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static UserRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Builds or updates a managed UserRealmObject from a JSONObject; it creates objects and so
        // expects the caller's write transaction. With update true and an identifier that matches
        // a row, that row is reused; otherwise a new object is created. Only keys present in the
        // JSON are written, so on an update any absent key keeps the value already stored.
        UserRealmObject obj = null;
        if (update) {
            Table table = realm.getTable(UserRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            // org.json isNull is true both for an absent key and for an explicit null, so either
            // case skips the lookup and goes straight to creation.
            if (!json.isNull("identifier")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("identifier"));
                // findFirstString returns -1 when no row holds the key. For example, identifier
                // "u1" missing from the table leaves obj null, and the block below creates the
                // object.
                if (rowIndex != -1L) {
                    // The found row is wrapped directly instead of through createObject, and realm
                    // and row are assigned by hand as the accessors require.
                    obj = new UserRealmObjectRealmProxy(realm.schema.getColumnInfo(UserRealmObject.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            // When the key is present, its value goes to createObject so the new row gets its
            // primary key at creation. Without the key, the overload taking no key value is used.
            if (json.has("identifier")) {
                if (json.isNull("identifier")) {
                    obj = (UserRealmObjectRealmProxy) realm.createObject(UserRealmObject.class, null);
                } else {
                    obj = (UserRealmObjectRealmProxy) realm.createObject(UserRealmObject.class, json.getString("identifier"));
                }
            } else {
                obj = (UserRealmObjectRealmProxy) realm.createObject(UserRealmObject.class);
            }
        }
        // identifier is written again even for a reused row, where it equals the value just looked
        // up. An explicit JSON null reaches realmSet$identifier, which throws
        // IllegalArgumentException.
        if (json.has("identifier")) {
            if (json.isNull("identifier")) {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
            } else {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) json.getString("identifier"));
            }
        }
        // An explicit null email reaches the non-nullable setter and throws. An absent email key
        // leaves the column as it was.
        if (json.has("email")) {
            if (json.isNull("email")) {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$email(null);
            } else {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$email((String) json.getString("email"));
            }
        }
        // For nullable fields an explicit JSON null clears the column, while an absent key leaves
        // it untouched. On an update these two inputs give different results.
        if (json.has("phoneNumber")) {
            if (json.isNull("phoneNumber")) {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$phoneNumber(null);
            } else {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$phoneNumber((String) json.getString("phoneNumber"));
            }
        }
        if (json.has("password")) {
            if (json.isNull("password")) {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$password(null);
            } else {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$password((String) json.getString("password"));
            }
        }
        if (json.has("displayName")) {
            if (json.isNull("displayName")) {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$displayName(null);
            } else {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$displayName((String) json.getString("displayName"));
            }
        }
        if (json.has("jabberId")) {
            if (json.isNull("jabberId")) {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$jabberId(null);
            } else {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$jabberId((String) json.getString("jabberId"));
            }
        }
        if (json.has("jabberPassword")) {
            if (json.isNull("jabberPassword")) {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$jabberPassword(null);
            } else {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$jabberPassword((String) json.getString("jabberPassword"));
            }
        }
        if (json.has("pictureUrlString")) {
            if (json.isNull("pictureUrlString")) {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$pictureUrlString(null);
            } else {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$pictureUrlString((String) json.getString("pictureUrlString"));
            }
        }
        if (json.has("grayedPictureUrlString")) {
            if (json.isNull("grayedPictureUrlString")) {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$grayedPictureUrlString(null);
            } else {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$grayedPictureUrlString((String) json.getString("grayedPictureUrlString"));
            }
        }
        // Read with getBoolean, which throws JSONException when the value cannot be read as a
        // boolean, aborting the whole import.
        if (json.has("active")) {
            if (json.isNull("active")) {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$active(null);
            } else {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$active((boolean) json.getBoolean("active"));
            }
        }
        // getInt converts the JSON value to an int. A value that cannot be converted throws
        // JSONException, and nothing after it is written.
        if (json.has("invitePoints")) {
            if (json.isNull("invitePoints")) {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$invitePoints(null);
            } else {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$invitePoints((int) json.getInt("invitePoints"));
            }
        }
        if (json.has("platformRaw")) {
            if (json.isNull("platformRaw")) {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$platformRaw(null);
            } else {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$platformRaw((String) json.getString("platformRaw"));
            }
        }
        if (json.has("notificationDeviceId")) {
            if (json.isNull("notificationDeviceId")) {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$notificationDeviceId(null);
            } else {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$notificationDeviceId((String) json.getString("notificationDeviceId"));
            }
        }
        // A nested object is itself created or updated through its own proxy with the same update
        // flag before it is linked. Updating a user can therefore also create or update its theme
        // row.
        if (json.has("themeId")) {
            if (json.isNull("themeId")) {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$themeId(null);
            } else {
                // getJSONObject throws JSONException if the value is not an object, for example a
                // bare string.
                ThemeIdRealmObject themeIdObj = ThemeIdRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("themeId"), update);
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$themeId(themeIdObj);
            }
        }
        // Same nested handling for settings: a JSON null clears the link, and an object is created
        // or updated and then linked.
        if (json.has("settings")) {
            if (json.isNull("settings")) {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$settings(null);
            } else {
                UserSettingsRealmObject settingsObj = UserSettingsRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("settings"), update);
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$settings(settingsObj);
            }
        }
        if (json.has("defaultOrganizationId")) {
            if (json.isNull("defaultOrganizationId")) {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$defaultOrganizationId(null);
            } else {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$defaultOrganizationId((String) json.getString("defaultOrganizationId"));
            }
        }
        // An explicit null empties the list through the setter, which clears the links and stops
        // there.
        if (json.has("organizations")) {
            if (json.isNull("organizations")) {
                ((UserRealmObjectRealmProxyInterface) obj).realmSet$organizations(null);
            } else {
                ((UserRealmObjectRealmProxyInterface) obj).realmGet$organizations().clear();
                // A non-null array replaces the list: the existing links were cleared just above,
                // and each element is created or updated through its proxy and appended in array
                // order. For example, a two-element array leaves exactly those two organizations.
                JSONArray array = json.getJSONArray("organizations");
                for (int i = 0; i < array.length(); i++) {
                    OrganizationRealmObject item = OrganizationRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((UserRealmObjectRealmProxyInterface) obj).realmGet$organizations().add(item);
                }
            }
        }
        // Returns the managed proxy, typed as UserRealmObject for callers.
        return obj;
    }

    public static UserRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The streaming variant always creates a new object first, with no primary-key value and
        // no update lookup, then fills in fields as their names arrive in any order.
        UserRealmObject obj = realm.createObject(UserRealmObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("identifier")) {
                // peek detects a JSON null without consuming it, and skipValue then consumes it so
                // the reader advances past this value. A null identifier then reaches the
                // non-nullable setter and throws.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
                } else {
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) reader.nextString());
                }
            } else if (name.equals("email")) {
                // A null email is consumed and then rejected by the setter, as for identifier.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$email(null);
                } else {
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$email((String) reader.nextString());
                }
            } else if (name.equals("phoneNumber")) {
                // For nullable fields a JSON null is consumed and stored as an empty cell.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$phoneNumber(null);
                } else {
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$phoneNumber((String) reader.nextString());
                }
            } else if (name.equals("password")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$password(null);
                } else {
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$password((String) reader.nextString());
                }
            } else if (name.equals("displayName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$displayName(null);
                } else {
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$displayName((String) reader.nextString());
                }
            } else if (name.equals("jabberId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$jabberId(null);
                } else {
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$jabberId((String) reader.nextString());
                }
            } else if (name.equals("jabberPassword")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$jabberPassword(null);
                } else {
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$jabberPassword((String) reader.nextString());
                }
            } else if (name.equals("pictureUrlString")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$pictureUrlString(null);
                } else {
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$pictureUrlString((String) reader.nextString());
                }
            } else if (name.equals("grayedPictureUrlString")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$grayedPictureUrlString(null);
                } else {
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$grayedPictureUrlString((String) reader.nextString());
                }
            } else if (name.equals("active")) {
                // nextBoolean throws if the token is not a boolean, so the whole stream import
                // stops there.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$active(null);
                } else {
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$active((boolean)reader.nextBoolean());
                }
            } else if (name.equals("invitePoints")) {
                // nextInt reads the token as an int, and a token it cannot read that way throws.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$invitePoints(null);
                } else {
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$invitePoints((int)reader.nextInt());
                }
            } else if (name.equals("platformRaw")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$platformRaw(null);
                } else {
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$platformRaw((String) reader.nextString());
                }
            } else if (name.equals("notificationDeviceId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$notificationDeviceId(null);
                } else {
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$notificationDeviceId((String) reader.nextString());
                }
            } else if (name.equals("themeId")) {
                // A JSON null clears the link. Otherwise the nested object is parsed as a new
                // theme row.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$themeId(null);
                } else {
                    // The theme proxy's stream reader consumes the whole nested object, leaving
                    // this reader positioned at the next name of the user object.
                    ThemeIdRealmObject themeIdObj = ThemeIdRealmObjectRealmProxy.createUsingJsonStream(realm, reader);
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$themeId(themeIdObj);
                }
            } else if (name.equals("settings")) {
                // Same delegated parsing for settings: null clears the link, and an object is read
                // as a new settings row.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$settings(null);
                } else {
                    // The settings proxy reads every token of the nested object before linking it.
                    UserSettingsRealmObject settingsObj = UserSettingsRealmObjectRealmProxy.createUsingJsonStream(realm, reader);
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$settings(settingsObj);
                }
            } else if (name.equals("defaultOrganizationId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$defaultOrganizationId(null);
                } else {
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$defaultOrganizationId((String) reader.nextString());
                }
            } else if (name.equals("organizations")) {
                // A JSON null empties the list through the setter.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserRealmObjectRealmProxyInterface) obj).realmSet$organizations(null);
                } else {
                    // Each array element is created through the organization proxy and appended
                    // after any links already present. A freshly created object's list starts
                    // empty, so the result follows array order.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        OrganizationRealmObject item = OrganizationRealmObjectRealmProxy.createUsingJsonStream(realm, reader);
                        ((UserRealmObjectRealmProxyInterface) obj).realmGet$organizations().add(item);
                    }
                    // Closes the array after the last element, so the outer loop resumes at the
                    // next name.
                    reader.endArray();
                }
            } else {
                // Unknown keys are skipped whole, including nested objects or arrays, so extra
                // JSON fields do not break parsing.
                reader.skipValue();
            }
        }
        // endObject requires all names to have been read. Each branch above consumes exactly one
        // value, which keeps the reader aligned.
        reader.endObject();
        return obj;
    }

    /**
     * Entry point for placing an object into this Realm; it returns the managed version.
     */
    public static UserRealmObject copyOrUpdate(Realm realm, UserRealmObject object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // An object already managed by a Realm on another thread is rejected outright.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // The same file path means the object is already managed here. It is returned as is, with
        // no field writes and no cache entry.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        UserRealmObject realmObject = null;
        // canUpdate starts as the caller's flag and drops to false when no row matches the key, so
        // update true on an unknown identifier still leads to a copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(UserRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            // The primary-key lookup needs a non-null identifier, so null fails here with
            // IllegalArgumentException before findFirstString runs.
            if (((UserRealmObjectRealmProxyInterface) object).realmGet$identifier() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, ((UserRealmObjectRealmProxyInterface) object).realmGet$identifier());
            // A match wraps the existing row by hand, as in the JSON path.
            if (rowIndex != -1L) {
                realmObject = new UserRealmObjectRealmProxy(realm.schema.getColumnInfo(UserRealmObject.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The source-to-managed mapping is recorded before update runs, so nested objects
                // that refer back to this user reuse the existing row instead of copying it again.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                canUpdate = false;
            }
        }
        // Example: with update true and identifier "u1" found, the path is update. With "u1" not
        // found it is copy, still passing update true, so nested objects inside may be updated.
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static UserRealmObject copy(Realm realm, UserRealmObject newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The row is created with the source's identifier as its primary key, then newObject is
        // mapped to it in the cache before any field is copied. A cycle of links leading back to
        // this user then finds the cached proxy instead of copying it again.
        UserRealmObject realmObject = realm.createObject(UserRealmObject.class, ((UserRealmObjectRealmProxyInterface) newObject).realmGet$identifier());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$identifier(((UserRealmObjectRealmProxyInterface) newObject).realmGet$identifier());
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$email(((UserRealmObjectRealmProxyInterface) newObject).realmGet$email());
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$phoneNumber(((UserRealmObjectRealmProxyInterface) newObject).realmGet$phoneNumber());
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$password(((UserRealmObjectRealmProxyInterface) newObject).realmGet$password());
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$displayName(((UserRealmObjectRealmProxyInterface) newObject).realmGet$displayName());
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$jabberId(((UserRealmObjectRealmProxyInterface) newObject).realmGet$jabberId());
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$jabberPassword(((UserRealmObjectRealmProxyInterface) newObject).realmGet$jabberPassword());
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$pictureUrlString(((UserRealmObjectRealmProxyInterface) newObject).realmGet$pictureUrlString());
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$grayedPictureUrlString(((UserRealmObjectRealmProxyInterface) newObject).realmGet$grayedPictureUrlString());
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$active(((UserRealmObjectRealmProxyInterface) newObject).realmGet$active());
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$invitePoints(((UserRealmObjectRealmProxyInterface) newObject).realmGet$invitePoints());
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$platformRaw(((UserRealmObjectRealmProxyInterface) newObject).realmGet$platformRaw());
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$notificationDeviceId(((UserRealmObjectRealmProxyInterface) newObject).realmGet$notificationDeviceId());
        // The linked theme reuses a managed copy already made in this operation when the cache has
        // one. Otherwise it goes through its proxy's copyOrUpdate with the caller's update flag. A
        // null theme clears the link.
        ThemeIdRealmObject themeIdObj = ((UserRealmObjectRealmProxyInterface) newObject).realmGet$themeId();
        if (themeIdObj != null) {
            ThemeIdRealmObject cachethemeId = (ThemeIdRealmObject) cache.get(themeIdObj);
            if (cachethemeId != null) {
                ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$themeId(cachethemeId);
            } else {
                ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$themeId(ThemeIdRealmObjectRealmProxy.copyOrUpdate(realm, themeIdObj, update, cache));
            }
        } else {
            ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$themeId(null);
        }
        // Settings are resolved the same way: cached copy first, then copyOrUpdate, and null
        // clears the link.
        UserSettingsRealmObject settingsObj = ((UserRealmObjectRealmProxyInterface) newObject).realmGet$settings();
        if (settingsObj != null) {
            UserSettingsRealmObject cachesettings = (UserSettingsRealmObject) cache.get(settingsObj);
            if (cachesettings != null) {
                ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$settings(cachesettings);
            } else {
                ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$settings(UserSettingsRealmObjectRealmProxy.copyOrUpdate(realm, settingsObj, update, cache));
            }
        } else {
            ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$settings(null);
        }
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$defaultOrganizationId(((UserRealmObjectRealmProxyInterface) newObject).realmGet$defaultOrganizationId());
        // Each organization is resolved through the cache or copyOrUpdate and appended in source
        // order. A null source list leaves the new row's list empty.
        RealmList<OrganizationRealmObject> organizationsList = ((UserRealmObjectRealmProxyInterface) newObject).realmGet$organizations();
        if (organizationsList != null) {
            // Fetched once and reused for every append, so all additions go to the same RealmList
            // instance.
            RealmList<OrganizationRealmObject> organizationsRealmList = ((UserRealmObjectRealmProxyInterface) realmObject).realmGet$organizations();
            for (int i = 0; i < organizationsList.size(); i++) {
                OrganizationRealmObject organizationsItem = organizationsList.get(i);
                // An organization already copied earlier in this operation, for example one shared
                // with another user, is linked to the existing row instead of being copied twice.
                OrganizationRealmObject cacheorganizations = (OrganizationRealmObject) cache.get(organizationsItem);
                if (cacheorganizations != null) {
                    organizationsRealmList.add(cacheorganizations);
                } else {
                    organizationsRealmList.add(OrganizationRealmObjectRealmProxy.copyOrUpdate(realm, organizationsList.get(i), update, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Builds a standalone UserRealmObject graph from a managed one, following links up to maxDepth
     * levels, with currentDepth counting from the caller's starting point.
     */
    public static UserRealmObject createDetachedCopy(UserRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, RealmObjectProxy.CacheData<RealmObject>> cache) {
        UserRealmObject standaloneObject;
        // Past maxDepth, or for a null input, the result is null, so links beyond the limit appear
        // as null fields in the copy.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache maps each managed object to its standalone copy and the shallowest depth at
        // which that copy was filled.
        RealmObjectProxy.CacheData<RealmObject> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reached before at the same or a shallower depth, the existing copy is already
            // complete enough and is returned. Reached now at a shallower depth, the same copy is
            // refilled from here so that links cut off earlier can be included. For example, a
            // copy first seen at depth 3 with maxDepth 3 and then at depth 1 gets minDepth 1 and a
            // filled organizations list.
            if (currentDepth >= cachedObject.minDepth) {
                return (UserRealmObject) cachedObject.object;
            } else {
                standaloneObject = (UserRealmObject) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // The new standalone instance is registered before its fields are filled, so a cycle
            // back to this object returns it instead of recursing without end.
            standaloneObject = new UserRealmObject();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        ((UserRealmObjectRealmProxyInterface) standaloneObject).realmSet$identifier(((UserRealmObjectRealmProxyInterface) realmObject).realmGet$identifier());
        ((UserRealmObjectRealmProxyInterface) standaloneObject).realmSet$email(((UserRealmObjectRealmProxyInterface) realmObject).realmGet$email());
        ((UserRealmObjectRealmProxyInterface) standaloneObject).realmSet$phoneNumber(((UserRealmObjectRealmProxyInterface) realmObject).realmGet$phoneNumber());
        ((UserRealmObjectRealmProxyInterface) standaloneObject).realmSet$password(((UserRealmObjectRealmProxyInterface) realmObject).realmGet$password());
        ((UserRealmObjectRealmProxyInterface) standaloneObject).realmSet$displayName(((UserRealmObjectRealmProxyInterface) realmObject).realmGet$displayName());
        ((UserRealmObjectRealmProxyInterface) standaloneObject).realmSet$jabberId(((UserRealmObjectRealmProxyInterface) realmObject).realmGet$jabberId());
        ((UserRealmObjectRealmProxyInterface) standaloneObject).realmSet$jabberPassword(((UserRealmObjectRealmProxyInterface) realmObject).realmGet$jabberPassword());
        ((UserRealmObjectRealmProxyInterface) standaloneObject).realmSet$pictureUrlString(((UserRealmObjectRealmProxyInterface) realmObject).realmGet$pictureUrlString());
        ((UserRealmObjectRealmProxyInterface) standaloneObject).realmSet$grayedPictureUrlString(((UserRealmObjectRealmProxyInterface) realmObject).realmGet$grayedPictureUrlString());
        ((UserRealmObjectRealmProxyInterface) standaloneObject).realmSet$active(((UserRealmObjectRealmProxyInterface) realmObject).realmGet$active());
        ((UserRealmObjectRealmProxyInterface) standaloneObject).realmSet$invitePoints(((UserRealmObjectRealmProxyInterface) realmObject).realmGet$invitePoints());
        ((UserRealmObjectRealmProxyInterface) standaloneObject).realmSet$platformRaw(((UserRealmObjectRealmProxyInterface) realmObject).realmGet$platformRaw());
        ((UserRealmObjectRealmProxyInterface) standaloneObject).realmSet$notificationDeviceId(((UserRealmObjectRealmProxyInterface) realmObject).realmGet$notificationDeviceId());
        ((UserRealmObjectRealmProxyInterface) standaloneObject).realmSet$themeId(ThemeIdRealmObjectRealmProxy.createDetachedCopy(((UserRealmObjectRealmProxyInterface) realmObject).realmGet$themeId(), currentDepth + 1, maxDepth, cache));
        ((UserRealmObjectRealmProxyInterface) standaloneObject).realmSet$settings(UserSettingsRealmObjectRealmProxy.createDetachedCopy(((UserRealmObjectRealmProxyInterface) realmObject).realmGet$settings(), currentDepth + 1, maxDepth, cache));
        ((UserRealmObjectRealmProxyInterface) standaloneObject).realmSet$defaultOrganizationId(((UserRealmObjectRealmProxyInterface) realmObject).realmGet$defaultOrganizationId());
        // At the depth limit the list is set to null rather than to an empty list. themeId and
        // settings above receive currentDepth + 1, which exceeds maxDepth in that case.
        if (currentDepth == maxDepth) {
            ((UserRealmObjectRealmProxyInterface) standaloneObject).realmSet$organizations(null);
        } else {
            RealmList<OrganizationRealmObject> managedorganizationsList = ((UserRealmObjectRealmProxyInterface) realmObject).realmGet$organizations();
            // A fresh unmanaged RealmList is attached before it is filled, so a cycle that reaches
            // this object through the cache sees the same list.
            RealmList<OrganizationRealmObject> standaloneorganizationsList = new RealmList<OrganizationRealmObject>();
            ((UserRealmObjectRealmProxyInterface) standaloneObject).realmSet$organizations(standaloneorganizationsList);
            int nextDepth = currentDepth + 1;
            // Size is read once from the managed list and each item is detached at the next depth
            // in list order.
            int size = managedorganizationsList.size();
            for (int i = 0; i < size; i++) {
                OrganizationRealmObject item = OrganizationRealmObjectRealmProxy.createDetachedCopy(managedorganizationsList.get(i), nextDepth, maxDepth, cache);
                standaloneorganizationsList.add(item);
            }
        }
        return standaloneObject;
    }

    /**
     * Overwrites every field of the existing managed row except the primary key with newObject's
     * values, nulls included. Nested objects are always resolved with update true here, whereas
     * copy passes on the caller's flag.
     */
    static UserRealmObject update(Realm realm, UserRealmObject realmObject, UserRealmObject newObject, Map<RealmObject, RealmObjectProxy> cache) {
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$email(((UserRealmObjectRealmProxyInterface) newObject).realmGet$email());
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$phoneNumber(((UserRealmObjectRealmProxyInterface) newObject).realmGet$phoneNumber());
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$password(((UserRealmObjectRealmProxyInterface) newObject).realmGet$password());
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$displayName(((UserRealmObjectRealmProxyInterface) newObject).realmGet$displayName());
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$jabberId(((UserRealmObjectRealmProxyInterface) newObject).realmGet$jabberId());
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$jabberPassword(((UserRealmObjectRealmProxyInterface) newObject).realmGet$jabberPassword());
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$pictureUrlString(((UserRealmObjectRealmProxyInterface) newObject).realmGet$pictureUrlString());
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$grayedPictureUrlString(((UserRealmObjectRealmProxyInterface) newObject).realmGet$grayedPictureUrlString());
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$active(((UserRealmObjectRealmProxyInterface) newObject).realmGet$active());
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$invitePoints(((UserRealmObjectRealmProxyInterface) newObject).realmGet$invitePoints());
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$platformRaw(((UserRealmObjectRealmProxyInterface) newObject).realmGet$platformRaw());
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$notificationDeviceId(((UserRealmObjectRealmProxyInterface) newObject).realmGet$notificationDeviceId());
        // The theme link is resolved through the cache or through copyOrUpdate with update true,
        // and a null theme clears the link.
        ThemeIdRealmObject themeIdObj = ((UserRealmObjectRealmProxyInterface) newObject).realmGet$themeId();
        if (themeIdObj != null) {
            ThemeIdRealmObject cachethemeId = (ThemeIdRealmObject) cache.get(themeIdObj);
            if (cachethemeId != null) {
                ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$themeId(cachethemeId);
            } else {
                ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$themeId(ThemeIdRealmObjectRealmProxy.copyOrUpdate(realm, themeIdObj, true, cache));
            }
        } else {
            ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$themeId(null);
        }
        // Settings are resolved the same way as the theme, again with update true.
        UserSettingsRealmObject settingsObj = ((UserRealmObjectRealmProxyInterface) newObject).realmGet$settings();
        if (settingsObj != null) {
            UserSettingsRealmObject cachesettings = (UserSettingsRealmObject) cache.get(settingsObj);
            if (cachesettings != null) {
                ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$settings(cachesettings);
            } else {
                ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$settings(UserSettingsRealmObjectRealmProxy.copyOrUpdate(realm, settingsObj, true, cache));
            }
        } else {
            ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$settings(null);
        }
        ((UserRealmObjectRealmProxyInterface) realmObject).realmSet$defaultOrganizationId(((UserRealmObjectRealmProxyInterface) newObject).realmGet$defaultOrganizationId());
        // The source list is read before the managed list is cleared.
        RealmList<OrganizationRealmObject> organizationsList = ((UserRealmObjectRealmProxyInterface) newObject).realmGet$organizations();
        RealmList<OrganizationRealmObject> organizationsRealmList = ((UserRealmObjectRealmProxyInterface) realmObject).realmGet$organizations();
        // The list is cleared and rebuilt, so the managed list ends up matching the source order.
        // A null source list leaves it empty.
        organizationsRealmList.clear();
        if (organizationsList != null) {
            for (int i = 0; i < organizationsList.size(); i++) {
                OrganizationRealmObject organizationsItem = organizationsList.get(i);
                OrganizationRealmObject cacheorganizations = (OrganizationRealmObject) cache.get(organizationsItem);
                if (cacheorganizations != null) {
                    organizationsRealmList.add(cacheorganizations);
                } else {
                    organizationsRealmList.add(OrganizationRealmObjectRealmProxy.copyOrUpdate(realm, organizationsList.get(i), true, cache));
                }
            }
        }
        return realmObject;
    }

    @Override
    public String toString() {
        // Returns "Invalid object" for a row that can no longer be read instead of reading it.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("UserRealmObject = [");
        stringBuilder.append("{identifier:");
        stringBuilder.append(realmGet$identifier());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{email:");
        stringBuilder.append(realmGet$email());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{phoneNumber:");
        stringBuilder.append(realmGet$phoneNumber());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{password:");
        stringBuilder.append(realmGet$password());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{displayName:");
        stringBuilder.append(realmGet$displayName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{jabberId:");
        stringBuilder.append(realmGet$jabberId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{jabberPassword:");
        stringBuilder.append(realmGet$jabberPassword());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pictureUrlString:");
        stringBuilder.append(realmGet$pictureUrlString());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{grayedPictureUrlString:");
        stringBuilder.append(realmGet$grayedPictureUrlString());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{active:");
        stringBuilder.append(realmGet$active());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{invitePoints:");
        stringBuilder.append(realmGet$invitePoints());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{platformRaw:");
        stringBuilder.append(realmGet$platformRaw());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{notificationDeviceId:");
        stringBuilder.append(realmGet$notificationDeviceId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{themeId:");
        // Links are shown only as their type name or null, so printing does not walk into linked
        // objects.
        stringBuilder.append(realmGet$themeId() != null ? "ThemeIdRealmObject" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{settings:");
        stringBuilder.append(realmGet$settings() != null ? "UserSettingsRealmObject" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{defaultOrganizationId:");
        stringBuilder.append(realmGet$defaultOrganizationId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{organizations:");
        // The list is shown as its element count, for example
        // RealmList<OrganizationRealmObject>[2].
        stringBuilder.append("RealmList<OrganizationRealmObject>[").append(realmGet$organizations().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Identity combines the Realm file path, the table name and the row index, matching
        // equals. Two separately created proxies over the same row therefore hash alike.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Standard 31-multiplier combination. Null path or name parts contribute 0 rather than
        // throwing.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The 64-bit row index is folded into 32 bits by XOR of its halves. For example, index 5
        // contributes 5, and 2^32 + 5 contributes 4.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires exactly this proxy class, so a standalone UserRealmObject never equals a proxy,
        // even with identical field values.
        if (o == null || getClass() != o.getClass()) return false;
        UserRealmObjectRealmProxy aUserRealmObject = (UserRealmObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aUserRealmObject.realm.getPath();
        // Paths must match, with two null paths counting as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aUserRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same file and table but a different row index means a different object, regardless of
        // field contents.
        if (row.getIndex() != aUserRealmObject.row.getIndex()) return false;

        return true;
    }

}
