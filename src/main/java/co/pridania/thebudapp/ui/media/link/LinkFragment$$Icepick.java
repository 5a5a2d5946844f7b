/*
 * Saves LinkFragment.groupId into a Bundle as a parcelable and restores it from there, through
 * Icepick's helper, which is given this class's name as its key prefix, so the group survives
 * state loss.
 */
package co.pridania.thebudapp.ui.media.link;

import android.os.Bundle;

import com.belravan.client.sdk.dataobjects.group.GroupId;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class LinkFragment$$Icepick<T extends co.pridania.thebudapp.ui.media.link.LinkFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("co.pridania.thebudapp.ui.media.link.LinkFragment$$Icepick.", BUNDLERS);

  @SuppressWarnings("unchecked")
  @Override public void restore(T target, Bundle state) {
    // A null state means nothing was saved, so restore leaves both groupId and the superclass
    // state untouched.
    if (state == null) {
      return;
    }
    target.groupId = (GroupId) H.getParcelable(state, "groupId");
    super.restore(target, state);
  }

  @SuppressWarnings("unchecked")
  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putParcelable(state, "groupId", target.groupId);
  }
}
