/*
 * Maps the InvitePrizeRealmObject model onto the Realm table class_InvitePrizeRealmObject, which
 * has a nullable string column name and a non-nullable integer column points. initTable creates
 * that table, and validateTable checks an existing one and returns the column indices. The
 * accessors of a proxy read and write through those indices, so a proxy must be built with that
 * ColumnInfo before any of them runs. The static helpers build managed rows from JSON, copy
 * unmanaged objects into a Realm, or copy managed rows out into plain objects. Both copy helpers
 * pass a cache map along so each source object is handled once per copy. equals and hashCode
 * identify a proxy by Realm path, table name and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.invite.InvitePrizeRealmObject;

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
 * An instance stands for one stored row. Every read and write goes straight to that row through
 * the inherited realm and row fields; nothing is held in fields of the model class.
 */
public class InvitePrizeRealmObjectRealmProxy extends InvitePrizeRealmObject
    implements RealmObjectProxy, InvitePrizeRealmObjectRealmProxyInterface {

    /**
     * Holds the positions of the two columns. They are looked up by name in the opened table, so
     * the accessors do not depend on the order in which the columns were added.
     */
    static final class InvitePrizeRealmObjectColumnInfo extends ColumnInfo {

        public final long nameIndex;
        public final long pointsIndex;

        InvitePrizeRealmObjectColumnInfo(String path, Table table) {
            // Capacity 2 matches the two persisted fields. The same indices are recorded here
            // under their field names for callers that look columns up by name.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(2);
            this.nameIndex = getValidColumnIndex(path, table, "InvitePrizeRealmObject", "name");
            indicesMap.put("name", this.nameIndex);

            this.pointsIndex = getValidColumnIndex(path, table, "InvitePrizeRealmObject", "points");
            indicesMap.put("points", this.pointsIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Holds the indices checked by validateTable. Every accessor of this proxy uses it, and it
     * never changes after construction.
     */
    private final InvitePrizeRealmObjectColumnInfo columnInfo;
    private static final List<String> FIELD_NAMES;
    static {
        // Field names are listed in declaration order, the same order in which initTable adds the
        // columns.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("name");
        fieldNames.add("points");
        // The list is wrapped read-only, so getFieldNames can return the same instance every time
        // without a caller being able to change it.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    InvitePrizeRealmObjectRealmProxy(ColumnInfo columnInfo) {
        // Passing a ColumnInfo that belongs to another model fails here with ClassCastException.
        this.columnInfo = (InvitePrizeRealmObjectColumnInfo) columnInfo;
    }

    @SuppressWarnings("cast")
    public String realmGet$name() {
        // checkIfValid runs before every row access, so a Realm instance that can no longer be
        // used stops the call before the row is touched.
        realm.checkIfValid();
        // Returns null when the nullable column holds null.
        return row.getString(columnInfo.nameIndex);
    }

    public void realmSet$name(String value) {
        realm.checkIfValid();
        // A null name is stored as the column's null instead of going to setString. This is why
        // validateTable insists that the column is nullable.
        if (value == null) {
            row.setNull(columnInfo.nameIndex);
            return;
        }
        row.setString(columnInfo.nameIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$points() {
        realm.checkIfValid();
        // The column holds 64-bit integers and the cast keeps only the low 32 bits, so a stored
        // 4294967297 reads back as 1. A value written through realmSet$points is widened from an
        // int and always reads back unchanged.
        return (int) row.getLong(columnInfo.pointsIndex);
    }

    public void realmSet$points(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.pointsIndex, (long) value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // Creates the table and its columns only when the transaction has none. An existing table
        // is returned as it is, without its columns being checked; validateTable does that check.
        if (!transaction.hasTable("class_InvitePrizeRealmObject")) {
            Table table = transaction.getTable("class_InvitePrizeRealmObject");
            // true makes name nullable and false keeps points non-nullable. validateTable later
            // requires exactly these two flags.
            table.addColumn(RealmFieldType.STRING, "name", true);
            table.addColumn(RealmFieldType.INTEGER, "points", false);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_InvitePrizeRealmObject");
    }

    public static InvitePrizeRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        // Compares the stored table with this model and returns its ColumnInfo. Any mismatch
        // throws RealmMigrationNeededException carrying the file path, so a file with a differing
        // schema is refused until it is migrated.
        if (!transaction.hasTable("class_InvitePrizeRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The InvitePrizeRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_InvitePrizeRealmObject");
        // An exact count is required, so an extra column fails just as a missing one does.
        if (table.getColumnCount() != 2) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 2 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Maps each column name to its type so the checks below can test fields by name, whatever
        // their order in the file.
        for (long i = 0; i < 2; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        final InvitePrizeRealmObjectColumnInfo columnInfo = new InvitePrizeRealmObjectColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'name' in existing Realm file.");
        }
        // name must be nullable because realmSet$name writes null into the column.
        if (!table.isColumnNullable(columnInfo.nameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'name' is required. Either set @Required to field 'name' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("points")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'points' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("points") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'points' in existing Realm file.");
        }
        // points must not be nullable because the int getter cannot return null.
        if (table.isColumnNullable(columnInfo.pointsIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'points' does support null values in the existing Realm file. Use corresponding boxed type for field 'points' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        return columnInfo;
    }

    public static String getTableName() {
        return "class_InvitePrizeRealmObject";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static InvitePrizeRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Every call creates a new row, so the caller needs an open write transaction. The update
        // flag is not read in this method.
        InvitePrizeRealmObject obj = realm.createObject(InvitePrizeRealmObject.class);
        // A key missing from the JSON leaves the new row's column as it was created. An explicit
        // null clears name.
        if (json.has("name")) {
            if (json.isNull("name")) {
                ((InvitePrizeRealmObjectRealmProxyInterface) obj).realmSet$name(null);
            } else {
                ((InvitePrizeRealmObjectRealmProxyInterface) obj).realmSet$name((String) json.getString("name"));
            }
        }
        if (json.has("points")) {
            // points cannot hold null, so a JSON null throws here. The row created above and any
            // field already set are not undone by this method.
            if (json.isNull("points")) {
                throw new IllegalArgumentException("Trying to set non-nullable field points to null.");
            } else {
                ((InvitePrizeRealmObjectRealmProxyInterface) obj).realmSet$points((int) json.getInt("points"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static InvitePrizeRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Keys are handled in the order the stream presents them. The reader must be positioned at
        // the start of an object.
        InvitePrizeRealmObject obj = realm.createObject(InvitePrizeRealmObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("name")) {
                // peek checks for null before anything is read. skipValue then consumes the null
                // token, so the reader stays aligned with the next name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((InvitePrizeRealmObjectRealmProxyInterface) obj).realmSet$name(null);
                } else {
                    ((InvitePrizeRealmObjectRealmProxyInterface) obj).realmSet$name((String) reader.nextString());
                }
            } else if (name.equals("points")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null token has already been consumed when this throws, which leaves the
                    // reader inside the object.
                    throw new IllegalArgumentException("Trying to set non-nullable field points to null.");
                } else {
                    ((InvitePrizeRealmObjectRealmProxyInterface) obj).realmSet$points((int) reader.nextInt());
                }
            } else {
                // An unknown key is skipped together with its whole value, even if that value is
                // an object or an array.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static InvitePrizeRealmObject copyOrUpdate(Realm realm, InvitePrizeRealmObject object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object managed by a Realm on another thread is refused. An unmanaged object has no
        // realm and passes this check.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object already managed by a Realm at the same path is returned unchanged, and no row
        // is created.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    public static InvitePrizeRealmObject copy(Realm realm, InvitePrizeRealmObject newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        InvitePrizeRealmObject realmObject = realm.createObject(InvitePrizeRealmObject.class);
        // The new row is recorded under the source object before its fields are copied, so later
        // lookups in the same copy pass reuse this row instead of creating another one.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((InvitePrizeRealmObjectRealmProxyInterface) realmObject).realmSet$name(((InvitePrizeRealmObjectRealmProxyInterface) newObject).realmGet$name());
        ((InvitePrizeRealmObjectRealmProxyInterface) realmObject).realmSet$points(((InvitePrizeRealmObjectRealmProxyInterface) newObject).realmGet$points());
        return realmObject;
    }

    public static InvitePrizeRealmObject createDetachedCopy(InvitePrizeRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        // Returns null for a null input or for a depth beyond maxDepth. This model has no links,
        // so the depth only affects the cache.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        InvitePrizeRealmObject unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (InvitePrizeRealmObject) cachedObject.object;
            }
            // The object was first copied at a deeper level. The same plain object is reused and
            // its fields are written again, and its recorded depth drops; for example, first seen
            // at depth 3 and now reached at depth 1, minDepth becomes 1.
            unmanagedObject = (InvitePrizeRealmObject) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new InvitePrizeRealmObject();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, unmanagedObject));
        }
        ((InvitePrizeRealmObjectRealmProxyInterface) unmanagedObject).realmSet$name(((InvitePrizeRealmObjectRealmProxyInterface) realmObject).realmGet$name());
        ((InvitePrizeRealmObjectRealmProxyInterface) unmanagedObject).realmSet$points(((InvitePrizeRealmObjectRealmProxyInterface) realmObject).realmGet$points());
        return unmanagedObject;
    }

    @Override
    public String toString() {
        if (!isValid()) {
            // On an invalid object no getter is called, since the getters would fail on the row.
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("InvitePrizeRealmObject = [");
        stringBuilder.append("{name:");
        // A null name prints as the literal text null.
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{points:");
        stringBuilder.append(realmGet$points());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        // The hash is folded from path, table name and row index with factors 17 and 31. For row
        // index 5 the last step adds 5, since the upper 32 bits are zero.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison means a plain InvitePrizeRealmObject never equals a proxy, even
        // when every field matches.
        if (o == null || getClass() != o.getClass()) return false;

        InvitePrizeRealmObjectRealmProxy aInvitePrizeRealmObject = (InvitePrizeRealmObjectRealmProxy) o;

        String path = realm.getPath();
        String otherPath = aInvitePrizeRealmObject.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aInvitePrizeRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two proxies on the same path and table are equal only if they point at the same row
        // index.
        if (row.getIndex() != aInvitePrizeRealmObject.row.getIndex()) return false;

        return true;
    }

}
