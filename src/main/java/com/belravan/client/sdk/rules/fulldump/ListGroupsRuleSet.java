/*
 * Fetches the full groups list and hands it to a ListingGroupsModule.
 * retrieveListOfGroupsWithLoadInfo stores the load info and either sends the request itself for a
 * session trigger or leaves the start to the session proxy. sendRequestForListWithLoadInfo blocks
 * the session for external events and keeps the call for cancellation. ON_LIST_GROUPS_DONE then
 * adds the silence group and passes the map to a new module, or drops the module and fails on an
 * error-in-body result.
 */
package com.belravan.client.sdk.rules.fulldump;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.session.GroupsListLoadInfo;
import com.belravan.client.sdk.internal.IApiProxy;
import com.belravan.client.sdk.internal.SdkInternalNotifications;
import com.belravan.client.sdk.internal.SdkProxy;
import com.belravan.client.sdk.internal.modules.ListingGroupsModule;
import com.belravan.client.sdk.internal.session.SessionProxy;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import info.quavinia.base.rules.IRuleBodyExecutor;
import info.quavinia.base.rules.RuleDef;
import info.quavinia.base.rules.RuleInternalParams;
import info.quavinia.base.rules.RuleSetDef;
import info.quavinia.base.rules.RuleSetFactory;
import info.quavinia.base.rules.State;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.puremvc.java.multicore.patterns.facade.Facade;

public class ListGroupsRuleSet extends CancellableListingGroupsRuleSet<ListGroupsRuleSet> {
    private static Logger staticLogger = new Logger(Logger.getLogTag(ListGroupsRuleSet.class));

    /**
     * Resolves the api and sdk proxies from the facade once, failing on construction if either is
     * missing, and gives them to every created rule set.
     */
    public static class Factory extends RuleSetFactory<ListGroupsRuleSet> {
        private final Facade facade;
        private final IApiProxy api;
        private final SdkProxy sdk;

        public Factory(final Facade facade) {
            this.facade = Preconditions.checkNotNull(facade, "ListGroupsRuleSet.Factory.facade");
            this.api = Preconditions.checkNotNull((IApiProxy) facade.retrieveProxy("ApiProxy"),
                    "ListGroupsRuleSet.Factory.api");
            this.sdk = Preconditions.checkNotNull((SdkProxy) facade.retrieveProxy("SdkProxy"),
                    "ListGroupsRuleSet.Factory.sdk");
        }

        @Override
        public RuleSetDef getDefinition() {
            return LIST_GROUPS_RS_DEF;
        }

        @Override
        public ListGroupsRuleSet create() {
            return new ListGroupsRuleSet(this, this.facade, this.api, this.sdk);
        }
    };

