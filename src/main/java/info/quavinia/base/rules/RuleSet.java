package info.quavinia.base.rules;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A {@link RuleSet} is a set of rules that build on top of each other: each rule fires once
 * the accumulated {@link State} provides all of its inputs.
 * 
 * @see RuleSetFactory
 */

public abstract class RuleSet<T extends RuleSet<T>> {
    protected final RuleSetFactory<T> factory;

    /**
     * Current state of execution for the {@link RuleDef}s
     */
    protected final Map<RuleDef, RuleState> ruleStates = Maps.newConcurrentMap();
    /**
     * Replaced as a whole under updateLock, never changed in place.
     */
    protected State currentState = State.of();
    protected Lock updateLock = new ReentrantLock(false);

    /**
     * Set once {@link #cancel()} has been called.
     */
    protected AtomicBoolean cancelled = new AtomicBoolean(false);


    protected RuleSet(RuleSetFactory<T> factory) {
        this.factory = Preconditions.checkNotNull(factory, "RuleSet.factory");
        for (RuleDef ruleDef : factory.getAllRuleDefs()
            .values()) {
            ruleStates.put(ruleDef, RuleState.INITIAL);
        }
    }

    /**
     * Returns the {@link RuleSetFactory} that defines this {@link RuleSet}.
     */
    public RuleSetFactory<T> getFactory() {
        return factory;
    }

    /**
     * Returns the current {@link State} of this {@link RuleSet}.
     */
    public State getCurrentState() {
        return currentState;
    }


    /**
     * Returns <code>true</code> if this {@link RuleSet} has been cancelled
     */
    public boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Returns a map of the current states of all rules.
     */
    @VisibleForTesting
    ImmutableMap<RuleDef, RuleState> getRuleStates() {
        return ImmutableMap.copyOf(ruleStates);
    }

    /**
     * Updates this series of rules with the state passed in.
     * 
     * @see State#addState(State)
     */
    public void update(State inputs) {
        if (this.isCancelled()) {
            return;
        }

        // If any input name is already in the state, the whole update is silently dropped; each
        // name is added at most once. Example: state {a} and inputs {a, b} add nothing, not even
        // b.
        Set<String> existingParameters = Sets.intersection(currentState.names(), inputs.names());
        if (existingParameters.size() != 0) {
            return;
        }

        List<RuleDef> rulesToRun = Lists.newArrayList();
        State newState;

        this.updateLock.lock();
        try {
            // Checked again under the lock, since cancel may have been called while waiting for
            // it.
            if (this.isCancelled()) {
                return;
            }
            // Checked again under the lock, since another update may have added the same names
            // while waiting for it.
            if (Sets.intersection(this.currentState.names(), inputs.names()).size() != 0) {
                return;
            }

            // Add to the state.
            newState = this.currentState.addState(inputs);

            this.currentState = newState;

            // Decide which rules to run and mark them as running.
            for (Map.Entry<RuleDef, RuleState> ruleState : ruleStates.entrySet()) {
                RuleDef ruleDef = ruleState.getKey();
                if (ruleState.getValue()
                    .equals(RuleState.INITIAL) && ruleDef.stateProvidesInputs(newState)) {
                    rulesToRun.add(ruleDef);
                }
            }

            // A cancel seen here leaves the chosen rules INITIAL, so isFinished keeps returning
            // false.
            if (this.isCancelled()) {
                return;
            }

            for (RuleDef ruleDef : rulesToRun) {
                ruleStates.put(ruleDef, RuleState.FIRED);
            }
        } finally {
            this.updateLock.unlock();
        }

        // Run the rules that we determined to run above.
        // Note that we don't need to synchronize here, since the RuleState
        // is used only to mark if a rule was fired and it will not rerun if fired.
        if (!this.isCancelled()) {
            for (RuleDef ruleDef : rulesToRun) {
                execute(newState, ruleDef);
            }
        }
    }

    /**
     * Runs the {@link RuleDef} against the provided {@link State}.
     */
    protected void execute(final State state, final RuleDef rule) {
        // Filtering happens before the cancel check. Each body sees only its inputs and the
        // internal parameters.
        final State filteredInputs = rule.filterInputs(state);
        try {
            if (!this.isCancelled()) {
                ((IRuleBodyExecutor) rule.getRuleBody())
                    .execute(this, filteredInputs);
            }
        } catch (Throwable t) {
            // Any Throwable from a body is printed and swallowed, so the other rules of the same
            // update still run.
            t.printStackTrace();
        }
    }


    /**
     * Returns <code>true</code> if this {@link RuleSet} has been finished.
     */
    public boolean isFinished() {
        // Finished once no rule is still in its initial state.
        boolean result = true;
        // A cancelled set whose rules never fired stays unfinished.
        for (Map.Entry<RuleDef, RuleState> ruleState : ruleStates.entrySet()) {
            if (ruleState.getValue()
                .equals(RuleState.INITIAL)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Cancels this {@link RuleSet} from running.
     */
    public void cancel() {
        // A second cancel throws IllegalStateException, and the flag stays set.
        Preconditions.checkState(cancelled.compareAndSet(false, true), "Cancel should be called only once for any RuleSet");
    }

    public enum RuleState {
        INITIAL,
        FIRED;
    }
}
