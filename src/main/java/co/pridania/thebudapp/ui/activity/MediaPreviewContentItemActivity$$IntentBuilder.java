package co.pridania.thebudapp.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.f2prateek.dart.henson.Bundler;

/**
 * The activity takes no extras of its own, so build() is reachable at once.
 */
public class MediaPreviewContentItemActivity$$IntentBuilder {
  private Intent intent;

  private Bundler bundler = Bundler.create();

  public MediaPreviewContentItemActivity$$IntentBuilder(Context context) {
    intent = new Intent(context, MediaPreviewContentItemActivity.class);
  }

  public Intent build() {
    intent.putExtras(bundler.get());
    return intent;
  }
}
