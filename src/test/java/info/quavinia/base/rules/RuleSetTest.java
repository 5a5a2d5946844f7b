/*
 * Defines Flow, a rule set that logs what its rules see, and Factory, whose definition has
 * ON_LOGIN (needs ApiLoggedIn) and a nested set holding ON_GROUPS (needs ApiLoggedIn and
 * ApiGroups). Each test builds a RuleSetCommandAdapter on a facade of its own key, so tests don't
 * share notification routing. A "StartFlow" notification makes a new rule set. Notifications then
 * add their bodies to its state as inputs, and a rule runs once all its inputs are there. The
 * notification's type comes to a rule as SDK_ACTION_TYPE_PARAM; with an error type such as
 * LoginRegularErrorInBodyType, the body comes as SDK_ERROR_BODY_PARAM instead.
 */
package info.quavinia.base.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import info.quavinia.base.rules.puremvc.RuleSetCommandAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.puremvc.java.multicore.patterns.facade.Facade;

/** The rule engine the SDK's rule sets rest on, driven by notifications as the SDK registers it. */
public class RuleSetTest {

    /**
     * The parameter names equal the notification names that carry them, and their types equal the
     * bodies sent: a String name and an Integer count.
     */
    static final ParameterDef<String> LOGGED_IN = ParameterDef.of("ApiLoggedIn", String.class);
    static final ParameterDef<Integer> GROUPS = ParameterDef.of("ApiGroups", Integer.class);

    static class Flow extends RuleSet<Flow> {
        final List<String> log = new ArrayList<>();

        Flow(RuleSetFactory<Flow> factory) {
            super(factory);
        }
    }

    static class Factory extends RuleSetFactory<Flow> {
        @Override
        public Flow create() {
            return new Flow(this);
        }

        @Override
        public RuleSetDef getDefinition() {
            RuleDef onLogin = RuleDef.builder().setName("ON_LOGIN").addInput(LOGGED_IN)
                    .build(new IRuleBodyExecutor<Flow>() {
                        @Override
                        public void execute(Flow ruleSet, State inputs) {
                            // An error body reaches every rule, so each rule checks for it before
                            // reading its inputs, which may never have arrived.
                            if (inputs.names().contains(RuleInternalParams.SDK_ERROR_BODY_PARAM)) {
                                ruleSet.log.add("login error " + RuleInternalParams.SDK_ERROR_BODY_PARAM_DEF.from(inputs));
                            } else {
                                ruleSet.log.add("login " + LOGGED_IN.from(inputs) + " via "
                                        + RuleInternalParams.SDK_ACTION_TYPE_PARAM_DEF.from(inputs));
                            }
                        }
                    });
            // Shares LOGGED_IN with ON_LOGIN; inputs of one name must have one type, as the last
            // test shows.
            RuleDef onGroups = RuleDef.builder().setName("ON_GROUPS").addInputs(LOGGED_IN, GROUPS)
                    .build(new IRuleBodyExecutor<Flow>() {
                        @Override
                        public void execute(Flow ruleSet, State inputs) {
                            if (inputs.names().contains(RuleInternalParams.SDK_ERROR_BODY_PARAM)) {
                                ruleSet.log.add("groups skipped");
                            } else {
                                ruleSet.log.add("groups " + GROUPS.from(inputs) + " of " + LOGGED_IN.from(inputs));
                            }
                        }
                    });
            // The second rule sits in a nested RuleSetDef; the set finishes only once the rules at
            // both levels have run.
            return RuleSetDef.builder().addRules(onLogin, RuleSetDef.builder().addRule(onGroups).build()).build();
        }
    }

    private RuleSetCommandAdapter<Flow> adapter(String key) {
        // Notifications named GroupsLoaded feed the ApiGroups input, and a GroupsLoaded that comes
        // while there is no rule set is dropped instead of refused.
        return RuleSetCommandAdapter.builder().withCreateCommand("StartFlow")
                .renameInput("ApiGroups", "GroupsLoaded").ignoreWhenNoRuleSet("ApiGroups")
                .build(new Factory(), Facade.getInstance(key));
    }

