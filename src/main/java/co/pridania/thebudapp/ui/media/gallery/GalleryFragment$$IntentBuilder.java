/*
 * The constructor creates an intent for GalleryFragment, groupId() puts the id into the bundler
 * and returns AllSet, and only AllSet.build() copies the bundled extras into that intent and
 * returns it.
 */
package co.pridania.thebudapp.ui.media.gallery;

import android.content.Context;
import android.content.Intent;

import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.f2prateek.dart.henson.Bundler;

public class GalleryFragment$$IntentBuilder {
  private Intent intent;

  private Bundler bundler = Bundler.create();

  public GalleryFragment$$IntentBuilder(Context context) {
    intent = new Intent(context, GalleryFragment.class);
  }

  public GalleryFragment$$IntentBuilder.AllSet groupId(GroupId groupId) {
    bundler.put("groupId", groupId);
    return new AllSet();
  }

  public class AllSet {
    public Intent build() {
      intent.putExtras(bundler.get());
      return intent;
    }
  }
}
