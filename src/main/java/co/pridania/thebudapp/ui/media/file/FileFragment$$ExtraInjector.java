/*
 * Copies the required "groupId" extra from a Dart source into FileFragment's groupId field and
 * throws IllegalStateException when the extra is absent.
 */
package co.pridania.thebudapp.ui.media.file;

import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.f2prateek.dart.Dart;

public class FileFragment$$ExtraInjector {
  public static void inject(Dart.Finder finder, FileFragment target, Object source) {
    Object object;
    object = finder.getExtra(source, "groupId");
    // FileFragment passes its activity as the source, so the host intent must carry groupId.
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'groupId' for field 'groupId' was not found. If this extra is optional add '@Nullable' annotation.");
    }
    target.groupId = (GroupId) object;

  }
}
