/*
 * Handles the result of the user leaving a group. The one rule removes the group from the SDK's
 * current groups, releases its chat, deletes it from the main database and then sends
 * "SdkUserLeftGroup" with the group id to the UI. It finishes by putting the groups list screen
 * into progress and requesting the group list again. The proxies it needs are resolved once by the
 * Factory and shared with each rule set it creates.
 */
package com.belravan.client.sdk.rules;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.internal.IApiProxy;
import com.belravan.client.sdk.internal.MainDatabaseProxy;
import com.belravan.client.sdk.internal.SdkInternalNotifications;
import com.belravan.client.sdk.internal.SdkProxy;
import com.belravan.client.sdk.mediators.IProgressMediator;
import com.google.common.base.Preconditions;

import info.quavinia.base.rules.IRuleBodyExecutor;
import info.quavinia.base.rules.RuleDef;
import info.quavinia.base.rules.RuleSet;
import info.quavinia.base.rules.RuleSetDef;
import info.quavinia.base.rules.RuleSetFactory;
import info.quavinia.base.rules.State;

import org.puremvc.java.multicore.patterns.facade.Facade;

public class LeaveGroupRuleSet extends RuleSet<LeaveGroupRuleSet> implements SdkInternalNotifications {

    private final Facade facade;
    private final IApiProxy api;
    private final SdkProxy sdk;

    /**
     * Package-private; Factory.create is the caller here, and a null facade, api or sdk fails
     * checkNotNull with the given label.
     */
    LeaveGroupRuleSet(RuleSetFactory<LeaveGroupRuleSet> ruleSetFactory,
                      Facade facade,
                      IApiProxy api,
                      SdkProxy sdk) {
        super(ruleSetFactory);
        this.facade = Preconditions.checkNotNull(facade, "LeaveGroupRuleSet.facade");
        this.api = Preconditions.checkNotNull(api, "LeaveGroupRuleSet.api");
        this.sdk = Preconditions.checkNotNull(sdk, "LeaveGroupRuleSet.sdk");
    }

    public static class Factory extends RuleSetFactory<LeaveGroupRuleSet> {
        private final Facade facade;
        private final IApiProxy api;
        private final SdkProxy sdk;

        /**
         * Looks up "ApiProxy" and "SdkProxy" by name, so both must be registered on the facade
         * before this Factory exists; a missing or wrongly typed proxy fails here instead of
         * inside the rule.
         */
        public Factory(Facade facade) {
            this.facade = Preconditions.checkNotNull(facade, "LeaveGroupRuleSet.Factory.facade");
            this.api = Preconditions.checkNotNull((IApiProxy) facade.retrieveProxy("ApiProxy"), "LeaveGroupRuleSet.Factory.api");
            this.sdk = Preconditions.checkNotNull((SdkProxy) facade.retrieveProxy("SdkProxy"), "LeaveGroupRuleSet.Factory.sdk");
        }

        @Override
        public RuleSetDef getDefinition() {
            return GROUP_LEFT_RS_DEF;
        }

        @Override
        public LeaveGroupRuleSet create() {
            return new LeaveGroupRuleSet(this, facade, api, sdk);
        }
    }

    public Facade getFacade() {
        return facade;
    }

    public IApiProxy getApi() {
        return api;
    }

    public SdkProxy getSdk() {
        return sdk;
    }

    /**
     * Kept above GROUP_LEFT_RS_DEF because static initializers run top to bottom, and the rule set
     * definition must see a built rule, not null.
     */
    private static final RuleDef ON_GROUP_LEFT = RuleDef.builder()
            .setName("ON_GROUP_LEFT")
            .addInput(API_GROUP_LEFT_PARAM_DEF)
            .build(new IRuleBodyExecutor<LeaveGroupRuleSet>() {
                @Override
                public void execute(LeaveGroupRuleSet ruleSet, State inputs) {

                    final Facade facade = ruleSet.getFacade();

                    // Id of the group that was left, taken from the rule's one input; every later
                    // step works on this value.
                    GroupId leftGroupId = API_GROUP_LEFT_PARAM_DEF.from(inputs);

                    //1. Clear group data from sdk internal structures
                    ruleSet.getSdk().updateCurrentGroupsByRemovingGroup(leftGroupId);

                    //2. release chat for left group
                    ruleSet.getSdk().leaveGroupChat(leftGroupId, true);

                    //3. Clear group data from database
                    MainDatabaseProxy mainDb = (MainDatabaseProxy)facade.retrieveProxy("MainDatabaseProxy");
                    // Memory and database are both cleared before the notification below is sent,
                    // so the UI is told only after these removal calls have returned.
                    mainDb.updateDatabaseByRemovingGroup(leftGroupId);

                    //4. Send notification to Ui
                    facade.sendNotification("SdkUserLeftGroup", leftGroupId);

                    //5. update progress state of the groups list screen
                    IProgressMediator progressMediator = (IProgressMediator)facade.retrieveMediator("GroupsListMediator");
                    // Puts the groups list screen into progress without a message; it needs a
                    // later actionDoneOk or actionDoneWithError to close.
                    progressMediator.actionInProgress(null);

                    //6. Issue a list groups call
                    ruleSet.getSdk().listGroups(ISdkProxy.OperationTriggerType.MANUAL_USER_TRIGGER, true);
                }
            });


    private static final RuleSetDef GROUP_LEFT_RS_DEF = RuleSetDef.builder()
            .addRule(ON_GROUP_LEFT)
            .build();
}
