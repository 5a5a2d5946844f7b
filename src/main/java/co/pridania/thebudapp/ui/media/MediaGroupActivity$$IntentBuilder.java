/*
 * Fluent builder for an Intent that opens MediaGroupActivity. It requires groupName before build()
 * can be reached.
 */
package co.pridania.thebudapp.ui.media;

import android.content.Context;
import android.content.Intent;

import com.f2prateek.dart.henson.Bundler;

public class MediaGroupActivity$$IntentBuilder {
  private Intent intent;
  private Bundler bundler = Bundler.create();

  public MediaGroupActivity$$IntentBuilder(Context context) {
    this.intent = new Intent(context, MediaGroupActivity.class);
  }

  /**
   * Returning AllSet means build() can only be called after the name is set. AllSet shares this
   * builder's intent and bundled extras.
   */
  public AllSet groupName(String value) {
    bundler.put("groupName", value);
    return new AllSet();
  }

  public class AllSet {
    public Intent build() {
      intent.putExtras(bundler.get());
      return intent;
    }
  }
}
