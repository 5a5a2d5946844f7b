/*
 * Maps the nine boolean settings of UserSettingsRealmObject onto one row of a Realm table, and
 * moves them between that row, JSON input and plain standalone objects. Schema work comes first:
 * initTable creates the "class_UserSettingsRealmObject" table with nine non-nullable boolean
 * columns. validateTable checks an existing table against that layout and returns a
 * UserSettingsRealmObjectColumnInfo holding each column's index. A proxy is built from that column
 * info, and each realmGet$/realmSet$ pair reads or writes one column of the inherited row after
 * calling realm.checkIfValid(). The static JSON, copy and detached-copy helpers all go through
 * those accessors, so the nine field names must stay identical across FIELD_NAMES, initTable,
 * validateTable and the column info.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.user.UserSettingsRealmObject;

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
 * Extends the model class so code typed as UserSettingsRealmObject can hold a proxy, and
 * implements the accessor interface that the static helpers cast to when they read or write
 * fields.
 */
public class UserSettingsRealmObjectRealmProxy extends UserSettingsRealmObject
    implements RealmObjectProxy, UserSettingsRealmObjectRealmProxyInterface {

    /**
     * Holds the resolved column index for each of the nine fields, so the accessors index the row
     * directly instead of looking up a column by name on each call.
     */
    static final class UserSettingsRealmObjectColumnInfo extends ColumnInfo {

        /**
         * Each index is set once in the constructor and is final afterwards; they are longs
         * because the Table and row calls in this class take long column indices.
         */
        public final long consolidateDirectMessageNotificationsIndex;
        public final long consolidateGroupNotificationsIndex;
        public final long notifyMeWhenContactCreatesPublicGroupIndex;
        public final long notifyMeWhenContactJoinsPublicGroupIndex;
        public final long notifyMeWhenUserIInvitedJoinsBudIndex;
        public final long notifyMeWhenUserJoinsAGroupICreatedIndex;
        public final long notifyOthersWhenICreateAPublicGroupIndex;
        public final long notifyOthersWhenIJoinAPublicGroupIndex;
        public final long saveMediaToCameraRollIndex;

        /**
         * Resolves the nine indices in a fixed order through getValidColumnIndex, passing the
         * realm path, the table, the class name and the field name. Each value is stored twice: in
         * its named field for the accessors, and in indicesMap under the field name.
         */
        UserSettingsRealmObjectColumnInfo(String path, Table table) {
            // Sized for the nine entries put below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(9);
            this.consolidateDirectMessageNotificationsIndex = getValidColumnIndex(path, table, "UserSettingsRealmObject", "consolidateDirectMessageNotifications");
            indicesMap.put("consolidateDirectMessageNotifications", this.consolidateDirectMessageNotificationsIndex);
            this.consolidateGroupNotificationsIndex = getValidColumnIndex(path, table, "UserSettingsRealmObject", "consolidateGroupNotifications");
            indicesMap.put("consolidateGroupNotifications", this.consolidateGroupNotificationsIndex);
            this.notifyMeWhenContactCreatesPublicGroupIndex = getValidColumnIndex(path, table, "UserSettingsRealmObject", "notifyMeWhenContactCreatesPublicGroup");
            indicesMap.put("notifyMeWhenContactCreatesPublicGroup", this.notifyMeWhenContactCreatesPublicGroupIndex);
            this.notifyMeWhenContactJoinsPublicGroupIndex = getValidColumnIndex(path, table, "UserSettingsRealmObject", "notifyMeWhenContactJoinsPublicGroup");
            indicesMap.put("notifyMeWhenContactJoinsPublicGroup", this.notifyMeWhenContactJoinsPublicGroupIndex);
            this.notifyMeWhenUserIInvitedJoinsBudIndex = getValidColumnIndex(path, table, "UserSettingsRealmObject", "notifyMeWhenUserIInvitedJoinsBud");
            indicesMap.put("notifyMeWhenUserIInvitedJoinsBud", this.notifyMeWhenUserIInvitedJoinsBudIndex);
            this.notifyMeWhenUserJoinsAGroupICreatedIndex = getValidColumnIndex(path, table, "UserSettingsRealmObject", "notifyMeWhenUserJoinsAGroupICreated");
            indicesMap.put("notifyMeWhenUserJoinsAGroupICreated", this.notifyMeWhenUserJoinsAGroupICreatedIndex);
            this.notifyOthersWhenICreateAPublicGroupIndex = getValidColumnIndex(path, table, "UserSettingsRealmObject", "notifyOthersWhenICreateAPublicGroup");
            indicesMap.put("notifyOthersWhenICreateAPublicGroup", this.notifyOthersWhenICreateAPublicGroupIndex);
            this.notifyOthersWhenIJoinAPublicGroupIndex = getValidColumnIndex(path, table, "UserSettingsRealmObject", "notifyOthersWhenIJoinAPublicGroup");
            indicesMap.put("notifyOthersWhenIJoinAPublicGroup", this.notifyOthersWhenIJoinAPublicGroupIndex);
            this.saveMediaToCameraRollIndex = getValidColumnIndex(path, table, "UserSettingsRealmObject", "saveMediaToCameraRoll");
            indicesMap.put("saveMediaToCameraRoll", this.saveMediaToCameraRollIndex);

            // Hands the name-to-index map to the ColumnInfo base class once all nine entries are
            // in; a field added to the model needs both a new final field and a new put before
            // this call.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Set once by the constructor, shared by every accessor of this proxy and never reassigned.
     */
    private final UserSettingsRealmObjectColumnInfo columnInfo;

    /**
     * The nine persisted field names, in the same order as the columns initTable adds;
     * getFieldNames returns this list directly.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("consolidateDirectMessageNotifications");
        fieldNames.add("consolidateGroupNotifications");
        fieldNames.add("notifyMeWhenContactCreatesPublicGroup");
        fieldNames.add("notifyMeWhenContactJoinsPublicGroup");
        fieldNames.add("notifyMeWhenUserIInvitedJoinsBud");
        fieldNames.add("notifyMeWhenUserJoinsAGroupICreated");
        fieldNames.add("notifyOthersWhenICreateAPublicGroup");
        fieldNames.add("notifyOthersWhenIJoinAPublicGroup");
        fieldNames.add("saveMediaToCameraRoll");
        // The list is wrapped only after all nine adds, so it is complete and unmodifiable before
        // any caller can read it.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Package-private; the cast narrows the base ColumnInfo to this proxy's own type, so column
     * info built for another class fails here with ClassCastException rather than later at a
     * column read.
     */
    UserSettingsRealmObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (UserSettingsRealmObjectColumnInfo) columnInfo;
    }

    /**
     * Each getter calls realm.checkIfValid() first and only then reads the boolean from the
     * inherited row. It uses the column index that validateTable resolved by field name, so the
     * accessors do not depend on the physical column order in the file.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$consolidateDirectMessageNotifications() {
        realm.checkIfValid();
        return row.getBoolean(columnInfo.consolidateDirectMessageNotificationsIndex);
    }

    /**
     * Each setter keeps the same check-then-access order as the getters; the primitive parameter
     * means no null can reach the non-nullable column through this path.
     */
    public void realmSet$consolidateDirectMessageNotifications(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.consolidateDirectMessageNotificationsIndex, value);
    }

    /**
     * The index is resolved by name. Renaming this field therefore means changing the column info
     * constructor, initTable, validateTable, FIELD_NAMES and both JSON readers together.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$consolidateGroupNotifications() {
        realm.checkIfValid();
        return row.getBoolean(columnInfo.consolidateGroupNotificationsIndex);
    }

    /**
     * validateTable has already required this column to be BOOLEAN and not nullable, so any
     * boolean is a legal value to write.
     */
    public void realmSet$consolidateGroupNotifications(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.consolidateGroupNotificationsIndex, value);
    }

    /**
     * The proxy's columnInfo must come from validateTable on the same table this row lives in;
     * otherwise the stored index could address a different column.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$notifyMeWhenContactCreatesPublicGroup() {
        realm.checkIfValid();
        return row.getBoolean(columnInfo.notifyMeWhenContactCreatesPublicGroupIndex);
    }

    public void realmSet$notifyMeWhenContactCreatesPublicGroup(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.notifyMeWhenContactCreatesPublicGroupIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$notifyMeWhenContactJoinsPublicGroup() {
        realm.checkIfValid();
        return row.getBoolean(columnInfo.notifyMeWhenContactJoinsPublicGroupIndex);
    }

    public void realmSet$notifyMeWhenContactJoinsPublicGroup(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.notifyMeWhenContactJoinsPublicGroupIndex, value);
    }

    /**
     * copy, createDetachedCopy and both JSON readers all reach this column only through these two
     * accessors, via the interface cast.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$notifyMeWhenUserIInvitedJoinsBud() {
        realm.checkIfValid();
        return row.getBoolean(columnInfo.notifyMeWhenUserIInvitedJoinsBudIndex);
    }

    public void realmSet$notifyMeWhenUserIInvitedJoinsBud(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.notifyMeWhenUserIInvitedJoinsBudIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$notifyMeWhenUserJoinsAGroupICreated() {
        realm.checkIfValid();
        return row.getBoolean(columnInfo.notifyMeWhenUserJoinsAGroupICreatedIndex);
    }

    public void realmSet$notifyMeWhenUserJoinsAGroupICreated(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.notifyMeWhenUserJoinsAGroupICreatedIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$notifyOthersWhenICreateAPublicGroup() {
        realm.checkIfValid();
        return row.getBoolean(columnInfo.notifyOthersWhenICreateAPublicGroupIndex);
    }

    public void realmSet$notifyOthersWhenICreateAPublicGroup(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.notifyOthersWhenICreateAPublicGroupIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$notifyOthersWhenIJoinAPublicGroup() {
        realm.checkIfValid();
        return row.getBoolean(columnInfo.notifyOthersWhenIJoinAPublicGroupIndex);
    }

    public void realmSet$notifyOthersWhenIJoinAPublicGroup(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.notifyOthersWhenIJoinAPublicGroupIndex, value);
    }

    /**
     * The ninth and last field: its index is the last one resolved in the column info constructor,
     * and its column is the last one added by initTable.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$saveMediaToCameraRoll() {
        realm.checkIfValid();
        return row.getBoolean(columnInfo.saveMediaToCameraRollIndex);
    }

    /**
     * Like every setter here, it writes the value as given; there is no range or null case for a
     * primitive boolean.
     */
    public void realmSet$saveMediaToCameraRoll(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.saveMediaToCameraRollIndex, value);
    }

    /**
     * Creates the table on first use and otherwise returns the existing one untouched. The
     * existing-table branch neither adds nor checks columns, so a table with a different layout is
     * caught only by validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_UserSettingsRealmObject")) {
            Table table = transaction.getTable("class_UserSettingsRealmObject");
            // The false argument marks the column as not nullable, which is exactly what
            // validateTable later requires for every field. On a fresh table the nine columns take
            // indices 0 to 8 in FIELD_NAMES order.
            table.addColumn(RealmFieldType.BOOLEAN, "consolidateDirectMessageNotifications", false);
            table.addColumn(RealmFieldType.BOOLEAN, "consolidateGroupNotifications", false);
            table.addColumn(RealmFieldType.BOOLEAN, "notifyMeWhenContactCreatesPublicGroup", false);
            table.addColumn(RealmFieldType.BOOLEAN, "notifyMeWhenContactJoinsPublicGroup", false);
            table.addColumn(RealmFieldType.BOOLEAN, "notifyMeWhenUserIInvitedJoinsBud", false);
            table.addColumn(RealmFieldType.BOOLEAN, "notifyMeWhenUserJoinsAGroupICreated", false);
            table.addColumn(RealmFieldType.BOOLEAN, "notifyOthersWhenICreateAPublicGroup", false);
            table.addColumn(RealmFieldType.BOOLEAN, "notifyOthersWhenIJoinAPublicGroup", false);
            table.addColumn(RealmFieldType.BOOLEAN, "saveMediaToCameraRoll", false);
            table.setPrimaryKey("");
            return table;
        }
        // For an existing table nothing is changed; the caller gets whatever columns the file
        // already has.
        return transaction.getTable("class_UserSettingsRealmObject");
    }

    /**
     * Checks that the stored table matches this class before any proxy is made, and returns the
     * column info the proxy constructor needs. Checks run from coarse to fine: table present,
     * exactly nine columns, then, for each field in FIELD_NAMES order, its presence, its BOOLEAN
     * type and that it is not nullable. Each failure throws RealmMigrationNeededException carrying
     * the realm path, so only the first problem found is reported per call.
     */
    public static UserSettingsRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        // Unlike initTable, this never creates the table; an absent table is treated as a schema
        // mismatch.
        if (!transaction.hasTable("class_UserSettingsRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The UserSettingsRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_UserSettingsRealmObject");
        // Example: a table with an extra tenth column has getColumnCount() of 10, so this throws
        // "expected 9 but was 10" before any per-field check runs.
        if (table.getColumnCount() != 9) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 9 but was " + table.getColumnCount());
        }
        // Maps each column name to its type, so the per-field checks below test presence and type
        // by name, regardless of column position.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Reading indices 0 to 8 stays in range only because the count check above has already
        // passed.
        for (long i = 0; i < 9; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The column info is built before the per-field checks because the nullability checks
        // below read their indices from it.
        final UserSettingsRealmObjectColumnInfo columnInfo = new UserSettingsRealmObjectColumnInfo(transaction.getPath(), table);

        // Each field gets the same three checks in a fixed order: present in the map, stored as
        // BOOLEAN, and not nullable. A nullable column is rejected because the accessors take and
        // return a primitive boolean, which has no null.
        if (!columnTypes.containsKey("consolidateDirectMessageNotifications")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'consolidateDirectMessageNotifications' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("consolidateDirectMessageNotifications") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'consolidateDirectMessageNotifications' in existing Realm file.");
        }
        // The index here comes from columnInfo rather than the type map, so the nullability check
        // tests the same column the accessors will later use.
        if (table.isColumnNullable(columnInfo.consolidateDirectMessageNotificationsIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'consolidateDirectMessageNotifications' does support null values in the existing Realm file. Use corresponding boxed type for field 'consolidateDirectMessageNotifications' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("consolidateGroupNotifications")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'consolidateGroupNotifications' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("consolidateGroupNotifications") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'consolidateGroupNotifications' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.consolidateGroupNotificationsIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'consolidateGroupNotifications' does support null values in the existing Realm file. Use corresponding boxed type for field 'consolidateGroupNotifications' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("notifyMeWhenContactCreatesPublicGroup")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'notifyMeWhenContactCreatesPublicGroup' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("notifyMeWhenContactCreatesPublicGroup") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'notifyMeWhenContactCreatesPublicGroup' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.notifyMeWhenContactCreatesPublicGroupIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'notifyMeWhenContactCreatesPublicGroup' does support null values in the existing Realm file. Use corresponding boxed type for field 'notifyMeWhenContactCreatesPublicGroup' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("notifyMeWhenContactJoinsPublicGroup")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'notifyMeWhenContactJoinsPublicGroup' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("notifyMeWhenContactJoinsPublicGroup") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'notifyMeWhenContactJoinsPublicGroup' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.notifyMeWhenContactJoinsPublicGroupIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'notifyMeWhenContactJoinsPublicGroup' does support null values in the existing Realm file. Use corresponding boxed type for field 'notifyMeWhenContactJoinsPublicGroup' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("notifyMeWhenUserIInvitedJoinsBud")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'notifyMeWhenUserIInvitedJoinsBud' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("notifyMeWhenUserIInvitedJoinsBud") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'notifyMeWhenUserIInvitedJoinsBud' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.notifyMeWhenUserIInvitedJoinsBudIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'notifyMeWhenUserIInvitedJoinsBud' does support null values in the existing Realm file. Use corresponding boxed type for field 'notifyMeWhenUserIInvitedJoinsBud' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("notifyMeWhenUserJoinsAGroupICreated")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'notifyMeWhenUserJoinsAGroupICreated' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("notifyMeWhenUserJoinsAGroupICreated") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'notifyMeWhenUserJoinsAGroupICreated' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.notifyMeWhenUserJoinsAGroupICreatedIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'notifyMeWhenUserJoinsAGroupICreated' does support null values in the existing Realm file. Use corresponding boxed type for field 'notifyMeWhenUserJoinsAGroupICreated' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("notifyOthersWhenICreateAPublicGroup")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'notifyOthersWhenICreateAPublicGroup' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("notifyOthersWhenICreateAPublicGroup") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'notifyOthersWhenICreateAPublicGroup' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.notifyOthersWhenICreateAPublicGroupIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'notifyOthersWhenICreateAPublicGroup' does support null values in the existing Realm file. Use corresponding boxed type for field 'notifyOthersWhenICreateAPublicGroup' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("notifyOthersWhenIJoinAPublicGroup")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'notifyOthersWhenIJoinAPublicGroup' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("notifyOthersWhenIJoinAPublicGroup") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'notifyOthersWhenIJoinAPublicGroup' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.notifyOthersWhenIJoinAPublicGroupIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'notifyOthersWhenIJoinAPublicGroup' does support null values in the existing Realm file. Use corresponding boxed type for field 'notifyOthersWhenIJoinAPublicGroup' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("saveMediaToCameraRoll")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'saveMediaToCameraRoll' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("saveMediaToCameraRoll") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'saveMediaToCameraRoll' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.saveMediaToCameraRollIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'saveMediaToCameraRoll' does support null values in the existing Realm file. Use corresponding boxed type for field 'saveMediaToCameraRoll' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Reached only when all nine fields have passed; this is the object the proxy constructor
        // casts.
        return columnInfo;
    }

    /**
     * Returns the same literal that initTable and validateTable use; changing one without the
     * others would make them address different tables.
     */
    public static String getTableName() {
        return "class_UserSettingsRealmObject";
    }

    /**
     * Returns the shared unmodifiable list itself rather than a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new row through realm.createObject and then reads the JSON into it. For each of
     * the nine keys that is present, a JSON null throws IllegalArgumentException, and any other
     * value is read with getBoolean and written through the proxy setter. Absent keys leave that
     * column as the new row starts, and other keys are ignored. Example: {"saveMediaToCameraRoll":
     * true, "x": 1} sets one column and ignores "x".
     */
    @SuppressWarnings("cast")
    public static UserSettingsRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The row is created before any key is read, so an exception from a null or non-boolean
        // value is thrown after createObject has already run.
        UserSettingsRealmObject obj = realm.createObject(UserSettingsRealmObject.class);
        // has() is true for a key mapped to JSON null, which is why isNull is tested before any
        // value is read.
        if (json.has("consolidateDirectMessageNotifications")) {
            if (json.isNull("consolidateDirectMessageNotifications")) {
                throw new IllegalArgumentException("Trying to set non-nullable field consolidateDirectMessageNotifications to null.");
            } else {
                ((UserSettingsRealmObjectRealmProxyInterface) obj).realmSet$consolidateDirectMessageNotifications((boolean) json.getBoolean("consolidateDirectMessageNotifications"));
            }
        }
        // For every key, getBoolean in the else branch accepts a JSON boolean or the strings
        // "true" and "false" in any case; other values, such as 1, throw JSONException, which
        // propagates out of this method.
        if (json.has("consolidateGroupNotifications")) {
            if (json.isNull("consolidateGroupNotifications")) {
                throw new IllegalArgumentException("Trying to set non-nullable field consolidateGroupNotifications to null.");
            } else {
                ((UserSettingsRealmObjectRealmProxyInterface) obj).realmSet$consolidateGroupNotifications((boolean) json.getBoolean("consolidateGroupNotifications"));
            }
        }
        if (json.has("notifyMeWhenContactCreatesPublicGroup")) {
            if (json.isNull("notifyMeWhenContactCreatesPublicGroup")) {
                throw new IllegalArgumentException("Trying to set non-nullable field notifyMeWhenContactCreatesPublicGroup to null.");
            } else {
                ((UserSettingsRealmObjectRealmProxyInterface) obj).realmSet$notifyMeWhenContactCreatesPublicGroup((boolean) json.getBoolean("notifyMeWhenContactCreatesPublicGroup"));
            }
        }
        if (json.has("notifyMeWhenContactJoinsPublicGroup")) {
            if (json.isNull("notifyMeWhenContactJoinsPublicGroup")) {
                throw new IllegalArgumentException("Trying to set non-nullable field notifyMeWhenContactJoinsPublicGroup to null.");
            } else {
                ((UserSettingsRealmObjectRealmProxyInterface) obj).realmSet$notifyMeWhenContactJoinsPublicGroup((boolean) json.getBoolean("notifyMeWhenContactJoinsPublicGroup"));
            }
        }
        if (json.has("notifyMeWhenUserIInvitedJoinsBud")) {
            if (json.isNull("notifyMeWhenUserIInvitedJoinsBud")) {
                throw new IllegalArgumentException("Trying to set non-nullable field notifyMeWhenUserIInvitedJoinsBud to null.");
            } else {
                ((UserSettingsRealmObjectRealmProxyInterface) obj).realmSet$notifyMeWhenUserIInvitedJoinsBud((boolean) json.getBoolean("notifyMeWhenUserIInvitedJoinsBud"));
            }
        }
        if (json.has("notifyMeWhenUserJoinsAGroupICreated")) {
            if (json.isNull("notifyMeWhenUserJoinsAGroupICreated")) {
                throw new IllegalArgumentException("Trying to set non-nullable field notifyMeWhenUserJoinsAGroupICreated to null.");
            } else {
                ((UserSettingsRealmObjectRealmProxyInterface) obj).realmSet$notifyMeWhenUserJoinsAGroupICreated((boolean) json.getBoolean("notifyMeWhenUserJoinsAGroupICreated"));
            }
        }
        if (json.has("notifyOthersWhenICreateAPublicGroup")) {
            if (json.isNull("notifyOthersWhenICreateAPublicGroup")) {
                throw new IllegalArgumentException("Trying to set non-nullable field notifyOthersWhenICreateAPublicGroup to null.");
            } else {
                ((UserSettingsRealmObjectRealmProxyInterface) obj).realmSet$notifyOthersWhenICreateAPublicGroup((boolean) json.getBoolean("notifyOthersWhenICreateAPublicGroup"));
            }
        }
        if (json.has("notifyOthersWhenIJoinAPublicGroup")) {
            if (json.isNull("notifyOthersWhenIJoinAPublicGroup")) {
                throw new IllegalArgumentException("Trying to set non-nullable field notifyOthersWhenIJoinAPublicGroup to null.");
            } else {
                ((UserSettingsRealmObjectRealmProxyInterface) obj).realmSet$notifyOthersWhenIJoinAPublicGroup((boolean) json.getBoolean("notifyOthersWhenIJoinAPublicGroup"));
            }
        }
        if (json.has("saveMediaToCameraRoll")) {
            if (json.isNull("saveMediaToCameraRoll")) {
                throw new IllegalArgumentException("Trying to set non-nullable field saveMediaToCameraRoll to null.");
            } else {
                ((UserSettingsRealmObjectRealmProxyInterface) obj).realmSet$saveMediaToCameraRoll((boolean) json.getBoolean("saveMediaToCameraRoll"));
            }
        }
        // Returns the managed object created at the start, typed as the model class.
        return obj;
    }

    /**
     * Reads one JSON object token by token and writes matching names into a newly created row.
     * Names are handled in the order they appear in the stream, so a name that is repeated is
     * written twice and the last value wins.
     */
    @SuppressWarnings("cast")
    public static UserSettingsRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        UserSettingsRealmObject obj = realm.createObject(UserSettingsRealmObject.class);
        // beginObject requires the reader to be at the start of an object; otherwise it throws
        // before any field is read, leaving the row created above with its starting values.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("consolidateDirectMessageNotifications")) {
                // The null token is consumed with skipValue before the throw, so the reader is
                // already positioned past it when the exception ends the parse.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field consolidateDirectMessageNotifications to null.");
                } else {
                    ((UserSettingsRealmObjectRealmProxyInterface) obj).realmSet$consolidateDirectMessageNotifications((boolean) reader.nextBoolean());
                }
            } else if (name.equals("consolidateGroupNotifications")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field consolidateGroupNotifications to null.");
                } else {
                    ((UserSettingsRealmObjectRealmProxyInterface) obj).realmSet$consolidateGroupNotifications((boolean) reader.nextBoolean());
                }
            } else if (name.equals("notifyMeWhenContactCreatesPublicGroup")) {
                // For every field, the else branch calls nextBoolean, which accepts only a literal
                // true or false token. A string "true" or a number makes it throw
                // IllegalStateException, which is stricter than the JSONObject path.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field notifyMeWhenContactCreatesPublicGroup to null.");
                } else {
                    ((UserSettingsRealmObjectRealmProxyInterface) obj).realmSet$notifyMeWhenContactCreatesPublicGroup((boolean) reader.nextBoolean());
                }
            } else if (name.equals("notifyMeWhenContactJoinsPublicGroup")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field notifyMeWhenContactJoinsPublicGroup to null.");
                } else {
                    ((UserSettingsRealmObjectRealmProxyInterface) obj).realmSet$notifyMeWhenContactJoinsPublicGroup((boolean) reader.nextBoolean());
                }
            } else if (name.equals("notifyMeWhenUserIInvitedJoinsBud")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field notifyMeWhenUserIInvitedJoinsBud to null.");
                } else {
                    ((UserSettingsRealmObjectRealmProxyInterface) obj).realmSet$notifyMeWhenUserIInvitedJoinsBud((boolean) reader.nextBoolean());
                }
            } else if (name.equals("notifyMeWhenUserJoinsAGroupICreated")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field notifyMeWhenUserJoinsAGroupICreated to null.");
                } else {
                    ((UserSettingsRealmObjectRealmProxyInterface) obj).realmSet$notifyMeWhenUserJoinsAGroupICreated((boolean) reader.nextBoolean());
                }
            } else if (name.equals("notifyOthersWhenICreateAPublicGroup")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field notifyOthersWhenICreateAPublicGroup to null.");
                } else {
                    ((UserSettingsRealmObjectRealmProxyInterface) obj).realmSet$notifyOthersWhenICreateAPublicGroup((boolean) reader.nextBoolean());
                }
            } else if (name.equals("notifyOthersWhenIJoinAPublicGroup")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field notifyOthersWhenIJoinAPublicGroup to null.");
                } else {
                    ((UserSettingsRealmObjectRealmProxyInterface) obj).realmSet$notifyOthersWhenIJoinAPublicGroup((boolean) reader.nextBoolean());
                }
            } else if (name.equals("saveMediaToCameraRoll")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field saveMediaToCameraRoll to null.");
                } else {
                    ((UserSettingsRealmObjectRealmProxyInterface) obj).realmSet$saveMediaToCameraRoll((boolean) reader.nextBoolean());
                }
            } else {
                // For an unrecognised name the whole value is skipped, including any nested object
                // or array, so the loop stays aligned on the next name.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, so the reader is left just after this object for any further
        // reading by the caller.
        reader.endObject();
        return obj;
    }

    /**
     * Decides whether the object needs copying into this realm. An object managed by a realm on
     * another thread is refused, and one already managed by a realm at the same path is returned
     * as is. Everything else, such as a standalone object with a null realm or an object from a
     * realm at another path, goes through copy.
     */
    public static UserSettingsRealmObject copyOrUpdate(Realm realm, UserSettingsRealmObject object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // The thread check runs first, so an object from another thread is rejected even when its
        // realm path is the same.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Comparing paths instead of instances treats two Realm instances on the same file in this
        // thread as one, so no duplicate row is made.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a new row and copies all nine booleans from newObject through the accessor
     * interface, so the source can be a standalone object or a proxy from another realm. The cache
     * entry mapping the source to the new proxy is stored before any field is copied.
     */
    public static UserSettingsRealmObject copy(Realm realm, UserSettingsRealmObject newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        UserSettingsRealmObject realmObject = realm.createObject(UserSettingsRealmObject.class);
        // The cache records which managed copy was made for this source, so a caller copying
        // several objects can look up copies already made.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((UserSettingsRealmObjectRealmProxyInterface) realmObject).realmSet$consolidateDirectMessageNotifications(((UserSettingsRealmObjectRealmProxyInterface) newObject).realmGet$consolidateDirectMessageNotifications());
        ((UserSettingsRealmObjectRealmProxyInterface) realmObject).realmSet$consolidateGroupNotifications(((UserSettingsRealmObjectRealmProxyInterface) newObject).realmGet$consolidateGroupNotifications());
        ((UserSettingsRealmObjectRealmProxyInterface) realmObject).realmSet$notifyMeWhenContactCreatesPublicGroup(((UserSettingsRealmObjectRealmProxyInterface) newObject).realmGet$notifyMeWhenContactCreatesPublicGroup());
        ((UserSettingsRealmObjectRealmProxyInterface) realmObject).realmSet$notifyMeWhenContactJoinsPublicGroup(((UserSettingsRealmObjectRealmProxyInterface) newObject).realmGet$notifyMeWhenContactJoinsPublicGroup());
        ((UserSettingsRealmObjectRealmProxyInterface) realmObject).realmSet$notifyMeWhenUserIInvitedJoinsBud(((UserSettingsRealmObjectRealmProxyInterface) newObject).realmGet$notifyMeWhenUserIInvitedJoinsBud());
        ((UserSettingsRealmObjectRealmProxyInterface) realmObject).realmSet$notifyMeWhenUserJoinsAGroupICreated(((UserSettingsRealmObjectRealmProxyInterface) newObject).realmGet$notifyMeWhenUserJoinsAGroupICreated());
        ((UserSettingsRealmObjectRealmProxyInterface) realmObject).realmSet$notifyOthersWhenICreateAPublicGroup(((UserSettingsRealmObjectRealmProxyInterface) newObject).realmGet$notifyOthersWhenICreateAPublicGroup());
        ((UserSettingsRealmObjectRealmProxyInterface) realmObject).realmSet$notifyOthersWhenIJoinAPublicGroup(((UserSettingsRealmObjectRealmProxyInterface) newObject).realmGet$notifyOthersWhenIJoinAPublicGroup());
        ((UserSettingsRealmObjectRealmProxyInterface) realmObject).realmSet$saveMediaToCameraRoll(((UserSettingsRealmObjectRealmProxyInterface) newObject).realmGet$saveMediaToCameraRoll());
        // The returned object is managed by realm; newObject is only read, through its getters.
        return realmObject;
    }

    /**
     * Builds a plain UserSettingsRealmObject holding the nine values of a managed one, bounded by
     * depth. Null comes back when realmObject is null or currentDepth exceeds maxDepth. Example:
     * with maxDepth 0, a call at depth 0 copies and a call at depth 1 returns null.
     */
    public static UserSettingsRealmObject createDetachedCopy(UserSettingsRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        UserSettingsRealmObject standaloneObject;
        // The cache is keyed by the managed object, so the same row reached twice yields one
        // standalone object.
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse the cached object, or refill it because it is now reached at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (UserSettingsRealmObject)cachedObject.object;
            } else {
                standaloneObject = (UserSettingsRealmObject) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // A fresh standalone object is cached with the current depth before its fields are
            // filled.
            standaloneObject = new UserSettingsRealmObject();
            cache.put(realmObject, new CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        ((UserSettingsRealmObjectRealmProxyInterface) standaloneObject).realmSet$consolidateDirectMessageNotifications(((UserSettingsRealmObjectRealmProxyInterface) realmObject).realmGet$consolidateDirectMessageNotifications());
        ((UserSettingsRealmObjectRealmProxyInterface) standaloneObject).realmSet$consolidateGroupNotifications(((UserSettingsRealmObjectRealmProxyInterface) realmObject).realmGet$consolidateGroupNotifications());
        ((UserSettingsRealmObjectRealmProxyInterface) standaloneObject).realmSet$notifyMeWhenContactCreatesPublicGroup(((UserSettingsRealmObjectRealmProxyInterface) realmObject).realmGet$notifyMeWhenContactCreatesPublicGroup());
        ((UserSettingsRealmObjectRealmProxyInterface) standaloneObject).realmSet$notifyMeWhenContactJoinsPublicGroup(((UserSettingsRealmObjectRealmProxyInterface) realmObject).realmGet$notifyMeWhenContactJoinsPublicGroup());
        ((UserSettingsRealmObjectRealmProxyInterface) standaloneObject).realmSet$notifyMeWhenUserIInvitedJoinsBud(((UserSettingsRealmObjectRealmProxyInterface) realmObject).realmGet$notifyMeWhenUserIInvitedJoinsBud());
        ((UserSettingsRealmObjectRealmProxyInterface) standaloneObject).realmSet$notifyMeWhenUserJoinsAGroupICreated(((UserSettingsRealmObjectRealmProxyInterface) realmObject).realmGet$notifyMeWhenUserJoinsAGroupICreated());
        ((UserSettingsRealmObjectRealmProxyInterface) standaloneObject).realmSet$notifyOthersWhenICreateAPublicGroup(((UserSettingsRealmObjectRealmProxyInterface) realmObject).realmGet$notifyOthersWhenICreateAPublicGroup());
        ((UserSettingsRealmObjectRealmProxyInterface) standaloneObject).realmSet$notifyOthersWhenIJoinAPublicGroup(((UserSettingsRealmObjectRealmProxyInterface) realmObject).realmGet$notifyOthersWhenIJoinAPublicGroup());
        ((UserSettingsRealmObjectRealmProxyInterface) standaloneObject).realmSet$saveMediaToCameraRoll(((UserSettingsRealmObjectRealmProxyInterface) realmObject).realmGet$saveMediaToCameraRoll());
        // Returns the same instance that is held in the cache, so later lookups see the filled
        // values.
        return standaloneObject;
    }

    /**
     * Checks isValid first because every getter below calls realm.checkIfValid(); an invalid
     * object yields "Invalid object" instead of reading its row. Example output:
     * UserSettingsRealmObject =
     * [{consolidateDirectMessageNotifications:true},{consolidateGroupNotifications:false},...,{saveMediaToCameraRoll:true}],
     * with the nine fields in FIELD_NAMES order.
     */
    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("UserSettingsRealmObject = [");
        stringBuilder.append("{consolidateDirectMessageNotifications:");
        stringBuilder.append(realmGet$consolidateDirectMessageNotifications());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{consolidateGroupNotifications:");
        stringBuilder.append(realmGet$consolidateGroupNotifications());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{notifyMeWhenContactCreatesPublicGroup:");
        stringBuilder.append(realmGet$notifyMeWhenContactCreatesPublicGroup());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{notifyMeWhenContactJoinsPublicGroup:");
        stringBuilder.append(realmGet$notifyMeWhenContactJoinsPublicGroup());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{notifyMeWhenUserIInvitedJoinsBud:");
        stringBuilder.append(realmGet$notifyMeWhenUserIInvitedJoinsBud());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{notifyMeWhenUserJoinsAGroupICreated:");
        stringBuilder.append(realmGet$notifyMeWhenUserJoinsAGroupICreated());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{notifyOthersWhenICreateAPublicGroup:");
        stringBuilder.append(realmGet$notifyOthersWhenICreateAPublicGroup());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{notifyOthersWhenIJoinAPublicGroup:");
        stringBuilder.append(realmGet$notifyOthersWhenIJoinAPublicGroup());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{saveMediaToCameraRoll:");
        stringBuilder.append(realmGet$saveMediaToCameraRoll());
        stringBuilder.append("}");
        // Commas are appended only between fields, so no comma comes before the closing bracket.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the identity of the row rather than its values: realm path, table name and row index,
     * combined with the 17 and 31 multipliers. These are the same three parts that equals
     * compares, so equal proxies always get equal hashes.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR-ing its two halves. For example, index 5
        // contributes 5, and index 4294967297 (high half 1, low half 1) contributes 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row index, in a table of the same name, in
     * a realm at the same path. Field values are never compared, so two rows with identical
     * settings are still unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a standalone UserSettingsRealmObject never equals a proxy,
        // even when it holds the same values.
        if (o == null || getClass() != o.getClass()) return false;

        UserSettingsRealmObjectRealmProxy aUserSettingsRealmObject = (UserSettingsRealmObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aUserSettingsRealmObject.realm.getPath();
        // A null-aware comparison: two null paths count as equal, while one null and one non-null
        // path do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aUserSettingsRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The index comparison comes last; the same index in another file or table has already
        // been ruled out above.
        if (row.getIndex() != aUserSettingsRealmObject.row.getIndex()) return false;

        return true;
    }

}
