/*
 * Copies the required groupId extra from the source into LinkFragment.groupId through a Dart
 * finder. When the extra is absent it throws IllegalStateException instead of leaving the field
 * null.
 */
package co.pridania.thebudapp.ui.media.link;

import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.f2prateek.dart.Dart;

public class LinkFragment$$ExtraInjector {
  public static void inject(Dart.Finder finder, LinkFragment target, Object source) {
    Object value;
    value = finder.getExtra(source, "groupId");
    if (null == value) {
      throw new IllegalStateException("Required extra with key 'groupId' for field 'groupId' was not found. If this extra is optional add '@Nullable' annotation.");
    }
    target.groupId = (GroupId) value;
  }
}
