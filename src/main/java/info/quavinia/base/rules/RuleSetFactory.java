/*
 * Flattens a subclass's rule-set definition into name-keyed maps of every rule and every input
 * parameter, and leaves creating a running rule set to the subclass. The constructor calls
 * getDefinition and walks the tree through addRules. It then merges the parameters of all
 * collected rules so each name maps to one parameter definition. Both checks run once, when the
 * factory is constructed. getDefinition therefore runs before the subclass constructor body, so it
 * cannot rely on fields that body sets.
 */
package info.quavinia.base.rules;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

public abstract class RuleSetFactory<T extends RuleSet<T>> {

    private final ImmutableMap<String, RuleDef> allRuleDefs;
    private final ImmutableMap<String, ParameterDef<?>> allInputs;

    public RuleSetFactory() {
        Map<String, RuleDef> rules = Maps.newHashMap();
        Set<String> duplicateRuleNames = Sets.newHashSet();
        // Duplicates are gathered instead of failing on the first one, so the message lists every
        // clashing name.
        addRules(getDefinition(), rules, duplicateRuleNames);
        Preconditions.checkArgument(duplicateRuleNames.size() == 0,
                "Shouldn't have any rules with duplicate name: " + duplicateRuleNames);
        this.allRuleDefs = ImmutableMap.copyOf(rules);

        Set<String> typeMismatchParameters = Sets.newHashSet();
        Map<String, ParameterDef<?>> inputs = Maps.newHashMap();
        for (RuleDef rule : this.allRuleDefs.values()) {
            for (ParameterDef<?> parameter : rule.parameterDefs()) {
                String parameterName = parameter.getName();
                ParameterDef<?> existingParameter = inputs.get(parameterName);
                // Parameters that share a name and have equal types collapse into one entry, and
                // the later one overwrites the earlier. For example, if rules A and B both declare
                // "speed" as Integer, there is one entry. If B declares it as String, "speed" is
                // reported instead.
                if (existingParameter == null || existingParameter.getType().equals(parameter.getType())) {
                    inputs.put(parameterName, parameter);
                } else {
                    typeMismatchParameters.add(parameterName);
                }
            }
        }
        Preconditions.checkArgument(typeMismatchParameters.size() == 0,
                "Shouldn't have any inputs with same name and different types: " + typeMismatchParameters);
        this.allInputs = ImmutableMap.copyOf(inputs);
    }

    public ImmutableMap<String, RuleDef> getAllRuleDefs() {
        return this.allRuleDefs;
    }

    public ImmutableMap<String, ParameterDef<?>> getAllInputs() {
        return this.allInputs;
    }

    public abstract T create();

    public abstract RuleSetDef getDefinition();

    /**
     * Depth-first walk over nested sets. The first rule seen under a name is kept. Later ones with
     * that name are only recorded, so a name seen three times is reported once.
     */
    private static void addRules(RuleSetDef definition, Map<String, RuleDef> allRules, Set<String> duplicateNames) {
        for (IRuleOrRuleSetDef rule : definition.getRules()) {
            if (rule instanceof RuleDef) {
                RuleDef newRule = (RuleDef)rule;
                String ruleName = newRule.getName();
                if (allRules.containsKey(ruleName)) {
                    duplicateNames.add(ruleName);
                } else {
                    allRules.put(ruleName, newRule);
                }
            } else if (rule instanceof RuleSetDef) {
                addRules((RuleSetDef)rule, allRules, duplicateNames);
            } else {
                // Any implementation other than RuleDef or RuleSetDef stops construction.
                throw new RuntimeException("Unexpected IInputsAndOutputsDef class " + rule.getClass());
            }
        }
    }

}
