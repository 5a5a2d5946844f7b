/*
 * Saves a GalleryFragment's groupId into a Bundle and restores it from one through the helper H.
 * Both save and restore also pass the Bundle on to the superclass injector.
 */
package co.pridania.thebudapp.ui.media.gallery;

import android.os.Bundle;

import com.belravan.client.sdk.dataobjects.group.GroupId;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class GalleryFragment$$Icepick<T extends GalleryFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final Injector.Helper H = new Injector.Helper("co.pridania.thebudapp.ui.media.gallery.GalleryFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null Bundle leaves groupId as it is and skips the superclass restore too.
    if (state == null) return;
    target.groupId = (GroupId) H.getParcelable(state, "groupId");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putParcelable(state, "groupId", target.groupId);
  }
}
