/*
 * Handles an activation-token-sent result. Its single rule reads the phone number, logs it at
 * debug level and forwards it to the UI as the body of the "SdkTokenSent" notification with type
 * "SdkTokenSentType". Unlike the group rule sets, it takes only the facade and the api proxy,
 * fetched by name when the Factory is built.
 */
package com.belravan.client.sdk.rules;

import com.belravan.client.sdk.dataobjects.user.PhoneNo;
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

public class SendActivationTokenRuleSet extends RuleSet<SendActivationTokenRuleSet> implements SdkInternalNotifications {
   /**
    * One logger shared by all instances, with a tag built from this class.
    */
   private static Logger logger = new Logger(Logger.getLogTag(SendActivationTokenRuleSet.class));

    private final Facade facade;
    private final IApiProxy api;

    /**
     * Package-private; Factory.create supplies the dependencies, and a null one fails checkNotNull
     * with the given label.
     */
    SendActivationTokenRuleSet(RuleSetFactory<SendActivationTokenRuleSet> ruleSetFactory,
                               Facade facade,
                               IApiProxy api) {
        super(ruleSetFactory);
        this.facade = Preconditions.checkNotNull(facade, "SendActivationTokenRuleSet.facade");
        this.api = Preconditions.checkNotNull(api, "SendActivationTokenRuleSet.api");
    }

    public static class Factory extends RuleSetFactory<SendActivationTokenRuleSet> {
        private final Facade facade;
        private final IApiProxy api;

        /**
         * "ApiProxy" must already be registered on the facade; otherwise checkNotNull throws here,
         * before any rule set is created.
         */
        public Factory(Facade facade) {
            this.facade = Preconditions.checkNotNull(facade, "SendActivationTokenRuleSet.Factory.facade");
            this.api = Preconditions.checkNotNull((IApiProxy) facade.retrieveProxy("ApiProxy"), "SendActivationTokenRuleSet.Factory.api");
        }

        @Override
        public RuleSetDef getDefinition() {
            return USER_SEND_ACTIVATION_TOKEN_RS;
        }

        @Override
        public SendActivationTokenRuleSet create() {
            return new SendActivationTokenRuleSet(this, facade, api);
        }
    }

    public Facade getFacade() {
        return facade;
    }

    public IApiProxy getApi() {
        return api;
    }

    /**
     * Declared before USER_SEND_ACTIVATION_TOKEN_RS because static fields initialize in textual
     * order and the rule set definition reads this one.
     */
    private static final RuleDef ON_TOKEN_SENT = RuleDef.builder()
            .setName("ON_TOKEN_SENT")
            .addInput(API_TOKEN_SENT_PARAM_DEF)
            .build(new IRuleBodyExecutor<SendActivationTokenRuleSet>() {
                @Override
                public void execute(SendActivationTokenRuleSet ruleSet, State inputs) {
                    PhoneNo phoneNumber = API_TOKEN_SENT_PARAM_DEF.from(inputs);

                    // String concatenation uses the phone number's toString, and a null value
                    // prints as "null" instead of throwing.
                    String tag = "UserSendActivationToken.ON_TOKEN_SENT " + phoneNumber;
                    logger.d(tag);

                    // PureMVC sendNotification takes name, body and type, so observers receive the
                    // PhoneNo as the body and "SdkTokenSentType" as the type.
                    ruleSet.getFacade().sendNotification("SdkTokenSent",
                            phoneNumber,
                            "SdkTokenSentType");
                }
            });

    private static final RuleSetDef USER_SEND_ACTIVATION_TOKEN_RS = RuleSetDef.builder()
            .addRule(ON_TOKEN_SENT)
            .build();
}
