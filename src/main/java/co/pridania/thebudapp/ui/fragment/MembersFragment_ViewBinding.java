/*
 * Finds the fragment's views in the inflated layout, stores them in its fields, and wires the add
 * and delete/leave layouts to addMember and deleteLeave through debouncing click listeners, which
 * ignore quick repeat taps. The two clicked views are kept in fields so unbind can remove their
 * listeners. unbind then clears every view field and the target, and a second call throws.
 */
package co.pridania.thebudapp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

public class MembersFragment_ViewBinding<T extends MembersFragment> implements Unbinder {
  protected T target;

  private View view2131690079;

  private View view2131690080;

  @UiThread
  public MembersFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // One view serves both as the addMember field and as the click target, so it is stored without
    // a cast.
    view = Utils.findRequiredView(source, R.id.add_buds_layout, "field 'addMember' and method 'addMember'");
    target.addMember = view;
    view2131690079 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMember();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_leave_group_layout, "field 'leaveGroupView' and method 'deleteLeave'");
    // The delete/leave layout must be a CardView. castView fails, naming the field, if the layout
    // uses another type.
    target.leaveGroupView = Utils.castView(view, R.id.delete_leave_group_layout, "field 'leaveGroupView'", CardView.class);
    view2131690080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteLeave();
      }
    });
    target.leaveText = Utils.findRequiredViewAsType(source, R.id.delete_leave_group_text, "field 'leaveText'", TextView.class);
    target.countGroup = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'countGroup'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.addMember = null;
    target.leaveGroupView = null;
    target.leaveText = null;
    target.countGroup = null;

    view2131690079.setOnClickListener(null);
    view2131690079 = null;
    view2131690080.setOnClickListener(null);
    view2131690080 = null;

    this.target = null;
  }
}
