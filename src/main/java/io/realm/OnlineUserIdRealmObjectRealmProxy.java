/*
 * Maps an OnlineUserIdRealmObject onto a Realm table row that holds a nullable string column and a
 * list column linking to session-info rows. validateTable checks the stored schema and produces
 * the column-index info that the constructor needs. Each accessor then checks the Realm and reads
 * or writes the inherited row through those indices. initTable builds the schema, creating the
 * session-info table first when it is absent so that the link column has a target. The static
 * JSON, copy and detached-copy helpers build managed or standalone objects, recurse into the
 * session-info proxy for each list element, and share a cache so that an object met twice maps to
 * one result.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject;
import com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserSessionInfoRealmObject;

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
 * Every accessor works on the inherited realm and row fields rather than on Java fields, so values
 * live only in the database row.
 */
public class OnlineUserIdRealmObjectRealmProxy extends OnlineUserIdRealmObject
        implements RealmObjectProxy, OnlineUserIdRealmObjectRealmProxyInterface {

    /**
     * Resolves each field's column index once per table, so accessors never look columns up by
     * name; the name-to-index map is also handed to the base class.
     */
    static final class OnlineUserIdRealmObjectColumnInfo extends ColumnInfo {

        public final long identifierIndex;
        public final long onlineSessionInfosIndex;

        OnlineUserIdRealmObjectColumnInfo(String path, Table table) {
            // The capacity of 2 matches the two columns this class maps.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(2);
            this.identifierIndex = getValidColumnIndex(path, table, "OnlineUserIdRealmObject", "identifier");
            indicesMap.put("identifier", this.identifierIndex);

            this.onlineSessionInfosIndex = getValidColumnIndex(path, table, "OnlineUserIdRealmObject", "onlineSessionInfos");
            indicesMap.put("onlineSessionInfos", this.onlineSessionInfosIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Cast from the ColumnInfo given to the constructor; any other ColumnInfo subclass fails there
     * with a ClassCastException.
     */
    private final OnlineUserIdRealmObjectColumnInfo columnInfo;
    // 与DB关联的RealmList，首次访问时创建
    private RealmList<OnlineUserSessionInfoRealmObject> onlineSessionInfosRealmList;

    /**
     * The order is identifier, then onlineSessionInfos, the same order in which initTable creates
     * the columns.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("identifier");
        fieldNames.add("onlineSessionInfos");
        // Wrapped as unmodifiable because getFieldNames hands out this shared instance itself.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    OnlineUserIdRealmObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (OnlineUserIdRealmObjectColumnInfo)columnInfo;
    }

    // 对于普通类型的成员，就直接数据库操作（getXxx setXxx）了
    @SuppressWarnings("cast")
    public String realmGet$identifier() {
        // The Realm is checked before every row access in this class, including setters and the
        // list getter.
        realm.checkIfValid();
        return row.getString(columnInfo.identifierIndex);
    }

    public void realmSet$identifier(String value) {
        realm.checkIfValid();
        if (value == null) {
            // A null is stored as a database null, which works because initTable makes this column
            // nullable and validateTable refuses a non-nullable one.
            row.setNull(columnInfo.identifierIndex);
        } else {
            row.setString(columnInfo.identifierIndex, value);
        }
    }

    // 对于RealmList类型的成员，返回一个由Row的LinkList支撑的RealmList，并缓存起来
    @SuppressWarnings("cast")
    public RealmList<OnlineUserSessionInfoRealmObject> realmGet$onlineSessionInfos() {
        realm.checkIfValid();
        // The cached list is returned on later calls, so every caller gets the same RealmList
        // instance for this proxy.
        if (onlineSessionInfosRealmList != null) {
            return onlineSessionInfosRealmList;
        } else {
            // The RealmList wraps the row's link list, so adding to or removing from it changes
            // links in the database.
            return onlineSessionInfosRealmList = new RealmList<OnlineUserSessionInfoRealmObject>(OnlineUserSessionInfoRealmObject.class, row.getLinkList(columnInfo.onlineSessionInfosIndex), realm);
        }
    }

    public void realmSet$onlineSessionInfos(RealmList<OnlineUserSessionInfoRealmObject> value) {
        realm.checkIfValid();
        // 获取当前对象在DB中onlineSessionInfos列对应的链接列表
        LinkView links = row.getLinkList(columnInfo.onlineSessionInfosIndex);
        // Links are cleared first, so a set replaces the whole list and a null value leaves it
        // empty. If an element fails the checks below, the elements before it stay linked and the
        // rest are not.
        links.clear();
        if (value == null) {
            return;
        }
        // 逐个检查value中的元素，并将其行索引加入链接列表
        for (RealmObject linkedObject : (RealmList<? extends RealmObject>) value) {
            // An element must be valid because its row index is what gets stored in the link list.
            if (!(linkedObject.isValid())) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // Realms are compared by reference, so an object from another Realm instance is
            // rejected even when that instance has the same path.
            if (!(linkedObject.realm == this.realm)) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Only the row index is stored, so the target must be a row of the linked session-info
            // table.
            links.add(linkedObject.row.getIndex());
        }
    }

    // 若表不存在则创建对应的表结构，否则返回已有的表
    @SuppressWarnings("all")
    public static Table initTable(ImplicitTransaction transaction) {
        // An existing table is returned as it is; its columns are not added to or checked here,
        // since validateTable does that.
        if (transaction.hasTable("class_OnlineUserIdRealmObject")) {
            return transaction.getTable("class_OnlineUserIdRealmObject");
        }
        Table table = transaction.getTable("class_OnlineUserIdRealmObject");
        // The third argument makes identifier nullable, which validateTable later requires.
        table.addColumn(RealmFieldType.STRING, "identifier", true);
        // The link column needs its target table to exist, so the session-info table is created on
        // demand before addColumnLink.
        if (!transaction.hasTable("class_OnlineUserSessionInfoRealmObject")) {
            OnlineUserSessionInfoRealmObjectRealmProxy.initTable(transaction);
        }
        table.addColumnLink(RealmFieldType.LIST, "onlineSessionInfos", transaction.getTable("class_OnlineUserSessionInfoRealmObject"));
        table.setPrimaryKey("");
        return table;
    }

    /**
     * Compares the stored table with this class and returns the column indices for the
     * constructor; every mismatch throws RealmMigrationNeededException carrying the file path.
     */
    public static OnlineUserIdRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_OnlineUserIdRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The OnlineUserIdRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_OnlineUserIdRealmObject");
        final long columnCount = table.getColumnCount();
        // Exactly two columns are accepted, and this is checked before any name. For example, a
        // table with identifier, onlineSessionInfos and one extra column fails with "expected 2
        // but was 3".
        if (columnCount != 2) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 2 but was " + columnCount);
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // The name-to-type map lets the checks below find columns whatever their position in the
        // table.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        final OnlineUserIdRealmObjectColumnInfo columnInfo = new OnlineUserIdRealmObjectColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("identifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'identifier' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("identifier") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'identifier' in existing Realm file.");
        }
        // A non-nullable identifier column is rejected because the setter writes nulls into it.
        if (!table.isColumnNullable(columnInfo.identifierIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'identifier' is required. Either set @Required to field 'identifier' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("onlineSessionInfos")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'onlineSessionInfos'");
        }
        if (columnTypes.get("onlineSessionInfos") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'OnlineUserSessionInfoRealmObject' for field 'onlineSessionInfos'");
        }
        // A LIST type alone is not enough: the session-info table must exist and its schema must
        // match the link target of the column.
        if (!transaction.hasTable("class_OnlineUserSessionInfoRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_OnlineUserSessionInfoRealmObject' for field 'onlineSessionInfos'");
        }
        Table sessionInfoTable = transaction.getTable("class_OnlineUserSessionInfoRealmObject");
        if (!table.getLinkTarget(columnInfo.onlineSessionInfosIndex).hasSameSchema(sessionInfoTable)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'onlineSessionInfos': '" + table.getLinkTarget(columnInfo.onlineSessionInfosIndex).getName() + "' expected - was '" + sessionInfoTable.getName() + "'");
        }
        return columnInfo;
    }

    public static String getTableName() {
        return "class_OnlineUserIdRealmObject";
    }

    /**
     * Returns the shared unmodifiable list, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static OnlineUserIdRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // A new row is always created here; update is used only to pass down to the session-info
        // helper for each element.
        OnlineUserIdRealmObject obj = realm.createObject(OnlineUserIdRealmObject.class);
        // A key missing from the JSON leaves the field untouched, while an explicit JSON null
        // stores a database null.
        if (json.has("identifier")) {
            if (json.isNull("identifier")) {
                ((OnlineUserIdRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
            } else {
                ((OnlineUserIdRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) json.getString("identifier"));
            }
        }
        if (json.has("onlineSessionInfos")) {
            if (json.isNull("onlineSessionInfos")) {
                ((OnlineUserIdRealmObjectRealmProxyInterface) obj).realmSet$onlineSessionInfos(null);
            } else {
                ((OnlineUserIdRealmObjectRealmProxyInterface) obj).realmGet$onlineSessionInfos().clear();
                // The list is cleared before filling, so the JSON array replaces any earlier
                // links. Each array element is built by the session-info proxy and appended in
                // array order.
                JSONArray array = json.getJSONArray("onlineSessionInfos");
                for (int i = 0; i < array.length(); i++) {
                    OnlineUserSessionInfoRealmObject item = OnlineUserSessionInfoRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((OnlineUserIdRealmObjectRealmProxyInterface) obj).realmGet$onlineSessionInfos().add(item);
                }
            }
        }
        return obj;
    }

    public static OnlineUserIdRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        OnlineUserIdRealmObject obj = realm.createObject(OnlineUserIdRealmObject.class);
        reader.beginObject();
        // Unlike the JSONObject variant, this reads tokens strictly in order, so nulls are skipped
        // to move the reader forward and unknown names have their whole value skipped.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("identifier")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((OnlineUserIdRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
                } else {
                    ((OnlineUserIdRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) reader.nextString());
                }
            } else if (name.equals("onlineSessionInfos")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((OnlineUserIdRealmObjectRealmProxyInterface) obj).realmSet$onlineSessionInfos(null);
                } else {
                    reader.beginArray();
                    // Each element is read from the same reader by the session-info proxy, which
                    // must leave the reader after that object for the next hasNext check.
                    while (reader.hasNext()) {
                        OnlineUserSessionInfoRealmObject item = OnlineUserSessionInfoRealmObjectRealmProxy.createUsingJsonStream(realm, reader);
                        ((OnlineUserIdRealmObjectRealmProxyInterface) obj).realmGet$onlineSessionInfos().add(item);
                    }
                    // The array and object must be closed explicitly, so after returning the
                    // reader sits just past this object for the caller.
                    reader.endArray();
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static OnlineUserIdRealmObject copyOrUpdate(Realm realm, OnlineUserIdRealmObject object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object owned by a Realm on another thread is refused. One in a Realm with the same
        // path is returned unchanged. Anything else, including a standalone object whose realm is
        // null, is copied.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    public static OnlineUserIdRealmObject copy(Realm realm, OnlineUserIdRealmObject newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        OnlineUserIdRealmObject realmObject = realm.createObject(OnlineUserIdRealmObject.class);
        // The new row is put in the cache before the fields are copied, so any later lookup of
        // this source object during the recursion reuses it instead of copying again.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((OnlineUserIdRealmObjectRealmProxyInterface) realmObject).realmSet$identifier(((OnlineUserIdRealmObjectRealmProxyInterface) newObject).realmGet$identifier());
        RealmList<OnlineUserSessionInfoRealmObject> onlineSessionInfosList = ((OnlineUserIdRealmObjectRealmProxyInterface) newObject).realmGet$onlineSessionInfos();
        // A null source list copies nothing and leaves the new row's list empty.
        if (onlineSessionInfosList != null) {
            RealmList<OnlineUserSessionInfoRealmObject> onlineSessionInfosRealmList = ((OnlineUserIdRealmObjectRealmProxyInterface) realmObject).realmGet$onlineSessionInfos();
            for (int i = 0; i < onlineSessionInfosList.size(); i++) {
                OnlineUserSessionInfoRealmObject onlineSessionInfosItem = onlineSessionInfosList.get(i);
                // Elements already copied in this pass come from the cache, so a session-info
                // object that appears twice links to one row.
                OnlineUserSessionInfoRealmObject cacheonlineSessionInfos = (OnlineUserSessionInfoRealmObject) cache.get(onlineSessionInfosItem);
                if (cacheonlineSessionInfos != null) {
                    onlineSessionInfosRealmList.add(cacheonlineSessionInfos);
                } else {
                    // An uncached element goes through copyOrUpdate, which can return the element
                    // itself if it already belongs to a Realm with this path.
                    onlineSessionInfosRealmList.add(OnlineUserSessionInfoRealmObjectRealmProxy.copyOrUpdate(realm, onlineSessionInfosList.get(i), update, cache));
                }
            }
        }
        return realmObject;
    }

    public static OnlineUserIdRealmObject createDetachedCopy(OnlineUserIdRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        // A null input or a depth beyond maxDepth stops the copy with null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        OnlineUserIdRealmObject standaloneObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (OnlineUserIdRealmObject)cachedObject.object;
            }
            standaloneObject = (OnlineUserIdRealmObject)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            standaloneObject = new OnlineUserIdRealmObject();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        ((OnlineUserIdRealmObjectRealmProxyInterface) standaloneObject).realmSet$identifier(((OnlineUserIdRealmObjectRealmProxyInterface) realmObject).realmGet$identifier());

        // Deep copy of onlineSessionInfos
        if (currentDepth == maxDepth) {
            ((OnlineUserIdRealmObjectRealmProxyInterface) standaloneObject).realmSet$onlineSessionInfos(null);
        } else {
            // Below maxDepth, each linked session-info is copied at depth plus one into a new
            // standalone list. At maxDepth the list is set to null rather than empty, so maxDepth
            // 0 copies only identifier.
            RealmList<OnlineUserSessionInfoRealmObject> managedonlineSessionInfosList = ((OnlineUserIdRealmObjectRealmProxyInterface) realmObject).realmGet$onlineSessionInfos();
            // The list is attached before it is filled, so items go into the same instance the
            // standalone copy already holds.
            RealmList<OnlineUserSessionInfoRealmObject> standaloneonlineSessionInfosList = new RealmList<OnlineUserSessionInfoRealmObject>();
            ((OnlineUserIdRealmObjectRealmProxyInterface) standaloneObject).realmSet$onlineSessionInfos(standaloneonlineSessionInfosList);
            int nextDepth = currentDepth + 1;
            int size = managedonlineSessionInfosList.size();
            for (int i = 0; i < size; i++) {
                // Passing the shared cache lets a session-info object linked from several places
                // map to one standalone copy.
                OnlineUserSessionInfoRealmObject item = OnlineUserSessionInfoRealmObjectRealmProxy.createDetachedCopy(managedonlineSessionInfosList.get(i), nextDepth, maxDepth, cache);
                standaloneonlineSessionInfosList.add(item);
            }
        }
        return standaloneObject;
    }

    @Override
    public String toString() {
        // An invalid object prints a fixed string without touching its row.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("OnlineUserIdRealmObject = [");
        stringBuilder.append("{identifier:");
        stringBuilder.append(realmGet$identifier() != null ? realmGet$identifier() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{onlineSessionInfos:");
        // Only the list size is printed, for example
        // RealmList<OnlineUserSessionInfoRealmObject>[3], not the elements.
        stringBuilder.append("RealmList<OnlineUserSessionInfoRealmObject>[").append(realmGet$onlineSessionInfos().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // The hash is built from the Realm path, table name and row index, the same three values
        // equals compares, so equal proxies hash alike.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XOR of its two halves: index 5 gives 5, and index
        // 2^32 gives 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The classes must match exactly, so a standalone OnlineUserIdRealmObject never equals a
        // proxy.
        if (o == null || getClass() != o.getClass()) return false;

        OnlineUserIdRealmObjectRealmProxy aOnlineUserIdRealmObject = (OnlineUserIdRealmObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aOnlineUserIdRealmObject.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aOnlineUserIdRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same path, same table and same row index mean the same database row, whatever the field
        // values are.
        if (row.getIndex() != aOnlineUserIdRealmObject.row.getIndex()) return false;

        return true;
    }

}
