/*
 * Binds ProgressViewHolder's view to the content id and progressBar to pb_pagination when
 * constructed, and clears both on unbind. view is looked up as a plain View with no cast. Both
 * lookups are required, so a footer layout missing either id fails when binding. Each binding can
 * be unbound once.
 */
package co.pridania.thebudapp.ui.media.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

/**
 * Binds the footer row and its progress bar.
 */
public class ProgressViewHolder_ViewBinding<T extends ProgressViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ProgressViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.view = Utils.findRequiredView(source, R.id.content, "field 'view'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_pagination, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.view = null;
    target.progressBar = null;

    this.target = null;
  }
}
