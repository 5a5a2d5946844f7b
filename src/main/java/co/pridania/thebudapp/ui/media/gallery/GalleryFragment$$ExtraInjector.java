/*
 * Reads the "groupId" extra through the Dart finder into GalleryFragment.groupId. A missing or
 * null extra throws IllegalStateException instead of leaving the field unset.
 */
package co.pridania.thebudapp.ui.media.gallery;

import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.f2prateek.dart.Dart;

public class GalleryFragment$$ExtraInjector {
  public static void inject(Dart.Finder finder, GalleryFragment target, Object source) {
    Object object;
    object = finder.getExtra(source, "groupId");
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'groupId' for field 'groupId' was not found. If this extra is optional add '@Nullable' annotation.");
    }
    // The value is cast without a type check, so an extra of another type throws
    // ClassCastException.
    target.groupId = (GroupId) object;

  }
}
