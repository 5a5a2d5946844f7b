package info.quavinia.base.rules;

/**
 * The body of a {@link RuleDef}: run once by its {@link RuleSet} when the state provides the
 * rule's inputs, with the state filtered to those inputs and the internal parameters.
 */
public interface IRuleBodyExecutor<T extends RuleSet<T>> {

    void execute(T ruleSet, State inputs);
}