    /**
     * Fires when the list-groups result parameter is supplied; the call is cleared first so a
     * later cancel() does not abort a finished request.
     */
    private static final RuleDef ON_LIST_GROUPS_DONE = RuleDef.builder().setName("ON_LIST_GROUPS_DONE")
            .addInput(SdkInternalNotifications.GET_LIST_GROUPS_PARAM_DEF).build(new IRuleBodyExecutor<ListGroupsRuleSet>() {
                @Override
                public void execute(ListGroupsRuleSet ruleSet, State inputs) {
                    // Handle the fact that the api call is finished
                    ruleSet.setApiCall(null);

                    final String type = RuleInternalParams.SDK_ACTION_TYPE_PARAM_DEF.from(inputs);
                    // Only the exact error-in-body action type takes the error branch; a missing,
                    // empty or other type is handled as a result.
                    if (Strings.isNullOrEmpty(type) || !type.equals("ApiGroupsListResultRegularErrorInBodyType")) {
                        // A missing map becomes an empty one, so a null result still lists just
                        // the silence group; the map from the inputs is changed in place.
                        Map<GroupId, SdkGroup> map = MoreObjects.firstNonNull(
                                SdkInternalNotifications.GET_LIST_GROUPS_PARAM_DEF.from(inputs), new HashMap<GroupId, SdkGroup>());

                        SdkGroup silenceGroup = SdkGroup.SILENCE;

                        if (ruleSet.isCancelled()) {
                            ruleSet.proceedManualUserTriggerErrorWithIsCancelled(true, null);
                        } else {
                            // Prepare silence group
                            map.put(GroupId.SILENCE, silenceGroup);

                            // Everything is fine. Proceed further
                            ruleSet.listingModule = new ListingGroupsModule(map, ruleSet.getFacade());
                            // Cancellation is checked again after the module is built, so a cancel
                            // seen by then stops the groups from being handed on.
                            if (ruleSet.isCancelled()) {
                                ruleSet.proceedManualUserTriggerErrorWithIsCancelled(true, null);
                            } else {

                                ruleSet.listingModule.groupsHaveBeenUpdatedOnListingStep(
                                        ListingGroupsModule.ListingGroupsStepOption.LISTED_GROUPS, ruleSet.getInfo(), ruleSet);
                            }
                        }
                    } else {
                        ruleSet.listingModule = null;

                        final SdkErrorMessage errorMessage = (SdkErrorMessage) RuleInternalParams.SDK_ERROR_BODY_PARAM_DEF
                                .from(inputs);

                        ruleSet.failListingGroupsOnErrorNotification(errorMessage);
                    }
                }
            });
    private static final RuleSetDef LIST_GROUPS_RS_DEF = RuleSetDef.builder().addRule(ON_LIST_GROUPS_DONE).build();

    /**
     * Reset to null at each request and on error results; built from each non-error result that
     * arrives before cancellation.
     */
    private ListingGroupsModule listingModule;

    public ListGroupsRuleSet(final RuleSetFactory<ListGroupsRuleSet> factory, final Facade facade, final IApiProxy api,
            final SdkProxy sdk) {
        super(factory, facade, api, sdk);
        this.logger = staticLogger;
    }

    public ListingGroupsModule getListingModule() {
        return this.listingModule;
    }

    @Override
    public void cancel() {
        super.cancel();

        if (this.listingModule != null) {
            // The module is null until a result arrives, so only a built module is cancelled.
            this.listingModule.cancel();
        }
    }

    @Override
    public void retrieveInfoForGroupIds(final List<GroupId> groupIds, final GroupsListLoadInfo loadInfo) {
        // Always throws; this rule set is driven only through the list methods.
        throw new RuntimeException("Call to retrieveInfoForGroupIds in ListGroupsRuleSet is wrong and forbidden");
    }

    public void retrieveListOfGroupsWithLoadInfo(final GroupsListLoadInfo loadInfo) {
        setInfo(loadInfo);
        // Only a session trigger sends the request here; every other trigger goes through the
        // session proxy.
        if (loadInfo.getTriggerType() == ISdkProxy.OperationTriggerType.SESSION_TRIGGER) {
            // we should fetch groups.
            sendRequestForListWithLoadInfo(loadInfo);
        } else {
            // Other triggers let the session proxy start the listing
            final SessionProxy sessionProxy = (SessionProxy) getFacade().retrieveProxy("SessionProxy");
            sessionProxy.startListingGroups(loadInfo);
        }
    }

    public void sendRequestForListWithLoadInfo(final GroupsListLoadInfo loadInfo) {
        // Drops the module of any previous result so a stale one is not visible while the new
        // request runs.
        this.listingModule = null;

        setInfo(loadInfo);

        // A cancelled or finished rule set sends nothing, leaving the load info set but no call
        // stored.
        if (!isCancelled() && !isFinished()) {
            // Internal info requests leave the session open for external events; every other
            // trigger blocks it before sending.
            if (loadInfo.getTriggerType() != ISdkProxy.OperationTriggerType.INTERNAL_INFO_TRIGGER) {
                final SessionProxy sessionProxy = (SessionProxy) getFacade().retrieveProxy("SessionProxy");
                sessionProxy.setSessionBlockedForExternalEvents(true);
            }

            // Stored so cancel() can abort the request until ON_LIST_GROUPS_DONE clears it.
            setApiCall(this.getApi().listGroups(loadInfo));
        }
    }

}
