/*
 * Binds the fragment's three views from an inflated layout and wires the share view's click to
 * shareButton; unbind undoes all of it. Every lookup is required, so a layout that lacks one of
 * the ids fails at bind time with a message naming the field.
 */
package co.pridania.thebudapp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.customized.scrollgalleryview.ScrollGalleryViewContent;

public class MediaPreviewContentItemFragment_ViewBinding<T extends MediaPreviewContentItemFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener from this same view.
   */
  private View view2131690132;

  @UiThread
  public MediaPreviewContentItemFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.scrollGalleryView = Utils.findRequiredViewAsType(source, R.id.scroll_gallery_view, "field 'scrollGalleryView'", ScrollGalleryViewContent.class);
    view = Utils.findRequiredView(source, R.id.share, "field 'shareView' and method 'shareButton'");
    target.shareView = view;
    view2131690132 = view;
    // The debouncing listener drops a click that arrives right after one it has just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareButton();
      }
    });
    target.actionBarLayout = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBarLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scrollGalleryView = null;
    target.shareView = null;
    target.actionBarLayout = null;

    view2131690132.setOnClickListener(null);
    view2131690132 = null;

    this.target = null;
  }
}
