/*
 * Binds the persisted GroupSettingsBoolTemplateRealmObject model to a Realm table: the proxy
 * subclass reads and writes each field straight through its current row, using column indices
 * resolved from the table by name. Static helpers create the table schema (initTable) and check an
 * existing file against it (validateTable, which returns the column info the constructor
 * receives). Further helpers build managed objects from JSON trees or streams, copy objects into a
 * Realm, and produce unmanaged copies bounded by depth. The settingValues list links into the
 * GroupSettingsTemplateBoolValueRealmObject table, and each path that touches it hands per-item
 * work to that class's proxy. Every accessor uses the inherited realm and row references and calls
 * realm.checkIfValid before touching the row.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsBoolTemplateRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateBoolValueRealmObject;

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
 * Managed instances use the inherited realm and row fields; each realmGet$/realmSet$ override
 * below replaces plain field storage with a read or write on that row's column.
 */
public class GroupSettingsBoolTemplateRealmObjectRealmProxy extends GroupSettingsBoolTemplateRealmObject
        implements RealmObjectProxy, GroupSettingsBoolTemplateRealmObjectRealmProxyInterface {

    /**
     * Holds the table's column index for each of the seven persisted fields, looked up by field
     * name so accessors do not depend on the column order in the file.
     */
    static final class GroupSettingsBoolTemplateRealmObjectColumnInfo extends ColumnInfo {

        public final long defaultValueIndex;
        public final long enabledIndex;
        public final long settingTitleIndex;
        public final long settingKeyIndex;
        public final long settingTypeIndex;
        public final long positionIndexIndex;
        public final long settingValuesIndex;

        GroupSettingsBoolTemplateRealmObjectColumnInfo(String path, Table table) {
            // Capacity 7 matches the seven columns; the same name-to-index pairs are later passed
            // to setIndicesMap.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(7);
            this.defaultValueIndex = getValidColumnIndex(path, table, "GroupSettingsBoolTemplateRealmObject", "defaultValue");
            indicesMap.put("defaultValue", this.defaultValueIndex);

            this.enabledIndex = getValidColumnIndex(path, table, "GroupSettingsBoolTemplateRealmObject", "enabled");
            indicesMap.put("enabled", this.enabledIndex);

            this.settingTitleIndex = getValidColumnIndex(path, table, "GroupSettingsBoolTemplateRealmObject", "settingTitle");
            indicesMap.put("settingTitle", this.settingTitleIndex);

            this.settingKeyIndex = getValidColumnIndex(path, table, "GroupSettingsBoolTemplateRealmObject", "settingKey");
            indicesMap.put("settingKey", this.settingKeyIndex);

            this.settingTypeIndex = getValidColumnIndex(path, table, "GroupSettingsBoolTemplateRealmObject", "settingType");
            indicesMap.put("settingType", this.settingTypeIndex);

            this.positionIndexIndex = getValidColumnIndex(path, table, "GroupSettingsBoolTemplateRealmObject", "positionIndex");
            indicesMap.put("positionIndex", this.positionIndexIndex);

            this.settingValuesIndex = getValidColumnIndex(path, table, "GroupSettingsBoolTemplateRealmObject", "settingValues");
            indicesMap.put("settingValues", this.settingValuesIndex);

            // Runs only after all seven lookups have returned, so the registered map always holds
            // every field.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Column indices supplied by the constructor; every accessor indexes the row with these, so
     * they must come from the table this row belongs to.
     */
    private final GroupSettingsBoolTemplateRealmObjectColumnInfo columnInfo;
    /**
     * Built on the first realmGet$settingValues call and returned by later calls;
     * realmSet$settingValues edits the underlying link list rather than replacing this reference.
     */
    private RealmList<GroupSettingsTemplateBoolValueRealmObject> settingValuesRealmList;

    /**
     * Persisted field names in column declaration order, wrapped unmodifiable so callers of
     * getFieldNames cannot change the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("defaultValue");
        fieldNames.add("enabled");
        fieldNames.add("settingTitle");
        fieldNames.add("settingKey");
        fieldNames.add("settingType");
        fieldNames.add("positionIndex");
        fieldNames.add("settingValues");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The cast means info built for another class fails here with ClassCastException instead of on
     * a later field access.
     */
    GroupSettingsBoolTemplateRealmObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (GroupSettingsBoolTemplateRealmObjectColumnInfo) columnInfo;
    }

    @SuppressWarnings("cast")
    public Boolean realmGet$defaultValue() {
        // Every accessor checks the owning Realm first, so a Realm that is no longer usable fails
        // here before the row is read.
        realm.checkIfValid();
        // initTable creates this column as non-nullable and getBoolean yields a primitive, so the
        // boxed result is never null even though the return type allows it.
        return (java.lang.Boolean) row.getBoolean(columnInfo.defaultValueIndex);
    }

    public void realmSet$defaultValue(Boolean value) {
        realm.checkIfValid();
        // The column was created without null support, so null is rejected before the row is
        // touched.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field defaultValue to null.");
        }
        row.setBoolean(columnInfo.defaultValueIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$enabled() {
        realm.checkIfValid();
        return row.getBoolean(columnInfo.enabledIndex);
    }

    public void realmSet$enabled(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.enabledIndex, value);
    }

    public String realmGet$settingTitle() {
        realm.checkIfValid();
        return row.getString(columnInfo.settingTitleIndex);
    }

    public void realmSet$settingTitle(String value) {
        realm.checkIfValid();
        // The string columns are created nullable, so null is written as an explicit null cell
        // with setNull instead of being rejected.
        if (value == null) {
            row.setNull(columnInfo.settingTitleIndex);
        } else {
            row.setString(columnInfo.settingTitleIndex, value);
        }
    }

    public String realmGet$settingKey() {
        realm.checkIfValid();
        return row.getString(columnInfo.settingKeyIndex);
    }

    public void realmSet$settingKey(String value) {
        realm.checkIfValid();
        // Same null handling as settingTitle: null becomes a null cell.
        if (value == null) {
            row.setNull(columnInfo.settingKeyIndex);
        } else {
            row.setString(columnInfo.settingKeyIndex, value);
        }
    }

    public String realmGet$settingType() {
        realm.checkIfValid();
        return row.getString(columnInfo.settingTypeIndex);
    }

    public void realmSet$settingType(String value) {
        realm.checkIfValid();
        // Same null handling as settingTitle: null becomes a null cell.
        if (value == null) {
            row.setNull(columnInfo.settingTypeIndex);
        } else {
            row.setString(columnInfo.settingTypeIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public int realmGet$positionIndex() {
        realm.checkIfValid();
        // Values are stored as 64-bit longs; the int cast keeps the low 32 bits, which round-trips
        // exactly for anything written by realmSet$positionIndex, e.g. -1 is stored as -1L and
        // read back as -1.
        return (int) row.getLong(columnInfo.positionIndexIndex);
    }

    public void realmSet$positionIndex(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.positionIndexIndex, (long) value);
    }

    public RealmList<GroupSettingsTemplateBoolValueRealmObject> realmGet$settingValues() {
        realm.checkIfValid();
        // use the cached value if available
        if (settingValuesRealmList != null) {
            return settingValuesRealmList;
        } else {
            // On the first call the row's link list is wrapped in a RealmList bound to this Realm
            // and the target class; later calls return that same wrapper.
            LinkView linkView = row.getLinkList(columnInfo.settingValuesIndex);
            settingValuesRealmList = new RealmList<GroupSettingsTemplateBoolValueRealmObject>(GroupSettingsTemplateBoolValueRealmObject.class, linkView, realm);
            return settingValuesRealmList;
        }
    }

    public void realmSet$settingValues(RealmList<GroupSettingsTemplateBoolValueRealmObject> value) {
        realm.checkIfValid();
        // Existing links are cleared before the input is checked, so if an element fails a check
        // below, the list keeps only the elements added before it; e.g. for [a, b] with b invalid
        // the list ends as [a].
        LinkView links = row.getLinkList(columnInfo.settingValuesIndex);
        links.clear();
        // Null just leaves the list empty after the clear above.
        if (value == null) {
            return;
        }
        for (RealmObject linkedObject : value) {
            // A link stores the target's row index, so only objects that are valid and backed by a
            // row can be added.
            if (!linkedObject.isValid()) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // The Realm instances are compared by reference, so an object from any other Realm
            // instance is refused even when it is valid.
            if (linkedObject.realm != realm) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Appends the target's row index, keeping the element order of value.
            links.add(linkedObject.row.getIndex());
        }
    }

    /**
     * Creates the table and its seven columns only when the transaction lacks it; an existing
     * table is returned untouched without checking its columns, which is validateTable's job.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GroupSettingsBoolTemplateRealmObject")) {
            Table table = transaction.getTable("class_GroupSettingsBoolTemplateRealmObject");
            // The third argument is the nullable flag: the two booleans and positionIndex are
            // non-nullable and the three strings are nullable, matching the setters and the checks
            // in validateTable.
            table.addColumn(RealmFieldType.BOOLEAN, "defaultValue", false);
            table.addColumn(RealmFieldType.BOOLEAN, "enabled", false);
            table.addColumn(RealmFieldType.STRING, "settingTitle", true);
            table.addColumn(RealmFieldType.STRING, "settingKey", true);
            table.addColumn(RealmFieldType.STRING, "settingType", true);
            table.addColumn(RealmFieldType.INTEGER, "positionIndex", false);
            // The link column needs its target table to exist, so the value table is created on
            // demand before settingValues is added.
            if (!transaction.hasTable("class_GroupSettingsTemplateBoolValueRealmObject")) {
                GroupSettingsTemplateBoolValueRealmObjectRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.LIST, "settingValues", transaction.getTable("class_GroupSettingsTemplateBoolValueRealmObject"));
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_GroupSettingsBoolTemplateRealmObject");
    }

    /**
     * Checks an existing table against the expected schema and throws
     * RealmMigrationNeededException at the first mismatch; on success it returns the column info
     * that proxy constructors receive.
     */
    public static GroupSettingsBoolTemplateRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GroupSettingsBoolTemplateRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The GroupSettingsBoolTemplateRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GroupSettingsBoolTemplateRealmObject");
        // Requires exactly seven columns, so an extra column fails just as a missing one does;
        // e.g. a table with eight columns fails here before any name is checked.
        if (table.getColumnCount() != 7) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 7 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Maps each column name to its type so the checks below find fields by name, whatever
        // their position.
        for (long i = 0; i < 7; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Column indices are resolved before the per-field checks because the nullability checks
        // below use them.
        final GroupSettingsBoolTemplateRealmObjectColumnInfo columnInfo = new GroupSettingsBoolTemplateRealmObjectColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("defaultValue")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'defaultValue' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("defaultValue") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Boolean' for field 'defaultValue' in existing Realm file.");
        }
        // Nullability must match in both directions: the non-nullable fields fail if their column
        // allows null, and the string fields below fail if theirs does not.
        if (table.isColumnNullable(columnInfo.defaultValueIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'defaultValue' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'defaultValue' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("enabled")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'enabled' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("enabled") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'enabled' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.enabledIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'enabled' does support null values in the existing Realm file. Use corresponding boxed type for field 'enabled' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("settingTitle")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'settingTitle' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("settingTitle") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'settingTitle' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.settingTitleIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'settingTitle' is required. Either set @Required to field 'settingTitle' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("settingKey")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'settingKey' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("settingKey") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'settingKey' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.settingKeyIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'settingKey' is required. Either set @Required to field 'settingKey' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("settingType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'settingType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("settingType") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'settingType' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.settingTypeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'settingType' is required. Either set @Required to field 'settingType' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("positionIndex")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'positionIndex' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("positionIndex") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'positionIndex' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.positionIndexIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'positionIndex' does support null values in the existing Realm file. Use corresponding boxed type for field 'positionIndex' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("settingValues")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'settingValues'");
        }
        if (columnTypes.get("settingValues") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GroupSettingsTemplateBoolValueRealmObject' for field 'settingValues'");
        }
        // A LIST column also needs its target table to exist; the link target recorded for the
        // column must then have the same schema as the value table found by name.
        if (!transaction.hasTable("class_GroupSettingsTemplateBoolValueRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GroupSettingsTemplateBoolValueRealmObject' for field 'settingValues'");
        }
        Table table_4 = transaction.getTable("class_GroupSettingsTemplateBoolValueRealmObject");
        if (!table.getLinkTarget(columnInfo.settingValuesIndex).hasSameSchema(table_4)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'settingValues': '" + table.getLinkTarget(columnInfo.settingValuesIndex).getName() + "' expected - was '" + table_4.getName() + "'");
        }
        return columnInfo;
    }

    /**
     * Same literal that initTable and validateTable use to find the table.
     */
    public static String getTableName() {
        return "class_GroupSettingsBoolTemplateRealmObject";
    }

    /**
     * Returns the shared unmodifiable list, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Always creates a new row with realm.createObject, then applies only the keys present in
     * json, so absent keys keep the new row's defaults; update is not applied to this object and
     * is only passed on to each nested settingValues item.
     */
    @SuppressWarnings("cast")
    public static GroupSettingsBoolTemplateRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        GroupSettingsBoolTemplateRealmObject obj = realm.createObject(GroupSettingsBoolTemplateRealmObject.class);
        if (json.has("defaultValue")) {
            // A JSON null for defaultValue is passed to the setter as null instead of being
            // rejected here, unlike enabled and positionIndex below.
            if (json.isNull("defaultValue")) {
                ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmSet$defaultValue(null);
            } else {
                ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmSet$defaultValue((boolean) json.getBoolean("defaultValue"));
            }
        }
        if (json.has("enabled")) {
            if (json.isNull("enabled")) {
                // A primitive field cannot hold null, so an explicit JSON null aborts the import
                // with IllegalArgumentException; the row created above is not removed here.
                throw new IllegalArgumentException("Trying to set non-nullable field enabled to null.");
            } else {
                ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmSet$enabled((boolean) json.getBoolean("enabled"));
            }
        }
        if (json.has("settingTitle")) {
            if (json.isNull("settingTitle")) {
                ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmSet$settingTitle(null);
            } else {
                ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmSet$settingTitle((String) json.getString("settingTitle"));
            }
        }
        if (json.has("settingKey")) {
            if (json.isNull("settingKey")) {
                ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmSet$settingKey(null);
            } else {
                ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmSet$settingKey((String) json.getString("settingKey"));
            }
        }
        if (json.has("settingType")) {
            if (json.isNull("settingType")) {
                ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmSet$settingType(null);
            } else {
                ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmSet$settingType((String) json.getString("settingType"));
            }
        }
        if (json.has("positionIndex")) {
            if (json.isNull("positionIndex")) {
                // Same rule as enabled: a JSON null for a primitive field aborts the import.
                throw new IllegalArgumentException("Trying to set non-nullable field positionIndex to null.");
            } else {
                ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmSet$positionIndex((int) json.getInt("positionIndex"));
            }
        }
        if (json.has("settingValues")) {
            // A JSON null leaves the link list empty through the setter's clear.
            if (json.isNull("settingValues")) {
                ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmSet$settingValues(null);
            } else {
                ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmGet$settingValues().clear();
                // A non-null array replaces the list: it is cleared first, then each element is
                // built as a new value row and appended in array order, e.g. a two-element array
                // yields two links at positions 0 and 1.
                JSONArray array = json.getJSONArray("settingValues");
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws JSONException for an element that is not an object,
                    // which aborts the import after the earlier items have already been linked.
                    GroupSettingsTemplateBoolValueRealmObject item = GroupSettingsTemplateBoolValueRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmGet$settingValues().add(item);
                }
            }
        }
        return obj;
    }

    /**
     * Streaming counterpart of the JSONObject import: the reader must sit at the start of an
     * object, fields are applied in the order they appear, and unknown names are skipped.
     */
    public static GroupSettingsBoolTemplateRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        GroupSettingsBoolTemplateRealmObject obj = realm.createObject(GroupSettingsBoolTemplateRealmObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("defaultValue")) {
                // peek checks for null without consuming it; skipValue then consumes the null
                // token so the reader stays aligned for the next name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmSet$defaultValue(null);
                } else {
                    ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmSet$defaultValue((boolean) reader.nextBoolean());
                }
            } else if (name.equals("enabled")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null token has already been consumed, so the reader is positioned after
                    // this value when the exception propagates.
                    throw new IllegalArgumentException("Trying to set non-nullable field enabled to null.");
                } else {
                    ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmSet$enabled((boolean) reader.nextBoolean());
                }
            } else if (name.equals("settingTitle")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmSet$settingTitle(null);
                } else {
                    ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmSet$settingTitle((String) reader.nextString());
                }
            } else if (name.equals("settingKey")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmSet$settingKey(null);
                } else {
                    ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmSet$settingKey((String) reader.nextString());
                }
            } else if (name.equals("settingType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmSet$settingType(null);
                } else {
                    ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmSet$settingType((String) reader.nextString());
                }
            } else if (name.equals("positionIndex")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field positionIndex to null.");
                } else {
                    ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmSet$positionIndex((int) reader.nextInt());
                }
            } else if (name.equals("settingValues")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmSet$settingValues(null);
                } else {
                    // Items are appended in stream order; the loop relies on each nested call
                    // consuming one complete element before hasNext is checked again.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        GroupSettingsTemplateBoolValueRealmObject item = GroupSettingsTemplateBoolValueRealmObjectRealmProxy.createUsingJsonStream(realm, reader);
                        ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) obj).realmGet$settingValues().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // skipValue skips the whole value, including nested objects or arrays, so extra
                // fields in the input are tolerated.
                reader.skipValue();
            }
        }
        // Only reached once hasNext reports no more names, which endObject requires.
        reader.endObject();
        return obj;
    }

    /**
     * Returns object unchanged when it already belongs to a Realm at the same path, otherwise
     * copies it; objects owned by a Realm on another thread are rejected first by comparing thread
     * ids.
     */
    public static GroupSettingsBoolTemplateRealmObject copyOrUpdate(Realm realm, GroupSettingsBoolTemplateRealmObject object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // A managed object from the same file is returned as is, so update has no effect in that
        // case; an object whose realm is null always goes to copy.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a fresh row and copies the scalar fields one at a time; the cache maps source
     * objects to their copies so the same source met again during one operation is not copied
     * twice.
     */
    public static GroupSettingsBoolTemplateRealmObject copy(Realm realm, GroupSettingsBoolTemplateRealmObject newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        GroupSettingsBoolTemplateRealmObject realmObject = realm.createObject(GroupSettingsBoolTemplateRealmObject.class);
        // Registered before any field is copied, so a later lookup of newObject in this cache
        // finds the copy already made.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) realmObject).realmSet$defaultValue(((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) newObject).realmGet$defaultValue());
        ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) realmObject).realmSet$enabled(((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) newObject).realmGet$enabled());
        ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) realmObject).realmSet$settingTitle(((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) newObject).realmGet$settingTitle());
        ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) realmObject).realmSet$settingKey(((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) newObject).realmGet$settingKey());
        ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) realmObject).realmSet$settingType(((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) newObject).realmGet$settingType());
        ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) realmObject).realmSet$positionIndex(((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) newObject).realmGet$positionIndex());

        // A null source list leaves the new row's link list empty.
        RealmList<GroupSettingsTemplateBoolValueRealmObject> settingValuesList = ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) newObject).realmGet$settingValues();
        if (settingValuesList != null) {
            RealmList<GroupSettingsTemplateBoolValueRealmObject> settingValuesRealmList = ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) realmObject).realmGet$settingValues();
            for (int i = 0; i < settingValuesList.size(); i++) {
                GroupSettingsTemplateBoolValueRealmObject settingValuesItem = settingValuesList.get(i);
                // Items already copied in this operation reuse that copy, so an item listed twice
                // is linked twice to one row instead of being copied twice.
                GroupSettingsTemplateBoolValueRealmObject cachesettingValues = (GroupSettingsTemplateBoolValueRealmObject) cache.get(settingValuesItem);
                if (cachesettingValues != null) {
                    settingValuesRealmList.add(cachesettingValues);
                } else {
                    settingValuesRealmList.add(GroupSettingsTemplateBoolValueRealmObjectRealmProxy.copyOrUpdate(realm, settingValuesList.get(i), update, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Builds an unmanaged copy, following links down to maxDepth; the cache remembers each copy
     * with the shallowest depth it was reached at, so a revisit at the same or greater depth
     * reuses it.
     */
    public static GroupSettingsBoolTemplateRealmObject createDetachedCopy(GroupSettingsBoolTemplateRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        GroupSettingsBoolTemplateRealmObject standaloneObject;
        // Past maxDepth, or for a null input, the result is null.
        if (currentDepth <= maxDepth && realmObject != null) {
            CacheData<RealmObject> cachedObject = cache.get(realmObject);
            if (cachedObject != null) {
                // Example: an object first reached at depth 2 and later at depth 1, with maxDepth
                // 2; the later visit sets minDepth to 1 and refills the same copy, which can now
                // copy one more level of settingValues.
                if (currentDepth >= cachedObject.minDepth) {
                    standaloneObject = (GroupSettingsBoolTemplateRealmObject) cachedObject.object;
                    return standaloneObject;
                } else {
                    standaloneObject = (GroupSettingsBoolTemplateRealmObject) cachedObject.object;
                    cachedObject.minDepth = currentDepth;
                }
            } else {
                standaloneObject = new GroupSettingsBoolTemplateRealmObject();
                cache.put(realmObject, new CacheData<RealmObject>(currentDepth, standaloneObject));
            }
            ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) standaloneObject).realmSet$defaultValue(((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) realmObject).realmGet$defaultValue());
            ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) standaloneObject).realmSet$enabled(((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) realmObject).realmGet$enabled());
            ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) standaloneObject).realmSet$settingTitle(((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) realmObject).realmGet$settingTitle());
            ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) standaloneObject).realmSet$settingKey(((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) realmObject).realmGet$settingKey());
            ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) standaloneObject).realmSet$settingType(((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) realmObject).realmGet$settingType());
            ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) standaloneObject).realmSet$positionIndex(((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) realmObject).realmGet$positionIndex());

            // At the depth limit the list is set to null rather than an empty list; e.g. with
            // maxDepth 0 only the scalar fields are copied.
            if (currentDepth == maxDepth) {
                ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) standaloneObject).realmSet$settingValues(null);
            } else {
                RealmList<GroupSettingsTemplateBoolValueRealmObject> managedsettingValuesList = ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) realmObject).realmGet$settingValues();
                // The standalone list is attached to the copy and filled with value items copied
                // one level deeper through the value proxy.
                RealmList<GroupSettingsTemplateBoolValueRealmObject> standalonesettingValuesList = new RealmList<GroupSettingsTemplateBoolValueRealmObject>();
                ((GroupSettingsBoolTemplateRealmObjectRealmProxyInterface) standaloneObject).realmSet$settingValues(standalonesettingValuesList);
                int nextDepth = currentDepth + 1;
                int size = managedsettingValuesList.size();
                for (int i = 0; i < size; i++) {
                    GroupSettingsTemplateBoolValueRealmObject item = GroupSettingsTemplateBoolValueRealmObjectRealmProxy.createDetachedCopy(managedsettingValuesList.get(i), nextDepth, maxDepth, cache);
                    standalonesettingValuesList.add(item);
                }
            }

        } else {
            standaloneObject = null;
        }

        return standaloneObject;
    }

    @Override
    public String toString() {
        // Returns a fixed marker for invalid objects, because every getter below reads the row.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("GroupSettingsBoolTemplateRealmObject = [");
        stringBuilder.append("{defaultValue:");
        stringBuilder.append(realmGet$defaultValue());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{enabled:");
        stringBuilder.append(realmGet$enabled());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{settingTitle:");
        // Null strings are written as the literal text null.
        stringBuilder.append(realmGet$settingTitle() != null ? realmGet$settingTitle() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{settingKey:");
        stringBuilder.append(realmGet$settingKey() != null ? realmGet$settingKey() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{settingType:");
        stringBuilder.append(realmGet$settingType() != null ? realmGet$settingType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{positionIndex:");
        stringBuilder.append(realmGet$positionIndex());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{settingValues:");
        // The list is summarised by its size only, e.g. three links print as
        // RealmList<GroupSettingsTemplateBoolValueRealmObject>[3].
        stringBuilder.append("RealmList<GroupSettingsTemplateBoolValueRealmObject>[").append(realmGet$settingValues().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Combines the Realm file path, table name and row index, the same three values equals
        // compares, so equal proxies always hash alike.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR of its high and low halves, e.g. index 5
        // contributes 5 because the high half is zero.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires exactly the same proxy class, so a proxy never equals an unmanaged instance of
        // the model class.
        if (o == null || getClass() != o.getClass()) return false;

        GroupSettingsBoolTemplateRealmObjectRealmProxy aGroupSettingsBoolTemplateRealmObject = (GroupSettingsBoolTemplateRealmObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aGroupSettingsBoolTemplateRealmObject.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGroupSettingsBoolTemplateRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Identity is file path, table and row index, not field values, so two rows with identical
        // contents are unequal.
        if (row.getIndex() != aGroupSettingsBoolTemplateRealmObject.row.getIndex()) return false;

        return true;
    }

}
