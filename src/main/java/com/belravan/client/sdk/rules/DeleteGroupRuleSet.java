/*
 * Handles a group-deleted result with one rule. The rule takes the group id, drops the group from
 * the SDK's current groups, leaves its chat and removes it from the main database. It then
 * notifies the UI with "SdkUserDeletedGroup" carrying that id, marks the groups list screen busy
 * and asks for the groups again. The Factory resolves the api and SDK proxies from the facade once
 * and hands them to every rule set it creates.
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

public class DeleteGroupRuleSet extends RuleSet<DeleteGroupRuleSet> implements SdkInternalNotifications {

    private final Facade facade;
    private final IApiProxy api;
    private final SdkProxy sdk;

    /**
     * Package-private; called by Factory.create, and checkNotNull throws NullPointerException
     * naming the field if any dependency is null.
     */
    DeleteGroupRuleSet(RuleSetFactory<DeleteGroupRuleSet> ruleSetFactory,
                       Facade facade,
                       IApiProxy api,
                       SdkProxy sdk) {
        super(ruleSetFactory);
        this.facade = Preconditions.checkNotNull(facade, "DeleteGroupRuleSet.facade");
        this.api = Preconditions.checkNotNull(api, "DeleteGroupRuleSet.api");
        this.sdk = Preconditions.checkNotNull(sdk, "DeleteGroupRuleSet.sdk");
    }

    public static class Factory extends RuleSetFactory<DeleteGroupRuleSet> {
        private final Facade facade;
        private final IApiProxy api;
        private final SdkProxy sdk;

        /**
         * "ApiProxy" and "SdkProxy" must be registered on the facade before this Factory is built,
         * or checkNotNull or the cast fails here.
         */
        public Factory(Facade facade) {
            this.facade = Preconditions.checkNotNull(facade, "DeleteGroupRuleSet.Factory.facade");
            this.api = Preconditions.checkNotNull((IApiProxy) facade.retrieveProxy("ApiProxy"), "DeleteGroupRuleSet.Factory.api");
            this.sdk = Preconditions.checkNotNull((SdkProxy) facade.retrieveProxy("SdkProxy"), "DeleteGroupRuleSet.Factory.sdk");
        }

        @Override
        public RuleSetDef getDefinition() {
            return GROUP_DELETED_RS_DEF;
        }

        @Override
        public DeleteGroupRuleSet create() {
            return new DeleteGroupRuleSet(this, facade, api, sdk);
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
     * Must be declared above GROUP_DELETED_RS_DEF, since static fields initialize in textual order
     * and the rule set definition reads this field.
     */
    private static final RuleDef ON_GROUP_DELETED = RuleDef.builder()
            .setName("ON_GROUP_DELETED")
            .addInput(API_GROUP_DELETED_PARAM_DEF)
            .build(new IRuleBodyExecutor<DeleteGroupRuleSet>() {
                @Override
                public void execute(DeleteGroupRuleSet ruleSet, State inputs) {

                    final Facade facade = ruleSet.getFacade();

                    // The deleted group's id, read from the rule's single declared input and used
                    // unchanged by every step below.
                    GroupId leftGroupId = API_GROUP_DELETED_PARAM_DEF.from(inputs);

                    //1. Clear group data from sdk internal structures
                    ruleSet.getSdk().updateCurrentGroupsByRemovingGroup(leftGroupId);

                    //2. release chat for deleted group
                    ruleSet.getSdk().leaveGroupChat(leftGroupId, true);

                    //3. Clear group data from database
                    MainDatabaseProxy mainDb = (MainDatabaseProxy)facade.retrieveProxy("MainDatabaseProxy");
                    // The database removal comes before the UI notification that follows, so that
                    // notification goes out only after both the in-memory and the database removal
                    // calls have returned.
                    mainDb.updateDatabaseByRemovingGroup(leftGroupId);

                    //4. Send notification to Ui
                    facade.sendNotification("SdkUserDeletedGroup", leftGroupId);

                    //5. update progress state of the groups list screen
                    IProgressMediator progressMediator = (IProgressMediator)facade.retrieveMediator("GroupsListMediator");
                    // Marks the groups list screen busy with no message; under IProgressMediator
                    // it stays so until actionDoneOk or actionDoneWithError is called.
                    progressMediator.actionInProgress(null);

                    //6. Issue a list groups call
                    ruleSet.getSdk().listGroups(ISdkProxy.OperationTriggerType.MANUAL_USER_TRIGGER, true);
                }
            });


    private static final RuleSetDef GROUP_DELETED_RS_DEF = RuleSetDef.builder()
                                                                .addRule(ON_GROUP_DELETED)
                                                                .build();
}
