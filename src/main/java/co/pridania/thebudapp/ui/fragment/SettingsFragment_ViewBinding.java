/*
 * Binds the views and click handlers of SettingsFragment. The constructor finds each required view
 * in the inflated layout, writes four of them into the fragment's fields, and attaches a
 * debouncing click listener that calls the matching fragment method. References to the six clicked
 * views are kept so that unbind can detach their listeners. unbind then clears the fragment's
 * fields and its own target, so it may be called only once.
 */
package co.pridania.thebudapp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingsFragment_ViewBinding<T extends SettingsFragment> implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second call is detected.
   */
  protected T target;

  /**
   * Each of these fields holds a view with a click listener, and is kept only so that unbind can
   * set that listener back to null.
   */
  private View view2131690159;

  private View view2131690158;

  private View view2131690160;

  private View view2131689831;

  private View view2131690162;

  private View view2131690161;

  @UiThread
  public SettingsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view, or one of the wrong type, fails here. The quoted text names the field or
    // method in that error.
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'mUserName'", TextView.class);
    target.mUserEmail = Utils.findRequiredViewAsType(source, R.id.tvUserEmail, "field 'mUserEmail'", TextView.class);
    target.mCircleImageView = Utils.findRequiredViewAsType(source, R.id.ci_profile_image, "field 'mCircleImageView'", CircleImageView.class);
    // The organization row is both stored in a field and given a click listener, so one lookup
    // serves both.
    view = Utils.findRequiredView(source, R.id.lvOrganization, "field 'organizationView' and method 'organizationClick'");
    target.organizationView = view;
    view2131690159 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not open a screen
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.organizationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lvNotification, "method 'notificationClick'");
    view2131690158 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notificationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lvFeedback, "method 'FeedbackClick'");
    view2131690160 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.FeedbackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lnUser, "method 'userProfileClick'");
    view2131689831 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userProfileClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lvLogout, "method 'LogoutClick'");
    view2131690162 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.LogoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lvAbout, "method 'aboutClick'");
    view2131690161 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aboutClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUserName = null;
    target.mUserEmail = null;
    target.mCircleImageView = null;
    target.organizationView = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the fragment.
    view2131690159.setOnClickListener(null);
    view2131690159 = null;
    view2131690158.setOnClickListener(null);
    view2131690158 = null;
    view2131690160.setOnClickListener(null);
    view2131690160 = null;
    view2131689831.setOnClickListener(null);
    view2131689831 = null;
    view2131690162.setOnClickListener(null);
    view2131690162 = null;
    view2131690161.setOnClickListener(null);
    view2131690161 = null;

    this.target = null;
  }
}
