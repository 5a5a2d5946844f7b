/*
 * Saves and restores the fragment's chatMessages, position and playSelected in a state Bundle.
 * Keys go through a helper built with a class-name prefix so they don't clash with other entries
 * in the same bundle. save writes the superclass state first, while restore fills these fields and
 * then lets the superclass restore.
 */
package co.pridania.thebudapp.ui.activity;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class MediaPreviewContentItemFragment$$Icepick<T extends co.pridania.thebudapp.ui.activity.MediaPreviewContentItemFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("co.pridania.thebudapp.ui.activity.MediaPreviewContentItemFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle means nothing was saved, so the fields keep their current values.
    if (state == null) {
      return;
    }
    target.chatMessages = H.getParcelableArrayList(state, "chatMessages");
    target.position = H.getInt(state, "position");
    target.playSelected = H.getBoolean(state, "playSelected");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putParcelableArrayList(state, "chatMessages", target.chatMessages);
    H.putInt(state, "position", target.position);
    H.putBoolean(state, "playSelected", target.playSelected);
  }
}
