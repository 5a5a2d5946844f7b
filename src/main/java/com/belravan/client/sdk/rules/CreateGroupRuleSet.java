/*
 * Handles a group-created result with one rule. The rule reads the created group and any users
 * that could not be added, then records the group in the SDK's current groups and in the main
 * database. It tells the UI through the "SdkGroupCreated" notification, marks the groups list
 * screen busy and asks the SDK to list groups again. The Factory looks up the api and SDK proxies
 * on the facade once and passes them to every rule set it creates, and the rule body reaches them
 * through the getters.
 */
package com.belravan.client.sdk.rules;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.FailedToAddUserInfo;
import com.belravan.client.sdk.internal.IApiProxy;
import com.belravan.client.sdk.internal.MainDatabaseProxy;
import com.belravan.client.sdk.internal.SdkInternalNotifications;
import com.belravan.client.sdk.internal.SdkProxy;
import com.belravan.client.sdk.mediators.IManageGroupMediator;
import com.belravan.client.sdk.mediators.IProgressMediator;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import info.quavinia.base.rules.IRuleBodyExecutor;
import info.quavinia.base.rules.RuleDef;
import info.quavinia.base.rules.RuleSet;
import info.quavinia.base.rules.RuleSetDef;
import info.quavinia.base.rules.RuleSetFactory;
import info.quavinia.base.rules.State;

import java.util.List;

import org.puremvc.java.multicore.patterns.facade.Facade;

public class CreateGroupRuleSet extends RuleSet<CreateGroupRuleSet> implements SdkInternalNotifications {

    private final Facade facade;
    private final IApiProxy api;
    private final SdkProxy sdk;

    /**
     * Package-private; Factory.create passes its stored dependencies here, and checkNotNull throws
     * NullPointerException with the given label if any of them is null.
     */
    CreateGroupRuleSet(RuleSetFactory<CreateGroupRuleSet> ruleSetFactory,
                       Facade facade,
                       IApiProxy api,
                       SdkProxy sdk) {
        super(ruleSetFactory);
        this.facade = Preconditions.checkNotNull(facade, "CreateGroupRuleSet.facade");
        this.api = Preconditions.checkNotNull(api, "CreateGroupRuleSet.api");
        this.sdk = Preconditions.checkNotNull(sdk, "CreateGroupRuleSet.sdk");
    }

    public static class Factory extends RuleSetFactory<CreateGroupRuleSet> {
        private final Facade facade;
        private final IApiProxy api;
        private final SdkProxy sdk;

        /**
         * Proxies are fetched by name when the Factory is built, so "ApiProxy" and "SdkProxy" must
         * already be registered on the facade; a missing one fails checkNotNull, and one of
         * another type fails the cast.
         */
        public Factory(Facade facade) {
            this.facade = Preconditions.checkNotNull(facade, "CreateGroupRuleSet.Factory.facade");
            this.api = Preconditions.checkNotNull((IApiProxy) facade.retrieveProxy("ApiProxy"), "CreateGroupRuleSet.Factory.api");
            this.sdk = Preconditions.checkNotNull((SdkProxy) facade.retrieveProxy("SdkProxy"), "CreateGroupRuleSet.Factory.sdk");
        }

        @Override
        public RuleSetDef getDefinition() {
            return GROUP_CREATED_RS_DEF;
        }

        @Override
        public CreateGroupRuleSet create() {
            return new CreateGroupRuleSet(this, facade, api, sdk);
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
     * This RuleDef must stay above GROUP_CREATED_RS_DEF: static fields initialize in textual
     * order, so moving it below would hand addRule a null rule.
     */
    private static final RuleDef ON_GROUP_CREATED = RuleDef.builder()
            .setName("ON_GROUP_CREATED")
            .addInput(API_GROUP_CREATED_PARAM_DEF)
            .build(new IRuleBodyExecutor<CreateGroupRuleSet>() {
                @Override
                public void execute(CreateGroupRuleSet ruleSet, State inputs) {

                    final Facade facade = ruleSet.getFacade();

                    ImmutableMap<String,Object> notificationInfo = API_GROUP_CREATED_PARAM_DEF.from(inputs);

                    //process group created notification
                    final SdkGroup sdkGroup = (SdkGroup) notificationInfo.get("groupInfo");
                    // Unchecked cast of the map value. A null list and an empty list both take the
                    // else branch below; for example, an empty list has size 0, so
                    // "SdkGroupCreated" is sent at once.
                    List<FailedToAddUserInfo> failedUsers = (List<FailedToAddUserInfo>)notificationInfo.get("failedToAddUsers");

                    //1. update current group list
                    ruleSet.getSdk().updateCurrentGroupsWithGroup(sdkGroup);

                    //2. Update database with newly created group
                    MainDatabaseProxy mainDb = (MainDatabaseProxy)facade.retrieveProxy("MainDatabaseProxy");
                    mainDb.updateDatabaseWithGroup(sdkGroup);

                    // When some users failed, the created notification is deferred to the Runnable
                    // given to the manage group mediator; this method does not wait on it, so
                    // steps 4 and 5 run as soon as that call returns.
                    if(failedUsers != null && failedUsers.size() > 0) {
                        //3. inform manage group mediator about failed users, the group created notification is sent from its callback
                        IManageGroupMediator manageMediator = (IManageGroupMediator)facade.retrieveMediator("ManageGroupMediator");
                        manageMediator.informOnGroupCreationAboutFailedUsers(failedUsers, new Runnable() {
                            @Override
                            public void run() {
                                //send group created notification
                                facade.sendNotification("SdkGroupCreated");
                            }
                        });
                    } else {
                        //3. send group created notification
                        facade.sendNotification("SdkGroupCreated");
                    }


                    //4. update progress state of the groups list screen
                    IProgressMediator progressMediator = (IProgressMediator)facade.retrieveMediator("GroupsListMediator");
                    // Marks the groups list screen busy with no message; by the IProgressMediator
                    // contract it stays in progress until actionDoneOk or actionDoneWithError is
                    // called.
                    progressMediator.actionInProgress(null);

                    //5. send request to list server groups
                    ruleSet.getSdk().listGroups(ISdkProxy.OperationTriggerType.MANUAL_USER_TRIGGER, true);
                }
            });

    private static final RuleSetDef GROUP_CREATED_RS_DEF = RuleSetDef.builder()
            .addRule(ON_GROUP_CREATED)
            .build();
}
