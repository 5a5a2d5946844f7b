/*
 * Builds an Intent aimed at FileFragment with groupId as its only extra. groupId returns an AllSet
 * step, so build can only be reached after that extra is set.
 */
package co.pridania.thebudapp.ui.media.file;

import android.content.Context;
import android.content.Intent;

import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.f2prateek.dart.henson.Bundler;

public class FileFragment$$IntentBuilder {
  private Intent intent;

  private Bundler bundler = Bundler.create();

  public FileFragment$$IntentBuilder(Context context) {
    intent = new Intent(context, FileFragment.class);
  }

  public FileFragment$$IntentBuilder.AllSet groupId(GroupId groupId) {
    bundler.put("groupId", groupId);
    return new AllSet();
  }

  public class AllSet {
    public Intent build() {
      // The extras are copied onto the Intent only when build is called.
      intent.putExtras(bundler.get());
      return intent;
    }
  }
}
