package info.quavinia.base.rules;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;

/**
 * A named rule: the parameter definitions it needs, and the body to run once a State supplies
 * them.
 */
public class RuleDef implements IRuleOrRuleSetDef {

    public static final Function<RuleDef, String> GET_NAME = new Function<RuleDef, String>() {
        @Override
        public String apply(RuleDef input) {
            return input.getName();
        }
    };

    public static Builder builder() {
        return new Builder();
    }

    private final String name;
    private final ImmutableMap<String, ParameterDef<?>> nameToParameterDef;
    private final IRuleBodyExecutor<?> ruleBody;

    private RuleDef(String name, ImmutableSet<ParameterDef<?>> inputs, IRuleBodyExecutor<?> ruleBody) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "RuleDef.name");
        this.name = name;
        Preconditions.checkNotNull(inputs, "RuleDef.inputs");
        // ParameterDefs are equal by name, so the input set has already collapsed same-name defs
        // (keeping the first added). The name index therefore has no duplicate keys.
        this.nameToParameterDef = Maps.uniqueIndex(inputs, ParameterDef.GET_NAME);
        this.ruleBody = Preconditions.checkNotNull(ruleBody, "RuleDef.ruleBody");
    }

    /**
     * Returns the names of all parameters that are required
     * for the {@link IRuleBodyExecutor} of this rule to run.
     */
    public ImmutableSet<String> names() {
        return nameToParameterDef.keySet();
    }

    public ImmutableCollection<ParameterDef<?>> parameterDefs() {
        return nameToParameterDef.values();
    }

    public ImmutableMap<String, ParameterDef<?>> parametersWithNames() {
        return nameToParameterDef;
    }

    public String getName() {
        return name;
    }

    public IRuleBodyExecutor<?> getRuleBody() {
        return ruleBody;
    }

    /**
     * Returns <code>true</code> if the provided {@link State} provides all required
     * inputs, or if it carries an SDK error body parameter.
     */
    public boolean stateProvidesInputs(State currentState) {
        // An error-body parameter lets every rule fire whatever its inputs are. Here it is matched
        // by exact, case-sensitive name.
        return currentState.names().containsAll(names()) || currentState.names().contains("SdkErrorBodyParam");
    }

    /**
     * Filters the provided {@link State} to remove uninteresting parameters, since
     * only the rule's input parameters and the internal action type and error body parameters
     * will be passed to the {@link IRuleBodyExecutor}.
     */
    public State filterInputs(State state) {
        // The two internal parameters are matched ignoring case; the rule's own inputs are matched
        // exactly. Example: inputs {a} and state {a, b} give {a}.
        final String typeDefName = RuleInternalParams.SDK_ACTION_TYPE_PARAM_DEF.getName();
        final String errorDefName = RuleInternalParams.SDK_ERROR_BODY_PARAM_DEF.getName();

        return State.of(Iterables.filter(state.parameters(), new Predicate<Parameter<?>>() {
            @Override
            public boolean apply(Parameter<?> input) {
                String name = input.getDef().getName();

                return name.equalsIgnoreCase(typeDefName) || name.equalsIgnoreCase(errorDefName) || nameToParameterDef.containsKey(name);
            }
        }));
    }

    @Override
    public String toString() {
        return "RuleDef name=" + name;
    }

    @Override
    public int hashCode() {
        // Identity is the name only, so rules with the same name but different inputs or bodies
        // share one entry in RuleSet's state map.
        int result = 31;
        result += (name == null ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        RuleDef other = (RuleDef) obj;
        if (name == null) {
            if (other.name != null) return false;
        } else if (!name.equals(other.name)) return false;
        return true;
    }

    public static class Builder {
        protected String name;
        /**
         * Inputs are collected in a set, so adding the same def twice has no effect.
         */
        protected ImmutableSet.Builder<ParameterDef<?>> inputs = ImmutableSet.builder();

        private Builder() {}

        /**
         * Sets the name of the rule.
         */
        public Builder setName(String name) {
            // Checked here and again in the constructor; the second check catches a name that was
            // never set.
            Preconditions.checkArgument(!Strings.isNullOrEmpty(name));
            this.name = name;
            return this;
        }

        /**
         * Adds a single required input for the rule. Should be added for each parameter that the rule
         * expects to see in the {@link State} in order to run.
         */
        public Builder addInput(ParameterDef<?> parameterDef) {
            inputs.add(parameterDef);
            return this;
        }

        /**
         * Adds multiple required inputs.
         * 
         * @see #addInput(ParameterDef)
         * @see #addInputs(ParameterDef...)
         */
        public Builder addInputs(Iterable<ParameterDef<?>> parameters) {
            for (ParameterDef<?> parameter : parameters) {
                addInput(parameter);
            }
            return this;
        }

        /**
         * Adds multiple required inputs.
         * 
         * @see #addInput(ParameterDef)
         * @see #addInputs(Iterable)
         */
        public Builder addInputs(ParameterDef<?>... parameters) {
            for (ParameterDef<?> parameter : parameters) {
                addInput(parameter);
            }
            return this;
        }

        /**
         * Each call builds a new rule from the inputs added so far, so the builder can be reused.
         */
        public RuleDef build(IRuleBodyExecutor<?> ruleBody) {
            return new RuleDef(name, inputs.build(), ruleBody);
        }
    }
}
