/*
 * Binds GalleryViewHolder's view fields by id from the inflated row and routes thumbnail clicks to
 * clickThumbnail through Butter Knife's debouncing listener. The constructor throws if a required
 * view is missing or has the wrong type. unbind clears the fields and the listener, and it may be
 * called only once.
 */
package co.pridania.thebudapp.ui.media.gallery.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

import com.facebook.drawee.view.SimpleDraweeView;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

public class GalleryViewHolder_ViewBinding<T extends GalleryViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.thumbnail so unbind can still detach the click listener after the
   * target's fields are nulled.
   */
  private View thumbnailView;

  @UiThread
  public GalleryViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.thumbnail, "field 'thumbnail' and method 'clickThumbnail'");
    target.thumbnail = Utils.castView(view, R.id.thumbnail, "field 'thumbnail'", SimpleDraweeView.class);
    thumbnailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickThumbnail();
      }
    });
    target.progressContent = Utils.findRequiredView(source, R.id.progress_content, "field 'progressContent'");
    target.progressState = Utils.findRequiredViewAsType(source, R.id.progressState, "field 'progressState'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.file_progress, "field 'progressBar'", RingProgressBar.class);
    target.mediaContent = Utils.findRequiredView(source, R.id.mediaContent, "field 'mediaContent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.thumbnail = null;
    target.progressContent = null;
    target.progressState = null;
    target.progressBar = null;
    target.mediaContent = null;

    thumbnailView.setOnClickListener(null);
    thumbnailView = null;

    this.target = null;
  }
}
