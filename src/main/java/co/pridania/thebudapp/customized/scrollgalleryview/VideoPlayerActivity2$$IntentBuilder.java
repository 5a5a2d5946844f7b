/*
 * Builds the Intent that opens VideoPlayerActivity2 with its "url" extra. build exists only on the
 * AllSet that url returns, so url must be called first.
 */
package co.pridania.thebudapp.customized.scrollgalleryview;

import android.content.Context;
import android.content.Intent;

import com.f2prateek.dart.henson.Bundler;

public class VideoPlayerActivity2$$IntentBuilder {
  private Intent intent;

  /**
   * Collects the extras here; build copies them into the intent.
   */
  private Bundler bundler = Bundler.create();

  public VideoPlayerActivity2$$IntentBuilder(Context context) {
    intent = new Intent(context, VideoPlayerActivity2.class);
  }

  public VideoPlayerActivity2$$IntentBuilder.AllSet url(String url) {
    bundler.put("url", url);
    return new AllSet();
  }

  public class AllSet {
    public Intent build() {
      intent.putExtras(bundler.get());
      return intent;
    }
  }
}
