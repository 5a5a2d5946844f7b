/*
 * Binds ThemeIdRealmObject to a stored table whose only column, identifier, is a non-nullable
 * indexed String primary key. initTable creates that layout and validateTable checks an existing
 * file against it, returning the column indices that the accessors read through columnInfo.
 * Objects are created from a JSONObject, from a streamed JsonReader, or by copying an object into
 * a Realm, where copyOrUpdate first looks up an existing row by identifier and only creates a new
 * one when none matches. createDetachedCopy produces a standalone copy, and equality and hashing
 * depend on the Realm path, table name and row index rather than on the identifier value.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.user.ThemeIdRealmObject;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.TableOrView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeIdRealmObjectRealmProxy extends ThemeIdRealmObject
        implements RealmObjectProxy, ThemeIdRealmObjectRealmProxyInterface {

    /**
     * Holds the column index resolved for identifier, so accessors avoid name lookups on each read
     * or write.
     */
    static final class ThemeIdRealmObjectColumnInfo extends ColumnInfo {

        public final long identifierIndex;

        ThemeIdRealmObjectColumnInfo(String path, Table table) {
            // Sized for the single column this table has.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(1);
            this.identifierIndex = getValidColumnIndex(path, table, "ThemeIdRealmObject", "identifier");
            indicesMap.put("identifier", this.identifierIndex);

            setIndicesMap(indicesMap);
        }

    }
    /**
     * Supplied by the constructor and cast to the concrete column info; every accessor reads its
     * column index from here.
     */
    private final ThemeIdRealmObjectColumnInfo columnInfo;
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("identifier");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The argument must be a ThemeIdRealmObjectColumnInfo, otherwise the cast throws
     * ClassCastException.
     */
    ThemeIdRealmObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (ThemeIdRealmObjectColumnInfo) columnInfo;
    }

    @SuppressWarnings("cast")
    public String realmGet$identifier() {
        // Fails if the Realm is closed or used from the wrong thread before the row is touched.
        realm.checkIfValid();
        return row.getString(columnInfo.identifierIndex);
    }

    public void realmSet$identifier(String value) {
        realm.checkIfValid();
        // The column is created non-nullable, so null is rejected here before the row is written.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field identifier to null.");
        }
        row.setString(columnInfo.identifierIndex, value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // Schema is only built on first creation; an existing table is returned as is, with no
        // checks, which is left to validateTable.
        if (!transaction.hasTable("class_ThemeIdRealmObject")) {
            Table table = transaction.getTable("class_ThemeIdRealmObject");
            table.addColumn(RealmFieldType.STRING, "identifier", false);
            table.addSearchIndex(table.getColumnIndex("identifier"));
            // The primary key needs the search index added on the line before, so the index has to
            // come first.
            table.setPrimaryKey("identifier");
            return table;
        }
        return transaction.getTable("class_ThemeIdRealmObject");
    }

    public static ThemeIdRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ThemeIdRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The ThemeIdRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_ThemeIdRealmObject");
        // Exactly one column is allowed; an extra or missing column throws before any per-field
        // checks run.
        if (table.getColumnCount() != 1) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 1 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Maps column names to types so the checks below can look up identifier by name rather
        // than by position.
        for (long i = 0; i < 1; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        final ThemeIdRealmObjectColumnInfo columnInfo = new ThemeIdRealmObjectColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("identifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'identifier' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("identifier") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'identifier' in existing Realm file.");
        }
        // Nullability, primary key and search index must all match what initTable creates; any
        // mismatch asks for a migration.
        if (table.isColumnNullable(columnInfo.identifierIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'identifier' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'identifier' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (table.getPrimaryKey() != table.getColumnIndex("identifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'identifier' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("identifier"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'identifier' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }

        return columnInfo;
    }

    public static String getTableName() {
        return "class_ThemeIdRealmObject";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static ThemeIdRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // When update is true and a row with the JSON identifier already exists, that row is
        // reused; otherwise a new object is created below.
        ThemeIdRealmObject obj = null;
        if (update) {
            Table table = realm.getTable(ThemeIdRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = TableOrView.NO_MATCH;
            // org.json isNull is also true for an absent key, so a missing or null identifier
            // leaves rowIndex at NO_MATCH and no lookup happens.
            if (!json.isNull("identifier")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("identifier"));
            }
            if (rowIndex != TableOrView.NO_MATCH) {
                obj = new ThemeIdRealmObjectRealmProxy(realm.schema.getColumnInfo(ThemeIdRealmObject.class));
                obj.realm = realm;
                obj.row = table.getUncheckedRow(rowIndex);
            }
        }
        if (obj == null) {
            // With no identifier key at all the object is created without a primary key value; a
            // present value becomes the new row's key.
            if (json.has("identifier")) {
                if (json.isNull("identifier")) {
                    obj = (ThemeIdRealmObjectRealmProxy) realm.createObject(
                            ThemeIdRealmObject.class, null);
                } else {
                    obj = (ThemeIdRealmObjectRealmProxy) realm.createObject(
                            ThemeIdRealmObject.class, json.getString("identifier"));
                }
            } else {
                obj = (ThemeIdRealmObjectRealmProxy) realm.createObject(ThemeIdRealmObject.class);
            }
        }
        // The identifier is written again after creation or lookup; a JSON null reaches
        // realmSet$identifier, which throws IllegalArgumentException.
        if (json.has("identifier")) {
            if (json.isNull("identifier")) {
                ((ThemeIdRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
            } else {
                ((ThemeIdRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) json.getString("identifier"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static ThemeIdRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // The object exists before any field is read, and the reader must be positioned at the
        // start of a JSON object.
        ThemeIdRealmObject obj = realm.createObject(ThemeIdRealmObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("identifier")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ThemeIdRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
                } else {
                    ((ThemeIdRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) reader.nextString());
                }
            } else {
                // Unknown names are skipped so extra JSON fields do not fail the parse.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static ThemeIdRealmObject copyOrUpdate(Realm realm, ThemeIdRealmObject object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Objects bound to a Realm on another thread are refused outright.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object already in a Realm with this path is returned unchanged instead of being
        // copied.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        ThemeIdRealmObject realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(ThemeIdRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = TableOrView.NO_MATCH;
            Object value = ((ThemeIdRealmObjectRealmProxyInterface) object).realmGet$identifier();
            // An update looks rows up by primary key, so a null identifier throws instead of
            // searching.
            if (value == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            rowIndex = table.findFirstString(pkColumnIndex, ((ThemeIdRealmObjectRealmProxyInterface) object).realmGet$identifier());
            if (rowIndex != TableOrView.NO_MATCH) {
                realmObject = new ThemeIdRealmObjectRealmProxy(realm.schema.getColumnInfo(ThemeIdRealmObject.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The source is cached against the existing row so later references to it in the
                // same copy reuse this row.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No matching row: the copy path below creates a new one.
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static ThemeIdRealmObject copy(Realm realm, ThemeIdRealmObject newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The row is created with its primary key in the same call, and it is cached before fields
        // are set so that repeated references resolve to this copy.
        ThemeIdRealmObject realmObject = realm.createObject(ThemeIdRealmObject.class, ((ThemeIdRealmObjectRealmProxyInterface) newObject).realmGet$identifier());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ThemeIdRealmObjectRealmProxyInterface realmObjectSource = (ThemeIdRealmObjectRealmProxyInterface) newObject;
        ThemeIdRealmObjectRealmProxyInterface realmObjectCopy = (ThemeIdRealmObjectRealmProxyInterface) realmObject;
        realmObjectCopy.realmSet$identifier(realmObjectSource.realmGet$identifier());
        return realmObject;
    }

    public static ThemeIdRealmObject createDetachedCopy(ThemeIdRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        // Past maxDepth the result is null; for example, with maxDepth 0 only the top-level
        // object, at depth 0, is copied.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        ThemeIdRealmObject unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (ThemeIdRealmObject)cachedObject.object;
            } else {
                unmanagedObject = (ThemeIdRealmObject)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // The new standalone object is cached before its fields are filled in.
            unmanagedObject = new ThemeIdRealmObject();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, unmanagedObject));
        }
        ((ThemeIdRealmObjectRealmProxyInterface) unmanagedObject).realmSet$identifier(((ThemeIdRealmObjectRealmProxyInterface) realmObject).realmGet$identifier());
        return unmanagedObject;
    }

    /**
     * The only field is the primary key, which already matches the found row, so there is nothing
     * to write and the row is returned as is.
     */
    static ThemeIdRealmObject update(Realm realm, ThemeIdRealmObject realmObject, ThemeIdRealmObject newObject, Map<RealmObject,RealmObjectProxy> cache) {
        return realmObject;
    }

    @Override
    public String toString() {
        // A deleted object or a closed Realm gives a fixed string rather than a failed read.
        if (!isValid()) {
            return "Invalid object";
        }
        return "ThemeIdRealmObject = [" +
                "{identifier:" + realmGet$identifier() +
                "}]";
    }

    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long row index into an int; for row 5 the high half is 0, so 5 is added.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another instance of this exact proxy class can be equal; a standalone
        // ThemeIdRealmObject never is.
        if (o == null || getClass() != o.getClass()) return false;

        ThemeIdRealmObjectRealmProxy aThemeIdRealmObject = (ThemeIdRealmObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aThemeIdRealmObject.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aThemeIdRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two proxies are equal only if they point to the same row of the same table in the same
        // Realm file, which matches the inputs used by hashCode.
        if (row.getIndex() != aThemeIdRealmObject.row.getIndex()) return false;

        return true;
    }

}
