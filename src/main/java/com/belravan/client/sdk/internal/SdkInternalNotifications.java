/*
 * Defines the shared string names SDK internals use for notifications and their parameters,
 * inherited by any implementer of RuleInternalParams' extension here. Each *_PARAM name is paired
 * with a ParameterDef built by ParameterDef.of from that name and a class, tying the parameter to
 * the type its value carries. The *_KEY and *_PARAMETER strings are plain names with no
 * ParameterDef, and the *_TYPE_* strings name separate success and error variants for the group
 * list and explore list results.
 */
package com.belravan.client.sdk.internal;

import com.belravan.client.sdk.dataobjects.ActivationData;
import com.belravan.client.sdk.dataobjects.group.ExploreGroupsResult;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.user.PhoneNo;
import com.google.common.collect.ImmutableMap;

import info.quavinia.base.rules.ParameterDef;
import info.quavinia.base.rules.RuleInternalParams;

import java.util.HashMap;

public interface SdkInternalNotifications extends RuleInternalParams {
    /**
     * Has no ParameterDef, so this notification carries no typed parameter here.
     */
    String SDK_INTERNAL_SESSION_FULLY_RELOADED = "SdkInternalSessionFullyReloaded";
    String API_TOKEN_SENT_PARAM = "ApiActivationTokenSent";
    ParameterDef<PhoneNo> API_TOKEN_SENT_PARAM_DEF = ParameterDef.of(API_TOKEN_SENT_PARAM, PhoneNo.class);
    String API_USER_ACTIVATED_PARAM= "ApiUserActivateResult";
    ParameterDef<ActivationData> API_USER_ACTIVATED_PARAM_DEF = ParameterDef.of(API_USER_ACTIVATED_PARAM, ActivationData.class);
    String API_USER_UPDATED_PARAM = "ApiUserUpdateResult";
    /**
     * Typed with the raw ImmutableMap class, so the def fixes only the container type; keys and
     * values must be cast by whoever reads them.
     */
    ParameterDef<ImmutableMap> API_USER_UPDATED_PARAM_DEF = ParameterDef.of(API_USER_UPDATED_PARAM, ImmutableMap.class);
    String API_USER_LOGGED_IN_PARAM = "ApiLoggedIn";
    ParameterDef<ImmutableMap> API_USER_LOGGED_IN_PARAM_DEF = ParameterDef.of(API_USER_LOGGED_IN_PARAM, ImmutableMap.class);

    String GET_LIST_GROUPS_PARAM = "ApiGroupsListResult";
    /**
     * Unlike the other map results, this one is declared as a raw HashMap rather than
     * ImmutableMap.
     */
    ParameterDef<HashMap> GET_LIST_GROUPS_PARAM_DEF = ParameterDef.of(GET_LIST_GROUPS_PARAM, HashMap.class);
    String GET_EXPLORE_SECTION_GROUPS_LIST_PARAM = "ApiExploreSectionGroupsListResult";
    ParameterDef<ExploreGroupsResult> GET_EXPLORE_SECTION_GROUPS_LIST_PARAM_DEF = ParameterDef.of(GET_EXPLORE_SECTION_GROUPS_LIST_PARAM, ExploreGroupsResult.class);

    String API_GROUP_CREATED_PARAM = "ApiGroupCreateResult";
    ParameterDef<ImmutableMap> API_GROUP_CREATED_PARAM_DEF = ParameterDef.of(API_GROUP_CREATED_PARAM, ImmutableMap.class);
    String API_GROUP_UPDATED_PARAM = "ApiGroupUpdateResult";
    ParameterDef<ImmutableMap> API_GROUP_UPDATED_PARAM_DEF = ParameterDef.of(API_GROUP_UPDATED_PARAM, ImmutableMap.class);
    String API_GROUP_ADDED_USERS_PARAM = "ApiGroupAddUserResult";
    ParameterDef<Group> API_GROUP_ADDED_USERS_PARAM_DEF = ParameterDef.of(API_GROUP_ADDED_USERS_PARAM, Group.class);
    String API_GROUP_DELETED_PARAM = "ApiGroupDeleteResult";
    /**
     * Delete and leave results both carry just the affected GroupId.
     */
    ParameterDef<GroupId> API_GROUP_DELETED_PARAM_DEF = ParameterDef.of(API_GROUP_DELETED_PARAM, GroupId.class);
    String API_GROUP_LEFT_PARAM = "ApiGroupLeaveResult";
    ParameterDef<GroupId> API_GROUP_LEFT_PARAM_DEF = ParameterDef.of(API_GROUP_LEFT_PARAM, GroupId.class);

    String GET_GROUP_PARAM = "ApiGroupGetResult";
    ParameterDef<Group> GET_GROUP_PARAM_DEF = ParameterDef.of(GET_GROUP_PARAM, Group.class);

    /**
     * Bare string names with no ParameterDef, so nothing here binds them to a value type.
     */
    String FAILED_TO_ADD_USERS_KEY = "failedToAddUsers";
    String GROUP_INFO_KEY = "groupInfo";
    String GROUP_LAST_INITIATOR_DETAILS_KEY = "lastInitiatorDetails";
    String GROUP_SORT_ORDER_KEY = "groupSortOrder";
    String GROUP_LAST_ONLINE_AT_KEY = "groupLastOnlineAt";
    String USER_IN_GROUP_LAST_CONNECTED_AT_KEY = "userLastConnectedAt";

    /**
     * The error variant differs from the success name, so a listener can tell the two outcomes
     * apart by name alone.
     */
    String API_EXPLORE_SECTION_GROUPS_LIST_TYPE_REGULAR_SUCCESS = "ApiExploreSectionGroupsListResultTypeRegularSuccess";
    String API_EXPLORE_SECTION_GROUPS_LIST_TYPE_REGULAR_ERROR = "ApiExploreSectionGroupsListResultRegularErrorInBodyType";

    String API_LIST_GROUPS_TYPE_REGULAR_SUCCESS = "ApiGroupsListResultTypeRegularSuccess";
    String API_LIST_GROUPS_TYPE_REGULAR_ERROR = "ApiGroupsListResultRegularErrorInBodyType";

    /**
     * Plain names with no ParameterDef, like the keys above.
     */
    String GROUP_BALANCER_INFO_PARAMETER = "groupBalancerInfo";
    String GROUP_ONLINE_USERIDS_PARAMETER = "groupOnlineUserIds";
}
