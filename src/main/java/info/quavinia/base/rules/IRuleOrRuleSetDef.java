package info.quavinia.base.rules;

/**
 * What a {@link RuleSetDef} holds: a single {@link RuleDef} or a nested {@link RuleSetDef}.
 */
public interface IRuleOrRuleSetDef {
}
