/*
 * Builds an Intent aimed at LinkFragment with groupId as its only extra. groupId must be called
 * first, since build is reachable only through the AllSet object it returns. build then copies the
 * bundled extras into the intent.
 */
package co.pridania.thebudapp.ui.media.link;

import android.content.Context;
import android.content.Intent;

import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.f2prateek.dart.henson.Bundler;

public class LinkFragment$$IntentBuilder {
  private Intent intent;

  private Bundler bundler;

  public LinkFragment$$IntentBuilder(Context context) {
    this.bundler = Bundler.create();
    intent = new Intent(context, LinkFragment.class);
  }

  public LinkFragment$$IntentBuilder.AllSet groupId(GroupId groupId) {
    this.bundler.put("groupId", groupId);
    return new LinkFragment$$IntentBuilder.AllSet();
  }

  public class AllSet {
    public Intent build() {
      intent.putExtras(bundler.get());
      return intent;
    }
  }
}
