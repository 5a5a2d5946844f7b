/*
 * Binds the playerView field of a VideoPlayerActivity2 to the SimpleExoPlayerView with id
 * playerView, and clears that field again on unbind.
 */
package co.pridania.thebudapp.customized.scrollgalleryview;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.activity.BaseActivity_ViewBinding;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

public class VideoPlayerActivity2_ViewBinding<T extends VideoPlayerActivity2> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public VideoPlayerActivity2_ViewBinding(T target, View source) {
    super(target, source);

    // Fails when the source view lacks that id or the view there is of another type.
    target.playerView = Utils.findRequiredViewAsType(source, R.id.playerView, "field 'playerView'", SimpleExoPlayerView.class);
  }

  @Override
  public void unbind() {
    T target = (T) this.target;

    super.unbind();

    // Runs after the base class unbinds, so the activity holds no view reference afterwards.
    target.playerView = null;
  }
}
