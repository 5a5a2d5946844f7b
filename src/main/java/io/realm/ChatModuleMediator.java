/*
 * Routes Realm's per-model work for seven chat model classes to the matching generated proxy
 * class. That work covers creating and validating tables, field and table names, new proxy
 * instances, copying into a Realm, building objects from JSON, and detached copies. Every
 * dispatching method compares a Class against the model classes with exact equals in one fixed
 * order and calls the matching proxy's static method, casting the result back with Class.cast. A
 * class that matches none of them ends in the exception built by getMissingProxyClassException.
 * The only shared state is MODEL_CLASSES, which is built once when the class loads and handed out
 * as a read-only set.
 */
package io.realm;

import android.util.JsonReader;

import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageAnswerRealmObject;
import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageExtraRealmObject;
import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageQuestionRealmObject;
import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageRealmObject;
import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageTextMentionRealmObject;
import com.belravan.client.sdk.internal.realm.chat.GroupChatRoomRealmObject;
import com.belravan.client.sdk.internal.realm.chat.GroupChatRoomUserReceiptInfoRealmObject;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The module annotation marks this mediator as covering exactly the classes listed in
 * MODEL_CLASSES, and every dispatch chain below tests those same seven classes.
 */
@RealmModule
class ChatModuleMediator extends RealmProxyMediator {

