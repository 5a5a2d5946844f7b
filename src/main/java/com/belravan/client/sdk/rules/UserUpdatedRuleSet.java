/*
 * Handles an updated user profile and also finishes an activation-style login. The rule
 * ON_USER_UPDATED always stores the User from its input as the configuration's user profile and as
 * the current database user. It then reads the action type from the same inputs. For
 * "SdkUserLoggedInTypeActivation" it registers for push notifications, sends "SdkUserLoggedIn"
 * with that type and starts a session through startSession; for any other type it sends
 * "SdkCurrentUserProfileUpdated". The private constructor means only the nested Factory creates
 * instances.
 */
package com.belravan.client.sdk.rules;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.session.GroupsListLoadInfo;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.internal.IApiProxy;
import com.belravan.client.sdk.internal.ISessionProxy;
import com.belravan.client.sdk.internal.IUserNotificationsProxy;
import com.belravan.client.sdk.internal.MainDatabaseProxy;
import com.belravan.client.sdk.internal.SdkInternalNotifications;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import info.quavinia.base.rules.IRuleBodyExecutor;
import info.quavinia.base.rules.RuleDef;
import info.quavinia.base.rules.RuleInternalParams;
import info.quavinia.base.rules.RuleSet;
import info.quavinia.base.rules.RuleSetDef;
import info.quavinia.base.rules.RuleSetFactory;
import info.quavinia.base.rules.State;

import org.puremvc.java.multicore.patterns.facade.Facade;

public class UserUpdatedRuleSet extends RuleSet<UserUpdatedRuleSet> implements SdkInternalNotifications {

	private static Logger logger = new Logger(Logger.getLogTag(UserUpdatedRuleSet.class));

	private static final RuleDef ON_USER_UPDATED = RuleDef.builder()
			.setName("ON_USER_UPDATED")
			.addInput(API_USER_UPDATED_PARAM_DEF)
			.build(new IRuleBodyExecutor<UserUpdatedRuleSet>() {
				@Override
				public void execute(UserUpdatedRuleSet ruleSet, State inputs) {
					Facade facade = ruleSet.getFacade();
					ImmutableMap<String, Object> responseParameters = API_USER_UPDATED_PARAM_DEF
							.from(inputs);
					// The user is read from the parameter map under "userParameter" with an
					// unchecked cast.
					final User user = (User) responseParameters.get("userParameter");
					logger.d("UserUpdatedRuleSet.ON_USER_UPDATED " + user);

					IConfigurationsProxy config =
							(IConfigurationsProxy) facade.retrieveProxy("ConfigurationsProxy");
					// These two stores run before the type is checked, so both branches below see
					// the updated user.
					config.setUserProfile(user);

					MainDatabaseProxy databaseProxy =
							(MainDatabaseProxy) (facade.retrieveProxy("MainDatabaseProxy"));
					databaseProxy.createOrUpdateCurrentUser(user);

					// The action type is a separate input read from the rule state, not an entry
					// in the response map.
					String type = RuleInternalParams.SDK_ACTION_TYPE_PARAM_DEF.from(inputs);

					// For example, a null type, an empty type or "SdkUserLoggedInTypeRegular" all
					// take the else branch and send only the profile-update notification.
					if (!Strings.isNullOrEmpty(type) && "SdkUserLoggedInTypeActivation".equals(type)) {
						IUserNotificationsProxy pushNotificationsProxy =
								(IUserNotificationsProxy) (facade.retrieveProxy("UserNotificationsProxy"));
						pushNotificationsProxy.registerForPushNotifications();

						// This sends the same notification name as a regular login, with the
						// activation type, so listeners can tell the two apart by the type
						// argument.
						facade.sendNotification("SdkUserLoggedIn", responseParameters, "SdkUserLoggedInTypeActivation");
						startSession(ruleSet);
					} else {
						facade.sendNotification("SdkCurrentUserProfileUpdated", responseParameters);
					}
				}
	});

	/**
	 * Unlike the login rule set, this helper does not check the connection state and always asks
	 * the session to start on app start. The list-load info is set first, so it is already stored
	 * when that start is requested.
	 */
	private static void startSession(final UserUpdatedRuleSet ruleSet) {
		ISessionProxy sessionProxy =
				(ISessionProxy) ruleSet.getFacade().retrieveProxy("SessionProxy");
		GroupsListLoadInfo listLoadInfo = new GroupsListLoadInfo();
		// A system trigger with a visible progress indicator is what the session's first
		// group-list load is given.
		listLoadInfo.setTriggerType(ISdkProxy.OperationTriggerType.SYSTEM_TRIGGER);
		listLoadInfo.setShowsProgressIndicator(true);
		sessionProxy.setListLoadInfo(listLoadInfo);
		sessionProxy.makeSessionStartOnAppStart();
	}

	private static final RuleSetDef USER_UPDATED_RS = RuleSetDef.builder()
			.addRule(ON_USER_UPDATED)
			.build();

	private final Facade facade;
	private final IApiProxy api;

	/**
	 * A private constructor, so the Factory below is the only way to build an instance.
	 */
	private UserUpdatedRuleSet(RuleSetFactory<UserUpdatedRuleSet> ruleSetFactory,
							   Facade facade, IApiProxy api) {
		super(ruleSetFactory);
		this.facade = Preconditions.checkNotNull(facade, "UserUpdatedRuleSet.facade");
		this.api = Preconditions.checkNotNull(api, "UserUpdatedRuleSet.api");
	}

	public Facade getFacade() {
		return facade;
	}

	public IApiProxy getApi() {
		return api;
	}

	public static class Factory extends RuleSetFactory<UserUpdatedRuleSet> {

		private final Facade facade;
		private final IApiProxy api;

		/**
		 * "ApiProxy" must be registered on the facade before the Factory is built, or the null
		 * check throws here.
		 */
		public Factory(Facade facade) {
			this.facade = Preconditions.checkNotNull(facade, "UserUpdatedRuleSet.Factory.facade");
			this.api = Preconditions.checkNotNull((IApiProxy) facade.retrieveProxy("ApiProxy"),
					"UserUpdatedRuleSet.Factory.api");
		}

		@Override
		public RuleSetDef getDefinition() {
			// All instances share this static single-rule definition.
			return USER_UPDATED_RS;
		}

		@Override
		public UserUpdatedRuleSet create() {
			return new UserUpdatedRuleSet(this, facade, api);
		}
	}
}
