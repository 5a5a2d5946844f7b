// Stand-in for the Icepick library (icepick); not the library itself.
package icepick;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the generated <Class>$$Icepick injector of the target's class, or of its nearest superclass
 * that has one, and lets it save or restore the @State fields.
 */
public class Icepick {
  private static final Injector.Object<java.lang.Object> NONE = new Injector.Object<>();
  private static final Map<Class<?>, Injector.Object<java.lang.Object>> INJECTORS = new HashMap<>();

  public static <T> void saveInstanceState(T target, Bundle state) {
    injectorFor(target.getClass()).save(target, state);
  }

  public static <T> void restoreInstanceState(T target, Bundle state) {
    injectorFor(target.getClass()).restore(target, state);
  }

  @SuppressWarnings("unchecked")
  private static synchronized Injector.Object<java.lang.Object> injectorFor(Class<?> cls) {
    Injector.Object<java.lang.Object> injector = INJECTORS.get(cls);
    if (injector != null) {
      return injector;
    }
    String name = cls.getName();
    if (name.startsWith("android.") || name.startsWith("java.")) {
      injector = NONE;
    } else {
      try {
        Class<?> injectorClass = Class.forName(name + "$$Icepick", true, cls.getClassLoader());
        injector = (Injector.Object<java.lang.Object>) injectorClass.getDeclaredConstructor().newInstance();
      } catch (ClassNotFoundException e) {
        injector = injectorFor(cls.getSuperclass());
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException("Unable to create the state injector of " + name, e);
      }
    }
    INJECTORS.put(cls, injector);
    return injector;
  }
}
