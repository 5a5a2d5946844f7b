/*
 * Connects a CallDialog's RecyclerView and two text views to its layout and routes four debounced
 * clicks to its handlers: select all, call, unselect all and cancel. The constructor stores the
 * found views in the target and keeps each clicked view in a private field. unbind() clears the
 * target's fields, removes the four listeners and drops the target, and it throws if run a second
 * time.
 */
package co.pridania.thebudapp.ui.dialog.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

public class CallDialog_ViewBinding<T extends CallDialog> implements Unbinder {
  protected T target;

  private View view2131689722;

  private View view2131689724;

  private View view2131689721;

  private View view2131689476;

  @UiThread
  public CallDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing or mistyped id throws IllegalStateException with the quoted field description, so
    // the bound layout must contain all of these views.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvCall, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.selectAllTxt, "field 'selectAllTxt' and method 'selectAllTxt'");
    target.selectAllTxt = Utils.castView(view, R.id.selectAllTxt, "field 'selectAllTxt'", TextView.class);
    view2131689722 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAllTxt();
      }
    });
    view = Utils.findRequiredView(source, R.id.callTxt, "field 'callTxt' and method 'call'");
    target.callTxt = Utils.castView(view, R.id.callTxt, "field 'callTxt'", TextView.class);
    view2131689724 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.call();
      }
    });
    // unSelectAllTxt and cancel are bound only to handlers, so these private fields are their only
    // references for unbind().
    view = Utils.findRequiredView(source, R.id.unSelectAllTxt, "method 'unSelectAllTxt'");
    view2131689721 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unSelectAllTxt();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'dismissDialog'");
    view2131689476 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind(), so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.selectAllTxt = null;
    target.callTxt = null;

    // Listeners are detached through the kept views, because the target's fields were just set to
    // null.
    view2131689722.setOnClickListener(null);
    view2131689722 = null;
    view2131689724.setOnClickListener(null);
    view2131689724 = null;
    view2131689721.setOnClickListener(null);
    view2131689721 = null;
    view2131689476.setOnClickListener(null);
    view2131689476 = null;

    this.target = null;
  }
}
