/*
 * Binds GroupCallFragment's view fields and click handlers from its layout using Butter Knife
 * helpers, and undoes the binding in unbind. The constructor looks up each view by id. The text
 * argument names the target field or method for Butter Knife's error message. The four clickable
 * views are also kept in fields so that unbind can later remove their listeners. unbind must be
 * called at most once, after which the binding holds no target.
 */
package co.pridania.thebudapp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.component.MultiAvatarsAndUserMenu;

public class GroupCallFragment_ViewBinding<T extends GroupCallFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can clear this view's click listener.
   */
  private View callButtonView;

  private View participantsView;

  private View nativeCallView;

  private View reviewRequestView;

  @UiThread
  public GroupCallFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each typed lookup finds the view by id and casts it to the field's type.
    target.mControlsProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_joining, "field 'mControlsProgressBar'", ProgressBar.class);
    target.mMuteText = Utils.findRequiredViewAsType(source, R.id.tv_muted, "field 'mMuteText'", TextView.class);
    target.mAvatarsAndUserMenu = Utils.findRequiredViewAsType(source, R.id.avatars_and_user_menu, "field 'mAvatarsAndUserMenu'", MultiAvatarsAndUserMenu.class);
    target.mCallHeaderView = Utils.findRequiredView(source, R.id.call_header_layout, "field 'mCallHeaderView'");
    target.mCallBottomLine = Utils.findRequiredView(source, R.id.avatars_and_user_menu_line, "field 'mCallBottomLine'");
    target.mConnectedTimeCounterText = Utils.findRequiredViewAsType(source, R.id.header_connected_time_counter, "field 'mConnectedTimeCounterText'", TextView.class);
    target.mCallStatusText = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mCallStatusText'", TextView.class);
    target.mPendingUserText = Utils.findRequiredViewAsType(source, R.id.tv_pending_user, "field 'mPendingUserText'", TextView.class);
    target.mPendingView = Utils.findRequiredView(source, R.id.ly_review, "field 'mPendingView'");
    // This view is bound both to a field and to a click method. It is looked up once, then
    // castView checks its type for the field.
    view = Utils.findRequiredView(source, R.id.fab_group_call, "field 'floatingActionButton' and method 'callButtonClick'");
    target.floatingActionButton = Utils.castView(view, R.id.fab_group_call, "field 'floatingActionButton'", FloatingActionButton.class);
    callButtonView = view;
    // Butter Knife's debouncing listener collapses rapid repeat taps before calling the handler on
    // the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callButtonClick();
      }
    });
    // Bound to a click method only, with no field on the target.
    view = Utils.findRequiredView(source, R.id.iv_participants, "method 'participantsClick'");
    participantsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.participantsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_native_call, "method 'showCall'");
    nativeCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_review_request, "method 'reviewRequestClick'");
    reviewRequestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reviewRequestClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds the target already cleared and fails instead of dereferencing null
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields keeps the fragment from holding views after their layout is gone.
    target.mControlsProgressBar = null;
    target.mMuteText = null;
    target.mAvatarsAndUserMenu = null;
    target.mCallHeaderView = null;
    target.mCallBottomLine = null;
    target.mConnectedTimeCounterText = null;
    target.mCallStatusText = null;
    target.mPendingUserText = null;
    target.mPendingView = null;
    target.floatingActionButton = null;

    // Removing the listeners drops each view's reference to the target through the click handlers.
    callButtonView.setOnClickListener(null);
    callButtonView = null;
    participantsView.setOnClickListener(null);
    participantsView = null;
    nativeCallView.setOnClickListener(null);
    nativeCallView = null;
    reviewRequestView.setOnClickListener(null);
    reviewRequestView = null;

    this.target = null;
  }
}