    @Test
    public void rulesFireInTurnAsNotificationsBringTheirInputs() {
        RuleSetCommandAdapter<Flow> adapter = adapter("rules-flow");
        Facade facade = Facade.getInstance("rules-flow");
        facade.sendNotification("StartFlow");
        // The rule set made by StartFlow; the test keeps this reference, and its log is checked
        // after each notification.
        Flow flow = adapter.getCurrentRuleSet();

        facade.sendNotification("ApiLoggedIn", "ann", "LoginOk");
        // Only ON_LOGIN has run: ON_GROUPS still lacks ApiGroups, so the set is not finished.
        assertEquals(List.of("login ann via LoginOk"), flow.log);
        assertFalse(flow.isFinished());

        facade.sendNotification("GroupsLoaded", 3);
        assertEquals("groups 3 of ann", flow.log.get(1));
        // Both rules have run once, so the set is finished.
        assertTrue(flow.isFinished());

        // An input already in the state drops the whole update: no rule runs twice.
        facade.sendNotification("GroupsLoaded", 4);
        // The log still has 2 entries: the second count neither runs ON_GROUPS again nor replaces
        // the first.
        assertEquals(2, flow.log.size());
    }

    @Test
    public void anErrorBodyFiresEveryRuleAndANewRuleSetCancelsTheOld() {
        RuleSetCommandAdapter<Flow> adapter = adapter("rules-error");
        Facade facade = Facade.getInstance("rules-error");
        // Made directly instead of through a StartFlow notification; the adapter then sends inputs
        // to this set.
        Flow first = adapter.createNewRuleSet();
        facade.sendNotification("ApiLoggedIn", "wrong password", "LoginRegularErrorInBodyType");
        assertTrue(first.log.contains("login error wrong password"));
        // ON_GROUPS ran too, although no GroupsLoaded was ever sent.
        assertTrue(first.log.contains("groups skipped"));
        assertTrue(first.isFinished());

        facade.sendNotification("StartFlow");
        // A new StartFlow cancels the previous set even though it had already finished.
        assertTrue(first.isCancelled());
        try {
            first.cancel();
            fail("a rule set is cancelled once");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void inputsWithoutARuleSetAreRefusedUnlessFlagged() {
        adapter("rules-none");
        Facade facade = Facade.getInstance("rules-none");
        // Dropped because of ignoreWhenNoRuleSet; the ApiLoggedIn below has no such flag and
        // throws out of sendNotification.
        facade.sendNotification("GroupsLoaded", 1);
        try {
            facade.sendNotification("ApiLoggedIn", "ann");
            fail("an input needs a rule set");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void definitionsRejectDuplicateRulesAndClashingInputTypes() {
        final IRuleBodyExecutor<Flow> none = (ruleSet, inputs) -> { };
        try {
            // The definition is checked when the factory is built: only the constructor runs
            // before fail, so the exception must come from it.
            new Factory() {
                @Override
                public RuleSetDef getDefinition() {
                    // Both rules name ApiLoggedIn, but with String and Integer types.
                    return RuleSetDef.builder().addRules(RuleDef.builder().setName("A").addInput(LOGGED_IN).build(none),
                            RuleDef.builder().setName("B").addInput(ParameterDef.of("ApiLoggedIn", Integer.class)).build(none))
                            .build();
                }
            };
            fail("inputs of one name share one type");
        } catch (IllegalArgumentException expected) {
        }
        try {
            new Factory() {
                @Override
                public RuleSetDef getDefinition() {
                    RuleDef a = RuleDef.builder().setName("A").addInput(LOGGED_IN).build(none);
                    // Rule name "A" appears at the top level and again inside the nested set.
                    return RuleSetDef.builder().addRule(a)
                            .addRule(RuleSetDef.builder().addRule(RuleDef.builder().setName("A").addInput(GROUPS).build(none)).build())
                            .build();
                }
            };
            fail("rule names are unique across nested sets");
        } catch (IllegalArgumentException expected) {
        }
    }
}
