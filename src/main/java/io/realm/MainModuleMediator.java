/*
 * Routes Realm's per-class storage operations to the proxy class that matches each of the nineteen
 * model classes registered in MODEL_CLASSES. Each overridden dispatch method takes a model class,
 * or works one out from an object. It walks an if-else chain of exact Class.equals tests in a
 * fixed order and calls the static helper or constructor of the first matching proxy; when nothing
 * matches, it throws the exception built by getMissingProxyClassException. Seven of the nine
 * dispatch methods first pass the class through the inherited checkClass, while copyOrUpdate and
 * createDetachedCopy derive the class from the object instead. The class set is built once in a
 * static initializer and shared read-only by every caller, so a model class has to appear both in
 * that set and in every chain.
 */
package io.realm;

import android.util.JsonReader;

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
 * Holds no instance fields, and its only state is the static MODEL_CLASSES set. Any number of
 * instances therefore behave the same, and the methods can be called in any order, each answering
 * from its own arguments alone.
 */
@RealmModule
class MainModuleMediator extends RealmProxyMediator {

    /**
     * Assigned once when the class is initialized and never reassigned afterwards. Every
     * getModelClasses call hands out this same instance, so its contents are the list the dispatch
     * chains below must cover branch for branch.
     */
    private static final Set<Class<? extends RealmObject>> MODEL_CLASSES;
    static {
        // A HashSet keeps no insertion order, so code that iterates the result of getModelClasses
        // must not rely on the order of the add calls below. Adding the same class twice would
        // leave a single entry, since Class objects compare by identity.
        Set<Class<? extends RealmObject>> modelClasses = new HashSet<Class<? extends RealmObject>>();
        // Each add registers one model class. The nineteen entries match, one for one and in the
        // same order, the branches of every dispatch chain below. A class added here but left out
        // of a chain falls through to getMissingProxyClassException in that method.
        modelClasses.add(com.belravan.client.sdk.internal.realm.user.UserRealmObject.class);
        modelClasses.add(com.belravan.client.sdk.internal.realm.invite.InvitePrizeRealmObject.class);
        modelClasses.add(com.belravan.client.sdk.internal.realm.group.settings.MimeTypeFileDescriptionRealmObject.class);
        modelClasses.add(com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserSessionInfoRealmObject.class);
        modelClasses.add(com.belravan.client.sdk.internal.realm.group.GroupRealmObject.class);
        modelClasses.add(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsStringTemplateRealmObject.class);
        modelClasses.add(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingRealmObject.class);
        modelClasses.add(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsBoolTemplateRealmObject.class);
        modelClasses.add(com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject.class);
        // GroupSettingsTemplateBoolValueRealmObject is a separate class from
        // GroupSettingsBoolTemplateRealmObject two entries above, and each needs its own entry and
        // its own branch in every chain.
        modelClasses.add(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateBoolValueRealmObject.class);
        modelClasses.add(com.belravan.client.sdk.internal.realm.settings.SettingsDataRealmObject.class);
        modelClasses.add(com.belravan.client.sdk.internal.realm.user.ChatBotUserRealmObject.class);
        modelClasses.add(com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject.class);
        modelClasses.add(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateStringValueRealmObject.class);
        modelClasses.add(com.belravan.client.sdk.internal.realm.user.ThemeIdRealmObject.class);
        modelClasses.add(com.belravan.client.sdk.internal.realm.user.UserSettingsRealmObject.class);
        modelClasses.add(com.belravan.client.sdk.internal.realm.group.UserPerGroupInfoRealmObject.class);
        modelClasses.add(com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject.class);
        // The last registration; after it the set holds exactly nineteen distinct classes, and
        // each dispatch chain below also has nineteen branches.
        modelClasses.add(com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject.class);
        // Wrapping with Collections.unmodifiableSet makes add, remove or clear on the shared set
        // throw UnsupportedOperationException. The local modelClasses reference goes out of scope
        // right after this, which leaves no writable path to the backing HashSet.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Creates the table for one model class by calling that proxy's static initTable with the
     * caller's transaction. The transaction is passed through untouched, so committing or rolling
     * it back stays the caller's job, and the Table that initTable returns goes straight back out.
     */
    @Override
    public Table createTable(Class<? extends RealmObject> clazz, ImplicitTransaction transaction) {
        // The guard runs before the chain because each test calls equals on clazz itself; a null
        // that reached the chain would throw NullPointerException at the first comparison.
        checkClass(clazz);

        // Class.equals is identity on Class objects, so only the exact model class matches. A
        // subclass of UserRealmObject, or a proxy class, is not equal to UserRealmObject.class and
        // falls through to the final else. For example, OrganizationRealmObject.class fails
        // eighteen tests before its own branch, the nineteenth, matches.
        if (clazz.equals(com.belravan.client.sdk.internal.realm.user.UserRealmObject.class)) {
            // Returns straight from the first matching branch. No later branch is evaluated, and
            // no state is changed on this class.
            return UserRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.invite.InvitePrizeRealmObject.class)) {
            return InvitePrizeRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.MimeTypeFileDescriptionRealmObject.class)) {
            return MimeTypeFileDescriptionRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserSessionInfoRealmObject.class)) {
            return OnlineUserSessionInfoRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.GroupRealmObject.class)) {
            return GroupRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsStringTemplateRealmObject.class)) {
            // GroupSettingsStringTemplateRealmObject and
            // GroupSettingsTemplateStringValueRealmObject, further down, are distinct classes with
            // distinct proxies. The exact equality test keeps them apart, so their branches must
            // each keep pointing at their own proxy.
            return GroupSettingsStringTemplateRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingRealmObject.class)) {
            return GroupSettingRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsBoolTemplateRealmObject.class)) {
            // GroupSettingsBoolTemplateRealmObject here and
            // GroupSettingsTemplateBoolValueRealmObject two branches below differ only in word
            // order. Exact matching routes each to its own proxy, and swapping the two returns
            // would create the wrong table for both.
            return GroupSettingsBoolTemplateRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject.class)) {
            return SdkGroupRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateBoolValueRealmObject.class)) {
            return GroupSettingsTemplateBoolValueRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.settings.SettingsDataRealmObject.class)) {
            return SettingsDataRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.ChatBotUserRealmObject.class)) {
            // Even if one model class extended another, exact equality means it still reaches its
            // own branch and never the branch of its parent.
            return ChatBotUserRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject.class)) {
            return ChatNotificationsInfoRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateStringValueRealmObject.class)) {
            return GroupSettingsTemplateStringValueRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.ThemeIdRealmObject.class)) {
            return ThemeIdRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.UserSettingsRealmObject.class)) {
            return UserSettingsRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.UserPerGroupInfoRealmObject.class)) {
            return UserPerGroupInfoRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject.class)) {
            return OnlineUserIdRealmObjectRealmProxy.initTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject.class)) {
            // The final registered class; it is reached after eighteen failed comparisons, which
            // is the worst case for any class that has a branch.
            return OrganizationRealmObjectRealmProxy.initTable(transaction);
        } else {
            // Reached only when clazz passes checkClass but matches none of the nineteen branches.
            // getMissingProxyClassException builds the exception and this method throws it, so
            // createTable never returns null for an unmatched class.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the ColumnInfo produced by the matching proxy's static validateTable for the
     * caller's transaction. newInstance takes a ColumnInfo for the same model class, so this
     * method and newInstance are linked through that value.
     */
    @Override
    public ColumnInfo validateTable(Class<? extends RealmObject> clazz, ImplicitTransaction transaction) {
        // Same guard-then-chain pattern as createTable. The branch order follows MODEL_CLASSES,
        // but because every test is exact equality the order only changes how many comparisons
        // run, never which branch is chosen.
        checkClass(clazz);

        if (clazz.equals(com.belravan.client.sdk.internal.realm.user.UserRealmObject.class)) {
            // Whatever validateTable in the proxy returns, null included, is handed back
            // unchanged, since no check or wrapping happens here.
            return UserRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.invite.InvitePrizeRealmObject.class)) {
            return InvitePrizeRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.MimeTypeFileDescriptionRealmObject.class)) {
            return MimeTypeFileDescriptionRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserSessionInfoRealmObject.class)) {
            return OnlineUserSessionInfoRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.GroupRealmObject.class)) {
            return GroupRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsStringTemplateRealmObject.class)) {
            return GroupSettingsStringTemplateRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingRealmObject.class)) {
            return GroupSettingRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsBoolTemplateRealmObject.class)) {
            return GroupSettingsBoolTemplateRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject.class)) {
            // Like every branch in this chain, this one passes only the transaction; the proxy
            // decides from it what to read, and this method adds no arguments of its own.
            return SdkGroupRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateBoolValueRealmObject.class)) {
            return GroupSettingsTemplateBoolValueRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.settings.SettingsDataRealmObject.class)) {
            return SettingsDataRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.ChatBotUserRealmObject.class)) {
            return ChatBotUserRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject.class)) {
            return ChatNotificationsInfoRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateStringValueRealmObject.class)) {
            return GroupSettingsTemplateStringValueRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.ThemeIdRealmObject.class)) {
            return ThemeIdRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.UserSettingsRealmObject.class)) {
            return UserSettingsRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.UserPerGroupInfoRealmObject.class)) {
            return UserPerGroupInfoRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject.class)) {
            return OnlineUserIdRealmObjectRealmProxy.validateTable(transaction);
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject.class)) {
            // The last branch. A new model class added to MODEL_CLASSES needs a branch here too,
            // or validation for it ends in the exception below.
            return OrganizationRealmObjectRealmProxy.validateTable(transaction);
        } else {
            // There is no try or catch in this method, so an exception raised inside a proxy's
            // validateTable propagates unchanged. Only a class with no branch produces the
            // exception from getMissingProxyClassException.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the list that the matching proxy's static getFieldNames gives back, without copying
     * or wrapping it. The caller gets the proxy's own list object, and whether it may be modified
     * depends on that proxy.
     */
    @Override
    public List<String> getFieldNames(Class<? extends RealmObject> clazz) {
        // The guard comes first for the same reason as in createTable: each comparison below calls
        // clazz.equals.
        checkClass(clazz);

        if (clazz.equals(com.belravan.client.sdk.internal.realm.user.UserRealmObject.class)) {
            // Takes no transaction or Realm argument, so the answer depends only on which proxy
            // class is chosen, and repeated calls for the same class reach the same static method.
            return UserRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.invite.InvitePrizeRealmObject.class)) {
            return InvitePrizeRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.MimeTypeFileDescriptionRealmObject.class)) {
            return MimeTypeFileDescriptionRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserSessionInfoRealmObject.class)) {
            return OnlineUserSessionInfoRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.GroupRealmObject.class)) {
            return GroupRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsStringTemplateRealmObject.class)) {
            return GroupSettingsStringTemplateRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingRealmObject.class)) {
            return GroupSettingRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsBoolTemplateRealmObject.class)) {
            return GroupSettingsBoolTemplateRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject.class)) {
            return SdkGroupRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateBoolValueRealmObject.class)) {
            return GroupSettingsTemplateBoolValueRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.settings.SettingsDataRealmObject.class)) {
            return SettingsDataRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.ChatBotUserRealmObject.class)) {
            // ChatBotUserRealmObject has a branch of its own here, separate from UserRealmObject
            // at the top, so each class reports its own field names even though the two share a
            // package.
            return ChatBotUserRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject.class)) {
            return ChatNotificationsInfoRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateStringValueRealmObject.class)) {
            return GroupSettingsTemplateStringValueRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.ThemeIdRealmObject.class)) {
            return ThemeIdRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.UserSettingsRealmObject.class)) {
            return UserSettingsRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.UserPerGroupInfoRealmObject.class)) {
            return UserPerGroupInfoRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject.class)) {
            return OnlineUserIdRealmObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject.class)) {
            // The nineteenth and final branch; it is reached after eighteen failed equality tests.
            return OrganizationRealmObjectRealmProxy.getFieldNames();
        } else {
            // Thrown for a class that passes checkClass but has no branch, so getFieldNames never
            // returns null for an unmatched class.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Answers with the table name that the matching proxy reports. It takes no transaction, so it
     * can be called without one being open, unlike createTable and validateTable.
     */
    @Override
    public String getTableName(Class<? extends RealmObject> clazz) {
        // Same guard as the other class-based methods; a class that fails checkClass never reaches
        // the comparisons.
        checkClass(clazz);

        if (clazz.equals(com.belravan.client.sdk.internal.realm.user.UserRealmObject.class)) {
            // The string is returned as the proxy's getTableName gives it, with no prefix or other
            // change made here.
            return UserRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.invite.InvitePrizeRealmObject.class)) {
            return InvitePrizeRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.MimeTypeFileDescriptionRealmObject.class)) {
            return MimeTypeFileDescriptionRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserSessionInfoRealmObject.class)) {
            return OnlineUserSessionInfoRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.GroupRealmObject.class)) {
            return GroupRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsStringTemplateRealmObject.class)) {
            return GroupSettingsStringTemplateRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingRealmObject.class)) {
            return GroupSettingRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsBoolTemplateRealmObject.class)) {
            return GroupSettingsBoolTemplateRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject.class)) {
            // SdkGroupRealmObject and GroupRealmObject are different classes with different
            // branches, and each asks its own proxy for its table name.
            return SdkGroupRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateBoolValueRealmObject.class)) {
            return GroupSettingsTemplateBoolValueRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.settings.SettingsDataRealmObject.class)) {
            return SettingsDataRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.ChatBotUserRealmObject.class)) {
            return ChatBotUserRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject.class)) {
            return ChatNotificationsInfoRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateStringValueRealmObject.class)) {
            return GroupSettingsTemplateStringValueRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.ThemeIdRealmObject.class)) {
            return ThemeIdRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.UserSettingsRealmObject.class)) {
            return UserSettingsRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.UserPerGroupInfoRealmObject.class)) {
            return UserPerGroupInfoRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject.class)) {
            return OnlineUserIdRealmObjectRealmProxy.getTableName();
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject.class)) {
            // The last branch; a model class that needs a table name must have a branch in this
            // chain as well as an entry in MODEL_CLASSES.
            return OrganizationRealmObjectRealmProxy.getTableName();
        } else {
            // Reached only for a checked class without a branch, so getTableName never returns
            // null for an unmatched class.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds a new proxy object for the model class around the given ColumnInfo. Each branch
     * constructs the proxy, then clazz.cast converts it to E after checking at run time that it is
     * an instance of the requested class; a mismatch would throw ClassCastException.
     */
    @Override
    public <E extends RealmObject> E newInstance(Class<E> clazz, ColumnInfo columnInfo) {
        // The guard runs before the chain, as in the other methods that receive the class as an
        // argument.
        checkClass(clazz);

        if (clazz.equals(com.belravan.client.sdk.internal.realm.user.UserRealmObject.class)) {
            // For UserRealmObject.class the first test matches, a new UserRealmObjectRealmProxy
            // wraps columnInfo, and clazz.cast returns it typed as UserRealmObject. Every call
            // creates a fresh proxy, because nothing is cached or reused here.
            return clazz.cast(new UserRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.invite.InvitePrizeRealmObject.class)) {
            return clazz.cast(new InvitePrizeRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.MimeTypeFileDescriptionRealmObject.class)) {
            return clazz.cast(new MimeTypeFileDescriptionRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserSessionInfoRealmObject.class)) {
            return clazz.cast(new OnlineUserSessionInfoRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.GroupRealmObject.class)) {
            return clazz.cast(new GroupRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsStringTemplateRealmObject.class)) {
            return clazz.cast(new GroupSettingsStringTemplateRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingRealmObject.class)) {
            return clazz.cast(new GroupSettingRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsBoolTemplateRealmObject.class)) {
            return clazz.cast(new GroupSettingsBoolTemplateRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject.class)) {
            // The same columnInfo argument goes to whichever proxy matches, so it has to belong to
            // the requested class; this method does not check that pairing itself.
            return clazz.cast(new SdkGroupRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateBoolValueRealmObject.class)) {
            return clazz.cast(new GroupSettingsTemplateBoolValueRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.settings.SettingsDataRealmObject.class)) {
            return clazz.cast(new SettingsDataRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.ChatBotUserRealmObject.class)) {
            return clazz.cast(new ChatBotUserRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject.class)) {
            return clazz.cast(new ChatNotificationsInfoRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateStringValueRealmObject.class)) {
            return clazz.cast(new GroupSettingsTemplateStringValueRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.ThemeIdRealmObject.class)) {
            return clazz.cast(new ThemeIdRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.UserSettingsRealmObject.class)) {
            return clazz.cast(new UserSettingsRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.UserPerGroupInfoRealmObject.class)) {
            return clazz.cast(new UserPerGroupInfoRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject.class)) {
            return clazz.cast(new OnlineUserIdRealmObjectRealmProxy(columnInfo));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject.class)) {
            // The final branch, reached after eighteen failed comparisons.
            return clazz.cast(new OrganizationRealmObjectRealmProxy(columnInfo));
        } else {
            // Only a checked class that matches no branch ends here, so newInstance never returns
            // null.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the shared unmodifiable set and not a copy. Repeated calls give the same instance,
     * and any attempt to modify it throws UnsupportedOperationException.
     */
    @Override
    public Set<Class<? extends RealmObject>> getModelClasses() {
        // Needs no guard or chain because it only reads the static field, which is fully built
        // before any instance method can run.
        return MODEL_CLASSES;
    }

    /**
     * Passes realm, obj, the update flag and the cache map to the matching proxy's static
     * copyOrUpdate and returns the result, cast to E. This method itself neither reads nor writes
     * the cache; the same map reaches whichever proxy helper is chosen.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmObject> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // The class comes from the object, not from an argument. An instance of RealmObjectProxy
        // gives up its superclass, because a proxy is a subclass of its model class, as the casts
        // in newInstance also show; any other instance uses its own runtime class. For example, a
        // plain new UserRealmObject gives UserRealmObject.class directly. obj must not be null,
        // because getClass is called on it.
        Class<E> clazz = (obj instanceof RealmObjectProxy) ? (Class<E>) obj.getClass().getSuperclass() : (Class<E>) obj.getClass();

        // No checkClass call comes before this chain, unlike createTable, so the only check on the
        // derived class is the final else branch.
        if (clazz.equals(com.belravan.client.sdk.internal.realm.user.UserRealmObject.class)) {
            // The cast of obj to UserRealmObject cannot fail here. The branch was chosen from
            // obj's own class, or from the superclass of its proxy class, so obj is an instance of
            // that model class.
            return clazz.cast(UserRealmObjectRealmProxy.copyOrUpdate(realm, (com.belravan.client.sdk.internal.realm.user.UserRealmObject) obj, update, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.invite.InvitePrizeRealmObject.class)) {
            return clazz.cast(InvitePrizeRealmObjectRealmProxy.copyOrUpdate(realm, (com.belravan.client.sdk.internal.realm.invite.InvitePrizeRealmObject) obj, update, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.MimeTypeFileDescriptionRealmObject.class)) {
            return clazz.cast(MimeTypeFileDescriptionRealmObjectRealmProxy.copyOrUpdate(realm, (com.belravan.client.sdk.internal.realm.group.settings.MimeTypeFileDescriptionRealmObject) obj, update, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserSessionInfoRealmObject.class)) {
            return clazz.cast(OnlineUserSessionInfoRealmObjectRealmProxy.copyOrUpdate(realm, (com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserSessionInfoRealmObject) obj, update, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.GroupRealmObject.class)) {
            return clazz.cast(GroupRealmObjectRealmProxy.copyOrUpdate(realm, (com.belravan.client.sdk.internal.realm.group.GroupRealmObject) obj, update, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsStringTemplateRealmObject.class)) {
            return clazz.cast(GroupSettingsStringTemplateRealmObjectRealmProxy.copyOrUpdate(realm, (com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsStringTemplateRealmObject) obj, update, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingRealmObject.class)) {
            return clazz.cast(GroupSettingRealmObjectRealmProxy.copyOrUpdate(realm, (com.belravan.client.sdk.internal.realm.group.settings.GroupSettingRealmObject) obj, update, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsBoolTemplateRealmObject.class)) {
            return clazz.cast(GroupSettingsBoolTemplateRealmObjectRealmProxy.copyOrUpdate(realm, (com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsBoolTemplateRealmObject) obj, update, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject.class)) {
            // The update flag is passed through unchanged, so this method handles true and false
            // the same way and leaves the difference to the proxy helper.
            return clazz.cast(SdkGroupRealmObjectRealmProxy.copyOrUpdate(realm, (com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject) obj, update, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateBoolValueRealmObject.class)) {
            return clazz.cast(GroupSettingsTemplateBoolValueRealmObjectRealmProxy.copyOrUpdate(realm, (com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateBoolValueRealmObject) obj, update, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.settings.SettingsDataRealmObject.class)) {
            return clazz.cast(SettingsDataRealmObjectRealmProxy.copyOrUpdate(realm, (com.belravan.client.sdk.internal.realm.settings.SettingsDataRealmObject) obj, update, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.ChatBotUserRealmObject.class)) {
            return clazz.cast(ChatBotUserRealmObjectRealmProxy.copyOrUpdate(realm, (com.belravan.client.sdk.internal.realm.user.ChatBotUserRealmObject) obj, update, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject.class)) {
            return clazz.cast(ChatNotificationsInfoRealmObjectRealmProxy.copyOrUpdate(realm, (com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject) obj, update, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateStringValueRealmObject.class)) {
            return clazz.cast(GroupSettingsTemplateStringValueRealmObjectRealmProxy.copyOrUpdate(realm, (com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateStringValueRealmObject) obj, update, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.ThemeIdRealmObject.class)) {
            return clazz.cast(ThemeIdRealmObjectRealmProxy.copyOrUpdate(realm, (com.belravan.client.sdk.internal.realm.user.ThemeIdRealmObject) obj, update, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.UserSettingsRealmObject.class)) {
            return clazz.cast(UserSettingsRealmObjectRealmProxy.copyOrUpdate(realm, (com.belravan.client.sdk.internal.realm.user.UserSettingsRealmObject) obj, update, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.UserPerGroupInfoRealmObject.class)) {
            return clazz.cast(UserPerGroupInfoRealmObjectRealmProxy.copyOrUpdate(realm, (com.belravan.client.sdk.internal.realm.group.UserPerGroupInfoRealmObject) obj, update, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject.class)) {
            return clazz.cast(OnlineUserIdRealmObjectRealmProxy.copyOrUpdate(realm, (com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject) obj, update, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject.class)) {
            // The last branch, reached after eighteen failed comparisons on the derived class.
            return clazz.cast(OrganizationRealmObjectRealmProxy.copyOrUpdate(realm, (com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject) obj, update, cache));
        } else {
            // Reached when the derived class has no branch. An object whose runtime class is
            // neither a registered model class nor a RealmObjectProxy whose superclass is one ends
            // up here.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Delegates creation from a JSONObject to the matching proxy's static helper and passes the
     * realm, the json object and the update flag through unchanged. A JSONException from the
     * helper reaches the caller as declared, because nothing here catches it.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmObject> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Here the caller names the target class, so it is guarded like the other class-based
        // methods rather than derived from an object as in copyOrUpdate.
        checkClass(clazz);

        if (clazz.equals(com.belravan.client.sdk.internal.realm.user.UserRealmObject.class)) {
            // The result of the helper is cast to E with clazz.cast. Because the branch matched
            // exactly on clazz, the object the proxy returns is expected to be an instance of
            // clazz, and anything else would throw ClassCastException.
            return clazz.cast(UserRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.invite.InvitePrizeRealmObject.class)) {
            return clazz.cast(InvitePrizeRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.MimeTypeFileDescriptionRealmObject.class)) {
            return clazz.cast(MimeTypeFileDescriptionRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserSessionInfoRealmObject.class)) {
            return clazz.cast(OnlineUserSessionInfoRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.GroupRealmObject.class)) {
            return clazz.cast(GroupRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsStringTemplateRealmObject.class)) {
            return clazz.cast(GroupSettingsStringTemplateRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingRealmObject.class)) {
            return clazz.cast(GroupSettingRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsBoolTemplateRealmObject.class)) {
            return clazz.cast(GroupSettingsBoolTemplateRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject.class)) {
            return clazz.cast(SdkGroupRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateBoolValueRealmObject.class)) {
            return clazz.cast(GroupSettingsTemplateBoolValueRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.settings.SettingsDataRealmObject.class)) {
            // The json object is handed over whole; this method reads no keys from it, so checking
            // its fields is left entirely to the proxy helper.
            return clazz.cast(SettingsDataRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.ChatBotUserRealmObject.class)) {
            return clazz.cast(ChatBotUserRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject.class)) {
            return clazz.cast(ChatNotificationsInfoRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateStringValueRealmObject.class)) {
            return clazz.cast(GroupSettingsTemplateStringValueRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.ThemeIdRealmObject.class)) {
            return clazz.cast(ThemeIdRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.UserSettingsRealmObject.class)) {
            return clazz.cast(UserSettingsRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.UserPerGroupInfoRealmObject.class)) {
            return clazz.cast(UserPerGroupInfoRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject.class)) {
            return clazz.cast(OnlineUserIdRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject.class)) {
            // The final branch; a new model class that should be creatable from JSON needs its own
            // line here.
            return clazz.cast(OrganizationRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // Reached only for a checked class without a branch; no JSON is read in that case,
            // because the helper is never called.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reads one object of clazz from the Android JsonReader through the matching proxy. Unlike the
     * JSONObject variant it takes no update flag, and an IOException from reading is declared and
     * propagates to the caller.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmObject> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // The guard runs before anything touches the reader, so a class rejected here leaves the
        // stream where it was.
        checkClass(clazz);

        if (clazz.equals(com.belravan.client.sdk.internal.realm.user.UserRealmObject.class)) {
            // The reader is passed on as it stands. Where it is left after the call depends only
            // on how far the proxy's helper reads, since this method neither advances nor closes
            // it.
            return clazz.cast(UserRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.invite.InvitePrizeRealmObject.class)) {
            return clazz.cast(InvitePrizeRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.MimeTypeFileDescriptionRealmObject.class)) {
            return clazz.cast(MimeTypeFileDescriptionRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserSessionInfoRealmObject.class)) {
            return clazz.cast(OnlineUserSessionInfoRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.GroupRealmObject.class)) {
            return clazz.cast(GroupRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsStringTemplateRealmObject.class)) {
            return clazz.cast(GroupSettingsStringTemplateRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingRealmObject.class)) {
            return clazz.cast(GroupSettingRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsBoolTemplateRealmObject.class)) {
            return clazz.cast(GroupSettingsBoolTemplateRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject.class)) {
            return clazz.cast(SdkGroupRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateBoolValueRealmObject.class)) {
            return clazz.cast(GroupSettingsTemplateBoolValueRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.settings.SettingsDataRealmObject.class)) {
            // The same realm and reader go to whichever proxy matches; only the choice of helper
            // depends on clazz.
            return clazz.cast(SettingsDataRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.ChatBotUserRealmObject.class)) {
            return clazz.cast(ChatBotUserRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject.class)) {
            return clazz.cast(ChatNotificationsInfoRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateStringValueRealmObject.class)) {
            return clazz.cast(GroupSettingsTemplateStringValueRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.ThemeIdRealmObject.class)) {
            return clazz.cast(ThemeIdRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.UserSettingsRealmObject.class)) {
            return clazz.cast(UserSettingsRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.UserPerGroupInfoRealmObject.class)) {
            return clazz.cast(UserPerGroupInfoRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject.class)) {
            return clazz.cast(OnlineUserIdRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject.class)) {
            // The last branch, reached after eighteen failed comparisons.
            return clazz.cast(OrganizationRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            // Reached only for a checked class that has no branch, so no read from the stream has
            // happened when this exception is thrown.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Copies an object into a detached copy through the proxy's static createDetachedCopy. It
     * passes a starting depth of 0, the caller's maxDepth and the map of
     * RealmObjectProxy.CacheData entries, which is handed through unchanged for the proxy to use
     * across nested calls.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmObject> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmObject, RealmObjectProxy.CacheData<RealmObject>> cache) {
        // Unlike copyOrUpdate, this takes the superclass in every case, so realmObject must be a
        // proxy instance. For a proxy of UserRealmObject this yields UserRealmObject.class; for a
        // plain UserRealmObject it yields the parent class of UserRealmObject, which matches no
        // branch unless that parent is itself registered. realmObject must not be null, because
        // getClass is called on it.
        Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(com.belravan.client.sdk.internal.realm.user.UserRealmObject.class)) {
            // The literal 0 is the starting depth for the root object, passed alongside maxDepth.
            // Every branch starts from 0, so each copy made through this mediator begins at the
            // top level whatever maxDepth the caller gives.
            return clazz.cast(UserRealmObjectRealmProxy.createDetachedCopy((com.belravan.client.sdk.internal.realm.user.UserRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.invite.InvitePrizeRealmObject.class)) {
            return clazz.cast(InvitePrizeRealmObjectRealmProxy.createDetachedCopy((com.belravan.client.sdk.internal.realm.invite.InvitePrizeRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.MimeTypeFileDescriptionRealmObject.class)) {
            return clazz.cast(MimeTypeFileDescriptionRealmObjectRealmProxy.createDetachedCopy((com.belravan.client.sdk.internal.realm.group.settings.MimeTypeFileDescriptionRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserSessionInfoRealmObject.class)) {
            return clazz.cast(OnlineUserSessionInfoRealmObjectRealmProxy.createDetachedCopy((com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserSessionInfoRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.GroupRealmObject.class)) {
            return clazz.cast(GroupRealmObjectRealmProxy.createDetachedCopy((com.belravan.client.sdk.internal.realm.group.GroupRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsStringTemplateRealmObject.class)) {
            return clazz.cast(GroupSettingsStringTemplateRealmObjectRealmProxy.createDetachedCopy((com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsStringTemplateRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingRealmObject.class)) {
            return clazz.cast(GroupSettingRealmObjectRealmProxy.createDetachedCopy((com.belravan.client.sdk.internal.realm.group.settings.GroupSettingRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsBoolTemplateRealmObject.class)) {
            return clazz.cast(GroupSettingsBoolTemplateRealmObjectRealmProxy.createDetachedCopy((com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsBoolTemplateRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject.class)) {
            return clazz.cast(SdkGroupRealmObjectRealmProxy.createDetachedCopy((com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateBoolValueRealmObject.class)) {
            return clazz.cast(GroupSettingsTemplateBoolValueRealmObjectRealmProxy.createDetachedCopy((com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateBoolValueRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.settings.SettingsDataRealmObject.class)) {
            // The cast to SettingsDataRealmObject cannot fail, because the branch was selected
            // from the superclass of realmObject's own class, which realmObject is an instance of.
            return clazz.cast(SettingsDataRealmObjectRealmProxy.createDetachedCopy((com.belravan.client.sdk.internal.realm.settings.SettingsDataRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.ChatBotUserRealmObject.class)) {
            return clazz.cast(ChatBotUserRealmObjectRealmProxy.createDetachedCopy((com.belravan.client.sdk.internal.realm.user.ChatBotUserRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject.class)) {
            return clazz.cast(ChatNotificationsInfoRealmObjectRealmProxy.createDetachedCopy((com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateStringValueRealmObject.class)) {
            return clazz.cast(GroupSettingsTemplateStringValueRealmObjectRealmProxy.createDetachedCopy((com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateStringValueRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.ThemeIdRealmObject.class)) {
            return clazz.cast(ThemeIdRealmObjectRealmProxy.createDetachedCopy((com.belravan.client.sdk.internal.realm.user.ThemeIdRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.user.UserSettingsRealmObject.class)) {
            return clazz.cast(UserSettingsRealmObjectRealmProxy.createDetachedCopy((com.belravan.client.sdk.internal.realm.user.UserSettingsRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.UserPerGroupInfoRealmObject.class)) {
            return clazz.cast(UserPerGroupInfoRealmObjectRealmProxy.createDetachedCopy((com.belravan.client.sdk.internal.realm.group.UserPerGroupInfoRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject.class)) {
            return clazz.cast(OnlineUserIdRealmObjectRealmProxy.createDetachedCopy((com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject.class)) {
            // The final branch; it is reached after eighteen failed comparisons on the superclass.
            return clazz.cast(OrganizationRealmObjectRealmProxy.createDetachedCopy((com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject) realmObject, 0, maxDepth, cache));
        } else {
            // Reached when the superclass of realmObject's runtime class has no branch, including
            // the case of a plain model instance whose parent class is not registered.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Answers a fixed value instead of deriving one from the arguments or from state.
     */
    @Override
    public boolean transformerApplied() {
        // Returns the constant true on every call, and nothing in this class reads or changes it.
        return true;
    }
}
