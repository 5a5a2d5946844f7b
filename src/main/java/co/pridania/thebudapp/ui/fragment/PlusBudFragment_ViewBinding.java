/*
 * Connects PlusBudFragment's empty text, user list and search progress bar to empty_view,
 * my_recycler_view and pb_search when constructed, with each view cast to its field's type. unbind
 * sets all three fields back to null. All three lookups are required, so a layout missing any of
 * these ids fails when binding. Each binding can be unbound once.
 */
package co.pridania.thebudapp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

/**
 * Binds PlusBudFragment's user list, empty text and search progress.
 */
public class PlusBudFragment_ViewBinding<T extends PlusBudFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PlusBudFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_search, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEmptyView = null;
    target.mRecyclerView = null;
    target.mProgressBar = null;

    this.target = null;
  }
}
