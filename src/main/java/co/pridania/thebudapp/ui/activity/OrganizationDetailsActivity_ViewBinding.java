/*
 * Connects OrganizationDetailsActivity's annotated fields to the views in its layout and wires the
 * set-default button and the members view to their click methods. The constructor looks up each
 * required view by id and casts it to the field's type. unbind() clears those fields and removes
 * the listeners, so the views no longer hold on to the activity.
 */
package co.pridania.thebudapp.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

public class OrganizationDetailsActivity_ViewBinding<T extends OrganizationDetailsActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept so unbind() can detach the listener attached to this view.
   */
  private View view2131689704;
  private View view2131689705;

  @UiThread
  public OrganizationDetailsActivity_ViewBinding(final T target, View source) {
    // The base binding runs first for the fields it owns.
    super(target, source);

    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'myToolbar'", Toolbar.class);
    target.groupName = Utils.findRequiredViewAsType(source, R.id.txtOrganizationName, "field 'groupName'", TextView.class);
    target.groupNameDefault = Utils.findRequiredViewAsType(source, R.id.txtOrganizationDefault, "field 'groupNameDefault'", TextView.class);
    // One lookup serves both the field and the click handler, so the button is found once and then
    // cast.
    View view = Utils.findRequiredView(source, R.id.btnSetDefault, "field 'defaultOrgBtn' and method 'setDefaultClick'");
    target.defaultOrgBtn = Utils.castView(view, R.id.btnSetDefault, "field 'defaultOrgBtn'", Button.class);
    view2131689705 = view;
    // The debouncing listener drops clicks that arrive in quick succession, on top of the button
    // being disabled while a request runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDefaultClick();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.tvMembers, "method 'membersClick'");
    view2131689704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.membersClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before the base unbind runs, and the fields are cleared
    // through that local afterwards.
    T target = this.target;

    super.unbind();

    target.myToolbar = null;
    target.groupName = null;
    target.groupNameDefault = null;
    target.defaultOrgBtn = null;
    target.progressBar = null;

    // Removing the listeners drops the anonymous classes' references to the target.
    view2131689705.setOnClickListener(null);
    view2131689705 = null;
    view2131689704.setOnClickListener(null);
    view2131689704 = null;
  }
}
