/*
 * Connects a rule set to a PureMVC multicore facade. At construction it registers one command per
 * rule-set input, under the input name or a renamed notification name, plus an optional command
 * that starts a fresh rule set. When a notification arrives, UpdateInputsCommand turns its type
 * and body into Parameter values and passes them as a State to the current rule set. Creating,
 * clearing and updating all take the same lock, so an update cannot interleave with replacing the
 * rule set.
 */
package info.quavinia.base.rules.puremvc;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import info.quavinia.base.rules.Parameter;
import info.quavinia.base.rules.ParameterDef;
import info.quavinia.base.rules.RuleInternalParams;
import info.quavinia.base.rules.RuleSet;
import info.quavinia.base.rules.RuleSetFactory;
import info.quavinia.base.rules.State;

import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;
import org.puremvc.java.multicore.patterns.facade.Facade;

public class RuleSetCommandAdapter<T extends RuleSet<T>> {

    public static class Builder {

        /**
         * These fields are handed to the adapter constructor, which uses them only during
         * registration and does not keep them.
         */
        String createRuleSetCommand = null;
        Set<String> doNotMapInputs = Sets.newHashSet();
        Set<String> ignoreWhenNoRuleset = Sets.newHashSet();
        /**
         * A BiMap, so two inputs can never be renamed to the same notification name.
         */
        BiMap<String, String> inputToNotification = HashBiMap.<String, String> create();

        private Builder() {
        }

        /**
         * If provided, a create ruleset command with the given name is created (using the factory create() method)
         */
        public Builder withCreateCommand(String createRuleSetCommand) {
            this.createRuleSetCommand = createRuleSetCommand;
            return this;
        }

        /**
         * Mark the input as not mapped to a puremvc notification
         */
        public Builder doNotMap(String inputName) {
            Preconditions.checkArgument(!Strings.isNullOrEmpty(inputName),
                    "RuleSetCommandAdapter.Builder.doNotMap inputName not null or empty");
            // An input cannot be both skipped and renamed; this check and the matching one in
            // renameInput enforce that in either call order.
            Preconditions.checkArgument(!this.doNotMapInputs.contains(inputName),
                    "RuleSetCommandAdapter.Builder.doNotMap inputName not already mapped");
            Preconditions.checkArgument(!this.inputToNotification.containsKey(inputName),
                    "RuleSetCommandAdapter.Builder.doNotMap inputName not in rename inputs");
            this.doNotMapInputs.add(inputName);
            return this;
        }

        /**
         * Provide an alternative notification name for the given input
         */
        public Builder renameInput(String inputName, String notificationName) {
            Preconditions.checkArgument(!Strings.isNullOrEmpty(inputName),
                    "RuleSetCommandAdapter.Builder.renameInput inputName not null or empty");
            Preconditions.checkArgument(!this.inputToNotification.containsKey(inputName),
                    "RuleSetCommandAdapter.Builder.renameInput inputName not already mapped");
            Preconditions.checkArgument(!this.doNotMapInputs.contains(inputName),
                    "RuleSetCommandAdapter.Builder.renameInput inputName not in do not map");
            Preconditions.checkArgument(!Strings.isNullOrEmpty(notificationName),
                    "RuleSetCommandAdapter.Builder.renameInput notificationName not null or empty");
            Preconditions.checkArgument(!this.inputToNotification.containsValue(notificationName),
                    "RuleSetCommandAdapter.Builder.renameInput notificationName not already mapped");
            this.inputToNotification.put(inputName, notificationName);
            return this;
        }

        /**
         * Flag to ignore the updating the input when there is no ruleset, otherwise an exception will be thrown if the
         * input is updated when the ruleset is not currently running.
         */
        public Builder ignoreWhenNoRuleSet(String inputName) {
            // The name is not checked against the inputs here. The flag is only consulted for
            // inputs that get an update command, so it has no effect on unknown or unmapped names.
            Preconditions.checkArgument(!Strings.isNullOrEmpty(inputName),
                    "RuleSetCommandAdapter.Builder.ignoreWhenNoRuleSet inputName not null or empty");
            Preconditions.checkArgument(!this.ignoreWhenNoRuleset.contains(inputName),
                    "RuleSetCommandAdapter.Builder.ignoreWhenNoRuleSet inputName not already ignored");
            this.ignoreWhenNoRuleset.add(inputName);
            return this;
        }

