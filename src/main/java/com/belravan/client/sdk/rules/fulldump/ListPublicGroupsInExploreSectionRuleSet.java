/*
 * Loads the first page of public groups for the explore section and publishes the result as the
 * "SdkExploreSectionGroupListReceived" notification. The constructor sets a default load info,
 * retrievePublicGroupsForExploreSection sends the request with it and keeps the call for
 * cancellation, and ON_LIST_GROUPS_DONE publishes the result when it arrives. Error results are
 * dropped by the overridden failure method, and the system trigger keeps the manual-trigger
 * failure path from reaching the sdk proxy.
 */
package com.belravan.client.sdk.rules.fulldump;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.group.ExploreGroupsResult;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.session.GroupsListLoadInfo;
import com.belravan.client.sdk.internal.IApiProxy;
import com.belravan.client.sdk.internal.SdkInternalNotifications;
import com.belravan.client.sdk.internal.SdkProxy;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import info.quavinia.base.rules.IRuleBodyExecutor;
import info.quavinia.base.rules.RuleDef;
import info.quavinia.base.rules.RuleInternalParams;
import info.quavinia.base.rules.RuleSetDef;
import info.quavinia.base.rules.RuleSetFactory;
import info.quavinia.base.rules.State;

import java.util.List;

import org.puremvc.java.multicore.patterns.facade.Facade;

public class ListPublicGroupsInExploreSectionRuleSet
        extends CancellableListingGroupsRuleSet<ListPublicGroupsInExploreSectionRuleSet> {
    private static Logger staticLogger = new Logger(Logger.getLogTag(ListPublicGroupsInExploreSectionRuleSet.class));

    /**
     * Resolves the api and sdk proxies once from the facade, failing on construction if either is
     * missing.
     */
    public static class Factory extends RuleSetFactory<ListPublicGroupsInExploreSectionRuleSet> {
        private final Facade facade;
        private final IApiProxy api;
        private final SdkProxy sdk;

        public Factory(final Facade facade) {
            this.facade = Preconditions.checkNotNull(facade, "ListPublicGroupsInExploreSectionRuleSet.Factory.facade");
            this.api = Preconditions.checkNotNull((IApiProxy) facade.retrieveProxy("ApiProxy"),
                    "ListPublicGroupsInExploreSectionRuleSet.Factory.api");
            this.sdk = Preconditions.checkNotNull((SdkProxy) facade.retrieveProxy("SdkProxy"),
                    "ListPublicGroupsInExploreSectionRuleSet.Factory.sdk");
        }

        @Override
        public RuleSetDef getDefinition() {
            return LIST_GROUPS_RS_DEF;
        }

        @Override
        public ListPublicGroupsInExploreSectionRuleSet create() {
            return new ListPublicGroupsInExploreSectionRuleSet(this, this.facade, this.api, this.sdk);
        }
    };

    /**
     * Fires when the explore-section result parameter is supplied; clearing the call first keeps a
     * later cancel() from aborting a finished request.
     */
    private static final RuleDef ON_LIST_GROUPS_DONE = RuleDef.builder().setName("ON_LIST_GROUPS_DONE")
            .addInput(SdkInternalNotifications.GET_EXPLORE_SECTION_GROUPS_LIST_PARAM_DEF)
            .build(new IRuleBodyExecutor<ListPublicGroupsInExploreSectionRuleSet>() {
                @Override
                public void execute(ListPublicGroupsInExploreSectionRuleSet ruleSet, State inputs) {
                    // Handle the fact that the api call is finished
                    ruleSet.setApiCall(null);

                    final String type = RuleInternalParams.SDK_ACTION_TYPE_PARAM_DEF.from(inputs);
                    // Only the exact explore error-in-body action type is an error; a missing,
                    // empty or other type counts as a result.
                    if (Strings.isNullOrEmpty(type)
                            || !type.equals("ApiExploreSectionGroupsListResultRegularErrorInBodyType")) {
                        final ExploreGroupsResult result = SdkInternalNotifications.GET_EXPLORE_SECTION_GROUPS_LIST_PARAM_DEF
                                .from(inputs);

                        // A cancelled rule set drops the result without any notification.
                        if (!ruleSet.isCancelled()) {
                            ruleSet.getFacade().sendNotification("SdkExploreSectionGroupListReceived", result);
                        }
                    } else {

                        final SdkErrorMessage errorMessage = (SdkErrorMessage) RuleInternalParams.SDK_ERROR_BODY_PARAM_DEF
                                .from(inputs);

                        // Goes to the override below, so the error is discarded and the session
                        // proxy is not told.
                        ruleSet.failListingGroupsOnErrorNotification(errorMessage);
                    }
                }
            });
    private static final RuleSetDef LIST_GROUPS_RS_DEF = RuleSetDef.builder().addRule(ON_LIST_GROUPS_DONE).build();

    public ListPublicGroupsInExploreSectionRuleSet(final RuleSetFactory<ListPublicGroupsInExploreSectionRuleSet> factory,
            final Facade facade, final IApiProxy api, final SdkProxy sdk) {
        super(factory, facade, api, sdk);

        this.logger = staticLogger;

        // Default load info for listing the explore section groups
        final GroupsListLoadInfo info = new GroupsListLoadInfo();
        // With a system trigger, proceedManualUserTriggerErrorWithIsCancelled forwards nothing, so
        // cancel() does not reach the sdk proxy.
        info.setTriggerType(ISdkProxy.OperationTriggerType.SYSTEM_TRIGGER);
        info.setShowsProgressIndicator(false);
        // One page with nothing skipped asks for the first page only.
        info.setLoadPagesNumber(1);
        info.setSkipGroupsNumber(0);

        setInfo(info);
    }

    /**
     * Unlike the base method, neither the session proxy nor the sdk proxy hears of the failure,
     * whether cancelled or not.
     */
    @Override
    protected void failListingGroupsOnErrorNotification(final SdkErrorMessage errorMessage) {
        // Errors of this operation are not propagated
    }

    /**
     * Does nothing; this rule set only lists the explore section.
     */
    @Override
    public void retrieveInfoForGroupIds(final List<GroupId> groupIds, final GroupsListLoadInfo loadInfo) {
    }

    public void retrievePublicGroupsForExploreSection() {
        // Sends nothing once cancelled or finished, so no call is stored.
        if (!isCancelled() && !isFinished()) {
            // The stored call lets cancel() abort the request until ON_LIST_GROUPS_DONE clears it.
            setApiCall(this.getApi().listPublicGroups(false, true, getInfo()));
        }
    }
}
