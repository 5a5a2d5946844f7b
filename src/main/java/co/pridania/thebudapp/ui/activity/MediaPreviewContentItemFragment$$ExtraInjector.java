/*
 * Copies the three extras the fragment needs from a source object into its fields, looking each
 * key up through Dart's finder. Every key is required: a missing or null value throws
 * IllegalStateException naming that key. A caller must therefore supply chatMessages, position and
 * playSelected, which is the order the intent builder forces.
 */
package co.pridania.thebudapp.ui.activity;

import android.os.Parcelable;

import com.f2prateek.dart.Dart;

import org.parceler.Parcels;

public class MediaPreviewContentItemFragment$$ExtraInjector {
    public static void inject(Dart.Finder finder, final co.pridania.thebudapp.ui.activity.MediaPreviewContentItemFragment target, Object source) {
        Object object;
        object = finder.getExtra(source, "chatMessages");
        if (object == null) {
          throw new IllegalStateException("Required extra with key 'chatMessages' for field 'chatMessages' was not found. If this extra is optional add '@Nullable' annotation.");
        }
        // The list travels wrapped by Parceler, so it is unwrapped back into the list here before
        // it is assigned.
        target.chatMessages = Parcels.unwrap((Parcelable) object);
        object = finder.getExtra(source, "position");
        if (object == null) {
          throw new IllegalStateException("Required extra with key 'position' for field 'position' was not found. If this extra is optional add '@Nullable' annotation.");
        }
        target.position = (java.lang.Integer) object;
        object = finder.getExtra(source, "playSelected");
        if (object == null) {
          throw new IllegalStateException("Required extra with key 'playSelected' for field 'playSelected' was not found. If this extra is optional add '@Nullable' annotation.");
        }
        target.playSelected = (java.lang.Boolean) object;
  }
}