        /**
         * Input names from doNotMap and renameInput are validated against the factory's inputs
         * only here, during construction.
         */
        public <U extends RuleSet<U>> RuleSetCommandAdapter<U> build(RuleSetFactory<U> factory, Facade facade) {
            return new RuleSetCommandAdapter<U>(this.createRuleSetCommand, this.doNotMapInputs, this.inputToNotification,
                    this.ignoreWhenNoRuleset, factory, facade);
        }

    }

    public static Builder builder() {
        return new Builder();
    }

    private volatile T currentRuleSet;
    private final Lock ruleSetLock;
    private final RuleSetFactory<T> factory;

    private RuleSetCommandAdapter(String createRuleSetCommand, Set<String> doNotMapInputs,
            BiMap<String, String> inputToNotification, Set<String> ignoreWhenNoRuleset, RuleSetFactory<T> factory,
            Facade facade) {
        // A non-fair lock, shared by create, clear and every update command.
        this.ruleSetLock = new ReentrantLock(false);
        // The factory is assigned before any command is registered because the registered commands
        // read it in execute.
        this.factory = Preconditions.checkNotNull(factory, "RuleSetCommandAdapter.factory");
        Preconditions.checkNotNull(facade, "RuleSetCommandAdapter.facade");
        if (createRuleSetCommand != null) {
            Preconditions.checkArgument(!Strings.isNullOrEmpty(createRuleSetCommand),
                    "RuleSetCommandAdapter.createRuleSetCommand");
            // Keeps the create command name apart from every input name, which by default also
            // become notification names.
            Preconditions.checkArgument(!factory.getAllInputs().containsKey(createRuleSetCommand),
                    "RuleSetCommandAdapter.createRuleSetCommand should not be an input of the RuleSet");
            Preconditions.checkArgument(!facade.hasCommand(createRuleSetCommand),
                    "RuleSetCommandAdapter.createRuleSetCommand should not be registered with the facade");
            // The inner command instance is bound to this adapter.
            facade.registerCommand(createRuleSetCommand, this.new CreateRuleSetCommand());
        }
        registerUpdateCommands(doNotMapInputs, inputToNotification, ignoreWhenNoRuleset, facade);
    }

    private void registerUpdateCommands(Set<String> doNotMapInputs, BiMap<String, String> inputToNotification,
            Set<String> ignoreWhenNoRuleset, Facade facade) {
        Set<String> inputNames = factory.getAllInputs().keySet();
        // Catches names given to doNotMap or renameInput that are not inputs. For example, a
        // misspelled "speeed" makes construction fail with IllegalArgumentException.
        Set<String> missingDoNotMap = Sets.difference(doNotMapInputs, inputNames);
        Preconditions.checkArgument(missingDoNotMap.size() == 0,
                "RuleSetCommandAdapter.registerUpdateCommands - all do to map should be in inputs");
        Set<String> missingRenames = Sets.difference(inputToNotification.keySet(), inputNames);
        Preconditions.checkArgument(missingRenames.size() == 0,
                "RuleSetCommandAdapter.registerUpdateCommands - renames should be in inputs");
        for (String inputName : inputNames) {
            if (!doNotMapInputs.contains(inputName)) {
                String notificationName;
                if (inputToNotification.containsKey(inputName)) {
                    notificationName = inputToNotification.get(inputName);
                } else {
                    notificationName = inputName;
                }
                // If this throws, commands registered earlier in the loop stay registered with the
                // facade.
                Preconditions.checkArgument(!facade.hasCommand(notificationName),
                        "RuleSetCommandAdapter.registerUpdateCommands notification " + notificationName
                                + " should not be registered with the facade");
                facade.registerCommand(notificationName, this.new UpdateInputsCommand(inputName, ignoreWhenNoRuleset.contains(inputName)));
            }
        }
    }

