/*
 * Backs a stored group-setting record with a row in the "class_GroupSettingRealmObject" table,
 * which holds one nullable string column and two link-list columns pointing at the bool-value and
 * string-value tables. validateTable checks an existing schema and returns the column indices that
 * the constructor stores. Every accessor then reads or writes through the inherited row and realm
 * fields after a validity check. The static helpers create the table, build objects from a JSON
 * tree or a JSON stream, copy objects into a Realm, and make unmanaged copies down to a chosen
 * depth, delegating each linked element to the matching proxy of its class.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateBoolValueRealmObject;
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

public class GroupSettingRealmObjectRealmProxy extends GroupSettingRealmObject
    implements RealmObjectProxy, GroupSettingRealmObjectRealmProxyInterface {

    /**
     * Holds the three column indices for one table, so accessors read a stored long instead of
     * looking up a column by name on each call.
     */
    static final class GroupSettingRealmObjectColumnInfo extends ColumnInfo {

        /**
         * Each index comes from getValidColumnIndex by field name, so it follows the table's
         * actual column layout rather than the order of FIELD_NAMES.
         */
        public final long settingTypeIndex;
        public final long boolValueRealmObjectsIndex;
        public final long stringValueRealmObjectsIndex;

        GroupSettingRealmObjectColumnInfo(String path, Table table) {
            // Sized for exactly the three entries put below; the same name-to-index pairs are
            // handed to the base class through setIndicesMap.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(3);
            this.settingTypeIndex = getValidColumnIndex(path, table, "GroupSettingRealmObject", "settingType");
            indicesMap.put("settingType", this.settingTypeIndex);
            this.boolValueRealmObjectsIndex = getValidColumnIndex(path, table, "GroupSettingRealmObject", "boolValueRealmObjects");
            indicesMap.put("boolValueRealmObjects", this.boolValueRealmObjectsIndex);
            this.stringValueRealmObjectsIndex = getValidColumnIndex(path, table, "GroupSettingRealmObject", "stringValueRealmObjects");
            indicesMap.put("stringValueRealmObjects", this.stringValueRealmObjectsIndex);

            // Called only after all three puts, so the base class receives the complete map.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Set once in the constructor from the object validateTable returns; accessors index the row
     * with it.
     */
    private final GroupSettingRealmObjectColumnInfo columnInfo;
    /**
     * Null until the first realmGet$ call for that list, then reused; the setters never reset
     * these fields and instead work on a LinkView fetched anew from the row.
     */
    private RealmList<GroupSettingsTemplateBoolValueRealmObject> boolValueRealmObjectsRealmList;
    private RealmList<GroupSettingsTemplateStringValueRealmObject> stringValueRealmObjectsRealmList;
    /**
     * Same order as the columns added in initTable: settingType, then the bool-value list, then
     * the string-value list; kept unmodifiable so getFieldNames can return it directly.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("settingType");
        fieldNames.add("boolValueRealmObjects");
        fieldNames.add("stringValueRealmObjects");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Takes the base ColumnInfo type and casts it, so passing the column info of another class
     * fails here with a ClassCastException.
     */
    GroupSettingRealmObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (GroupSettingRealmObjectColumnInfo) columnInfo;
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$settingType() {
        // Every accessor starts with checkIfValid, so a closed or invalid Realm fails before the
        // row is read.
        realm.checkIfValid();
        // Returns null for a null cell, since initTable creates this column as nullable.
        return row.getString(columnInfo.settingTypeIndex);
    }

    @Override
    public void realmSet$settingType(String value) {
        realm.checkIfValid();
        // A null value goes through setNull, which the nullable column accepts; any other string
        // is written as is, including an empty one.
        if (value == null) {
            row.setNull(columnInfo.settingTypeIndex);
            return;
        }
        row.setString(columnInfo.settingTypeIndex, value);
    }

    @Override
    public RealmList<GroupSettingsTemplateBoolValueRealmObject> realmGet$boolValueRealmObjects() {
        realm.checkIfValid();
        // use the cached value if available
        if (boolValueRealmObjectsRealmList != null) {
            return boolValueRealmObjectsRealmList;
        }

        // The LinkView covers this row's link cell; wrapping it with the element class and this
        // Realm makes the list's items managed bool-value objects.
        LinkView linkView = row.getLinkList(columnInfo.boolValueRealmObjectsIndex);
        boolValueRealmObjectsRealmList = new RealmList<GroupSettingsTemplateBoolValueRealmObject>(GroupSettingsTemplateBoolValueRealmObject.class, linkView, realm);
        return boolValueRealmObjectsRealmList;
    }

    @Override
    public void realmSet$boolValueRealmObjects(RealmList<GroupSettingsTemplateBoolValueRealmObject> value) {
        realm.checkIfValid();
        // The links are cleared before anything is checked, so null or an empty list leaves the
        // column empty, and an element failing a check midway keeps the links already added before
        // it and drops the rest.
        LinkView links = row.getLinkList(columnInfo.boolValueRealmObjectsIndex);
        links.clear();
        if (value == null) {
            return;
        }
        // Only a row index is stored for each element, so each one must be valid and hold a
        // reference to this very Realm instance; the check compares references, not file paths.
        for (RealmObject linkedObject : value) {
            if (!(linkedObject.isValid())) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (!(linkedObject.realm == realm)) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Appends the target row's index in the linked table; duplicates are kept, so the same
            // element given twice is linked twice.
            links.add(linkedObject.row.getIndex());
        }
    }

    @Override
    public RealmList<GroupSettingsTemplateStringValueRealmObject> realmGet$stringValueRealmObjects() {
        realm.checkIfValid();
        // use the cached value if available
        if (stringValueRealmObjectsRealmList != null) {
            return stringValueRealmObjectsRealmList;
        }

        LinkView linkView = row.getLinkList(columnInfo.stringValueRealmObjectsIndex);
        stringValueRealmObjectsRealmList = new RealmList<GroupSettingsTemplateStringValueRealmObject>(GroupSettingsTemplateStringValueRealmObject.class, linkView, realm);
        return stringValueRealmObjectsRealmList;
    }

    @Override
    public void realmSet$stringValueRealmObjects(RealmList<GroupSettingsTemplateStringValueRealmObject> value) {
        realm.checkIfValid();
        // Same clear-then-append rules as the bool-value setter, applied to the string-value link
        // column.
        LinkView links = row.getLinkList(columnInfo.stringValueRealmObjectsIndex);
        links.clear();
        if (value == null) {
            return;
        }
        for (RealmObject linkedObject : value) {
            if (!(linkedObject.isValid())) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (!(linkedObject.realm == realm)) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(linkedObject.row.getIndex());
        }
    }

    /**
     * Builds the table only when it is absent and returns an existing table as it stands without
     * checking its columns, which is left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GroupSettingRealmObject")) {
            Table table = transaction.getTable("class_GroupSettingRealmObject");
            // The last argument makes the column nullable, which is what realmSet$settingType
            // relies on when it writes null.
            table.addColumn(RealmFieldType.STRING, "settingType", true);
            // A link column needs its target table, so a missing target is created through its own
            // proxy before addColumnLink.
            if (!transaction.hasTable("class_GroupSettingsTemplateBoolValueRealmObject")) {
                GroupSettingsTemplateBoolValueRealmObjectRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.LIST, "boolValueRealmObjects", transaction.getTable("class_GroupSettingsTemplateBoolValueRealmObject"));
            if (!transaction.hasTable("class_GroupSettingsTemplateStringValueRealmObject")) {
                GroupSettingsTemplateStringValueRealmObjectRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.LIST, "stringValueRealmObjects", transaction.getTable("class_GroupSettingsTemplateStringValueRealmObject"));
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_GroupSettingRealmObject");
    }

    /**
     * Checks run in a fixed order: the table exists, it has exactly three columns, then each
     * field's name, type, nullability or link target; the first mismatch throws
     * RealmMigrationNeededException naming the file path.
     */
    public static GroupSettingRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GroupSettingRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The GroupSettingRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GroupSettingRealmObject");
        // An exact count, so an extra column fails as surely as a missing one.
        if (table.getColumnCount() != 3) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 3 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Maps the name of each of the three columns to its type; only names are compared below,
        // so column positions do not matter.
        for (long i = 0; i < 3; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks, which use its indices for the nullability test and
        // the link targets.
        final GroupSettingRealmObjectColumnInfo columnInfo = new GroupSettingRealmObjectColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("settingType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'settingType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("settingType") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'settingType' in existing Realm file.");
        }
        // Uses the index found by name, so the nullability test reaches the settingType column
        // wherever it sits.
        if (!table.isColumnNullable(columnInfo.settingTypeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'settingType' is required. Either set @Required to field 'settingType' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("boolValueRealmObjects")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'boolValueRealmObjects'");
        }
        if (columnTypes.get("boolValueRealmObjects") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GroupSettingsTemplateBoolValueRealmObject' for field 'boolValueRealmObjects'");
        }
        // The bool-value table has to exist before its schema can be compared with the column's
        // link target.
        if (!transaction.hasTable("class_GroupSettingsTemplateBoolValueRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GroupSettingsTemplateBoolValueRealmObject' for field 'boolValueRealmObjects'");
        }
        Table table_1 = transaction.getTable("class_GroupSettingsTemplateBoolValueRealmObject");
        // hasSameSchema compares the table this column actually links to with the table expected
        // for the field.
        if (!table.getLinkTarget(columnInfo.boolValueRealmObjectsIndex).hasSameSchema(table_1)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'boolValueRealmObjects': '" + table.getLinkTarget(columnInfo.boolValueRealmObjectsIndex).getName() + "' expected - was '" + table_1.getName() + "'");
        }
        if (!columnTypes.containsKey("stringValueRealmObjects")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'stringValueRealmObjects'");
        }
        if (columnTypes.get("stringValueRealmObjects") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GroupSettingsTemplateStringValueRealmObject' for field 'stringValueRealmObjects'");
        }
        // Same existence and schema checks as the bool-value list, applied to the string-value
        // target table.
        if (!transaction.hasTable("class_GroupSettingsTemplateStringValueRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GroupSettingsTemplateStringValueRealmObject' for field 'stringValueRealmObjects'");
        }
        Table table_2 = transaction.getTable("class_GroupSettingsTemplateStringValueRealmObject");
        if (!table.getLinkTarget(columnInfo.stringValueRealmObjectsIndex).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'stringValueRealmObjects': '" + table.getLinkTarget(columnInfo.stringValueRealmObjectsIndex).getName() + "' expected - was '" + table_2.getName() + "'");
        }
        return columnInfo;
    }

    /**
     * Carries the class_ prefix that initTable and validateTable use for the same table.
     */
    public static String getTableName() {
        return "class_GroupSettingRealmObject";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Always creates a fresh object with createObject; a key missing from the JSON leaves that
     * field at its default, and a key set to null writes null or empties the list. For example,
     * {"settingType":"a","boolValueRealmObjects":[{},{}]} yields settingType "a", two new
     * bool-value rows and an empty string-value list.
     */
    public static GroupSettingRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        GroupSettingRealmObject obj = realm.createObject(GroupSettingRealmObject.class);
        if (json.has("settingType")) {
            // has and isNull together tell an explicit null from an absent key; only a present key
            // changes the field.
            if (json.isNull("settingType")) {
                ((GroupSettingRealmObjectRealmProxyInterface) obj).realmSet$settingType(null);
            } else {
                ((GroupSettingRealmObjectRealmProxyInterface) obj).realmSet$settingType((String) json.getString("settingType"));
            }
        }
        if (json.has("boolValueRealmObjects")) {
            // Passing null to the setter clears the link column, as in
            // realmSet$boolValueRealmObjects.
            if (json.isNull("boolValueRealmObjects")) {
                ((GroupSettingRealmObjectRealmProxyInterface) obj).realmSet$boolValueRealmObjects(null);
            } else {
                ((GroupSettingRealmObjectRealmProxyInterface) obj).realmGet$boolValueRealmObjects().clear();
                // The list is emptied just above; getJSONArray and getJSONObject throw
                // JSONException if the value is not an array or an entry is not an object.
                JSONArray array = json.getJSONArray("boolValueRealmObjects");
                // Each entry becomes a new bool-value object through that class's own JSON method,
                // receiving the same update flag, and is appended in array order.
                for (int i = 0; i < array.length(); i++) {
                    GroupSettingsTemplateBoolValueRealmObject item = GroupSettingsTemplateBoolValueRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((GroupSettingRealmObjectRealmProxyInterface) obj).realmGet$boolValueRealmObjects().add(item);
                }
            }
        }
        if (json.has("stringValueRealmObjects")) {
            if (json.isNull("stringValueRealmObjects")) {
                ((GroupSettingRealmObjectRealmProxyInterface) obj).realmSet$stringValueRealmObjects(null);
            } else {
                ((GroupSettingRealmObjectRealmProxyInterface) obj).realmGet$stringValueRealmObjects().clear();
                // Same handling as the bool-value array, building string-value objects through
                // their own proxy.
                JSONArray array = json.getJSONArray("stringValueRealmObjects");
                for (int i = 0; i < array.length(); i++) {
                    GroupSettingsTemplateStringValueRealmObject item = GroupSettingsTemplateStringValueRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((GroupSettingRealmObjectRealmProxyInterface) obj).realmGet$stringValueRealmObjects().add(item);
                }
            }
        }
        return obj;
    }

    /**
     * Reads exactly one JSON object from the reader's current position into a newly created
     * object; fields can arrive in any order.
     */
    public static GroupSettingRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        GroupSettingRealmObject obj = realm.createObject(GroupSettingRealmObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("settingType")) {
                // A null token has to be consumed with skipValue, otherwise the next nextName call
                // would fail on the unread value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupSettingRealmObjectRealmProxyInterface) obj).realmSet$settingType(null);
                } else {
                    ((GroupSettingRealmObjectRealmProxyInterface) obj).realmSet$settingType((String) reader.nextString());
                }
            } else if (name.equals("boolValueRealmObjects")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupSettingRealmObjectRealmProxyInterface) obj).realmSet$boolValueRealmObjects(null);
                } else {
                    // Each child call reads one whole object and leaves the reader on the next
                    // element, so hasNext ends the loop at the closing bracket.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        GroupSettingsTemplateBoolValueRealmObject item = GroupSettingsTemplateBoolValueRealmObjectRealmProxy.createUsingJsonStream(realm, reader);
                        ((GroupSettingRealmObjectRealmProxyInterface) obj).realmGet$boolValueRealmObjects().add(item);
                    }
                    // Consumes the closing bracket, so nextName can read the following key.
                    reader.endArray();
                }
            } else if (name.equals("stringValueRealmObjects")) {
                // Same null handling as the other two keys, here clearing the string-value link
                // column.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupSettingRealmObjectRealmProxyInterface) obj).realmSet$stringValueRealmObjects(null);
                } else {
                    // Reads the string-value array one object at a time, appending each in stream
                    // order.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        GroupSettingsTemplateStringValueRealmObject item = GroupSettingsTemplateStringValueRealmObjectRealmProxy.createUsingJsonStream(realm, reader);
                        ((GroupSettingRealmObjectRealmProxyInterface) obj).realmGet$stringValueRealmObjects().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Unknown keys are skipped, value included, so extra JSON fields don't stop
                // parsing.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, so the caller's reader is left just past this object.
        reader.endObject();
        return obj;
    }

    /**
     * An object with no realm, or with a realm at a different path, goes to copy; an object
     * already in a Realm at the same path is returned unchanged.
     */
    public static GroupSettingRealmObject copyOrUpdate(Realm realm, GroupSettingRealmObject object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // Checked before the path test, so an object from another thread fails even when it
        // belongs to the same file.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        // The update flag and the shared cache are passed through so linked elements follow the
        // same rules.
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a new row and copies settingType and both lists into it; the cache maps each source
     * object to its copy, so an element reached twice is copied once.
     */
    public static GroupSettingRealmObject copy(Realm realm, GroupSettingRealmObject newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        GroupSettingRealmObject realmObject = realm.createObject(GroupSettingRealmObject.class);
        // Registered before the lists are copied, so an element that leads back to this source
        // object finds its copy in the cache instead of starting a new one.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((GroupSettingRealmObjectRealmProxyInterface) realmObject).realmSet$settingType(((GroupSettingRealmObjectRealmProxyInterface) newObject).realmGet$settingType());
        RealmList<GroupSettingsTemplateBoolValueRealmObject> boolValueRealmObjectsList = ((GroupSettingRealmObjectRealmProxyInterface) newObject).realmGet$boolValueRealmObjects();
        // A null list on the source is skipped, leaving the new row's link list empty.
        if (boolValueRealmObjectsList != null) {
            RealmList<GroupSettingsTemplateBoolValueRealmObject> boolValueRealmObjectsRealmList = ((GroupSettingRealmObjectRealmProxyInterface) realmObject).realmGet$boolValueRealmObjects();
            for (int i = 0; i < boolValueRealmObjectsList.size(); i++) {
                GroupSettingsTemplateBoolValueRealmObject boolValueRealmObjectsItem = boolValueRealmObjectsList.get(i);
                // The cache is keyed by the source element: a hit appends the copy already made, a
                // miss delegates to the element's copyOrUpdate with the same cache.
                GroupSettingsTemplateBoolValueRealmObject cacheboolValueRealmObjects = (GroupSettingsTemplateBoolValueRealmObject) cache.get(boolValueRealmObjectsItem);
                if (cacheboolValueRealmObjects != null) {
                    boolValueRealmObjectsRealmList.add(cacheboolValueRealmObjects);
                } else {
                    boolValueRealmObjectsRealmList.add(GroupSettingsTemplateBoolValueRealmObjectRealmProxy.copyOrUpdate(realm, boolValueRealmObjectsList.get(i), update, cache));
                }
            }
        }
        RealmList<GroupSettingsTemplateStringValueRealmObject> stringValueRealmObjectsList = ((GroupSettingRealmObjectRealmProxyInterface) newObject).realmGet$stringValueRealmObjects();
        if (stringValueRealmObjectsList != null) {
            RealmList<GroupSettingsTemplateStringValueRealmObject> stringValueRealmObjectsRealmList = ((GroupSettingRealmObjectRealmProxyInterface) realmObject).realmGet$stringValueRealmObjects();
            for (int i = 0; i < stringValueRealmObjectsList.size(); i++) {
                GroupSettingsTemplateStringValueRealmObject stringValueRealmObjectsItem = stringValueRealmObjectsList.get(i);
                // Same cache-first rule for the string-value elements.
                GroupSettingsTemplateStringValueRealmObject cachestringValueRealmObjects = (GroupSettingsTemplateStringValueRealmObject) cache.get(stringValueRealmObjectsItem);
                if (cachestringValueRealmObjects != null) {
                    stringValueRealmObjectsRealmList.add(cachestringValueRealmObjects);
                } else {
                    stringValueRealmObjectsRealmList.add(GroupSettingsTemplateStringValueRealmObjectRealmProxy.copyOrUpdate(realm, stringValueRealmObjectsList.get(i), update, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Makes an unmanaged copy whose links reach at most maxDepth levels. With currentDepth 0 and
     * maxDepth 0, only settingType is copied and both lists are null; with maxDepth 1, both lists
     * are filled with copies made at depth 1.
     */
    public static GroupSettingRealmObject createDetachedCopy(GroupSettingRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        GroupSettingRealmObject standaloneObject;
        // Past the depth limit, or for a null object, there is nothing to copy and null is
        // returned.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // Check if object is already in the cache and if yes, use it instead
        CacheData<RealmObject> cachedObject = (CacheData<RealmObject>) cache.get(realmObject);
        if (cachedObject != null) {
            // A copy made at the same or a shallower depth already holds at least as much, so it
            // is reused. Reached first at depth 2, the copy is refilled if it is reached again at
            // depth 1, and minDepth becomes 1.
            if (currentDepth >= cachedObject.minDepth) {
                return (GroupSettingRealmObject) cachedObject.object;
            }
            standaloneObject = (GroupSettingRealmObject) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            standaloneObject = new GroupSettingRealmObject();
            // Cached before the children are copied, so a link leading back to this object
            // resolves to the same instance.
            cache.put(realmObject, new CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        ((GroupSettingRealmObjectRealmProxyInterface) standaloneObject).realmSet$settingType(((GroupSettingRealmObjectRealmProxyInterface) realmObject).realmGet$settingType());
        // At the depth limit the list is set to null rather than to an empty list.
        if (currentDepth == maxDepth) {
            ((GroupSettingRealmObjectRealmProxyInterface) standaloneObject).realmSet$boolValueRealmObjects(null);
        } else {
            RealmList<GroupSettingsTemplateBoolValueRealmObject> managedboolValueRealmObjectsList = ((GroupSettingRealmObjectRealmProxyInterface) realmObject).realmGet$boolValueRealmObjects();
            RealmList<GroupSettingsTemplateBoolValueRealmObject> standaloneboolValueRealmObjectsList = new RealmList<GroupSettingsTemplateBoolValueRealmObject>();
            ((GroupSettingRealmObjectRealmProxyInterface) standaloneObject).realmSet$boolValueRealmObjects(standaloneboolValueRealmObjectsList);
            // Children are copied one level deeper, so each link uses up one step of the depth
            // budget.
            int nextDepth = currentDepth + 1;
            int size = managedboolValueRealmObjectsList.size();
            for (int i = 0; i < size; i++) {
                GroupSettingsTemplateBoolValueRealmObject item = GroupSettingsTemplateBoolValueRealmObjectRealmProxy.createDetachedCopy(managedboolValueRealmObjectsList.get(i), nextDepth, maxDepth, cache);
                standaloneboolValueRealmObjectsList.add(item);
            }
        }
        // Same depth rule for the string-value list.
        if (currentDepth == maxDepth) {
            ((GroupSettingRealmObjectRealmProxyInterface) standaloneObject).realmSet$stringValueRealmObjects(null);
        } else {
            RealmList<GroupSettingsTemplateStringValueRealmObject> managedstringValueRealmObjectsList = ((GroupSettingRealmObjectRealmProxyInterface) realmObject).realmGet$stringValueRealmObjects();
            RealmList<GroupSettingsTemplateStringValueRealmObject> standalonestringValueRealmObjectsList = new RealmList<GroupSettingsTemplateStringValueRealmObject>();
            ((GroupSettingRealmObjectRealmProxyInterface) standaloneObject).realmSet$stringValueRealmObjects(standalonestringValueRealmObjectsList);
            // Same one-level step for the string-value children, copied with the shared cache.
            int nextDepth = currentDepth + 1;
            int size = managedstringValueRealmObjectsList.size();
            for (int i = 0; i < size; i++) {
                GroupSettingsTemplateStringValueRealmObject item = GroupSettingsTemplateStringValueRealmObjectRealmProxy.createDetachedCopy(managedstringValueRealmObjectsList.get(i), nextDepth, maxDepth, cache);
                standalonestringValueRealmObjectsList.add(item);
            }
        }
        return standaloneObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An invalid object returns fixed text without reading the row.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("GroupSettingRealmObject = [");
        stringBuilder.append("{settingType:");
        // A null settingType prints as the text null; for example, "a" with two bool links and
        // none of the other kind prints GroupSettingRealmObject =
        // [{settingType:a},{boolValueRealmObjects:RealmList<GroupSettingsTemplateBoolValueRealmObject>[2]},{stringValueRealmObjects:RealmList<GroupSettingsTemplateStringValueRealmObject>[0]}].
        stringBuilder.append(realmGet$settingType() != null ? realmGet$settingType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{boolValueRealmObjects:");
        // Lists are shown only by their size, not by their contents.
        stringBuilder.append("RealmList<GroupSettingsTemplateBoolValueRealmObject>[").append(realmGet$boolValueRealmObjects().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{stringValueRealmObjects:");
        stringBuilder.append("RealmList<GroupSettingsTemplateStringValueRealmObject>[").append(realmGet$stringValueRealmObjects().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Built from the Realm path, the table name and the row index, the same three values
        // equals compares, so equal proxies get equal hashes whatever their field values.
        int result = 17;
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long row index to an int by XOR-ing its high and low halves; for row 5 the
        // high half is 0, so 5 is added.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means only another proxy of this exact class can be equal.
        if (o == null || getClass() != o.getClass()) return false;

        GroupSettingRealmObjectRealmProxy aGroupSettingRealmObject = (GroupSettingRealmObjectRealmProxy)o;

        String realmName = realm.getPath();
        String otherRealmName = aGroupSettingRealmObject.realm.getPath();
        // Null-safe comparison: two null paths count as equal, a null path and a non-null one do
        // not.
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGroupSettingRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same file, same table and same row index make two distinct proxy instances equal.
        if (row.getIndex() != aGroupSettingRealmObject.row.getIndex()) return false;

        return true;
    }

}
