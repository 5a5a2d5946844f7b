/*
 * Describes a tree of rules as an immutable, non-empty set whose members are either single rule
 * definitions or nested rule sets. It is assembled through the nested Builder and read back with
 * getRules.
 */
package info.quavinia.base.rules;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

public class RuleSetDef implements IRuleOrRuleSetDef {

    public static class Builder {

        private ImmutableSet.Builder<IRuleOrRuleSetDef> rules;

        private Builder() {
            this.rules = ImmutableSet.builder();
        }

        /**
         * A null rule fails here with NullPointerException. A rule equal to one already added is
         * dropped silently by the ImmutableSet builder, so the set keeps the first one.
         */
        public Builder addRule(IRuleOrRuleSetDef rule) {
            Preconditions.checkNotNull(rule);
            this.rules.add(rule);
            return this;
        }

        public Builder addRules(Iterable<IRuleOrRuleSetDef> rules) {
            for (IRuleOrRuleSetDef rule : rules) {
                addRule(rule);
            }
            return this;
        }

        public Builder addRules(IRuleOrRuleSetDef... rules) {
            for (IRuleOrRuleSetDef step : rules) {
                addRule(step);
            }
            return this;
        }

        /**
         * Calling build before any rule is added makes the constructor throw
         * IllegalArgumentException.
         */
        public RuleSetDef build() {
            return new RuleSetDef(this.rules.build());
        }

    }

    public static Builder builder() {
        return new Builder();
    }

    private final ImmutableSet<IRuleOrRuleSetDef> rules;

    private RuleSetDef(ImmutableSet<IRuleOrRuleSetDef> rules) {
        this.rules = Preconditions.checkNotNull(rules, "RuleSetDef.rules");
        Preconditions.checkArgument(this.rules.size() > 0, "RuleSetDef should have at least one rule");
    }

    public ImmutableSet<IRuleOrRuleSetDef> getRules() {
        return this.rules;
    }

}