    /**
     * Read without the lock. The volatile field gives the latest published value, which may be
     * replaced right after it is returned.
     */
    public T getCurrentRuleSet() {
        return this.currentRuleSet;
    }

    /**
     * The old rule set is cancelled before the factory is asked for a new one. If create throws,
     * the field still holds the cancelled rule set.
     */
    public T createNewRuleSet() {
        this.ruleSetLock.lock();
        T result;
        try {
            if (this.currentRuleSet != null) {
                this.currentRuleSet.cancel();
            }
            result = this.factory.create();
            this.currentRuleSet = result;
        } finally {
            this.ruleSetLock.unlock();
        }
        return result;
    }

    /**
     * Does nothing when no rule set is running.
     */
    public void clearCurrentRuleSet() {
        this.ruleSetLock.lock();
        try {
            if (this.currentRuleSet != null) {
                this.currentRuleSet.cancel();
                this.currentRuleSet = null;
            }
        } finally {
            this.ruleSetLock.unlock();
        }
    }

    @VisibleForTesting
    class UpdateInputsCommand extends SimpleCommand {

        private final String inputName;
        private final boolean ignoreWhenNoRuleset;

        public UpdateInputsCommand(String inputName, boolean ignoreWhenNoRuleset) {
            Preconditions.checkArgument(!Strings.isNullOrEmpty(inputName),
                    "RuleSetCommandAdapter.UpdateInputsCommand.<init> inputName");
            this.inputName = inputName;
            this.ignoreWhenNoRuleset = ignoreWhenNoRuleset;
        }

        @Override
        public void execute(INotification notification) {
            // The inputs map is immutable, so the lookup needs no lock.
            ParameterDef parameterDef = factory.getAllInputs().get(this.inputName);
            Object notificationBody = notification.getBody();
            ruleSetLock.lock();
            try {
                // Checked under the lock, so a concurrent clear cannot null the field between this
                // check and the update below.
                if (currentRuleSet == null) {
                    if (!this.ignoreWhenNoRuleset) {
                        throw new IllegalStateException("Current rule set null but ignore flag not set");
                    }
                    return;
                }
                // Commands the adapter registers are built from input names, so the lookup finds a
                // definition. A command built for any other name never updates anything.
                if (parameterDef != null) {
                    ImmutableList.Builder<Parameter<?>> parametersBuilder = new ImmutableList.Builder<>();
                    String type = notification.getType();
                    if (!Strings.isNullOrEmpty(type)) {
                        // A non-empty notification type is passed along as an extra internal
                        // parameter next to the input value.
                        parametersBuilder.add(RuleInternalParams.SDK_ACTION_TYPE_PARAM_DEF.val(type));
                    }
                    if (notificationBody != null) {
                        // When the type contains the error marker, the body is passed as the
                        // error-body parameter and the input itself gets no value. For example,
                        // type "X.RegularErrorInBodyType" with an exception body yields the action
                        // type plus the error body.
                        if (type != null && type.contains("RegularErrorInBodyType")) {
                            parametersBuilder.add(RuleInternalParams.SDK_ERROR_BODY_PARAM_DEF.val(notificationBody));
                        } else {
                            // The raw ParameterDef lets any body object reach val without a
                            // compile-time type check.
                            parametersBuilder.add(parameterDef.val(notificationBody));
                        }
                    } else {
                        // A missing body still produces an update, using the no-argument val form.
                        parametersBuilder.add(parameterDef.val());
                    }

                    // The rule set's update runs while the lock is held, so createNewRuleSet and
                    // clearCurrentRuleSet wait until it returns.
                    currentRuleSet.update(State.of(parametersBuilder.build()));
                }
            } finally {
                ruleSetLock.unlock();
            }
        }

    }

    @VisibleForTesting
    class CreateRuleSetCommand extends SimpleCommand {

        @Override
        public void execute(INotification notification) {
            createNewRuleSet();
        }

    }


}
