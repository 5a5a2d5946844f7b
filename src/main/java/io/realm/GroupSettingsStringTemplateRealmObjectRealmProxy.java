/*
 * Binds one row of a Realm table to the string-template settings model. Each realmGet$/realmSet$
 * accessor reads or writes a single column of the inherited row, using column indices that the
 * nested column-info class resolves once per table. The static side manages the table itself:
 * initTable creates the seven columns, and validateTable checks an existing file and returns the
 * column info that the constructor needs. Objects enter the Realm from a JSONObject, a JsonReader
 * or an unmanaged instance, and leave as depth-limited detached copies. The settingValues link
 * list is handled element by element through the value proxy's matching static methods, and
 * equality and hashing rest on realm path, table name and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsStringTemplateRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateStringValueRealmObject;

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

public class GroupSettingsStringTemplateRealmObjectRealmProxy extends GroupSettingsStringTemplateRealmObject
        implements RealmObjectProxy, GroupSettingsStringTemplateRealmObjectRealmProxyInterface {

    /**
     * Holds the column index of every field, looked up by name in the given table when the object
     * is built, so the accessors can index the row by a long rather than by name. validateTable
     * builds it only after checking that the table has exactly seven columns.
     */
    static final class GroupSettingsStringTemplateRealmObjectColumnInfo extends ColumnInfo {
        public final long defaultValueIndex;
        public final long enabledIndex;
        public final long settingTitleIndex;
        public final long settingKeyIndex;
        public final long settingTypeIndex;
        public final long positionIndexIndex;
        public final long settingValuesIndex;

        GroupSettingsStringTemplateRealmObjectColumnInfo(String path, Table table) {
            // Name-to-index map, sized for the seven fields and handed to setIndicesMap so the
            // base ColumnInfo can also answer lookups by field name.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(7);
            this.defaultValueIndex = getValidColumnIndex(path, table, "GroupSettingsStringTemplateRealmObject", "defaultValue");
            indicesMap.put("defaultValue", this.defaultValueIndex);
            this.enabledIndex = getValidColumnIndex(path, table, "GroupSettingsStringTemplateRealmObject", "enabled");
            indicesMap.put("enabled", this.enabledIndex);
            this.settingTitleIndex = getValidColumnIndex(path, table, "GroupSettingsStringTemplateRealmObject", "settingTitle");
            indicesMap.put("settingTitle", this.settingTitleIndex);
            this.settingKeyIndex = getValidColumnIndex(path, table, "GroupSettingsStringTemplateRealmObject", "settingKey");
            indicesMap.put("settingKey", this.settingKeyIndex);
            this.settingTypeIndex = getValidColumnIndex(path, table, "GroupSettingsStringTemplateRealmObject", "settingType");
            indicesMap.put("settingType", this.settingTypeIndex);
            this.positionIndexIndex = getValidColumnIndex(path, table, "GroupSettingsStringTemplateRealmObject", "positionIndex");
            indicesMap.put("positionIndex", this.positionIndexIndex);
            this.settingValuesIndex = getValidColumnIndex(path, table, "GroupSettingsStringTemplateRealmObject", "settingValues");
            indicesMap.put("settingValues", this.settingValuesIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Set once in the constructor. The cast means that passing column info built for another class
     * fails here with a ClassCastException rather than at the first field access.
     */
    private final GroupSettingsStringTemplateRealmObjectColumnInfo columnInfo;
    /**
     * Wrapper around the settingValues link column, created on the first read and then reused. The
     * setter never resets it; instead it writes through a LinkView that it fetches itself for the
     * same column.
     */
    private RealmList<GroupSettingsTemplateStringValueRealmObject> settingValuesRealmList;
    /**
     * Field names in the same order that initTable adds the columns. The list is wrapped as
     * unmodifiable, so callers of getFieldNames cannot change what every other caller sees.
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
     * Receives column info of the kind that validateTable returns for this table; the row and
     * realm fields inherited from the base class are not set here.
     */
    GroupSettingsStringTemplateRealmObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (GroupSettingsStringTemplateRealmObjectColumnInfo) columnInfo;
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$defaultValue() {
        // Every accessor validates the Realm instance before it touches the row, so a read or
        // write on an unusable instance fails before any column is reached.
        realm.checkIfValid();
        return row.getString(columnInfo.defaultValueIndex);
    }

    @Override
    public void realmSet$defaultValue(String value) {
        realm.checkIfValid();
        // defaultValue is created as a non-nullable column, and validateTable rejects a nullable
        // one, so null is refused here with an IllegalArgumentException before it reaches storage.
        // The JSON loaders also pass a JSON null for this field to this setter, so they raise the
        // same exception.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field defaultValue to null.");
        }
        row.setString(columnInfo.defaultValueIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$enabled() {
        realm.checkIfValid();
        return row.getBoolean(columnInfo.enabledIndex);
    }

    @Override
    public void realmSet$enabled(boolean value) {
        realm.checkIfValid();
        // enabled is a primitive boolean, so there is no null case to handle.
        row.setBoolean(columnInfo.enabledIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$settingTitle() {
        realm.checkIfValid();
        return row.getString(columnInfo.settingTitleIndex);
    }

    @Override
    public void realmSet$settingTitle(String value) {
        realm.checkIfValid();
        if (value == null) {
            // settingTitle is a nullable column, so a null value is stored as a column null rather
            // than rejected; settingKey and settingType follow the same rule.
            row.setNull(columnInfo.settingTitleIndex);
        } else {
            row.setString(columnInfo.settingTitleIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$settingKey() {
        realm.checkIfValid();
        return row.getString(columnInfo.settingKeyIndex);
    }

    @Override
    public void realmSet$settingKey(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.settingKeyIndex);
        } else {
            row.setString(columnInfo.settingKeyIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$settingType() {
        realm.checkIfValid();
        return row.getString(columnInfo.settingTypeIndex);
    }

    @Override
    public void realmSet$settingType(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.settingTypeIndex);
        } else {
            row.setString(columnInfo.settingTypeIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$positionIndex() {
        realm.checkIfValid();
        // positionIndex is stored as a 64-bit integer, and the cast keeps its low 32 bits. The
        // setter only ever stores int values, so a value written through this proxy reads back
        // unchanged.
        return (int) row.getLong(columnInfo.positionIndexIndex);
    }

    @Override
    public void realmSet$positionIndex(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.positionIndexIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public RealmList<GroupSettingsTemplateStringValueRealmObject> realmGet$settingValues() {
        realm.checkIfValid();
        // use the cached value if available
        if (settingValuesRealmList != null) {
            return settingValuesRealmList;
        } else {
            // The LinkView is a live view of the link column. Wrapping it with the target class
            // and this realm lets the list hand back managed value objects rather than raw row
            // indices.
            LinkView linkView = row.getLinkList(columnInfo.settingValuesIndex);
            settingValuesRealmList = new RealmList<GroupSettingsTemplateStringValueRealmObject>(GroupSettingsTemplateStringValueRealmObject.class, linkView, this.realm);
            return settingValuesRealmList;
        }
    }

    @Override
    public void realmSet$settingValues(RealmList<GroupSettingsTemplateStringValueRealmObject> value) {
        realm.checkIfValid();
        // The setter has replace semantics: existing links are cleared first, so passing null
        // leaves an empty list on the row rather than a null one.
        LinkView links = row.getLinkList(columnInfo.settingValuesIndex);
        links.clear();
        if (value == null) {
            return;
        }
        // Elements are checked one at a time while they are being linked, after the clear. An
        // invalid element partway through throws with only the elements before it linked; for
        // example, if the third of five elements is invalid, the list holds just the first two.
        for (RealmObject linkedObject : (RealmList<? extends RealmObject>) value) {
            if (!linkedObject.isValid())
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            if (linkedObject.realm != this.realm)
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");

            // A link stores only the target row's index in the value table, so the element must
            // already be a managed row of this same Realm.
            links.add(linkedObject.row.getIndex());
        }
    }

    /**
     * Creates the table and its columns only when the table is absent; an existing table is
     * returned as it is, without checks, because validateTable does the checking. The third
     * addColumn argument is the nullable flag: defaultValue, enabled and positionIndex are
     * non-nullable, while the three other strings are nullable, which matches what validateTable
     * expects.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_GroupSettingsStringTemplateRealmObject")) {
            Table table = transaction.getTable("class_GroupSettingsStringTemplateRealmObject");
            table.addColumn(RealmFieldType.STRING, "defaultValue", false);
            table.addColumn(RealmFieldType.BOOLEAN, "enabled", false);
            table.addColumn(RealmFieldType.STRING, "settingTitle", true);
            table.addColumn(RealmFieldType.STRING, "settingKey", true);
            table.addColumn(RealmFieldType.STRING, "settingType", true);
            table.addColumn(RealmFieldType.INTEGER, "positionIndex", false);
            // A link column needs its target table to exist, so the value table is initialised
            // first when it is missing.
            if (!transaction.hasTable("class_GroupSettingsTemplateStringValueRealmObject")) {
                GroupSettingsTemplateStringValueRealmObjectRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.LIST, "settingValues", transaction.getTable("class_GroupSettingsTemplateStringValueRealmObject"));
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_GroupSettingsStringTemplateRealmObject");
    }

    /**
     * Checks run in a fixed order: the table must exist, the column count must be exactly seven,
     * and then each field's presence, type and nullability are checked, followed by the link
     * target. The first mismatch throws a RealmMigrationNeededException; for example, a file with
     * one extra column fails at the count check with "expected 7 but was 8".
     */
    public static GroupSettingsStringTemplateRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_GroupSettingsStringTemplateRealmObject")){
            throw new RealmMigrationNeededException(transaction.getPath(), "The GroupSettingsStringTemplateRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GroupSettingsStringTemplateRealmObject");
        if (table.getColumnCount() != 7) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 7 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Reading columns 0 to 6 covers the whole table only because the count was checked to be
        // exactly seven just above.
        for (long i = 0; i < 7; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }
        // The column info is built before the per-field checks because the nullability checks
        // below need the resolved indices; on success the same object is returned to the caller.
        final GroupSettingsStringTemplateRealmObjectColumnInfo columnInfo = new GroupSettingsStringTemplateRealmObjectColumnInfo(transaction.getPath(), table);
        if (!columnTypes.containsKey("defaultValue")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'defaultValue' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("defaultValue") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'defaultValue' in existing Realm file.");
        }
        // The nullability rules mirror the flags in initTable: defaultValue, enabled and
        // positionIndex must not be nullable, while settingTitle, settingKey and settingType must
        // be nullable. A mismatch in either direction forces a migration.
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
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GroupSettingsTemplateStringValueRealmObject' for field 'settingValues'");
        }
        // Besides having the LIST type, the link column must point at a table whose schema matches
        // the value table's schema, and that table must exist in this file.
        if (!transaction.hasTable("class_GroupSettingsTemplateStringValueRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GroupSettingsTemplateStringValueRealmObject' for field 'settingValues'");
        }
        Table table_2 = transaction.getTable("class_GroupSettingsTemplateStringValueRealmObject");
        if (!table.getLinkTarget(columnInfo.settingValuesIndex).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'settingValues': '" + table.getLinkTarget(columnInfo.settingValuesIndex).getName() + "' expected - was '" + table_2.getName() + "'");
        }
        return columnInfo;
    }

    /**
     * The internal table name, which carries the "class_" prefix used by initTable and
     * validateTable.
     */
    public static String getTableName() {
        return "class_GroupSettingsStringTemplateRealmObject";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Always creates a new row; the update flag is only passed on to the creation of nested
     * values. Keys that are absent leave the new row's default column values. A JSON null for
     * enabled or positionIndex throws directly, and a JSON null for defaultValue throws from its
     * setter, so the row already created stays in the Realm with the fields set before that point.
     */
    @SuppressWarnings("cast")
    public static GroupSettingsStringTemplateRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        GroupSettingsStringTemplateRealmObject obj = realm.createObject(GroupSettingsStringTemplateRealmObject.class);
        final GroupSettingsStringTemplateRealmObjectRealmProxyInterface objProxy = (GroupSettingsStringTemplateRealmObjectRealmProxyInterface) obj;
        if (json.has("defaultValue")) {
            if (json.isNull("defaultValue")) {
                objProxy.realmSet$defaultValue(null);
            } else {
                objProxy.realmSet$defaultValue((String) json.getString("defaultValue"));
            }
        }
        if (json.has("enabled")) {
            if (json.isNull("enabled")) {
                throw new IllegalArgumentException("Trying to set non-nullable field enabled to null.");
            } else {
                objProxy.realmSet$enabled((boolean) json.getBoolean("enabled"));
            }
        }
        if (json.has("settingTitle")) {
            if (json.isNull("settingTitle")) {
                objProxy.realmSet$settingTitle(null);
            } else {
                objProxy.realmSet$settingTitle((String) json.getString("settingTitle"));
            }
        }
        if (json.has("settingKey")) {
            if (json.isNull("settingKey")) {
                objProxy.realmSet$settingKey(null);
            } else {
                objProxy.realmSet$settingKey((String) json.getString("settingKey"));
            }
        }
        if (json.has("settingType")) {
            if (json.isNull("settingType")) {
                objProxy.realmSet$settingType(null);
            } else {
                objProxy.realmSet$settingType((String) json.getString("settingType"));
            }
        }
        if (json.has("positionIndex")) {
            if (json.isNull("positionIndex")) {
                throw new IllegalArgumentException("Trying to set non-nullable field positionIndex to null.");
            } else {
                objProxy.realmSet$positionIndex((int) json.getInt("positionIndex"));
            }
        }
        if (json.has("settingValues")) {
            if (json.isNull("settingValues")) {
                objProxy.realmSet$settingValues(null);
            } else {
                // The list is cleared and then filled in array order, so it ends up holding
                // exactly the array's elements. For example, an array of three objects produces
                // three new value rows, linked at positions 0, 1 and 2.
                objProxy.realmGet$settingValues().clear();
                JSONArray array = json.getJSONArray("settingValues");
                for (int i = 0; i < array.length(); i++) {
                    GroupSettingsTemplateStringValueRealmObject item = GroupSettingsTemplateStringValueRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$settingValues().add(item);
                }
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static GroupSettingsStringTemplateRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Fields may arrive in any order and in any number; a name that appears twice is simply
        // applied twice, so the later value wins. Each JSON null is consumed with skipValue before
        // it is acted on, so the reader stays positioned on the next name.
        GroupSettingsStringTemplateRealmObject obj = realm.createObject(GroupSettingsStringTemplateRealmObject.class);
        final GroupSettingsStringTemplateRealmObjectRealmProxyInterface objProxy = (GroupSettingsStringTemplateRealmObjectRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("defaultValue")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$defaultValue(null);
                } else {
                    objProxy.realmSet$defaultValue((String) reader.nextString());
                }
            }
            else if (name.equals("enabled")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null token has already been consumed, so the reader is past the value
                    // when the exception leaves; positionIndex below is handled the same way.
                    throw new IllegalArgumentException("Trying to set non-nullable field enabled to null.");
                } else {
                    objProxy.realmSet$enabled((boolean) reader.nextBoolean());
                }
            }
            else if (name.equals("settingTitle")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$settingTitle(null);
                } else {
                    objProxy.realmSet$settingTitle((String) reader.nextString());
                }
            }
            else if (name.equals("settingKey")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$settingKey(null);
                } else {
                    objProxy.realmSet$settingKey((String) reader.nextString());
                }
            }
            else if (name.equals("settingType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$settingType(null);
                } else {
                    objProxy.realmSet$settingType((String) reader.nextString());
                }
            }
            else if (name.equals("positionIndex")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field positionIndex to null.");
                } else {
                    objProxy.realmSet$positionIndex((int) reader.nextInt());
                }
            }
            else if (name.equals("settingValues")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$settingValues(null);
                } else {
                    // The child method reads one nested object from the same reader on each call,
                    // so the loop runs until the reader reaches the end of the array, and endArray
                    // then closes it.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        GroupSettingsTemplateStringValueRealmObject item = GroupSettingsTemplateStringValueRealmObjectRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$settingValues().add(item);
                    }
                    reader.endArray();
                }
            }
            else {
                // An unrecognised name has its whole value skipped, including any nested object or
                // array, so extra keys in the input are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * The thread check comes first, so an object managed on another thread is rejected even when
     * it lives in the same file. An object already managed in a Realm with this path is returned
     * as it is, and an unmanaged object (realm null) always goes to copy.
     */
    public static GroupSettingsStringTemplateRealmObject copyOrUpdate(Realm realm, GroupSettingsStringTemplateRealmObject object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * The new row is put in the cache before the list is copied, so any later reference to the
     * same source object during this copy resolves to this row instead of creating a duplicate.
     */
    public static GroupSettingsStringTemplateRealmObject copy(Realm realm, GroupSettingsStringTemplateRealmObject newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        GroupSettingsStringTemplateRealmObject realmObject = realm.createObject(GroupSettingsStringTemplateRealmObject.class);
        cache.put(newObject, (RealmObjectProxy) realmObject);
        GroupSettingsStringTemplateRealmObjectRealmProxyInterface realmObjectSource = (GroupSettingsStringTemplateRealmObjectRealmProxyInterface) newObject;
        GroupSettingsStringTemplateRealmObjectRealmProxyInterface realmObjectCopy = (GroupSettingsStringTemplateRealmObjectRealmProxyInterface) realmObject;
        realmObjectCopy.realmSet$defaultValue(realmObjectSource.realmGet$defaultValue());
        realmObjectCopy.realmSet$enabled(realmObjectSource.realmGet$enabled());
        realmObjectCopy.realmSet$settingTitle(realmObjectSource.realmGet$settingTitle());
        realmObjectCopy.realmSet$settingKey(realmObjectSource.realmGet$settingKey());
        realmObjectCopy.realmSet$settingType(realmObjectSource.realmGet$settingType());
        realmObjectCopy.realmSet$positionIndex(realmObjectSource.realmGet$positionIndex());
        RealmList<GroupSettingsTemplateStringValueRealmObject> settingValuesList = realmObjectSource.realmGet$settingValues();
        // A list element that is already in the cache is linked to its existing copy; any other
        // element is handed to the value proxy's copyOrUpdate, which may return the element itself
        // when it is already managed in this Realm.
        if (settingValuesList != null) {
            RealmList<GroupSettingsTemplateStringValueRealmObject> settingValuesRealmList = realmObjectCopy.realmGet$settingValues();
            for (int i = 0; i < settingValuesList.size(); i++) {
                GroupSettingsTemplateStringValueRealmObject settingValuesItem = settingValuesList.get(i);
                GroupSettingsTemplateStringValueRealmObject cachesettingValues = (GroupSettingsTemplateStringValueRealmObject) cache.get(settingValuesItem);
                if (cachesettingValues != null) {
                    settingValuesRealmList.add(cachesettingValues);
                } else {
                    settingValuesRealmList.add(GroupSettingsTemplateStringValueRealmObjectRealmProxy.copyOrUpdate(realm, settingValuesList.get(i), update, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Builds an unmanaged copy down to maxDepth levels of links. It returns null once currentDepth
     * exceeds maxDepth or when the input is null.
     */
    public static GroupSettingsStringTemplateRealmObject createDetachedCopy(GroupSettingsStringTemplateRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        GroupSettingsStringTemplateRealmObject standaloneObject;
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse the cached object, or refill it because it is now reached at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (GroupSettingsStringTemplateRealmObject) cachedObject.object;
            }
            standaloneObject = (GroupSettingsStringTemplateRealmObject) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            standaloneObject = new GroupSettingsStringTemplateRealmObject();
            cache.put(realmObject, new CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        GroupSettingsStringTemplateRealmObjectRealmProxyInterface standaloneObjectProxy = (GroupSettingsStringTemplateRealmObjectRealmProxyInterface) standaloneObject;
        GroupSettingsStringTemplateRealmObjectRealmProxyInterface realmObjectSource = (GroupSettingsStringTemplateRealmObjectRealmProxyInterface) realmObject;
        standaloneObjectProxy.realmSet$defaultValue(realmObjectSource.realmGet$defaultValue());
        standaloneObjectProxy.realmSet$enabled(realmObjectSource.realmGet$enabled());
        standaloneObjectProxy.realmSet$settingTitle(realmObjectSource.realmGet$settingTitle());
        standaloneObjectProxy.realmSet$settingKey(realmObjectSource.realmGet$settingKey());
        standaloneObjectProxy.realmSet$settingType(realmObjectSource.realmGet$settingType());
        standaloneObjectProxy.realmSet$positionIndex(realmObjectSource.realmGet$positionIndex());

        // Deep copy of settingValues
        if (currentDepth == maxDepth) {
            standaloneObjectProxy.realmSet$settingValues(null);
        } else {
            RealmList<GroupSettingsTemplateStringValueRealmObject> managedsettingValuesList = realmObjectSource.realmGet$settingValues();
            // The new list is attached to the copy before it is filled, so the copy already holds
            // it while the elements are being copied.
            RealmList<GroupSettingsTemplateStringValueRealmObject> standalonesettingValuesList = new RealmList<GroupSettingsTemplateStringValueRealmObject>();
            standaloneObjectProxy.realmSet$settingValues(standalonesettingValuesList);
            int nextDepth = currentDepth + 1;
            int size = managedsettingValuesList.size();
            for (int i = 0; i < size; i++) {
                // Each element is copied one level deeper through the shared cache, so a value
                // object reached from several places becomes a single unmanaged instance.
                GroupSettingsTemplateStringValueRealmObject item = GroupSettingsTemplateStringValueRealmObjectRealmProxy.createDetachedCopy(managedsettingValuesList.get(i), nextDepth, maxDepth, cache);
                standalonesettingValuesList.add(item);
            }
        }
        return standaloneObject;
    }
    
    @Override
    public String toString() {
        // A proxy whose row is no longer valid prints a fixed marker instead of reading columns,
        // which would fail on a dead row.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("GroupSettingsStringTemplateRealmObject = [");
        stringBuilder.append("{defaultValue:");
        stringBuilder.append(realmGet$defaultValue());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{enabled:");
        stringBuilder.append(realmGet$enabled());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{settingTitle:");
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
        // The list is shown only by its size, for example
        // RealmList<GroupSettingsTemplateStringValueRealmObject>[3], so that printing does not
        // walk the linked rows.
        stringBuilder.append("RealmList<GroupSettingsTemplateStringValueRealmObject>[").append(realmGet$settingValues().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Mixes realm path, table name and row index in the usual 17/31 pattern, so two proxies for
     * the same row hash alike. The index is folded as index XOR (index >>> 32); for example, index
     * 4294967299 gives 4294967299 ^ 1 = 4294967298, which becomes 2 as an int.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they have the same realm path, table name and row index, so
     * separate proxy instances for one row compare equal. The exact class check means that an
     * unmanaged model instance never equals a proxy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupSettingsStringTemplateRealmObjectRealmProxy aGroupSettingsStringTemplateRealmObject = (GroupSettingsStringTemplateRealmObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aGroupSettingsStringTemplateRealmObject.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGroupSettingsStringTemplateRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aGroupSettingsStringTemplateRealmObject.row.getIndex()) return false;

        return true;
    }

}
