/*
 * Handles a regular login result. The rule ON_LOGGED_IN takes the User from its input map, stores
 * it as the configuration's user profile and as the current user in the main database, and
 * registers for push notifications. It then broadcasts "SdkUserLoggedIn" with type
 * "SdkUserLoggedInTypeRegular". Last, it calls startSession, which asks the session proxy to start
 * on app start only when the service connection state is NO_CONNECTION.
 */
package com.belravan.client.sdk.rules;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.internal.IApiProxy;
import com.belravan.client.sdk.internal.IUserNotificationsProxy;
import com.belravan.client.sdk.internal.MainDatabaseProxy;
import com.belravan.client.sdk.internal.SdkInternalNotifications;
import com.belravan.client.sdk.internal.session.SessionProxy;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import info.quavinia.base.rules.IRuleBodyExecutor;
import info.quavinia.base.rules.RuleDef;
import info.quavinia.base.rules.RuleSet;
import info.quavinia.base.rules.RuleSetDef;
import info.quavinia.base.rules.RuleSetFactory;
import info.quavinia.base.rules.State;

import org.puremvc.java.multicore.patterns.facade.Facade;

public class UserLoggedInRuleSet extends RuleSet<UserLoggedInRuleSet> implements SdkInternalNotifications {

	private static Logger logger = new Logger(Logger.getLogTag(UserLoggedInRuleSet.class));

	private static final RuleDef ON_LOGGED_IN = RuleDef.builder()
			.setName("ON_LOGGED_IN")
			.addInput(API_USER_LOGGED_IN_PARAM_DEF)
			.build(new IRuleBodyExecutor<UserLoggedInRuleSet>() {
				@Override
				public void execute(UserLoggedInRuleSet ruleSet, State inputs) {
					Facade facade = ruleSet.getFacade();
					ImmutableMap<String, Object> responseParameters = API_USER_LOGGED_IN_PARAM_DEF
							.from(inputs);
					// The user is taken from the parameter map under "userParameter"; the cast is
					// unchecked.
					final User user = (User) responseParameters.get("userParameter");
					logger.d("UserLoggedInRuleSet.ON_UPDATED " + user);

					IConfigurationsProxy config =
							(IConfigurationsProxy) facade.retrieveProxy("ConfigurationsProxy");
					// Profile and database are updated before the login notification, so its
					// listeners read the new user from either place.
					config.setUserProfile(user);

					MainDatabaseProxy databaseProxy =
							(MainDatabaseProxy) (facade.retrieveProxy("MainDatabaseProxy"));
					databaseProxy.createOrUpdateCurrentUser(user);

					IUserNotificationsProxy pushNotificationsProxy =
							(IUserNotificationsProxy) (facade.retrieveProxy("UserNotificationsProxy"));
					pushNotificationsProxy.registerForPushNotifications();

					// The whole parameter map, not just the user, is the notification body, and
					// the type argument marks this as a regular login.
					facade.sendNotification("SdkUserLoggedIn", responseParameters, "SdkUserLoggedInTypeRegular");

					// The session step comes last, after the login has been recorded and
					// announced.
					UserLoggedInRuleSet.startSession(ruleSet);
				}
			});

	/**
	 * Protected and static, so the rule body and subclasses can call it with any instance of this
	 * rule set.
	 */
	protected static void startSession(final UserLoggedInRuleSet ruleSet) {
		SessionProxy sessionProxy = (SessionProxy) ruleSet.getFacade().retrieveProxy("SessionProxy");
				// The session start is requested only in the NO_CONNECTION state; in any other
				// state nothing is done here.
				if (sessionProxy.serviceConnectionStateInSync() == ISdkProxy.ServiceConnectionState.NO_CONNECTION) {
					sessionProxy.makeSessionStartOnAppStart();
				}
	}

	private static final RuleSetDef USER_LOGGED_IN_RS = RuleSetDef.builder()
			.addRule(ON_LOGGED_IN)
			.build();

	private final Facade facade;
	private final IApiProxy api;

	/*package*/ UserLoggedInRuleSet(RuleSetFactory<UserLoggedInRuleSet> ruleSetFactory, Facade facade, IApiProxy api) {
		super(ruleSetFactory);
		// Null checks fail fast with a message naming the missing collaborator.
		this.facade = Preconditions.checkNotNull(facade, "UserLoggedInRuleSet.facade");
		this.api = Preconditions.checkNotNull(api, "UserLoggedInRuleSet.api");
	}

	public Facade getFacade() {
		return facade;
	}

	public IApiProxy getApi() {
		return api;
	}

	public static class Factory extends RuleSetFactory<UserLoggedInRuleSet> {

		private final Facade facade;
		private final IApiProxy api;

		/**
		 * "ApiProxy" must already be registered on the facade; otherwise the null check throws
		 * when the Factory is built.
		 */
		public Factory(Facade facade) {
			this.facade = Preconditions.checkNotNull(facade, "UserLoggedInRuleSet.Factory.facade");
			this.api = Preconditions.checkNotNull((IApiProxy) facade.retrieveProxy("ApiProxy"),
					"UserLoggedInRuleSet.Factory.api");
		}

		@Override
		public RuleSetDef getDefinition() {
			return USER_LOGGED_IN_RS;
		}

		@Override
		public UserLoggedInRuleSet create() {
			return new UserLoggedInRuleSet(this, facade, api);
		}
	}
}
