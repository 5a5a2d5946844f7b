/*
 * Connects a BaseSearchFragment's recyclerView and emptyTxt to rvList and emptyText when
 * constructed, and clears both on unbind. Both lookups are required, so a layout lacking either id
 * fails when binding. The type parameter lets any subclass be passed as the target. Each binding
 * can be unbound once.
 */
package co.pridania.thebudapp.ui.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

/**
 * Binds the list and empty text of every BaseSearchFragment subclass that has no binding of its own.
 */
public class BaseSearchFragment_ViewBinding<T extends BaseSearchFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BaseSearchFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'recyclerView'", RecyclerView.class);
    target.emptyTxt = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'emptyTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind nulls target at its end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.emptyTxt = null;

    this.target = null;
  }
}
