/*
 * Copies the required groupName intent extra from the source into the activity's field for Dart
 * injection.
 */
package co.pridania.thebudapp.ui.media;

import com.f2prateek.dart.Dart;

public class MediaGroupActivity$$ExtraInjector {
  public static void inject(Dart.Finder finder, final MediaGroupActivity target, Object source) {
    Object object;

    object = finder.getExtra(source, "groupName");
    // A missing extra fails fast here instead of leaving groupName null. A non-String value would
    // fail at the cast below.
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'groupName' for field 'groupName' was not found. If this extra is optional add '@Nullable' annotation.");
    }
    target.groupName = (String) object;
  }
}
