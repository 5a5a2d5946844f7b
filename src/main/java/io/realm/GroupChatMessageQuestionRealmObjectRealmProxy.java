/*
 * Maps a question record onto a Realm table row and moves data in and out of that table. The
 * record has a non-null string primary key, three nullable strings and a list of linked answer
 * records. initTable creates the table, building the answer table first when it is missing, and
 * validateTable checks an existing table's shape and returns the column indices that a proxy's
 * constructor takes. The accessors read and write the bound row through those indices after
 * checking the Realm is still valid. The JSON, stream, copy and update helpers create or find
 * managed rows, fill them through the accessor interface and hand each answer to the answer proxy;
 * createDetachedCopy goes the other way and builds unmanaged objects up to a depth limit.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageAnswerRealmObject;
import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageQuestionRealmObject;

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

public class GroupChatMessageQuestionRealmObjectRealmProxy extends GroupChatMessageQuestionRealmObject
    implements RealmObjectProxy, GroupChatMessageQuestionRealmObjectRealmProxyInterface {

    /**
     * Resolves the column index of each of the five fields by name from the given table, once at
     * construction, so the accessors never look a column up by name. The same indices are also
     * recorded in a name-to-index map handed to setIndicesMap.
     */
    static final class GroupChatMessageQuestionRealmObjectColumnInfo extends ColumnInfo {

        public final long identifierIndex;
        public final long actionTextIndex;
        public final long questionTypeIndex;
        public final long answerTypeRawIndex;
        public final long possibleAnswersIndex;

        GroupChatMessageQuestionRealmObjectColumnInfo(String path, Table table) {
            // Sized for exactly the five fields that are put into it below.
            final Map<String, Long> indicies = new HashMap<String, Long>(5);
            this.identifierIndex = getValidColumnIndex(path, table, "GroupChatMessageQuestionRealmObject", "identifier");
            indicies.put("identifier", this.identifierIndex);
            this.actionTextIndex = getValidColumnIndex(path, table, "GroupChatMessageQuestionRealmObject", "actionText");
            indicies.put("actionText", this.actionTextIndex);
            this.questionTypeIndex = getValidColumnIndex(path, table, "GroupChatMessageQuestionRealmObject", "questionType");
            indicies.put("questionType", this.questionTypeIndex);
            this.answerTypeRawIndex = getValidColumnIndex(path, table, "GroupChatMessageQuestionRealmObject", "answerTypeRaw");
            indicies.put("answerTypeRaw", this.answerTypeRawIndex);
            this.possibleAnswersIndex = getValidColumnIndex(path, table, "GroupChatMessageQuestionRealmObject", "possibleAnswers");
            indicies.put("possibleAnswers", this.possibleAnswersIndex);

            setIndicesMap(indicies);
        }
    }

    /**
     * Column indices shared by every accessor of this proxy; they must come from the same table
     * the bound row belongs to.
     */
    private final GroupChatMessageQuestionRealmObjectColumnInfo columnInfo;
    /**
     * Lazily built wrapper around the row's answer link list; it is created on the first
     * realmGet$possibleAnswers call and the same instance is returned from then on.
     */
    private RealmList<GroupChatMessageAnswerRealmObject> possibleAnswersRealmList;
    /**
     * Field names in the same order as the columns that initTable creates; the list is wrapped
     * unmodifiable so callers of getFieldNames cannot change the shared instance.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("identifier");
        fieldNames.add("actionText");
        fieldNames.add("questionType");
        fieldNames.add("answerTypeRaw");
        fieldNames.add("possibleAnswers");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The argument is cast to this class's ColumnInfo subtype, so passing column info for another
     * class fails with ClassCastException. The realm and row fields are assigned after
     * construction, as createOrUpdateUsingJsonObject and copyOrUpdate do, and every accessor needs
     * both to be set.
     */
    GroupChatMessageQuestionRealmObjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (GroupChatMessageQuestionRealmObjectColumnInfo) columnInfo;
    }

    @SuppressWarnings("cast")
    public String realmGet$identifier() {
        // Each accessor checks the Realm before touching the row, so reads and writes on a closed
        // or unusable Realm fail before the row is accessed.
        realm.checkIfValid();
        return row.getString(columnInfo.identifierIndex);
    }

    public void realmSet$identifier(String value) {
        realm.checkIfValid();
        // identifier is the primary key and initTable creates its column as non-nullable, so null
        // is rejected here instead of being written with setNull as the other string setters do.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field identifier to null.");
        }
        row.setString(columnInfo.identifierIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$actionText() {
        realm.checkIfValid();
        return row.getString(columnInfo.actionTextIndex);
    }

    public void realmSet$actionText(String value) {
        realm.checkIfValid();
        if (value == null) {
            // actionText, questionType and answerTypeRaw are nullable columns, so a null value is
            // stored as a real null rather than as a string.
            row.setNull(columnInfo.actionTextIndex);
            return;
        }
        row.setString(columnInfo.actionTextIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$questionType() {
        realm.checkIfValid();
        return row.getString(columnInfo.questionTypeIndex);
    }

    public void realmSet$questionType(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.questionTypeIndex);
            return;
        }
        row.setString(columnInfo.questionTypeIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$answerTypeRaw() {
        realm.checkIfValid();
        return row.getString(columnInfo.answerTypeRawIndex);
    }

    public void realmSet$answerTypeRaw(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.answerTypeRawIndex);
            return;
        }
        row.setString(columnInfo.answerTypeRawIndex, value);
    }

    @SuppressWarnings("cast")
    public RealmList<GroupChatMessageAnswerRealmObject> realmGet$possibleAnswers() {
        realm.checkIfValid();
        // use the cached value if available
        if (possibleAnswersRealmList != null) {
            return possibleAnswersRealmList;
        } else {
            // First read: wraps the row's link list as a RealmList of answers tied to this Realm
            // and keeps it in the field above, so later reads and adds go through the same list.
            LinkView linkView = row.getLinkList(columnInfo.possibleAnswersIndex);
            possibleAnswersRealmList = new RealmList<GroupChatMessageAnswerRealmObject>(GroupChatMessageAnswerRealmObject.class, linkView, realm);
            return possibleAnswersRealmList;
        }
    }

    /**
     * Replaces the whole list: the stored links are cleared first, so passing null leaves an empty
     * list, not a null one.
     */
    public void realmSet$possibleAnswers(RealmList<GroupChatMessageAnswerRealmObject> value) {
        realm.checkIfValid();
        LinkView links = row.getLinkList(columnInfo.possibleAnswersIndex);
        links.clear();
        if (value == null) {
            return;
        }
        for (RealmObject linkedObject : value) {
            // Only the row index of each element is stored in the link list, so elements must be
            // managed, still valid and from this same Realm; an index taken from another Realm
            // would point at an unrelated row here.
            if (!linkedObject.isValid()) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (linkedObject.realm != realm) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(linkedObject.row.getIndex());
        }
    }

    /**
     * Builds the columns only when the table does not exist yet; an existing table is returned as
     * it is, without any check of its shape, which is validateTable's job. The third addColumn
     * argument is nullability, so identifier is the only string column that cannot hold null.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GroupChatMessageQuestionRealmObject")) {
            Table table = transaction.getTable("class_GroupChatMessageQuestionRealmObject");
            table.addColumn(RealmFieldType.STRING, "identifier", false);
            table.addColumn(RealmFieldType.STRING, "actionText", true);
            table.addColumn(RealmFieldType.STRING, "questionType", true);
            table.addColumn(RealmFieldType.STRING, "answerTypeRaw", true);
            // The link column needs its target table to exist, so the answer table is created
            // first when it is absent.
            if (!transaction.hasTable("class_GroupChatMessageAnswerRealmObject")) {
                GroupChatMessageAnswerRealmObjectRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.LIST, "possibleAnswers", transaction.getTable("class_GroupChatMessageAnswerRealmObject"));
            // identifier gets a search index and becomes the primary key, the two properties that
            // validateTable later requires of it.
            table.addSearchIndex(table.getColumnIndex("identifier"));
            table.setPrimaryKey("identifier");
            return table;
        }
        return transaction.getTable("class_GroupChatMessageQuestionRealmObject");
    }

    /**
     * Checks run in a fixed order and the first mismatch throws RealmMigrationNeededException
     * carrying the file path: table present, exactly five columns, then for each field its
     * presence, type and nullability, plus primary key and search index for identifier and link
     * target for possibleAnswers. On success the resolved column info is returned.
     */
    public static GroupChatMessageQuestionRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GroupChatMessageQuestionRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The GroupChatMessageQuestionRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GroupChatMessageQuestionRealmObject");
        // A missing or extra column fails here before any per-field check, for example a table
        // with six columns reports expected 5 but was 6.
        if (table.getColumnCount() != 5) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 5 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Since the count is exactly five at this point, columns 0 to 4 are all the columns, and
        // the map holds each name with its type.
        for (long i = 0; i < 5; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The column info is built before the per-field checks because the nullability and link
        // checks below need its indices.
        final GroupChatMessageQuestionRealmObjectColumnInfo columnInfo = new GroupChatMessageQuestionRealmObjectColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("identifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'identifier' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("identifier") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'identifier' in existing Realm file.");
        }
        // The nullability rule is opposite for the key and the other fields: identifier must not
        // be nullable, while actionText, questionType and answerTypeRaw must each be nullable.
        if (table.isColumnNullable(columnInfo.identifierIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'identifier' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'identifier' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Compares the table's primary-key column index with the index of the identifier column,
        // so a primary key on any other column fails.
        if (table.getPrimaryKey() != table.getColumnIndex("identifier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'identifier' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("identifier"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'identifier' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }

        if (!columnTypes.containsKey("actionText")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'actionText' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("actionText") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'actionText' in existing Realm file.");
        }
        // A non-nullable column here does not match the nullable setters, which write null with
        // setNull.
        if (!table.isColumnNullable(columnInfo.actionTextIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'actionText' is required. Either set @Required to field 'actionText' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("questionType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'questionType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("questionType") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'questionType' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.questionTypeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'questionType' is required. Either set @Required to field 'questionType' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("answerTypeRaw")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'answerTypeRaw' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("answerTypeRaw") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'answerTypeRaw' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.answerTypeRawIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'answerTypeRaw' is required. Either set @Required to field 'answerTypeRaw' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("possibleAnswers")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'possibleAnswers'");
        }
        if (columnTypes.get("possibleAnswers") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GroupChatMessageAnswerRealmObject' for field 'possibleAnswers'");
        }
        // The list column links to rows of the answer table, so that table must exist before its
        // schema can be compared.
        if (!transaction.hasTable("class_GroupChatMessageAnswerRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GroupChatMessageAnswerRealmObject' for field 'possibleAnswers'");
        }
        Table possibleAnswersTable = transaction.getTable("class_GroupChatMessageAnswerRealmObject");
        // The link column's actual target table must have the same schema as the answer table
        // found by name; otherwise both table names are reported.
        if (!table.getLinkTarget(columnInfo.possibleAnswersIndex).hasSameSchema(possibleAnswersTable)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'possibleAnswers': '" + table.getLinkTarget(columnInfo.possibleAnswersIndex).getName() + "' expected - was '" + possibleAnswersTable.getName() + "'");
        }
        return columnInfo;
    }

    public static String getTableName() {
        return "class_GroupChatMessageQuestionRealmObject";
    }

    /**
     * Returns the same shared unmodifiable list on every call.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update true, looks for an existing row whose identifier equals the JSON value and binds
     * a new proxy to it; otherwise a new object is created, keyed by the JSON identifier when that
     * key is present. Each key present in the JSON then overwrites its field, and absent keys
     * leave the current value. Example: update true, JSON {"identifier":"q1","actionText":null}
     * and an existing row q1 gives that row a null actionText and leaves questionType as it was.
     */
    public static GroupChatMessageQuestionRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        GroupChatMessageQuestionRealmObjectRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(GroupChatMessageQuestionRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            // -1 means no row was found; it stays -1 when identifier is missing or JSON null,
            // because isNull is true in both cases, so a new object is created below.
            long rowIndex = -1L;
            if (!json.isNull("identifier")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("identifier"));
            }
            if (rowIndex != -1L) {
                // The proxy is bound by hand: column info from the schema, then the Realm and the
                // found row.
                obj = new io.realm.GroupChatMessageQuestionRealmObjectRealmProxy(realm.schema.getColumnInfo(GroupChatMessageQuestionRealmObject.class));
                obj.realm = realm;
                obj.row = table.getUncheckedRow(rowIndex);
            }
        }
        if (obj == null) {
            // Three ways to create: with a null key, with the JSON string as key, or without any
            // key when the JSON has no identifier at all.
            if (json.has("identifier")) {
                if (json.isNull("identifier")) {
                    obj = (io.realm.GroupChatMessageQuestionRealmObjectRealmProxy) realm.createObject(GroupChatMessageQuestionRealmObject.class, null);
                } else {
                    obj = (io.realm.GroupChatMessageQuestionRealmObjectRealmProxy) realm.createObject(GroupChatMessageQuestionRealmObject.class, json.getString("identifier"));
                }
            } else {
                obj = (io.realm.GroupChatMessageQuestionRealmObjectRealmProxy) realm.createObject(GroupChatMessageQuestionRealmObject.class);
            }
        }
        // On an existing row this writes back the same identifier that was used to find it.
        if (json.has("identifier")) {
            if (json.isNull("identifier")) {
                ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
            } else {
                ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) json.getString("identifier"));
            }
        }
        if (json.has("actionText")) {
            if (json.isNull("actionText")) {
                ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) obj).realmSet$actionText(null);
            } else {
                ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) obj).realmSet$actionText((String) json.getString("actionText"));
            }
        }
        if (json.has("questionType")) {
            if (json.isNull("questionType")) {
                ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) obj).realmSet$questionType(null);
            } else {
                ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) obj).realmSet$questionType((String) json.getString("questionType"));
            }
        }
        if (json.has("answerTypeRaw")) {
            if (json.isNull("answerTypeRaw")) {
                ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) obj).realmSet$answerTypeRaw(null);
            } else {
                ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) obj).realmSet$answerTypeRaw((String) json.getString("answerTypeRaw"));
            }
        }
        // A JSON null clears the list through the setter. An array clears it and then appends one
        // answer per element in array order, each built by the answer proxy with the same update
        // flag. A missing key leaves the list unchanged.
        if (json.has("possibleAnswers")) {
            if (json.isNull("possibleAnswers")) {
                ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) obj).realmSet$possibleAnswers(null);
            } else {
                ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) obj).realmGet$possibleAnswers().clear();
                JSONArray array = json.getJSONArray("possibleAnswers");
                for (int i = 0; i < array.length(); i++) {
                    // Each array element must be a JSON object; getJSONObject throws JSONException
                    // for any other value.
                    GroupChatMessageAnswerRealmObject item = GroupChatMessageAnswerRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) obj).realmGet$possibleAnswers().add(item);
                }
            }
        }
        return obj;
    }

    /**
     * Always creates a new object first, without a primary key value, and never looks for an
     * existing row. Fields are then applied in the order they appear in the stream. The reader
     * must be positioned at the start of an object, and it is left just after that object's end.
     */
    public static GroupChatMessageQuestionRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        GroupChatMessageQuestionRealmObject obj = realm.createObject(GroupChatMessageQuestionRealmObject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("identifier")) {
                // A JSON null token has to be consumed with skipValue; otherwise the reader would
                // still be on it when the loop asks for the next name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) obj).realmSet$identifier(null);
                } else {
                    ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) obj).realmSet$identifier((String) reader.nextString());
                }
            } else if (name.equals("actionText")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) obj).realmSet$actionText(null);
                } else {
                    ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) obj).realmSet$actionText((String) reader.nextString());
                }
            } else if (name.equals("questionType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) obj).realmSet$questionType(null);
                } else {
                    ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) obj).realmSet$questionType((String) reader.nextString());
                }
            } else if (name.equals("answerTypeRaw")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) obj).realmSet$answerTypeRaw(null);
                } else {
                    ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) obj).realmSet$answerTypeRaw((String) reader.nextString());
                }
            } else if (name.equals("possibleAnswers")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) obj).realmSet$possibleAnswers(null);
                } else {
                    // Each array element is read by the answer proxy's stream method, which
                    // consumes one object; the results are appended to the new object's list in
                    // stream order.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        GroupChatMessageAnswerRealmObject item = GroupChatMessageAnswerRealmObjectRealmProxy.createUsingJsonStream(realm, reader);
                        ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) obj).realmGet$possibleAnswers().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Unknown names are skipped together with their whole value, including nested
                // objects or arrays.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * An object managed by a Realm on another thread is rejected, and an object already in a Realm
     * with this path is returned unchanged. With update, the object's identifier is looked up: a
     * match is updated in place, and no match falls back to copy. Example: update true and
     * identifier q1 not in the table sets canUpdate to false, so copy creates a new row q1.
     */
    public static GroupChatMessageQuestionRealmObject copyOrUpdate(Realm realm, GroupChatMessageQuestionRealmObject object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        GroupChatMessageQuestionRealmObject realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(GroupChatMessageQuestionRealmObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = -1L;
            Object value = ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) object).realmGet$identifier();
            // A null key is rejected only on this update path; the copy path passes the identifier
            // to createObject as it is.
            if (value == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            rowIndex = table.findFirstString(pkColumnIndex, (String) value);
            if (rowIndex != -1L) {
                realmObject = new io.realm.GroupChatMessageQuestionRealmObjectRealmProxy(realm.schema.getColumnInfo(GroupChatMessageQuestionRealmObject.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The source is put in the cache before update runs, so nested references back to
                // it resolve to this row instead of being copied again.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a managed object keyed by the source's identifier and registers it in the cache
     * before the list is copied, so answers that link back to this question reuse it. The scalar
     * fields are then copied, followed by the answers, in list order.
     */
    public static GroupChatMessageQuestionRealmObject copy(Realm realm, GroupChatMessageQuestionRealmObject newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        GroupChatMessageQuestionRealmObject realmObject = realm.createObject(GroupChatMessageQuestionRealmObject.class, ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) newObject).realmGet$identifier());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) realmObject).realmSet$identifier(((GroupChatMessageQuestionRealmObjectRealmProxyInterface) newObject).realmGet$identifier());
        ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) realmObject).realmSet$actionText(((GroupChatMessageQuestionRealmObjectRealmProxyInterface) newObject).realmGet$actionText());
        ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) realmObject).realmSet$questionType(((GroupChatMessageQuestionRealmObjectRealmProxyInterface) newObject).realmGet$questionType());
        ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) realmObject).realmSet$answerTypeRaw(((GroupChatMessageQuestionRealmObjectRealmProxyInterface) newObject).realmGet$answerTypeRaw());
        RealmList<GroupChatMessageAnswerRealmObject> possibleAnswersList = ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) newObject).realmGet$possibleAnswers();
        if (possibleAnswersList != null) {
            RealmList<GroupChatMessageAnswerRealmObject> possibleAnswersRealmList = ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) realmObject).realmGet$possibleAnswers();
            for (int i = 0; i < possibleAnswersList.size(); i++) {
                GroupChatMessageAnswerRealmObject possibleAnswersItem = possibleAnswersList.get(i);
                // The cache is keyed by source object; an answer that was already copied is linked
                // again instead of being copied a second time.
                GroupChatMessageAnswerRealmObject cachepossibleAnswers = (GroupChatMessageAnswerRealmObject) cache.get(possibleAnswersItem);
                if (cachepossibleAnswers != null) {
                    possibleAnswersRealmList.add(cachepossibleAnswers);
                } else {
                    possibleAnswersRealmList.add(GroupChatMessageAnswerRealmObjectRealmProxy.copyOrUpdate(realm, possibleAnswersList.get(i), update, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Builds an unmanaged copy down to maxDepth; null input or a depth beyond maxDepth gives null.
     * The cache maps each managed object to its copy and the shallowest depth at which it was
     * filled. Example with maxDepth 1: the question at depth 0 gets its strings and a new list,
     * and each answer is copied at depth 1, where the answer proxy handles its own depth limit.
     */
    public static GroupChatMessageQuestionRealmObject createDetachedCopy(GroupChatMessageQuestionRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        GroupChatMessageQuestionRealmObject standaloneObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse cached object if recursing into a cycle.
            // If the cache contains an entry then it corresponds to an object we already have
            // in our object graph. Only if its maxDepth was equal or greater we already have enough data to reuse the cache and stop recursing.
            if (currentDepth >= cachedObject.minDepth) {
                return (GroupChatMessageQuestionRealmObject)cachedObject.object;
            }
            // Another object needs diving deeper so update the cache with this information.
            standaloneObject = (GroupChatMessageQuestionRealmObject)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            standaloneObject = new GroupChatMessageQuestionRealmObject();
            // The entry is recorded before the fields are copied, so a cycle that leads back to
            // this object returns this copy instead of recursing.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) standaloneObject).realmSet$identifier(((GroupChatMessageQuestionRealmObjectRealmProxyInterface) realmObject).realmGet$identifier());
        ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) standaloneObject).realmSet$actionText(((GroupChatMessageQuestionRealmObjectRealmProxyInterface) realmObject).realmGet$actionText());
        ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) standaloneObject).realmSet$questionType(((GroupChatMessageQuestionRealmObjectRealmProxyInterface) realmObject).realmGet$questionType());
        ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) standaloneObject).realmSet$answerTypeRaw(((GroupChatMessageQuestionRealmObjectRealmProxyInterface) realmObject).realmGet$answerTypeRaw());

        // Deep copy of possibleAnswers
        if (currentDepth == maxDepth) {
            ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) standaloneObject).realmSet$possibleAnswers(null);
        } else {
            RealmList<GroupChatMessageAnswerRealmObject> managedpossibleAnswersList = ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) realmObject).realmGet$possibleAnswers();
            // The new unmanaged list is attached before it is filled. Because currentDepth is
            // below maxDepth in this branch, nextDepth never exceeds maxDepth.
            RealmList<GroupChatMessageAnswerRealmObject> standalonepossibleAnswersList = new RealmList<GroupChatMessageAnswerRealmObject>();
            ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) standaloneObject).realmSet$possibleAnswers(standalonepossibleAnswersList);
            int nextDepth = currentDepth + 1;
            int size = managedpossibleAnswersList.size();
            for (int i = 0; i < size; i++) {
                GroupChatMessageAnswerRealmObject item = GroupChatMessageAnswerRealmObjectRealmProxy.createDetachedCopy(managedpossibleAnswersList.get(i), nextDepth, maxDepth, cache);
                standalonepossibleAnswersList.add(item);
            }
        }

        return standaloneObject;
    }

    /**
     * Overwrites the three nullable strings but not identifier, which is the key the row was found
     * by. The answer list is cleared and refilled, so a null source list leaves it empty.
     */
    static GroupChatMessageQuestionRealmObject update(Realm realm, GroupChatMessageQuestionRealmObject realmObject, GroupChatMessageQuestionRealmObject newObject, Map<RealmObject, RealmObjectProxy> cache) {
        ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) realmObject).realmSet$actionText(((GroupChatMessageQuestionRealmObjectRealmProxyInterface) newObject).realmGet$actionText());
        ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) realmObject).realmSet$questionType(((GroupChatMessageQuestionRealmObjectRealmProxyInterface) newObject).realmGet$questionType());
        ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) realmObject).realmSet$answerTypeRaw(((GroupChatMessageQuestionRealmObjectRealmProxyInterface) newObject).realmGet$answerTypeRaw());
        RealmList<GroupChatMessageAnswerRealmObject> possibleAnswersList = ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) newObject).realmGet$possibleAnswers();
        RealmList<GroupChatMessageAnswerRealmObject> possibleAnswersRealmList = ((GroupChatMessageQuestionRealmObjectRealmProxyInterface) realmObject).realmGet$possibleAnswers();
        possibleAnswersRealmList.clear();
        if (possibleAnswersList != null) {
            for (int i = 0; i < possibleAnswersList.size(); i++) {
                GroupChatMessageAnswerRealmObject possibleAnswersItem = possibleAnswersList.get(i);
                GroupChatMessageAnswerRealmObject cachepossibleAnswers = (GroupChatMessageAnswerRealmObject) cache.get(possibleAnswersItem);
                if (cachepossibleAnswers != null) {
                    possibleAnswersRealmList.add(cachepossibleAnswers);
                } else {
                    // Nested answers are always copied with update true here, whatever flag the
                    // caller passed to copyOrUpdate.
                    possibleAnswersRealmList.add(GroupChatMessageAnswerRealmObjectRealmProxy.copyOrUpdate(realm, possibleAnswersList.get(i), true, cache));
                }
            }
        }
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object returns fixed text, because the accessors below would fail on it.
        if (!isValid()) {
            return "Invalid object";
        }
        // Output has the shape GroupChatMessageQuestionRealmObject =
        // [{identifier:q1},{actionText:null},...], with each null string printed as the word null.
        StringBuilder stringBuilder = new StringBuilder("GroupChatMessageQuestionRealmObject = [");
        stringBuilder.append("{identifier:");
        stringBuilder.append(realmGet$identifier());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{actionText:");
        stringBuilder.append(realmGet$actionText() != null ? realmGet$actionText() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{questionType:");
        stringBuilder.append(realmGet$questionType() != null ? realmGet$questionType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{answerTypeRaw:");
        stringBuilder.append(realmGet$answerTypeRaw() != null ? realmGet$answerTypeRaw() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{possibleAnswers:");
        // The list is shown only by its size, for example
        // RealmList<GroupChatMessageAnswerRealmObject>[3], not by its elements.
        stringBuilder.append("RealmList<GroupChatMessageAnswerRealmObject>[").append(realmGet$possibleAnswers().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Built from the Realm path, the table name and the row index, the same three values that
        // equals compares, so proxies for the same row hash alike.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XORing its high and low halves; for row index
        // 5 this adds 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Two proxies are equal when they have the same class, Realm path, table name and row
        // index; field values are never compared, so two proxies bound to one row are equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GroupChatMessageQuestionRealmObjectRealmProxy aGroupChatMessageQuestionRealmObject = (GroupChatMessageQuestionRealmObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aGroupChatMessageQuestionRealmObject.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGroupChatMessageQuestionRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aGroupChatMessageQuestionRealmObject.row.getIndex()) return false;

        return true;
    }

}
