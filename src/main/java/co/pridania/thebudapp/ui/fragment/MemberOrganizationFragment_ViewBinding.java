/*
 * Connects MemberOrganizationFragment's mRecyclerView to the rv_organization view when the binding
 * is constructed, and sets it back to null on unbind. The lookup is required, so a layout without
 * that id fails when binding instead of later. Each binding can be unbound once.
 */
package co.pridania.thebudapp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

/**
 * Binds MemberOrganizationFragment's organization list.
 */
public class MemberOrganizationFragment_ViewBinding<T extends MemberOrganizationFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MemberOrganizationFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_organization, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call on the same binding lands here and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
