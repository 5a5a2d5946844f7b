/*
 * Backs a two-field model class with a row of a Realm table: each getter and setter reads or
 * writes the current row through column indices held in a column info object, so no field value
 * lives in the Java object itself. The static helpers set up the table: initTable creates it when
 * absent, and validateTable checks an existing one and returns the column info that the
 * constructor takes. Other static helpers build managed objects from JSON objects or streams, copy
 * standalone objects into a Realm, and make detached standalone copies up to a depth limit.
 * Equality and hashing depend on which row is referenced (Realm path, table name, row index), not
 * on the field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserSessionInfoRealmObject;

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

public class OnlineUserSessionInfoRealmObjectRealmProxy extends OnlineUserSessionInfoRealmObject
    implements RealmObjectProxy, OnlineUserSessionInfoRealmObjectRealmProxyInterface {

    /**
     * Resolves each field's column index by name in the given table once, so accessors can use
     * numeric indices, and registers the same name-to-index pairs through setIndicesMap.
     */
    static final class OnlineUserSessionInfoRealmObjectColumnInfo extends ColumnInfo {
        public final long sessionIdentifierIndex;
        public final long connectOnlineDateIndex;

        OnlineUserSessionInfoRealmObjectColumnInfo(String path, Table table) {
            // Sized for the two fields of the model.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(2);
            this.sessionIdentifierIndex = getValidColumnIndex(path, table, "OnlineUserSessionInfoRealmObject", "sessionIdentifier");
            indicesMap.put("sessionIdentifier", this.sessionIdentifierIndex);
            this.connectOnlineDateIndex = getValidColumnIndex(path, table, "OnlineUserSessionInfoRealmObject", "connectOnlineDate");
            indicesMap.put("connectOnlineDate", this.connectOnlineDateIndex);
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Cast from the constructor argument, so passing column info of another model fails with
     * ClassCastException when the proxy is constructed.
     */
    private final OnlineUserSessionInfoRealmObjectColumnInfo columnInfo;

    /**
     * Unmodifiable, so callers of getFieldNames cannot change it; the order matches the order in
     * which initTable adds the columns.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("sessionIdentifier");
        fieldNames.add("connectOnlineDate");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    OnlineUserSessionInfoRealmObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (OnlineUserSessionInfoRealmObjectColumnInfo) columnInfo;
    }

    @Override
    public String realmGet$sessionIdentifier() {
        // Every accessor checks the owning Realm before touching row, the inherited field that
        // holds the backing table row.
        realm.checkIfValid();
        return row.getString(columnInfo.sessionIdentifierIndex);
    }

    @Override
    public void realmSet$sessionIdentifier(String value) {
        realm.checkIfValid();
        // A null is stored with setNull rather than setString; initTable creates both columns as
        // nullable and validateTable rejects non-nullable ones, so this path has a column that
        // accepts it.
        if (value == null) {
            row.setNull(columnInfo.sessionIdentifierIndex);
            return;
        }
        row.setString(columnInfo.sessionIdentifierIndex, value);
    }

    @Override
    public String realmGet$connectOnlineDate() {
        realm.checkIfValid();
        return row.getString(columnInfo.connectOnlineDateIndex);
    }

    @Override
    public void realmSet$connectOnlineDate(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.connectOnlineDateIndex);
            return;
        }
        row.setString(columnInfo.connectOnlineDateIndex, value);
    }

    /**
     * Adds the two nullable string columns only when the table does not yet exist; an existing
     * table is returned untouched whatever its columns are, and any mismatch is left for
     * validateTable to report.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_OnlineUserSessionInfoRealmObject")) {
            Table table = transaction.getTable("class_OnlineUserSessionInfoRealmObject");
            table.addColumn(RealmFieldType.STRING, "sessionIdentifier", true);
            table.addColumn(RealmFieldType.STRING, "connectOnlineDate", true);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_OnlineUserSessionInfoRealmObject");
    }

    /**
     * Checks run in a fixed order: table present, exactly two columns, then for each field its
     * name, its STRING type and nullability. For example, a table with three columns fails the
     * count check before any name is looked at.
     */
    public static OnlineUserSessionInfoRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_OnlineUserSessionInfoRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The OnlineUserSessionInfoRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_OnlineUserSessionInfoRealmObject");
        final long columnCount = table.getColumnCount();
        if (columnCount != 2) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 2 but was " + columnCount);
        }
        // Maps names to types so each field is checked by name, independent of column position.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field name checks, so the index lookups inside the column info
        // constructor run against this table first.
        final OnlineUserSessionInfoRealmObjectColumnInfo columnInfo = new OnlineUserSessionInfoRealmObjectColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("sessionIdentifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sessionIdentifier' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sessionIdentifier") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'sessionIdentifier' in existing Realm file.");
        }
        // Nullability is checked at the index resolved by the column info, not at a loop position.
        if (!table.isColumnNullable(columnInfo.sessionIdentifierIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sessionIdentifier' is required. Either set @Required to field 'sessionIdentifier' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("connectOnlineDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'connectOnlineDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("connectOnlineDate") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'connectOnlineDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.connectOnlineDateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'connectOnlineDate' is required. Either set @Required to field 'connectOnlineDate' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        return columnInfo;
    }

    /**
     * The same literal that initTable and validateTable use, so all three refer to one table.
     */
    public static String getTableName() {
        return "class_OnlineUserSessionInfoRealmObject";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static OnlineUserSessionInfoRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Always creates a new row; no existing row is looked up. A key missing from the JSON
        // leaves that field as createObject set it, while an explicit JSON null stores null.
        // Example: {"sessionIdentifier":null} sets sessionIdentifier to null and leaves
        // connectOnlineDate unchanged.
        OnlineUserSessionInfoRealmObject obj = realm.createObject(OnlineUserSessionInfoRealmObject.class);
        if (json.has("sessionIdentifier")) {
            if (json.isNull("sessionIdentifier")) {
                ((OnlineUserSessionInfoRealmObjectRealmProxyInterface) obj).realmSet$sessionIdentifier(null);
            } else {
                ((OnlineUserSessionInfoRealmObjectRealmProxyInterface) obj).realmSet$sessionIdentifier((String) json.getString("sessionIdentifier"));
            }
        }
        if (json.has("connectOnlineDate")) {
            if (json.isNull("connectOnlineDate")) {
                ((OnlineUserSessionInfoRealmObjectRealmProxyInterface) obj).realmSet$connectOnlineDate(null);
            } else {
                ((OnlineUserSessionInfoRealmObjectRealmProxyInterface) obj).realmSet$connectOnlineDate((String) json.getString("connectOnlineDate"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static OnlineUserSessionInfoRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Reads exactly one JSON object from the stream into a newly created row; beginObject and
        // endObject must pair around the loop so the reader is left after the closing brace.
        OnlineUserSessionInfoRealmObject obj = realm.createObject(OnlineUserSessionInfoRealmObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("sessionIdentifier")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token has to be consumed before the next nextName call, otherwise
                    // the reader would still be positioned on the value.
                    reader.skipValue();
                    ((OnlineUserSessionInfoRealmObjectRealmProxyInterface) obj).realmSet$sessionIdentifier(null);
                } else {
                    ((OnlineUserSessionInfoRealmObjectRealmProxyInterface) obj).realmSet$sessionIdentifier((String) reader.nextString());
                }
            } else if (name.equals("connectOnlineDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((OnlineUserSessionInfoRealmObjectRealmProxyInterface) obj).realmSet$connectOnlineDate(null);
                } else {
                    ((OnlineUserSessionInfoRealmObjectRealmProxyInterface) obj).realmSet$connectOnlineDate((String) reader.nextString());
                }
            } else {
                // Unknown keys are skipped with their whole value, nested objects included, so the
                // loop stays aligned on the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static OnlineUserSessionInfoRealmObject copyOrUpdate(Realm realm, OnlineUserSessionInfoRealmObject object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The thread check comes first, so an object from another thread is rejected even when its
        // path matches this Realm.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object already managed by a Realm at the same path is returned as it is; standalone
        // objects, whose realm is null, and objects from other paths go to copy.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    public static OnlineUserSessionInfoRealmObject copy(Realm realm, OnlineUserSessionInfoRealmObject newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        OnlineUserSessionInfoRealmObject realmObject = realm.createObject(OnlineUserSessionInfoRealmObject.class);
        // The source is cached against the new managed proxy before its fields are copied, so
        // later lookups in the same cache find this copy.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((OnlineUserSessionInfoRealmObjectRealmProxyInterface) realmObject).realmSet$sessionIdentifier(((OnlineUserSessionInfoRealmObjectRealmProxyInterface) newObject).realmGet$sessionIdentifier());
        ((OnlineUserSessionInfoRealmObjectRealmProxyInterface) realmObject).realmSet$connectOnlineDate(((OnlineUserSessionInfoRealmObjectRealmProxyInterface) newObject).realmGet$connectOnlineDate());
        return realmObject;
    }

    public static OnlineUserSessionInfoRealmObject createDetachedCopy(OnlineUserSessionInfoRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        OnlineUserSessionInfoRealmObject standaloneObject;
        // Past maxDepth or for a null input the result is null rather than a partial object.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache is keyed by the managed object. Example: first reached at depth 2, it is
        // cached with minDepth 2; reached again at depth 3, the cached copy is returned as is;
        // reached at depth 1, it is refilled and minDepth becomes 1.
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse the cached object; refill it when it is now reached at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (OnlineUserSessionInfoRealmObject)cachedObject.object;
            }
            standaloneObject = (OnlineUserSessionInfoRealmObject) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            // A plain instance not attached to any Realm, so its fields stay readable after the
            // Realm closes.
            standaloneObject = new OnlineUserSessionInfoRealmObject();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        ((OnlineUserSessionInfoRealmObjectRealmProxyInterface) standaloneObject).realmSet$sessionIdentifier(((OnlineUserSessionInfoRealmObjectRealmProxyInterface) realmObject).realmGet$sessionIdentifier());
        ((OnlineUserSessionInfoRealmObjectRealmProxyInterface) standaloneObject).realmSet$connectOnlineDate(((OnlineUserSessionInfoRealmObjectRealmProxyInterface) realmObject).realmGet$connectOnlineDate());
        return standaloneObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An invalid object returns fixed text without reading the row, since the accessors would
        // fail their validity check.
        if (!isValid()) {
            return "Invalid object";
        }
        // Produces, for example, OnlineUserSessionInfoRealmObject =
        // [{sessionIdentifier:abc},{connectOnlineDate:null}], with a null field printed as the
        // word null.
        StringBuilder stringBuilder = new StringBuilder("OnlineUserSessionInfoRealmObject").append(" = [");
        stringBuilder.append("{sessionIdentifier:");
        stringBuilder.append(realmGet$sessionIdentifier() != null ? realmGet$sessionIdentifier() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{connectOnlineDate:");
        stringBuilder.append(realmGet$connectOnlineDate() != null ? realmGet$connectOnlineDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Uses the same three values that equals compares, so two proxies for the same row hash
        // alike even when read at different times.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XORing its high and low halves.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass must match exactly, so a standalone instance of the model class never equals a
        // proxy, even with identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        OnlineUserSessionInfoRealmObjectRealmProxy aOnlineUserSessionInfoRealmObject = (OnlineUserSessionInfoRealmObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aOnlineUserSessionInfoRealmObject.realm.getPath();
        // Paths are compared null-safely: two null paths count as equal, one null and one non-null
        // do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aOnlineUserSessionInfoRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Checked last: proxies in the same Realm and table are equal only when they point at the
        // same row index.
        if (row.getIndex() != aOnlineUserSessionInfoRealmObject.row.getIndex()) return false;

        return true;
    }

}
