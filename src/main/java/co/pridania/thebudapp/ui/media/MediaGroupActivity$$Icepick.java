/*
 * Saves the activity's groupName into a Bundle and restores it from one, chaining to the parent
 * injector for any inherited state.
 */
package co.pridania.thebudapp.ui.media;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

/** Reads and writes passed state to the target object. */
public class MediaGroupActivity$$Icepick<T extends MediaGroupActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  /**
   * Built with this class's qualified name plus a dot as its base key, together with the empty
   * bundler map.
   */
  private static final Injector.Helper H = new Injector.Helper("co.pridania.thebudapp.ui.media.MediaGroupActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null Bundle, as on a first launch, leaves the target untouched, including the parent's
    // state.
    if (state == null) {
      return;
    }
    target.groupName = H.getString(state, "groupName");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // Parent state is written first, then groupName is stored under its own key.
    super.save(target, state);
    H.putString(state, "groupName", target.groupName);
  }

}
