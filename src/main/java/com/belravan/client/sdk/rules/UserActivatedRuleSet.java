/*
 * Forwards a user-activation result to the rest of the SDK. The single rule ON_ACTIVATED takes the
 * ActivationData from its input, logs it at debug level and sends it on the facade as
 * "SdkUserActivated" with the type "SdkUserActivatedType". The Factory looks up the API proxy once
 * and passes it with the facade to each rule set; the rule itself uses only the facade.
 */
package com.belravan.client.sdk.rules;

import com.belravan.client.sdk.dataobjects.ActivationData;
import com.belravan.client.sdk.internal.IApiProxy;
import com.belravan.client.sdk.internal.SdkInternalNotifications;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Preconditions;

import info.quavinia.base.rules.IRuleBodyExecutor;
import info.quavinia.base.rules.RuleDef;
import info.quavinia.base.rules.RuleSet;
import info.quavinia.base.rules.RuleSetDef;
import info.quavinia.base.rules.RuleSetFactory;
import info.quavinia.base.rules.State;

import org.puremvc.java.multicore.patterns.facade.Facade;

public class UserActivatedRuleSet extends RuleSet<UserActivatedRuleSet> implements SdkInternalNotifications {

	private static Logger logger = new Logger(Logger.getLogTag(UserActivatedRuleSet.class));

	private static final RuleDef ON_ACTIVATED = RuleDef.builder()
			.setName("ON_ACTIVATED")
			.addInput(API_USER_ACTIVATED_PARAM_DEF)
			.build(new IRuleBodyExecutor<UserActivatedRuleSet>() {
				@Override
				public void execute(UserActivatedRuleSet ruleSet, State inputs) {
					// Here the parameter definition yields an ActivationData object directly, not
					// a map of named values as in the other rule sets.
					ActivationData data = API_USER_ACTIVATED_PARAM_DEF.from(inputs);
					logger.d("ActivateTokenRS.ON_ACTIVATED " + data);
					Facade facade = ruleSet.getFacade();
					// The ActivationData is sent as the notification body and
					// "SdkUserActivatedType" as its type argument.
					facade.sendNotification("SdkUserActivated",
							data, "SdkUserActivatedType");
				}
			});

	/**
	 * The only rule in this definition is ON_ACTIVATED, and all instances the Factory creates
	 * share it.
	 */
	private static final RuleSetDef USER_SEND_ACTIVATION_TOKEN_RS = RuleSetDef.builder()
			.addRule(ON_ACTIVATED)
			.build();

	private final Facade facade;
	private final IApiProxy api;

	/*package*/ UserActivatedRuleSet(RuleSetFactory<UserActivatedRuleSet> ruleSetFactory, Facade facade, IApiProxy api) {
		super(ruleSetFactory);
		// Null checks fail fast at construction with a message naming the missing collaborator.
		this.facade = Preconditions.checkNotNull(facade, "UserActivatedRS.facade");
		this.api = Preconditions.checkNotNull(api, "UserActivatedRS.api");
	}

	public Facade getFacade() {
		return facade;
	}

	public IApiProxy getApi() {
		return api;
	}

	public static class Factory extends RuleSetFactory<UserActivatedRuleSet> {

		private final Facade facade;
		private final IApiProxy api;

		/**
		 * "ApiProxy" must be registered on the facade before the Factory is built, or the null
		 * check throws here.
		 */
		public Factory(Facade facade) {
			this.facade = Preconditions.checkNotNull(facade, "UserActivatedRS.Factory.facade");
			this.api = Preconditions.checkNotNull((IApiProxy) facade.retrieveProxy("ApiProxy"),
					"UserActivatedRS.Factory.api");
		}

		@Override
		public RuleSetDef getDefinition() {
			return USER_SEND_ACTIVATION_TOKEN_RS;
		}

		@Override
		public UserActivatedRuleSet create() {
			return new UserActivatedRuleSet(this, facade, api);
		}
	}
}
