package info.quavinia.base.rules;

import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

/**
 * A {@link Parameter} can be of one of the following:
 * <ul>
 * <li>non void ( eg. myParameterString="hello" ) - created with {@link #forValue(ParameterDef, Object)}
 * <li>void parameters ( eg. myParameterBoolean -> on or off, no associated value or type ) - created with {@link #noValue(ParameterDef)}
 * </ul>
 * 
 * @param <T> the type of the parameter, Void for void parameters
 */
public class Parameter<T> {

    /**
     * Guava function for listing or indexing parameters by the name of their definition.
     */
    public static final Function<Parameter<?>, String> GET_NAME = new Function<Parameter<?>, String>() {
        @Override
        public String apply(Parameter<?> input) {
            return input.getDef().getName();
        }
    };

    /**
     * non void parameter ( eg. myParameterString="hello" )
     * 
     * @param def
     * @param value - the value for parameter
     */
    public static <T> Parameter<T> forValue(ParameterDef<T> def, T value) {
        return new Parameter<T>(def, value);
    }

    /**
     * void parameter ( eg. myParameterBoolean -> on or off, no associated value or type )
     * 
     * @param def
     */
    public static <T> Parameter<T> noValue(ParameterDef<T> def) {
        return new Parameter<T>(def, null);
    }

    private final ParameterDef<T> def;
    private final T value;

    /**
     * def is required. A null value makes a void parameter.
     */
    private Parameter(ParameterDef<T> def, T value) {
        this.def = Preconditions.checkNotNull(def);
        this.value = value;
    }

    public ParameterDef<T> getDef() {
        return def;
    }

    /**
     * @return true if {@link Parameter} passes a value (it is non void)
     */
    public boolean hasValue() {
        // forValue with a null value gives a parameter that cannot be told apart from a void one.
        return value != null;
    }

    public T getValue() {
        // Void parameters throw here, so check hasValue first.
        if (value == null) throw new IllegalStateException("Cannot get value if not having one");
        return value;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("def", def)
            .add("value", value)
            .toString();
    }
}
