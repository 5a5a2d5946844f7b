package info.quavinia.base.rules;

import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * A {@link ParameterDef} can be of one of the following:
 * <ul>
 * <li>non void ( eg. myParameterString="hello" ) - parameters are created with {@link #val(Object)}
 * <li>void parameters ( eg. myParameterBoolean -> on or off, no associated value or type ) - parameters are created with {@link #val()}
 * </ul>
 * 
 * @param <T> the type of the parameter
 */
public class ParameterDef<T> {

    /**
     * Typed factory. The public constructor accepts any Class, so only this factory ties T to
     * type.
     */
    public static <T> ParameterDef<T> of(String name, Class<T> type) {
        return new ParameterDef<T>(name, type);
    }

    public static final Function<ParameterDef<?>, String> GET_NAME = new Function<ParameterDef<?>, String>() {
        @Override
        public String apply(ParameterDef<?> input) {
            return input.getName();
        }
    };

    private final String name;
    private final Class<?> type;

    /**
     * The name must be non-empty and the type non-null; otherwise Guava precondition exceptions
     * are thrown.
     */
    public ParameterDef(String name, Class<?> type) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(name));
        Preconditions.checkNotNull(type);
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Class<?> getType() {
        return type;
    }

    /**
     * Looks the parameter up in the state by name. A missing or void parameter gives
     * IllegalStateException, and a value of another class gives IllegalArgumentException. A def of
     * type Void therefore always fails here.
     */
    public T from(State input) {
        Parameter<?> parameter = input.parametersWithNames().get(name);
        if (parameter == null || !parameter.hasValue()) throw new IllegalStateException("No value for " + this);
        Object value = parameter.getValue();
        // isInstance accepts subclasses, so a def typed Number reads an Integer value.
        if (!type.isInstance(value)) throw new IllegalArgumentException("Value has type " + value.getClass() + " doesn't match definition " + type);
        @SuppressWarnings("unchecked")
        T cast = (T) value;
        return cast;
    }

    /**
     * For non void {@link Parameter}, such as myParameterString="hello"
     */
    public Parameter<T> val(T value) {
        return Parameter.forValue(this, value);
    }

    /**
     * Creates a void parameter {@link Parameter} ( eg. myParameterBoolean -> on or off, no associated value or type )
     * 
     * @return the parameter without a value; only allowed when the type is {@link Void}
     */
    public Parameter<T> val() {
        Preconditions.checkArgument(type.equals(Void.class), "ParameterDef.val() can be called only when ParameterDef.type is " + Void.class + " was " + type);
        return Parameter.noValue(this);
    }

    /**
     * Unlike val(), this skips the Void check and makes a void parameter for any type.
     */
    public Parameter<T> noValue() {
        return Parameter.noValue(this);
    }

    /**
     * Hash and equality use only the name, so two defs with the same name and different types are
     * equal. Example: name "a" gives 31 + 97 = 128.
     */
    @Override
    public int hashCode() {
        int result = 31;
        result += (name == null ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        ParameterDef<?> other = (ParameterDef<?>) obj;
        if (name == null) {
            if (other.name != null) return false;
        } else if (!name.equals(other.name)) return false;
        return true;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("name", name)
            .add("type", type)
            .toString();
    }

}
