/*
 * Immutable, name-keyed collection of Parameter values, used to pass input updates to a rule set.
 * Instances come from the static of and builder factories or from toBuilder. The add methods
 * return a new State and never change this one. Equality and hash code depend only on the
 * parameter map.
 */
package info.quavinia.base.rules;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;

public class State {

  public static class Builder {
    /**
     * Keys are the parameter definition names. ImmutableMap.Builder.build throws
     * IllegalArgumentException when a key was put twice, so a name can appear only once.
     */
    private final ImmutableMap.Builder<String, Parameter<?>> parameters;

    private Builder(ImmutableMap.Builder<String, Parameter<?>> parameters) {
      this.parameters = Preconditions.checkNotNull(parameters);
    }

    /**
     * Seeds the builder with an existing map. Adding a parameter whose name is already present
     * therefore fails at build instead of replacing the old value.
     */
    private Builder(ImmutableMap<String, Parameter<?>> namesToParameters) {
      this(ImmutableMap.<String, Parameter<?>> builder().putAll(namesToParameters));
    }

    public Builder addParameter(Parameter<?> parameter) {
      this.parameters.put(parameter.getDef().getName(), parameter);
      return this;
    }

    public Builder addParameters(Iterable<Parameter<?>> parameters) {
      for (Parameter<?> parameter : parameters) {
        addParameter(parameter);
      }
      return this;
    }

    public Builder addParameters(Parameter<?>... parameters) {
      for (Parameter<?> parameter : parameters) {
        addParameter(parameter);
      }
      return this;
    }

    public State build() {
      return new State(this.parameters.build());
    }
  }

  /**
   * Shared instance, so every call to of() returns the same empty State.
   */
  private static final State EMPTY = new State(ImmutableMap.<String, Parameter<?>> of());

  public static State of() {
    return EMPTY;
  }

  public static State of(Parameter<?> val) {
    return of(ImmutableList.<Parameter<?>> of(val));
  }

  public static State of(Parameter<?>... vals) {
    return builder().addParameters(vals).build();
  }

  public static State of(Iterable<Parameter<?>> parameters) {
    // Maps.uniqueIndex keys each parameter by Parameter.GET_NAME. It throws
    // IllegalArgumentException if two parameters produce the same key.
    return new State(Maps.uniqueIndex(parameters, Parameter.GET_NAME));
  }

  public static Builder builder() {
    return new Builder(ImmutableMap.<String, Parameter<?>> builder());
  }

  public static Builder builder(ImmutableList<Parameter<?>> parameters) {
    return new Builder(Maps.uniqueIndex(parameters, Parameter.GET_NAME));
  }

  /**
   * Declared before parameters but only called after construction, so it reads the assigned map.
   * The result is the map's hash plus 31, which stays consistent with equals.
   */
  private Supplier<Integer> hashCodeSupplier = new Supplier<Integer>() {
    @Override
    public Integer get() {
      return parameters.hashCode() + 31;
    }
  };
  private final ImmutableMap<String, Parameter<?>> parameters;

  public State(ImmutableMap<String, Parameter<?>> parameters) {
    this.parameters = Preconditions.checkNotNull(parameters);
  }

  public ImmutableMap<String, Parameter<?>> parametersWithNames() {
    return parameters;
  }

  /**
   * Copies the values in the map's insertion order.
   */
  public ImmutableList<Parameter<?>> parameters() {
    return ImmutableList.copyOf(parameters.values());
  }

  public ImmutableSet<String> names() {
    return parameters.keySet();
  }

  public Builder toBuilder() {
    return new Builder(this.parameters);
  }

  public State addParameter(Parameter<?> parameter) {
    return toBuilder().addParameter(parameter).build();
  }

  public State addParameters(ImmutableList<Parameter<?>> parameters) {
    return toBuilder().addParameters(parameters).build();
  }

  /**
   * Fails if otherState shares any name with this state, because the builder rejects duplicate
   * keys.
   */
  public State addState(State otherState) {
    return toBuilder().addParameters(otherState.parameters()).build();
  }

  @Override
  public int hashCode() {
    // Each call wraps the supplier in a new memoizer, so the value is computed from the map on
    // every call.
    return Suppliers.memoize(hashCodeSupplier).get();
  }

  @Override
  public boolean equals(Object obj) {
    boolean isEqual = false;
    if (this == obj) {
      isEqual = true;
    } else if (obj != null && getClass() == obj.getClass()) {
      State other = (State) obj;
      isEqual = this.parameters.equals(other.parameters);
    }
    return isEqual;
  }

  @Override
  public String toString() {
    return "State: " + parameters;
  }

}
