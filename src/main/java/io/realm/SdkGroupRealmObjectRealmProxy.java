/*
 * Binds a SdkGroupRealmObject to one row of the Realm table "class_SdkGroupRealmObject", which has
 * a string primary key "identifier", a single link "group" to GroupRealmObject, an integer
 * "sortOrder" and a link list "onlineUserIds" of OnlineUserIdRealmObject. Schema setup runs
 * initTable to build the table or validateTable to check an existing one; validateTable returns
 * the column-index holder that each proxy reads through its columnInfo field. Every accessor calls
 * realm.checkIfValid and then reads or writes the bound row, so a proxy needs its realm and row
 * assigned before use. Static helpers fill objects from JSON trees or streams, copy unmanaged
 * objects into a Realm with one identity cache shared across the linked classes' proxies, and
 * build detached copies down to a maximum depth.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject;
import com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject;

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
 * Managed proxy that replaces the model's plain fields with row reads and writes; the realm and
 * row fields it uses come from the superclass and are set by whoever creates the proxy.
 */
@SuppressWarnings("all")
public class SdkGroupRealmObjectRealmProxy extends com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject
    implements RealmObjectProxy, SdkGroupRealmObjectRealmProxyInterface {

    /**
     * Resolves the column index of each of the four fields once per table, so that accessors can
     * index the row by a long instead of looking up a column name on each call.
     */
    static final class SdkGroupRealmObjectColumnInfo extends ColumnInfo {

        public final long identifierIndex;
        public final long groupIndex;
        public final long sortOrderIndex;
        public final long onlineUserIdsIndex;

        /**
         * Each index is fetched through getValidColumnIndex and also stored by field name;
         * setIndicesMap hands that name-to-index map to the ColumnInfo base so that generic code
         * can find columns by name. The map is sized for exactly these four fields.
         */
        SdkGroupRealmObjectColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(4);
            this.identifierIndex = getValidColumnIndex(path, table, "SdkGroupRealmObject", "identifier");
            indicesMap.put("identifier", this.identifierIndex);
            this.groupIndex = getValidColumnIndex(path, table, "SdkGroupRealmObject", "group");
            indicesMap.put("group", this.groupIndex);
            this.sortOrderIndex = getValidColumnIndex(path, table, "SdkGroupRealmObject", "sortOrder");
            indicesMap.put("sortOrder", this.sortOrderIndex);
            this.onlineUserIdsIndex = getValidColumnIndex(path, table, "SdkGroupRealmObject", "onlineUserIds");
            indicesMap.put("onlineUserIds", this.onlineUserIdsIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Shared column positions, cast once in the constructor; all accessors index the row through
     * it.
     */
    private final SdkGroupRealmObjectColumnInfo columnInfo;
    /**
     * Lazily built wrapper over this row's link list; it stays null until the first
     * realmGet$onlineUserIds call and is then returned on every later call.
     */
    private RealmList<com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject> onlineUserIdsRealmList;
    /**
     * Field names in the same order as the columns that initTable creates (0 identifier, 1 group,
     * 2 sortOrder, 3 onlineUserIds); the list is wrapped as unmodifiable, so callers of
     * getFieldNames cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("identifier");
        fieldNames.add("group");
        fieldNames.add("sortOrder");
        fieldNames.add("onlineUserIds");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Accepts the generic ColumnInfo and casts it, so passing info built for another class fails
     * here with a ClassCastException. Realm and row are left unset; createOrUpdateUsingJsonObject
     * and copyOrUpdate assign both right after construction.
     */
    SdkGroupRealmObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (SdkGroupRealmObjectColumnInfo)columnInfo;
    }

    @SuppressWarnings("cast")
    public String realmGet$identifier() {
        // The validity check comes first so that a closed Realm or a removed row raises an error
        // before the row is touched.
        realm.checkIfValid();
        return row.getString(columnInfo.identifierIndex);
    }

    public void realmSet$identifier(String value) {
        realm.checkIfValid();
        // The identifier column is created non-nullable and is the primary key, so null is
        // rejected here before reaching the row.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field identifier to null.");
        }
        row.setString(columnInfo.identifierIndex, (String) value);
    }

    @SuppressWarnings("cast")
    public com.belravan.client.sdk.internal.realm.group.GroupRealmObject realmGet$group() {
        realm.checkIfValid();
        // An empty link yields null instead of a proxy over a missing row.
        if (row.isNullLink(columnInfo.groupIndex)) {
            return null;
        }
        // The link stores only a row index in the GroupRealmObject table; realm.get wraps that
        // index in a proxy of the linked class.
        return (com.belravan.client.sdk.internal.realm.group.GroupRealmObject)realm.get(com.belravan.client.sdk.internal.realm.group.GroupRealmObject.class, row.getLink(columnInfo.groupIndex));
    }

    public void realmSet$group(com.belravan.client.sdk.internal.realm.group.GroupRealmObject value) {
        realm.checkIfValid();
        // Null removes the link and leaves the linked GroupRealmObject row in place.
        if (value == null) {
            row.nullifyLink(columnInfo.groupIndex);
            return;
        }
        // Only a managed object can be linked, because the link stores the target's row index and
        // an unmanaged object has no row.
        if (!value.isValid()) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        // Realm instances are compared by reference, so a managed object from another instance is
        // rejected even if both instances use the same file, since its row index refers to that
        // instance's table.
        if (value.realm != this.realm) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        row.setLink(columnInfo.groupIndex, value.row.getIndex());
    }

    @SuppressWarnings("cast")
    public long realmGet$sortOrder() {
        realm.checkIfValid();
        // The column is non-nullable, so the result is always a number; a freshly created row
        // holds whatever the column default is.
        return row.getLong(columnInfo.sortOrderIndex);
    }

    public void realmSet$sortOrder(long value) {
        realm.checkIfValid();
        // No range or null check applies; any long is stored as is.
        row.setLong(columnInfo.sortOrderIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public RealmList<com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject> realmGet$onlineUserIds() {
        realm.checkIfValid();
        // use the cached value if available
        if (onlineUserIdsRealmList != null) {
            return onlineUserIdsRealmList;
        } else {
            // First read: wraps the row's LinkView in a RealmList for OnlineUserIdRealmObject and
            // keeps it in onlineUserIdsRealmList so later reads return the same wrapper.
            LinkView linkView = row.getLinkList(columnInfo.onlineUserIdsIndex);
            onlineUserIdsRealmList = new RealmList<com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject>(com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject.class, linkView, realm);
            return onlineUserIdsRealmList;
        }
    }

    public void realmSet$onlineUserIds(RealmList<com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject> value) {
        realm.checkIfValid();
        // The setter writes through a fresh LinkView taken from the row and clears it first, so a
        // null value leaves the list empty instead of unchanged.
        LinkView links = row.getLinkList(columnInfo.onlineUserIdsIndex);
        links.clear();
        if (value == null) {
            return;
        }
        // Elements are checked one by one while they are added; if one is invalid or from another
        // Realm, the list keeps only the elements added before it.
        for (RealmObject linkedObject : value) {
            if (!(linkedObject.isValid())) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (linkedObject.realm != this.realm) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Each link is stored as the element's row index, in iteration order, so duplicates
            // give repeated entries.
            links.add(linkedObject.row.getIndex());
        }
    }

    /**
     * Creates the table and its columns only when it is absent; an existing table is returned
     * untouched, and its layout is checked only by validateTable. The linked tables must exist
     * before addColumnLink can refer to them, which is why GroupRealmObject and
     * OnlineUserIdRealmObject tables are initialised first when missing. The search index is added
     * on identifier before it is made the primary key.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_SdkGroupRealmObject")) {
            Table table = transaction.getTable("class_SdkGroupRealmObject");
            table.addColumn(RealmFieldType.STRING, "identifier", false);
            if (!transaction.hasTable("class_GroupRealmObject")) {
                GroupRealmObjectRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "group", transaction.getTable("class_GroupRealmObject"));
            table.addColumn(RealmFieldType.INTEGER, "sortOrder", false);
            if (!transaction.hasTable("class_OnlineUserIdRealmObject")) {
                OnlineUserIdRealmObjectRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.LIST, "onlineUserIds", transaction.getTable("class_OnlineUserIdRealmObject"));
            table.addSearchIndex(table.getColumnIndex("identifier"));
            table.setPrimaryKey("identifier");
            return table;
        }
        return transaction.getTable("class_SdkGroupRealmObject");
    }

    /**
     * Checks an existing table against the layout this proxy expects and throws
     * RealmMigrationNeededException at the first mismatch; on success it returns the column info
     * that proxies of this class share. The field count must be exactly 4, so an added column
     * fails here as well as a missing one.
     */
    public static SdkGroupRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if (transaction.hasTable("class_SdkGroupRealmObject")) {
            Table table = transaction.getTable("class_SdkGroupRealmObject");
            if (table.getColumnCount() != 4) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 4 but was " + table.getColumnCount());
            }
            Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
            // Collects column name to type for the first four columns; the checks that follow look
            // fields up by name, so column order in the file does not matter.
            for (long i = 0; i < 4; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            // Column indices are resolved before the name checks because the nullability and
            // link-target checks below need them.
            final SdkGroupRealmObjectColumnInfo columnInfo = new SdkGroupRealmObjectColumnInfo(transaction.getPath(), table);

            if (!columnTypes.containsKey("identifier")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'identifier' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("identifier") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'identifier' in existing Realm file.");
            }
            // A nullable identifier column fails, because the field is declared non-null.
            if (table.isColumnNullable(columnInfo.identifierIndex)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field 'identifier' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'identifier' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            // The primary key must be exactly the identifier column, compared by index.
            if (table.getPrimaryKey() != table.getColumnIndex("identifier")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'identifier' in existing Realm file. Add @PrimaryKey.");
            }
            if (!table.hasSearchIndex(table.getColumnIndex("identifier"))) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'identifier' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
            }
            if (!columnTypes.containsKey("group")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'group' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("group") != RealmFieldType.OBJECT) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GroupRealmObject' for field 'group'");
            }
            if (!transaction.hasTable("class_GroupRealmObject")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GroupRealmObject' for field 'group'");
            }
            Table table_2 = transaction.getTable("class_GroupRealmObject");
            // The link column's target table is compared by schema with the current
            // GroupRealmObject table, not by name.
            if (!table.getLinkTarget(columnInfo.groupIndex).hasSameSchema(table_2)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'group': '" + table.getLinkTarget(columnInfo.groupIndex).getName() + "' expected - was '" + table_2.getName() + "'");
            }
            if (!columnTypes.containsKey("sortOrder")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sortOrder' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("sortOrder") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'sortOrder' in existing Realm file.");
            }
            // sortOrder is a primitive long, so a nullable column cannot be read into it and fails
            // validation.
            if (table.isColumnNullable(columnInfo.sortOrderIndex)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sortOrder' does support null values in the existing Realm file. Use corresponding boxed type for field 'sortOrder' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            if (!columnTypes.containsKey("onlineUserIds")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'onlineUserIds'");
            }
            if (columnTypes.get("onlineUserIds") != RealmFieldType.LIST) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'OnlineUserIdRealmObject' for field 'onlineUserIds'");
            }
            if (!transaction.hasTable("class_OnlineUserIdRealmObject")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_OnlineUserIdRealmObject' for field 'onlineUserIds'");
            }
            Table table_3 = transaction.getTable("class_OnlineUserIdRealmObject");
            // The same target-schema comparison as for group, applied to the list's
            // OnlineUserIdRealmObject table.
            if (!table.getLinkTarget(columnInfo.onlineUserIdsIndex).hasSameSchema(table_3)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'onlineUserIds': '" + table.getLinkTarget(columnInfo.onlineUserIdsIndex).getName() + "' expected - was '" + table_3.getName() + "'");
            }
            return columnInfo;
        } else {
            // A Realm file without this table at all also counts as needing migration.
            throw new RealmMigrationNeededException(transaction.getPath(), "The SdkGroupRealmObject class is missing from the schema for this Realm.");
        }
    }

    public static String getTableName() {
        // The same name is used by initTable, validateTable and getTable lookups; changing it here
        // alone would point at a different table.
        return "class_SdkGroupRealmObject";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Fills an object from a JSON tree. With update true and a non-null identifier, an existing
     * row with that key is reused; otherwise a new row is created. Keys missing from the JSON
     * leave fields untouched, while an explicit JSON null clears a link or list. Example: update
     * true, existing row "a" with sortOrder 1 and a group, input {"identifier":"a","sortOrder":3}:
     * the row is found, sortOrder becomes 3, and group and onlineUserIds keep their values.
     */
    @SuppressWarnings("cast")
    public static com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject obj = null;
        if (update) {
            Table table = realm.getTable(com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("identifier")) {
                // The primary-key lookup returns -1 when no row has this identifier, and in that
                // case a new object is created below.
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("identifier"));
                if (rowIndex != -1L) {
                    // The proxy is built by hand and bound to the found row instead of going
                    // through createObject, which would add a second row.
                    obj = new SdkGroupRealmObjectRealmProxy(realm.schema.getColumnInfo(com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            // A new object gets its primary key at creation from the JSON identifier; without an
            // identifier key the no-key createObject overload is used.
            if (json.has("identifier")) {
                if (json.isNull("identifier")) {
                    obj = (SdkGroupRealmObjectRealmProxy) realm.createObject(com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject.class, null);
                } else {
                    obj = (SdkGroupRealmObjectRealmProxy) realm.createObject(com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject.class, json.getString("identifier"));
                }
            } else {
                obj = (SdkGroupRealmObjectRealmProxy) realm.createObject(com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject.class);
            }
        }
        // Runs for found rows too, writing back the same key the row was looked up by.
        if (json.has("identifier")) {
            if (json.isNull("identifier")) {
                ((SdkGroupRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
            } else {
                ((SdkGroupRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) json.getString("identifier"));
            }
        }
        if (json.has("group")) {
            if (json.isNull("group")) {
                ((SdkGroupRealmObjectRealmProxyInterface) obj).realmSet$group(null);
            } else {
                // The nested group object goes through the same path with the same update flag, so
                // it may reuse an existing GroupRealmObject row or create one.
                com.belravan.client.sdk.internal.realm.group.GroupRealmObject groupObj = GroupRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("group"), update);
                ((SdkGroupRealmObjectRealmProxyInterface) obj).realmSet$group(groupObj);
            }
        }
        if (json.has("sortOrder")) {
            if (json.isNull("sortOrder")) {
                // An explicit null for sortOrder throws, because the field is a primitive long.
                throw new IllegalArgumentException("Trying to set non-nullable field sortOrder to null.");
            } else {
                ((SdkGroupRealmObjectRealmProxyInterface) obj).realmSet$sortOrder((long) json.getLong("sortOrder"));
            }
        }
        if (json.has("onlineUserIds")) {
            if (json.isNull("onlineUserIds")) {
                ((SdkGroupRealmObjectRealmProxyInterface) obj).realmSet$onlineUserIds(null);
            } else {
                // The existing list is cleared and refilled in array order, so the JSON array
                // replaces the stored links instead of being merged with them.
                RealmList<OnlineUserIdRealmObject> tmpRealmListonlineUserIds = ((SdkGroupRealmObjectRealmProxyInterface) obj).realmGet$onlineUserIds();
                tmpRealmListonlineUserIds.clear();
                JSONArray array = json.getJSONArray("onlineUserIds");
                for (int i = 0; i < array.length(); i++) {
                    // Each array element is created or updated through the OnlineUserIdRealmObject
                    // proxy with the same update flag.
                    OnlineUserIdRealmObject item = OnlineUserIdRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    tmpRealmListonlineUserIds.add(item);
                }
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Always creates a new object and never looks up an existing row by primary key, unlike
        // the JSON-tree path. Fields are applied in the order they appear in the stream.
        com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject obj = realm.createObject(com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("identifier")) {
                if (reader.peek() == JsonToken.NULL) {
                    // A null token still has to be consumed before the setter runs, or the reader
                    // would not be on the next name.
                    reader.skipValue();
                    ((SdkGroupRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
                } else {
                    ((SdkGroupRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) reader.nextString());
                }
            } else if (name.equals("group")) {
                if (reader.peek() == JsonToken.NULL) {
                    // Null clears the link; otherwise the nested object is read from the same
                    // reader, which leaves the reader after that object.
                    reader.skipValue();
                    ((SdkGroupRealmObjectRealmProxyInterface) obj).realmSet$group(null);
                } else {
                    com.belravan.client.sdk.internal.realm.group.GroupRealmObject groupObj = GroupRealmObjectRealmProxy.createUsingJsonStream(realm, reader);
                    ((SdkGroupRealmObjectRealmProxyInterface) obj).realmSet$group(groupObj);
                }
            } else if (name.equals("sortOrder")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, because sortOrder cannot hold
                    // null.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field sortOrder to null.");
                } else {
                    ((SdkGroupRealmObjectRealmProxyInterface) obj).realmSet$sortOrder((long) reader.nextLong());
                }
            } else if (name.equals("onlineUserIds")) {
                if (reader.peek() == JsonToken.NULL) {
                    // Null clears the list; an array is read item by item below.
                    reader.skipValue();
                    ((SdkGroupRealmObjectRealmProxyInterface) obj).realmSet$onlineUserIds(null);
                } else {
                    // Each array item is read as a new OnlineUserIdRealmObject and appended to
                    // this object's list in stream order.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject item = OnlineUserIdRealmObjectRealmProxy.createUsingJsonStream(realm, reader);
                        ((SdkGroupRealmObjectRealmProxyInterface) obj).realmGet$onlineUserIds().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Unknown names are skipped with their whole value, nested content included, so
                // extra JSON fields are ignored.
                reader.skipValue();
            }
        }
        // Consumes the closing brace so a caller reading an enclosing structure stays in step.
        reader.endObject();
        return obj;
    }

    /**
     * Brings an object into this Realm, either by updating an existing row with the same primary
     * key or by copying into a new row. Example: update true and identifier "a" already stored
     * gives update on that row; identifier "b" not stored makes canUpdate false, and the object is
     * copied.
     */
    public static com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject copyOrUpdate(Realm realm, com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // An unmanaged object has a null realm and passes both of these checks; a managed object
        // from another thread is refused.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object already managed by a Realm with the same file path is returned as is, with
        // nothing copied.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        SdkGroupRealmObject realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            // With update requested, the primary key must be set, because the existing row is
            // looked up by it.
            if (((SdkGroupRealmObjectRealmProxyInterface) object).realmGet$identifier() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, ((SdkGroupRealmObjectRealmProxyInterface) object).realmGet$identifier());
            if (rowIndex != -1L) {
                realmObject = new SdkGroupRealmObjectRealmProxy(realm.schema.getColumnInfo(com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The source is mapped to the found row before its fields are written, so nested
                // copies that meet the same source object again reuse this row.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            // Copying passes the caller's update flag on, so linked objects can still be merged
            // with existing rows.
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by the source identifier and copies every field into it. The cache
     * entry is made right after creation, so a cycle of links back to this source resolves to the
     * new row instead of creating another one. Linked objects already in the cache are reused; the
     * rest go through their own copyOrUpdate with the same update flag.
     */
    public static com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject copy(Realm realm, com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject realmObject = realm.createObject(com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject.class, ((SdkGroupRealmObjectRealmProxyInterface) newObject).realmGet$identifier());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((SdkGroupRealmObjectRealmProxyInterface) realmObject).realmSet$identifier(((SdkGroupRealmObjectRealmProxyInterface) newObject).realmGet$identifier());
        com.belravan.client.sdk.internal.realm.group.GroupRealmObject groupObj = ((SdkGroupRealmObjectRealmProxyInterface) newObject).realmGet$group();
        if (groupObj != null) {
            com.belravan.client.sdk.internal.realm.group.GroupRealmObject cachegroup = (com.belravan.client.sdk.internal.realm.group.GroupRealmObject) cache.get(groupObj);
            if (cachegroup != null) {
                ((SdkGroupRealmObjectRealmProxyInterface) realmObject).realmSet$group(cachegroup);
            } else {
                ((SdkGroupRealmObjectRealmProxyInterface) realmObject).realmSet$group(GroupRealmObjectRealmProxy.copyOrUpdate(realm, groupObj, update, cache));
            }
        } else {
            ((SdkGroupRealmObjectRealmProxyInterface) realmObject).realmSet$group(null);
        }
        ((SdkGroupRealmObjectRealmProxyInterface) realmObject).realmSet$sortOrder(((SdkGroupRealmObjectRealmProxyInterface) newObject).realmGet$sortOrder());
        // A null source list leaves the new object's list with no entries; otherwise items are
        // appended in source order.
        RealmList<com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject> onlineUserIdsList = ((SdkGroupRealmObjectRealmProxyInterface) newObject).realmGet$onlineUserIds();
        if (onlineUserIdsList != null) {
            RealmList<com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject> onlineUserIdsRealmList = ((SdkGroupRealmObjectRealmProxyInterface) realmObject).realmGet$onlineUserIds();
            for (int i = 0; i < onlineUserIdsList.size(); i++) {
                com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject onlineUserIdsItem = onlineUserIdsList.get(i);
                com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject cacheonlineUserIds = (com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject) cache.get(onlineUserIdsItem);
                if (cacheonlineUserIds != null) {
                    onlineUserIdsRealmList.add(cacheonlineUserIds);
                } else {
                    onlineUserIdsRealmList.add(OnlineUserIdRealmObjectRealmProxy.copyOrUpdate(realm, onlineUserIdsList.get(i), update, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Builds an unmanaged copy that follows links down to maxDepth; at the limit, links come back
     * null and the list is set to null. Example: maxDepth 1 from depth 0 copies the group at depth
     * 1 without its own links, and copies the list, whose items are also at depth 1.
     */
    public static com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject createDetachedCopy(com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        SdkGroupRealmObject unmanagedObject;
        // Beyond the depth limit, or for a missing link, the copy is null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        // A source met before is reused if it is now at the same or a deeper level. If it is now
        // shallower, the same unmanaged object is refilled to the deeper limit and minDepth is
        // lowered. Example: first reached at depth 2, then at depth 1 gives a refill with one more
        // level of links.
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (SdkGroupRealmObject) cachedObject.object;
            }
            unmanagedObject = (SdkGroupRealmObject) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new SdkGroupRealmObject();
            // The cache entry is stored before fields are filled, so a cycle that leads back here
            // returns this object and does not recurse forever.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, unmanagedObject));
        }
        ((SdkGroupRealmObjectRealmProxyInterface) unmanagedObject).realmSet$identifier(((SdkGroupRealmObjectRealmProxyInterface) realmObject).realmGet$identifier());

        // Deep copy of group
        ((SdkGroupRealmObjectRealmProxyInterface) unmanagedObject).realmSet$group(GroupRealmObjectRealmProxy.createDetachedCopy(((SdkGroupRealmObjectRealmProxyInterface) realmObject).realmGet$group(), currentDepth + 1, maxDepth, cache));
        ((SdkGroupRealmObjectRealmProxyInterface) unmanagedObject).realmSet$sortOrder(((SdkGroupRealmObjectRealmProxyInterface) realmObject).realmGet$sortOrder());

        // Deep copy of onlineUserIds
        if (currentDepth == maxDepth) {
            ((SdkGroupRealmObjectRealmProxyInterface) unmanagedObject).realmSet$onlineUserIds(null);
        } else {
            RealmList<com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject> managedonlineUserIdsList = ((SdkGroupRealmObjectRealmProxyInterface) realmObject).realmGet$onlineUserIds();
            // A new standalone RealmList is attached first and then filled, so the unmanaged copy
            // holds no reference to the managed list.
            RealmList<com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject> standaloneonlineUserIdsList = new RealmList<com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject>();
            ((SdkGroupRealmObjectRealmProxyInterface) unmanagedObject).realmSet$onlineUserIds(standaloneonlineUserIdsList);
            // List items sit one level deeper than this object.
            int nextDepth = currentDepth + 1;
            int size = managedonlineUserIdsList.size();
            for (int i = 0; i < size; i++) {
                com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject item = OnlineUserIdRealmObjectRealmProxy.createDetachedCopy(managedonlineUserIdsList.get(i), nextDepth, maxDepth, cache);
                standaloneonlineUserIdsList.add(item);
            }
        }
        return unmanagedObject;
    }

    /**
     * Overwrites every field except identifier on an existing row with the values of newObject;
     * the primary key is left alone because the row was found by it. Linked objects are taken from
     * the cache when present, otherwise copied or updated with update forced to true.
     */
    static com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject update(Realm realm, com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject realmObject, com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject newObject, Map<RealmObject,RealmObjectProxy> cache) {
        com.belravan.client.sdk.internal.realm.group.GroupRealmObject groupObj = ((SdkGroupRealmObjectRealmProxyInterface) newObject).realmGet$group();
        if (groupObj != null) {
            com.belravan.client.sdk.internal.realm.group.GroupRealmObject cachegroup = (com.belravan.client.sdk.internal.realm.group.GroupRealmObject) cache.get(groupObj);
            if (cachegroup != null) {
                ((SdkGroupRealmObjectRealmProxyInterface) realmObject).realmSet$group(cachegroup);
            } else {
                ((SdkGroupRealmObjectRealmProxyInterface) realmObject).realmSet$group(GroupRealmObjectRealmProxy.copyOrUpdate(realm, groupObj, true, cache));
            }
        } else {
            ((SdkGroupRealmObjectRealmProxyInterface) realmObject).realmSet$group(null);
        }
        ((SdkGroupRealmObjectRealmProxyInterface) realmObject).realmSet$sortOrder(((SdkGroupRealmObjectRealmProxyInterface) newObject).realmGet$sortOrder());
        // Both lists are read before the stored one is cleared, so a null source list leaves the
        // stored list empty rather than unchanged.
        RealmList<com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject> onlineUserIdsList = ((SdkGroupRealmObjectRealmProxyInterface) newObject).realmGet$onlineUserIds();
        RealmList<com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject> onlineUserIdsRealmList = ((SdkGroupRealmObjectRealmProxyInterface) realmObject).realmGet$onlineUserIds();
        onlineUserIdsRealmList.clear();
        if (onlineUserIdsList != null) {
            for (int i = 0; i < onlineUserIdsList.size(); i++) {
                com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject onlineUserIdsItem = onlineUserIdsList.get(i);
                com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject cacheonlineUserIds = (com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject) cache.get(onlineUserIdsItem);
                if (cacheonlineUserIds != null) {
                    onlineUserIdsRealmList.add(cacheonlineUserIds);
                } else {
                    // Nested items always use update true, so items whose primary key is already
                    // stored are merged into their existing rows.
                    onlineUserIdsRealmList.add(OnlineUserIdRealmObjectRealmProxy.copyOrUpdate(realm, onlineUserIdsList.get(i), true, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Linked objects are shown only by type name or null, and the list only by its size, so
     * printing never walks into other objects.
     */
    @Override
    public String toString() {
        // A proxy over a deleted row or closed Realm prints a fixed text instead of reading the
        // row.
        if (!isValid()) {
            return "Invalid object";
        } else {
            StringBuilder stringBuilder = new StringBuilder("SdkGroupRealmObject = [");
            stringBuilder.append("{identifier:");
            stringBuilder.append(realmGet$identifier());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{group:");
            stringBuilder.append(realmGet$group() != null ? "GroupRealmObject" : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{sortOrder:");
            stringBuilder.append(realmGet$sortOrder());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{onlineUserIds:");
            stringBuilder.append("RealmList<OnlineUserIdRealmObject>[").append(realmGet$onlineUserIds().size()).append("]");
            stringBuilder.append("}");
            stringBuilder.append("]");
            return stringBuilder.toString();
        }
    }

    /**
     * The hash comes from the file path, table name and row index, which identify the stored row
     * and not the field values, matching equals.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The long row index is folded into an int by XOR of its high and low halves; for example,
        // row 5 gives 5.
        result = 31 * result + (int)(rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are of the same class and point to the same row index in the
     * same table of the same Realm file, whatever their field values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared, so a plain SdkGroupRealmObject is never equal to a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        SdkGroupRealmObjectRealmProxy aSdkGroupRealmObject = (SdkGroupRealmObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aSdkGroupRealmObject.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aSdkGroupRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aSdkGroupRealmObject.row.getIndex()) return false;

        return true;
    }

}
