/*
 * Binds the OrganizationRealmObject model to the Realm table "class_OrganizationRealmObject",
 * which has four columns: a non-null, indexed string primary key named identifier, the nullable
 * strings name and logoUrlString, and a non-null boolean. initTable creates that table, and
 * validateTable checks an existing file against the same schema and returns the column indices the
 * proxy constructor needs. Each accessor reads or writes its column of the bound row through those
 * indices. Objects enter the Realm from a JSONObject, from a streamed JsonReader, or from an
 * instance passed to copyOrUpdate, which chooses between update and copy by looking up the primary
 * key. createDetachedCopy copies the other way, out of the Realm.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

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

@SuppressWarnings("all")
public class OrganizationRealmObjectRealmProxy extends com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject
    implements RealmObjectProxy, OrganizationRealmObjectRealmProxyInterface {

    /**
     * Holds the table's column indices, resolved once per schema, so accessors can index the row
     * directly instead of looking columns up by name on every call.
     */
    static final class OrganizationRealmObjectColumnInfo extends ColumnInfo {

        public final long identifierIndex;
        public final long nameIndex;
        public final long logoUrlStringIndex;
        public final long hasActiveInviteCampaignIndex;

        /**
         * Resolves each of the four indices by name. Each index is also stored in a name-to-index
         * map that is handed to setIndicesMap, so the same indices can be looked up by field name.
         */
        OrganizationRealmObjectColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(4);
            this.identifierIndex = getValidColumnIndex(path, table, "OrganizationRealmObject", "identifier");
            indicesMap.put("identifier", this.identifierIndex);
            this.nameIndex = getValidColumnIndex(path, table, "OrganizationRealmObject", "name");
            indicesMap.put("name", this.nameIndex);
            this.logoUrlStringIndex = getValidColumnIndex(path, table, "OrganizationRealmObject", "logoUrlString");
            indicesMap.put("logoUrlString", this.logoUrlStringIndex);
            this.hasActiveInviteCampaignIndex = getValidColumnIndex(path, table, "OrganizationRealmObject", "hasActiveInviteCampaign");
            indicesMap.put("hasActiveInviteCampaign", this.hasActiveInviteCampaignIndex);

            setIndicesMap(indicesMap);
        }

    }

    /**
     * Comes from the constructor and gives every accessor of this proxy its column positions.
     */
    private final OrganizationRealmObjectColumnInfo columnInfo;

    /**
     * Lists the fields in the same order initTable adds the columns, so position i here matches
     * column i of a table created by initTable.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("identifier");
        fieldNames.add("name");
        fieldNames.add("logoUrlString");
        fieldNames.add("hasActiveInviteCampaign");
        // Wrapped as unmodifiable, so getFieldNames can return this one shared list and callers
        // cannot change it.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Only the indices are set here; the realm and row fields are assigned by the caller right
     * after construction, as createOrUpdateUsingJsonObject and copyOrUpdate do. A ColumnInfo of
     * another subtype fails this cast with ClassCastException.
     */
    OrganizationRealmObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (OrganizationRealmObjectColumnInfo) columnInfo;
    }

    @SuppressWarnings("cast")
    public String realmGet$identifier() {
        // Every accessor calls realm.checkIfValid before touching the row, so no column is read or
        // written unless the Realm passes that check.
        realm.checkIfValid();
        return row.getString(columnInfo.identifierIndex);
    }

    public void realmSet$identifier(String value) {
        realm.checkIfValid();
        // Null values are not supported for primary keys.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field identifier to null.");
        }
        // This point is reached only with a non-null value, matching the non-nullable identifier
        // column that initTable creates.
        row.setString(columnInfo.identifierIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$name() {
        realm.checkIfValid();
        return row.getString(columnInfo.nameIndex);
    }

    public void realmSet$name(String value) {
        realm.checkIfValid();
        // name is a nullable column, so a null value is stored with setNull rather than passed to
        // setString.
        if (value == null) {
            row.setNull(columnInfo.nameIndex);
            return;
        }
        row.setString(columnInfo.nameIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$logoUrlString() {
        realm.checkIfValid();
        return row.getString(columnInfo.logoUrlStringIndex);
    }

    public void realmSet$logoUrlString(String value) {
        realm.checkIfValid();
        // Nullable like name: null becomes setNull, and any other value is written as a string.
        if (value == null) {
            row.setNull(columnInfo.logoUrlStringIndex);
            return;
        }
        row.setString(columnInfo.logoUrlStringIndex, value);
    }

    /**
     * The boolean column is created non-nullable, so the getter returns a primitive and has no
     * null case.
     */
    public boolean realmGet$hasActiveInviteCampaign() {
        realm.checkIfValid();
        return row.getBoolean(columnInfo.hasActiveInviteCampaignIndex);
    }

    public void realmSet$hasActiveInviteCampaign(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.hasActiveInviteCampaignIndex, value);
    }

    /**
     * Creates the table only when it is absent; an existing table is returned untouched. The third
     * addColumn argument is nullability: false for identifier and hasActiveInviteCampaign, true
     * for name and logoUrlString.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_OrganizationRealmObject")) {
            Table table = transaction.getTable("class_OrganizationRealmObject");
            table.addColumn(RealmFieldType.STRING, "identifier", false);
            table.addColumn(RealmFieldType.STRING, "name", true);
            table.addColumn(RealmFieldType.STRING, "logoUrlString", true);
            table.addColumn(RealmFieldType.BOOLEAN, "hasActiveInviteCampaign", false);
            // validateTable later demands both a search index and a primary key on identifier, so
            // a table built here passes those checks.
            table.addSearchIndex(table.getColumnIndex("identifier"));
            table.setPrimaryKey("identifier");
            return table;
        }
        // The table already exists, so its columns are not inspected here; validateTable does
        // that.
        return transaction.getTable("class_OrganizationRealmObject");
    }

    /**
     * Checks the stored table in a fixed order: the table exists, it has exactly four columns, and
     * then, per field, the column is present, has the right type and has the right nullability.
     * identifier must also be the primary key and carry a search index. The first mismatch throws
     * RealmMigrationNeededException with the file path.
     */
    public static OrganizationRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_OrganizationRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The OrganizationRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_OrganizationRealmObject");
        // Checked before the loop below, so the loop over positions 0 to 3 never reads past the
        // table, and an extra column also fails. For example, a table with five columns reports
        // "expected 4 but was 5".
        if (table.getColumnCount() != 4) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 4 but was " + table.getColumnCount());
        }
        // Keyed by column name, so the checks below match fields by name whatever position each
        // column holds.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < 4; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Indices are resolved before the per-field checks because the nullability checks below
        // read them from columnInfo.
        final OrganizationRealmObjectColumnInfo columnInfo = new OrganizationRealmObjectColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("identifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'identifier' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("identifier") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'identifier' in existing Realm file.");
        }
        // identifier must stay non-nullable to match realmSet$identifier, which rejects null.
        if (table.isColumnNullable(columnInfo.identifierIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'identifier' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'identifier' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Compares the table's primary key column with the position of identifier, so a key on any
        // other column fails.
        if (table.getPrimaryKey() != table.getColumnIndex("identifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'identifier' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("identifier"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'identifier' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'name' in existing Realm file.");
        }
        // name must be nullable because realmSet$name writes null through setNull.
        if (!table.isColumnNullable(columnInfo.nameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'name' is required. Either set @Required to field 'name' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("logoUrlString")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'logoUrlString' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("logoUrlString") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'logoUrlString' in existing Realm file.");
        }
        // Same rule as name: the setter stores nulls, so the column must accept them.
        if (!table.isColumnNullable(columnInfo.logoUrlStringIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'logoUrlString' is required. Either set @Required to field 'logoUrlString' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("hasActiveInviteCampaign")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'hasActiveInviteCampaign' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("hasActiveInviteCampaign") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'hasActiveInviteCampaign' in existing Realm file.");
        }
        // The flag is read and written as a primitive boolean, so a nullable column is rejected.
        if (table.isColumnNullable(columnInfo.hasActiveInviteCampaignIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'hasActiveInviteCampaign' does support null values in the existing Realm file. Use corresponding boxed type for field 'hasActiveInviteCampaign' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        return columnInfo;
    }

    /**
     * Must match the literal used in initTable and validateTable, or lookups would point at a
     * different table.
     */
    public static String getTableName() {
        return "class_OrganizationRealmObject";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * When update is true and the JSON has a non-null identifier, an existing row with that key is
     * wrapped in a new proxy; otherwise a new object is created. After that, each key present in
     * the JSON is written, and absent keys leave the stored values as they were. For example, with
     * update true, an existing row "a1" and the JSON {"identifier":"a1","name":null}, row a1 is
     * reused, name is set to null, and logoUrlString and the flag are left unchanged.
     */
    @SuppressWarnings("cast")
    public static com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject obj = null;
        if (update) {
            Table table = realm.getTable(com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            // JSONObject.isNull is also true when the key is absent, so a missing identifier skips
            // the lookup and falls through to creation.
            if (!json.isNull("identifier")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("identifier"));
                // -1 means no row holds this key, so obj stays null and the creation branch below
                // runs.
                if (rowIndex != -1L) {
                    obj = new io.realm.OrganizationRealmObjectRealmProxy(realm.schema.getColumnInfo(com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            // The primary key value is given to createObject here, so a new row is created with
            // its key set.
            if (json.has("identifier")) {
                if (json.isNull("identifier")) {
                    obj = (io.realm.OrganizationRealmObjectRealmProxy) realm.createObject(com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject.class, null);
                } else {
                    obj = (io.realm.OrganizationRealmObjectRealmProxy) realm.createObject(com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject.class, json.getString("identifier"));
                }
            } else {
                // With no identifier key at all, the object is created without a primary key
                // argument.
                obj = (io.realm.OrganizationRealmObjectRealmProxy) realm.createObject(com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject.class);
            }
        }
        // Rewrites identifier even on a matched row, where it holds the same value. If execution
        // reaches this point with a JSON null, realmSet$identifier throws
        // IllegalArgumentException.
        if (json.has("identifier")) {
            if (json.isNull("identifier")) {
                ((OrganizationRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
            } else {
                ((OrganizationRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) json.getString("identifier"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                ((OrganizationRealmObjectRealmProxyInterface) obj).realmSet$name(null);
            } else {
                ((OrganizationRealmObjectRealmProxyInterface) obj).realmSet$name((String) json.getString("name"));
            }
        }
        if (json.has("logoUrlString")) {
            if (json.isNull("logoUrlString")) {
                ((OrganizationRealmObjectRealmProxyInterface) obj).realmSet$logoUrlString(null);
            } else {
                ((OrganizationRealmObjectRealmProxyInterface) obj).realmSet$logoUrlString((String) json.getString("logoUrlString"));
            }
        }
        if (json.has("hasActiveInviteCampaign")) {
            if (json.isNull("hasActiveInviteCampaign")) {
                // The boolean column cannot hold null, so an explicit JSON null throws instead of
                // falling back to false. An absent key leaves the flag unchanged.
                throw new IllegalArgumentException("Trying to set non-nullable field hasActiveInviteCampaign to null.");
            } else {
                ((OrganizationRealmObjectRealmProxyInterface) obj).realmSet$hasActiveInviteCampaign((boolean) json.getBoolean("hasActiveInviteCampaign"));
            }
        }
        return obj;
    }

    /**
     * Always creates a new object first, with no primary key argument and no lookup of existing
     * rows. It then applies properties in the order the stream gives them. The reader must be
     * positioned at the start of a JSON object.
     */
    @SuppressWarnings("cast")
    public static com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject obj = realm.createObject(com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("identifier")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token has to be consumed before moving on; otherwise the next
                    // nextName call would land on this value instead of a name.
                    reader.skipValue();
                    ((OrganizationRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
                } else {
                    ((OrganizationRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) reader.nextString());
                }
            } else if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((OrganizationRealmObjectRealmProxyInterface) obj).realmSet$name(null);
                } else {
                    ((OrganizationRealmObjectRealmProxyInterface) obj).realmSet$name((String) reader.nextString());
                }
            } else if (name.equals("logoUrlString")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((OrganizationRealmObjectRealmProxyInterface) obj).realmSet$logoUrlString(null);
                } else {
                    ((OrganizationRealmObjectRealmProxyInterface) obj).realmSet$logoUrlString((String) reader.nextString());
                }
            } else if (name.equals("hasActiveInviteCampaign")) {
                if (reader.peek() == JsonToken.NULL) {
                    // Consumes the null before throwing, as in the other null branches.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field hasActiveInviteCampaign to null.");
                } else {
                    ((OrganizationRealmObjectRealmProxyInterface) obj).realmSet$hasActiveInviteCampaign((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown property names are skipped whole, nested values included, so the reader
                // stays aligned with the next name.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, which leaves the reader just past this object, for example
        // at the next element of an enclosing array.
        reader.endObject();
        return obj;
    }

    /**
     * Rejects objects owned by a Realm on another thread, and returns the object unchanged if it
     * already belongs to a Realm with the same path. Otherwise, when update is true, the non-null
     * identifier is looked up: a match is wrapped and overwritten through update, and no match
     * sets canUpdate to false so copy creates a new row. For example, update true with identifier
     * "x" absent from the table leads to copy(realm, object, true, cache).
     */
    public static com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject copyOrUpdate(Realm realm, com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // A null realm marks an object that is not yet in any Realm, which skips both checks.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Checked before findFirstString, so a null key fails with IllegalArgumentException
            // instead of being searched for.
            if (((OrganizationRealmObjectRealmProxyInterface) object).realmGet$identifier() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, ((OrganizationRealmObjectRealmProxyInterface) object).realmGet$identifier());
            if (rowIndex != -1L) {
                realmObject = new OrganizationRealmObjectRealmProxy(realm.schema.getColumnInfo(com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Records that the source object maps to this managed proxy before its fields are
                // overwritten.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                canUpdate = false;
            }
        }
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates the row with the source's identifier as its primary key value, and registers the
     * source-to-managed mapping in cache. It then copies all four fields, identifier included.
     */
    public static com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject copy(Realm realm, com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject realmObject = realm.createObject(com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject.class, ((OrganizationRealmObjectRealmProxyInterface) newObject).realmGet$identifier());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((OrganizationRealmObjectRealmProxyInterface) realmObject).realmSet$identifier(((OrganizationRealmObjectRealmProxyInterface) newObject).realmGet$identifier());
        ((OrganizationRealmObjectRealmProxyInterface) realmObject).realmSet$name(((OrganizationRealmObjectRealmProxyInterface) newObject).realmGet$name());
        ((OrganizationRealmObjectRealmProxyInterface) realmObject).realmSet$logoUrlString(((OrganizationRealmObjectRealmProxyInterface) newObject).realmGet$logoUrlString());
        ((OrganizationRealmObjectRealmProxyInterface) realmObject).realmSet$hasActiveInviteCampaign(((OrganizationRealmObjectRealmProxyInterface) newObject).realmGet$hasActiveInviteCampaign());
        return realmObject;
    }

    /**
     * Returns null past maxDepth or for null input. The cache maps each managed object to its
     * detached copy and to the smallest depth at which that object was reached. For example, an
     * object first copied at depth 3 and then reached at depth 1 has its copy reused, minDepth
     * lowered to 1 and its fields copied again. A later visit at depth 2 is at least 1, so it
     * returns the cached copy unchanged.
     */
    public static com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject createDetachedCopy(com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject standaloneObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        } else {
            CacheData<RealmObject> cachedObject = cache.get(realmObject);
            if (cachedObject != null) {
                // Reuse cached object or recreate it because it was encountered at a lower depth.
                if (currentDepth >= cachedObject.minDepth) {
                    return (com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject)cachedObject.object;
                } else {
                    standaloneObject = (com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject)cachedObject.object;
                    cachedObject.minDepth = currentDepth;
                }
            } else {
                // First visit: a new instance of the model class is made with its no-arg
                // constructor and cached together with the current depth.
                standaloneObject = new com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject();
                cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
            }
            ((OrganizationRealmObjectRealmProxyInterface) standaloneObject).realmSet$identifier(((OrganizationRealmObjectRealmProxyInterface) realmObject).realmGet$identifier());
            ((OrganizationRealmObjectRealmProxyInterface) standaloneObject).realmSet$name(((OrganizationRealmObjectRealmProxyInterface) realmObject).realmGet$name());
            ((OrganizationRealmObjectRealmProxyInterface) standaloneObject).realmSet$logoUrlString(((OrganizationRealmObjectRealmProxyInterface) realmObject).realmGet$logoUrlString());
            ((OrganizationRealmObjectRealmProxyInterface) standaloneObject).realmSet$hasActiveInviteCampaign(((OrganizationRealmObjectRealmProxyInterface) realmObject).realmGet$hasActiveInviteCampaign());
            // The fields were copied through the interface setters, so the detached copy holds
            // plain values read from the row.
            return standaloneObject;
        }
    }

    /**
     * Overwrites name, logoUrlString and the flag on the existing row. identifier is skipped
     * because the row was found by that value, so it already matches.
     */
    static com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject update(Realm realm, com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject realmObject, com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject newObject, Map<RealmObject, RealmObjectProxy> cache) {
        ((OrganizationRealmObjectRealmProxyInterface) realmObject).realmSet$name(((OrganizationRealmObjectRealmProxyInterface) newObject).realmGet$name());
        ((OrganizationRealmObjectRealmProxyInterface) realmObject).realmSet$logoUrlString(((OrganizationRealmObjectRealmProxyInterface) newObject).realmGet$logoUrlString());
        ((OrganizationRealmObjectRealmProxyInterface) realmObject).realmSet$hasActiveInviteCampaign(((OrganizationRealmObjectRealmProxyInterface) newObject).realmGet$hasActiveInviteCampaign());
        return realmObject;
    }

    @Override
    public String toString() {
        // The check comes first, so accessors are never called on an object that fails isValid.
        if (!isValid()) {
            return "Invalid object";
        }
        // Produces a string such as OrganizationRealmObject =
        // [{identifier:a1},{name:null},{logoUrlString:null},{hasActiveInviteCampaign:false}].
        StringBuilder stringBuilder = new StringBuilder("OrganizationRealmObject = [");
        stringBuilder.append("{identifier:");
        stringBuilder.append(realmGet$identifier());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{logoUrlString:");
        stringBuilder.append(realmGet$logoUrlString() != null ? realmGet$logoUrlString() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hasActiveInviteCampaign:");
        stringBuilder.append(realmGet$hasActiveInviteCampaign());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the Realm path, table name and row index, the same three things equals compares, so
     * the hash follows row identity and not field contents.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by XOR-ing its high and low halves; an index of 5
        // contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they share class, Realm path, table name and row index, even if
     * they were created separately, such as one from copyOrUpdate and one built for the same row.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the exact class comparison, a plain model instance is never equal to a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        io.realm.OrganizationRealmObjectRealmProxy aOrganizationRealmObject = (io.realm.OrganizationRealmObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aOrganizationRealmObject.realm.getPath();
        // Null-safe comparison: two null paths count as equal, while a null and a non-null path do
        // not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aOrganizationRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null)
            return false;

        if (row.getIndex() != aOrganizationRealmObject.row.getIndex()) return false;

        return true;
    }

}
