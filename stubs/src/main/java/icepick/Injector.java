// Stand-in for the Icepick library (icepick); not the library itself.
package icepick;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Map;

public class Injector {

  /** Base of the generated <Class>$$Icepick injectors; the top of the chain has nothing to do. */
  public static class Object<T> extends Injector {
    public void restore(T target, Bundle state) {
    }

    public void save(T target, Bundle state) {
    }
  }

  /** Reads and writes bundle values under the injector's prefix, so classes never share a key. */
  public static class Helper {
    private final String baseKey;

    /** The injectors register no custom bundler, so the map is not consulted. */
    public Helper(String baseKey, Map<String, Bundler<?>> bundlers) {
      this.baseKey = baseKey;
    }

    public int getInt(Bundle state, String key) {
      return state.getInt(baseKey + key);
    }

    public void putInt(Bundle state, String key, int x) {
      state.putInt(baseKey + key, x);
    }

    public boolean getBoolean(Bundle state, String key) {
      return state.getBoolean(baseKey + key);
    }

    public void putBoolean(Bundle state, String key, boolean x) {
      state.putBoolean(baseKey + key, x);
    }

    public String getString(Bundle state, String key) {
      return state.getString(baseKey + key);
    }

    public void putString(Bundle state, String key, String x) {
      state.putString(baseKey + key, x);
    }

    public <T extends Parcelable> T getParcelable(Bundle state, String key) {
      return state.getParcelable(baseKey + key);
    }

    public void putParcelable(Bundle state, String key, Parcelable x) {
      state.putParcelable(baseKey + key, x);
    }

    public <T extends Parcelable> ArrayList<T> getParcelableArrayList(Bundle state, String key) {
      return state.getParcelableArrayList(baseKey + key);
    }

    public void putParcelableArrayList(Bundle state, String key, ArrayList<? extends Parcelable> x) {
      state.putParcelableArrayList(baseKey + key, x);
    }
  }
}
