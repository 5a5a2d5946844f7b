/*
 * Turns a group-update result into SDK state changes and UI signals. The single rule
 * ON_GROUP_UPDATED reads the updated group and the users that could not be added from its input.
 * It writes the group to the SDK's current groups and to the main database, then sends
 * "SdkGroupUpdated", either at once or through the manage-group mediator when some users failed.
 * Last, it calls the groups-list mediator and requests a fresh group listing. The nested Factory
 * resolves the API and SDK proxies once and hands the same collaborators to every rule set it
 * creates, and the rule body reaches them through the getters.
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

public class UpdateGroupRuleSet extends RuleSet<UpdateGroupRuleSet> implements SdkInternalNotifications {

	private static final RuleDef ON_GROUP_UPDATED = RuleDef.builder()
			.setName("ON_GROUP_UPDATED")
			.addInput(API_GROUP_UPDATED_PARAM_DEF)
			.build(new IRuleBodyExecutor<UpdateGroupRuleSet>() {
				@Override
				public void execute(final UpdateGroupRuleSet ruleSet, State inputs) {
					final Facade facade = ruleSet.getFacade();
					ImmutableMap<String, Object> params = API_GROUP_UPDATED_PARAM_DEF.from(inputs);
					// Both values come from the untyped parameter map under the keys "groupInfo"
					// and "failedToAddUsers", so the casts are unchecked; the failed-user list may
					// be null, which the branch below treats like an empty list.
					final SdkGroup sdkGroup = (SdkGroup) params.get("groupInfo");
					final List<FailedToAddUserInfo> failedUsers = (List<FailedToAddUserInfo>) params.get("failedToAddUsers");
					// The group is stored in memory and then persisted, both before
					// "SdkGroupUpdated" is sent, so listeners of that notification see the updated
					// group.
					ruleSet.getSdk().updateCurrentGroupsWithGroup(sdkGroup);

					MainDatabaseProxy databaseProxy =
							(MainDatabaseProxy) (facade.retrieveProxy("MainDatabaseProxy"));
					databaseProxy.updateDatabaseWithGroup(sdkGroup);

					// Wrapping the notification in a Runnable lets it be sent either immediately
					// or handed to the mediator to run later.
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							facade.sendNotification("SdkGroupUpdated", sdkGroup);
						}
					};

					// A null or empty list sends the notification at once; with, say, one failed
					// user and a registered "ManageGroupMediator", that mediator receives the list
					// and the runnable, so the notification goes out whenever the mediator runs
					// it.
					if (failedUsers != null && !failedUsers.isEmpty()) {
						IManageGroupMediator groupMediator =
								(IManageGroupMediator) (facade.retrieveMediator("ManageGroupMediator"));
						if (groupMediator != null) {
							groupMediator.informOnGroupUpdateAboutFailedUsers(failedUsers, runnable);
						} else {
							runnable.run();
						}
					} else {
						runnable.run();
					}

					// This runs after either branch above and does not wait for the deferred
					// notification.
					IProgressMediator mediator =
							(IProgressMediator) (facade.retrieveMediator("GroupsListMediator"));
					mediator.actionInProgress(null);
					ruleSet.getSdk().listGroups(ISdkProxy.OperationTriggerType.MANUAL_USER_TRIGGER, true);
				}
			});

	private static final RuleSetDef GROUP_UPDATED_RS_DEF = RuleSetDef.builder()
			.addRule(ON_GROUP_UPDATED)
			.build();

	private final Facade facade;
	private final IApiProxy api;
	private final SdkProxy sdk;

	/*package*/ UpdateGroupRuleSet(RuleSetFactory<UpdateGroupRuleSet> ruleSetFactory,
								   Facade facade, IApiProxy api, SdkProxy sdk) {
		super(ruleSetFactory);
		// Each collaborator is null-checked here, so a bad argument fails at construction with a
		// message naming the field, not later inside the rule.
		this.facade = Preconditions.checkNotNull(facade, "UpdateGroupRuleSet.facade");
		this.api = Preconditions.checkNotNull(api, "UpdateGroupRuleSet.api");
		this.sdk = Preconditions.checkNotNull(sdk, "UpdateGroupRuleSet.sdk");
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

	public static class Factory extends RuleSetFactory<UpdateGroupRuleSet> {

		private final Facade facade;
		private final IApiProxy api;
		private final SdkProxy sdk;

		/**
		 * "ApiProxy" and "SdkProxy" must already be registered on the facade when the Factory is
		 * built; a missing one throws NullPointerException here, and a proxy of the wrong type
		 * throws ClassCastException.
		 */
		public Factory(Facade facade) {
			this.facade = Preconditions.checkNotNull(facade, "UpdateGroupRuleSet.Factory.facade");
			this.api =
					Preconditions.checkNotNull((IApiProxy) facade.retrieveProxy("ApiProxy"),
							"UpdateGroupRuleSet.Factory.api");
			this.sdk =
					Preconditions.checkNotNull((SdkProxy) facade.retrieveProxy("SdkProxy"),
							"UpdateGroupRuleSet.Factory.sdk");
		}

		@Override
		public RuleSetDef getDefinition() {
			// Every rule set from this Factory shares the one static definition holding
			// ON_GROUP_UPDATED.
			return GROUP_UPDATED_RS_DEF;
		}

		@Override
		public UpdateGroupRuleSet create() {
			return new UpdateGroupRuleSet(this, facade, api, sdk);
		}
	}
}