    /**
     * Holds the seven model classes this mediator serves. It is a HashSet, so its iteration order
     * is unspecified and need not match the order of the if-chains.
     */
    private static final Set<Class<? extends RealmObject>> MODEL_CLASSES;
    static {
        // The set is filled in a local variable first so the final static field is assigned only
        // once, after all seven entries are present.
        Set<Class<? extends RealmObject>> modelClasses = new HashSet<Class<? extends RealmObject>>();
        modelClasses.add(GroupChatMessageRealmObject.class);
        modelClasses.add(GroupChatMessageAnswerRealmObject.class);
        modelClasses.add(GroupChatMessageTextMentionRealmObject.class);
        modelClasses.add(GroupChatRoomUserReceiptInfoRealmObject.class);
        modelClasses.add(GroupChatRoomRealmObject.class);
        modelClasses.add(GroupChatMessageQuestionRealmObject.class);
        modelClasses.add(GroupChatMessageExtraRealmObject.class);
        // Only the unmodifiable view escapes the initializer, and no reference to the backing
        // HashSet survives it, so callers of getModelClasses cannot add or remove classes.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Creates the table for one model class inside the given transaction by calling that proxy's
     * initTable.
     */
    @Override
    public Table createTable(Class<? extends RealmObject> clazz, ImplicitTransaction transaction) {
        // Seven of the dispatching methods call the inherited checkClass before the chain, but
        // copyOrUpdate and createDetachedCopy do not, because they take the class from the object.
        checkClass(clazz);

        Table table;

        // The match is exact, so a subclass of a model class or a proxy class never matches here.
        // For example, GroupChatRoomRealmObject.class fails the first four tests, matches the
        // fifth and goes to GroupChatRoomRealmObjectRealmProxy.initTable. The seven classes are
        // distinct, so the order of the tests never changes which branch runs.
        if (clazz.equals(GroupChatMessageRealmObject.class)) {
            table = GroupChatMessageRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(GroupChatMessageAnswerRealmObject.class)) {
            table = GroupChatMessageAnswerRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(GroupChatMessageTextMentionRealmObject.class)) {
            table = GroupChatMessageTextMentionRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(GroupChatRoomUserReceiptInfoRealmObject.class)) {
            table = GroupChatRoomUserReceiptInfoRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(GroupChatRoomRealmObject.class)) {
            table = GroupChatRoomRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(GroupChatMessageQuestionRealmObject.class)) {
            table = GroupChatMessageQuestionRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(GroupChatMessageExtraRealmObject.class)) {
            table = GroupChatMessageExtraRealmObjectRealmProxy.initTable(transaction);
        } else {
            // getMissingProxyClassException only builds the exception and the throw happens here,
            // so every path that reaches the return has assigned table.
            throw getMissingProxyClassException(clazz);
        }

        return table;
    }

    /**
     * Checks the existing table for one model class and returns that proxy's ColumnInfo, which is
     * the same type that newInstance passes to proxy constructors.
     */
    @Override
    public ColumnInfo validateTable(Class<? extends RealmObject> clazz, ImplicitTransaction transaction) {
        checkClass(clazz);

        ColumnInfo columnInfo;

        if (clazz.equals(GroupChatMessageRealmObject.class)) {
            columnInfo = GroupChatMessageRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(GroupChatMessageAnswerRealmObject.class)) {
            columnInfo = GroupChatMessageAnswerRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(GroupChatMessageTextMentionRealmObject.class)) {
            columnInfo = GroupChatMessageTextMentionRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(GroupChatRoomUserReceiptInfoRealmObject.class)) {
            columnInfo = GroupChatRoomUserReceiptInfoRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(GroupChatRoomRealmObject.class)) {
            columnInfo = GroupChatRoomRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(GroupChatMessageQuestionRealmObject.class)) {
            columnInfo = GroupChatMessageQuestionRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(GroupChatMessageExtraRealmObject.class)) {
            columnInfo = GroupChatMessageExtraRealmObjectRealmProxy.validateTable(transaction);
        } else {
            throw getMissingProxyClassException(clazz);
        }

        return columnInfo;
    }

    /**
     * Returns the field-name list exactly as the matching proxy's static getFieldNames gives it,
     * with no copy or change made here.
     */
    @Override
    public List<String> getFieldNames(Class<? extends RealmObject> clazz) {
        checkClass(clazz);

        List<String> fieldNames;

        if (clazz.equals(GroupChatMessageRealmObject.class)) {
            fieldNames = GroupChatMessageRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(GroupChatMessageAnswerRealmObject.class)) {
            fieldNames = GroupChatMessageAnswerRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(GroupChatMessageTextMentionRealmObject.class)) {
            fieldNames = GroupChatMessageTextMentionRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(GroupChatRoomUserReceiptInfoRealmObject.class)) {
            fieldNames = GroupChatRoomUserReceiptInfoRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(GroupChatRoomRealmObject.class)) {
            fieldNames = GroupChatRoomRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(GroupChatMessageQuestionRealmObject.class)) {
            fieldNames = GroupChatMessageQuestionRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(GroupChatMessageExtraRealmObject.class)) {
            fieldNames = GroupChatMessageExtraRealmObjectRealmProxy.getFieldNames();
        } else {
            throw getMissingProxyClassException(clazz);
        }

        return fieldNames;
    }

    /**
     * Gives the table name that the matching proxy reports for the model class, with no naming
     * rule applied in this class.
     */
    @Override
    public String getTableName(Class<? extends RealmObject> clazz) {
        checkClass(clazz);

        String tableName;

        if (clazz.equals(GroupChatMessageRealmObject.class)) {
            tableName = GroupChatMessageRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(GroupChatMessageAnswerRealmObject.class)) {
            tableName = GroupChatMessageAnswerRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(GroupChatMessageTextMentionRealmObject.class)) {
            tableName = GroupChatMessageTextMentionRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(GroupChatRoomUserReceiptInfoRealmObject.class)) {
            tableName = GroupChatRoomUserReceiptInfoRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(GroupChatRoomRealmObject.class)) {
            tableName = GroupChatRoomRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(GroupChatMessageQuestionRealmObject.class)) {
            tableName = GroupChatMessageQuestionRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(GroupChatMessageExtraRealmObject.class)) {
            tableName = GroupChatMessageExtraRealmObjectRealmProxy.getTableName();
        } else {
            throw getMissingProxyClassException(clazz);
        }

        return tableName;
    }

    /**
     * Builds a fresh proxy for the model class around the given ColumnInfo. clazz.cast checks at
     * run time that the proxy is an E, so a proxy that was not a subtype of the requested class
     * would fail with ClassCastException.
     */
    @Override
    @SuppressWarnings("cast")
    public <E extends RealmObject> E newInstance(Class<E> clazz, ColumnInfo columnInfo) {
        checkClass(clazz);

        E obj;

        if (clazz.equals(GroupChatMessageRealmObject.class)) {
            obj = clazz.cast(new GroupChatMessageRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(GroupChatMessageAnswerRealmObject.class)) {
            obj = clazz.cast(new GroupChatMessageAnswerRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(GroupChatMessageTextMentionRealmObject.class)) {
            obj = clazz.cast(new GroupChatMessageTextMentionRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(GroupChatRoomUserReceiptInfoRealmObject.class)) {
            obj = clazz.cast(new GroupChatRoomUserReceiptInfoRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(GroupChatRoomRealmObject.class)) {
            obj = clazz.cast(new GroupChatRoomRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(GroupChatMessageQuestionRealmObject.class)) {
            obj = clazz.cast(new GroupChatMessageQuestionRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(GroupChatMessageExtraRealmObject.class)) {
            obj = clazz.cast(new GroupChatMessageExtraRealmObjectRealmProxy(columnInfo));
        } else {
            throw getMissingProxyClassException(clazz);
        }

        return obj;
    }

    @Override
    public Set<Class<? extends RealmObject>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies obj into the Realm, or with update true hands the update choice to the proxy, and
     * passes the cache map through unchanged so the proxy can reuse objects it has already copied.
     */
    @Override
    @SuppressWarnings("cast")
    public <E extends RealmObject> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // A managed object's runtime class is the proxy, so its superclass is taken, while an
        // unmanaged object gives its own class. For example, both new
        // GroupChatMessageRealmObject() and a GroupChatMessageRealmObjectRealmProxy resolve to
        // GroupChatMessageRealmObject. A null obj throws NullPointerException at getClass, and any
        // class not among the seven ends in the missing-proxy exception.
        Class<E> clazz = (obj instanceof RealmObjectProxy) ? (Class<E>) obj.getClass().getSuperclass() : (Class<E>) obj.getClass();

        E realmObj;

        // No checkClass call guards this chain, so the exact-match tests and the final else are
        // the only class check for this method.
        if (clazz.equals(GroupChatMessageRealmObject.class)) {
            realmObj = clazz.cast(GroupChatMessageRealmObjectRealmProxy.copyOrUpdate(realm, (GroupChatMessageRealmObject) obj, update, cache));
        } else if (clazz.equals(GroupChatMessageAnswerRealmObject.class)) {
            realmObj = clazz.cast(GroupChatMessageAnswerRealmObjectRealmProxy.copyOrUpdate(realm, (GroupChatMessageAnswerRealmObject) obj, update, cache));
        } else if (clazz.equals(GroupChatMessageTextMentionRealmObject.class)) {
            realmObj = clazz.cast(GroupChatMessageTextMentionRealmObjectRealmProxy.copyOrUpdate(realm, (GroupChatMessageTextMentionRealmObject) obj, update, cache));
        } else if (clazz.equals(GroupChatRoomUserReceiptInfoRealmObject.class)) {
            realmObj = clazz.cast(GroupChatRoomUserReceiptInfoRealmObjectRealmProxy.copyOrUpdate(realm, (GroupChatRoomUserReceiptInfoRealmObject) obj, update, cache));
        } else if (clazz.equals(GroupChatRoomRealmObject.class)) {
            realmObj = clazz.cast(GroupChatRoomRealmObjectRealmProxy.copyOrUpdate(realm, (GroupChatRoomRealmObject) obj, update, cache));
        } else if (clazz.equals(GroupChatMessageQuestionRealmObject.class)) {
            realmObj = clazz.cast(GroupChatMessageQuestionRealmObjectRealmProxy.copyOrUpdate(realm, (GroupChatMessageQuestionRealmObject) obj, update, cache));
        } else if (clazz.equals(GroupChatMessageExtraRealmObject.class)) {
            realmObj = clazz.cast(GroupChatMessageExtraRealmObjectRealmProxy.copyOrUpdate(realm, (GroupChatMessageExtraRealmObject) obj, update, cache));
        } else {
            // An unmanaged subclass of a model class keeps its own class from the test above, so
            // it matches no branch and lands here.
            throw getMissingProxyClassException(clazz);
        }

        return realmObj;
    }

    /**
     * Builds an object from a JSONObject through the matching proxy, passing update along. Any
     * JSONException the proxy raises propagates unchanged to the caller.
     */
    @Override
    public <E extends RealmObject> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        checkClass(clazz);

        E obj;

        if (clazz.equals(GroupChatMessageRealmObject.class)) {
            obj = clazz.cast(GroupChatMessageRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GroupChatMessageAnswerRealmObject.class)) {
            obj = clazz.cast(GroupChatMessageAnswerRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GroupChatMessageTextMentionRealmObject.class)) {
            obj = clazz.cast(GroupChatMessageTextMentionRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GroupChatRoomUserReceiptInfoRealmObject.class)) {
            obj = clazz.cast(GroupChatRoomUserReceiptInfoRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GroupChatRoomRealmObject.class)) {
            obj = clazz.cast(GroupChatRoomRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GroupChatMessageQuestionRealmObject.class)) {
            obj = clazz.cast(GroupChatMessageQuestionRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GroupChatMessageExtraRealmObject.class)) {
            obj = clazz.cast(GroupChatMessageExtraRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }

        return obj;
    }

    /**
     * Reads one object from a streaming JsonReader through the matching proxy. Unlike the
     * JSONObject path there is no update flag, and an IOException from the proxy reaches the
     * caller unchanged.
     */
    @Override
    public <E extends RealmObject> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        checkClass(clazz);

        E obj;

        // The reader is handed on as is and is shared state, so how far it advances depends wholly
        // on the proxy's parsing.
        if (clazz.equals(GroupChatMessageRealmObject.class)) {
            obj = clazz.cast(GroupChatMessageRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GroupChatMessageAnswerRealmObject.class)) {
            obj = clazz.cast(GroupChatMessageAnswerRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GroupChatMessageTextMentionRealmObject.class)) {
            obj = clazz.cast(GroupChatMessageTextMentionRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GroupChatRoomUserReceiptInfoRealmObject.class)) {
            obj = clazz.cast(GroupChatRoomUserReceiptInfoRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GroupChatRoomRealmObject.class)) {
            obj = clazz.cast(GroupChatRoomRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GroupChatMessageQuestionRealmObject.class)) {
            obj = clazz.cast(GroupChatMessageQuestionRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GroupChatMessageExtraRealmObject.class)) {
            obj = clazz.cast(GroupChatMessageExtraRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }

        return obj;
    }

    /**
     * Makes an unmanaged copy of a managed object, following links up to maxDepth. Unlike
     * copyOrUpdate it always takes the superclass, so it expects realmObject to be a proxy.
     */
    @Override
    @SuppressWarnings("cast")
    public <E extends RealmObject> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmObject,
            RealmObjectProxy.CacheData<RealmObject>> cache) {
        // The managed object is a proxy whose superclass is the model class.
        Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // The branch taken depends on the superclass found above. An object that is not a proxy
        // yields its parent class, which matches only if that parent is one of the seven model
        // classes.
        E unmanagedObject;

        if (clazz.equals(GroupChatMessageRealmObject.class)) {
            // The copy starts at depth 0 with maxDepth as the bound, and the caller's cache map
            // goes down to the proxy so nested copies share it.
            unmanagedObject = clazz.cast(GroupChatMessageRealmObjectRealmProxy.createDetachedCopy((GroupChatMessageRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupChatMessageAnswerRealmObject.class)) {
            unmanagedObject = clazz.cast(GroupChatMessageAnswerRealmObjectRealmProxy.createDetachedCopy((GroupChatMessageAnswerRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupChatMessageTextMentionRealmObject.class)) {
            unmanagedObject = clazz.cast(GroupChatMessageTextMentionRealmObjectRealmProxy.createDetachedCopy((GroupChatMessageTextMentionRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupChatRoomUserReceiptInfoRealmObject.class)) {
            unmanagedObject = clazz.cast(GroupChatRoomUserReceiptInfoRealmObjectRealmProxy.createDetachedCopy((GroupChatRoomUserReceiptInfoRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupChatRoomRealmObject.class)) {
            unmanagedObject = clazz.cast(GroupChatRoomRealmObjectRealmProxy.createDetachedCopy((GroupChatRoomRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupChatMessageQuestionRealmObject.class)) {
            unmanagedObject = clazz.cast(GroupChatMessageQuestionRealmObjectRealmProxy.createDetachedCopy((GroupChatMessageQuestionRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupChatMessageExtraRealmObject.class)) {
            unmanagedObject = clazz.cast(GroupChatMessageExtraRealmObjectRealmProxy.createDetachedCopy((GroupChatMessageExtraRealmObject) realmObject, 0, maxDepth, cache));
        } else {
            // Reached when the superclass found above is not one of the seven model classes.
            throw getMissingProxyClassException(clazz);
        }

        return unmanagedObject;
    }

    /**
     * Returns a fixed true for every call, with no check of any class or object.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }

}
