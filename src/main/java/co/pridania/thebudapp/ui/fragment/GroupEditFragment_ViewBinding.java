/*
 * Binds the views of a group edit layout to fields of a GroupEditFragment and routes their clicks
 * and text edits to its handler methods. The constructor looks up each required view in the source
 * hierarchy and assigns it to the target's field. For every view that gets a listener, it also
 * keeps its own reference, and it loads a string array resource into the target. After the
 * constructor, unbind nulls the target's view fields, detaches every listener through those stored
 * references, and clears target, so a second unbind throws.
 */
package co.pridania.thebudapp.ui.fragment;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class GroupEditFragment_ViewBinding<T extends GroupEditFragment> implements Unbinder {
  /**
   * Kept until unbind. Null here means the bindings were already cleared, which the check in
   * unbind relies on.
   */
  protected T target;

  private View userAvatarView;

  private View organizationLayoutView;

  private View groupNameView;

  /**
   * Held so unbind can remove exactly the watcher instance that was added, since
   * removeTextChangedListener needs the same object.
   */
  private TextWatcher groupNameTextWatcher;

  private View editPhotoView;

  private View callDialogSwView;

  private View notificationView;

  private View groupCallView;

  @UiThread
  public GroupEditFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from source. The description string names the
    // field and method it was needed for, for that failure message.
    view = Utils.findRequiredView(source, R.id.user_avatar, "field 'mImageContainer' and method 'viewImageContainerClick'");
    target.mImageContainer = view;
    userAvatarView = view;
    // The debouncing listener ignores a click that arrives before it re-enables itself after the
    // previous one, so a quick double tap calls viewImageContainerClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewImageContainerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lyOrganization, "field 'organizationView' and method 'organizationClick'");
    target.organizationView = view;
    organizationLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.organizationClick();
      }
    });
    target.orgName = Utils.findRequiredViewAsType(source, R.id.tvOrganizationName, "field 'orgName'", TextView.class);
    target.orgNameDrawable = Utils.findRequiredViewAsType(source, R.id.tvOrganizationNameDrawable, "field 'orgNameDrawable'", TextView.class);
    target.mProfileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'mProfileImage'", SimpleDraweeView.class);
    target.mSpinnerGroupType = Utils.findRequiredViewAsType(source, R.id.spinner_label, "field 'mSpinnerGroupType'", Spinner.class);
    // This one view gets a field, a click listener and a text watcher. castView checks the type
    // for the field, while the raw view is kept for removing both listeners later.
    view = Utils.findRequiredView(source, R.id.textfield_et_label_name, "field 'mGroupName', method 'groupNameClick', and method 'afterEGroupNameInput'");
    target.mGroupName = Utils.castView(view, R.id.textfield_et_label_name, "field 'mGroupName'", EditText.class);
    groupNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.groupNameClick();
      }
    });
    // Only afterTextChanged forwards. Typing one character into the group name calls
    // afterEGroupNameInput once, with the whole current Editable.
    groupNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterEGroupNameInput(p0);
      }
    };
    ((TextView) view).addTextChangedListener(groupNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.edit_photo, "field 'groupEdit' and method 'groupEdit'");
    target.groupEdit = Utils.castView(view, R.id.edit_photo, "field 'groupEdit'", FloatingActionButton.class);
    editPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.groupEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.callDialogSw, "field 'callDialogSwitch' and method 'callDialogSwClick'");
    target.callDialogSwitch = Utils.castView(view, R.id.callDialogSw, "field 'callDialogSwitch'", Switch.class);
    callDialogSwView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callDialogSwClick();
      }
    });
    // muteSwitch and muteUntil get no listeners, so unbind only nulls these fields and has nothing
    // to detach from them.
    target.muteSwitch = Utils.findRequiredViewAsType(source, R.id.muteSeitch, "field 'muteSwitch'", Switch.class);
    target.muteUntil = Utils.findRequiredViewAsType(source, R.id.muteUntillTxt, "field 'muteUntil'", TextView.class);
    // tvNotification and tvGroupCall are not assigned to any target field. They are referenced
    // only here, so their click listeners can be removed in unbind.
    view = Utils.findRequiredView(source, R.id.tvNotification, "method 'notificationSetting'");
    notificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notificationSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvGroupCall, "method 'groupCallClick'");
    groupCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.groupCallClick();
      }
    });

    // groupMood comes from resources, not from a view, so unbind leaves it set on the target.
    Resources res = source.getResources();
    target.groupMood = res.getStringArray(R.array.group_edit);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Makes a repeated unbind fail instead of dereferencing the view references that were already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageContainer = null;
    target.organizationView = null;
    target.orgName = null;
    target.orgNameDrawable = null;
    target.mProfileImage = null;
    target.mSpinnerGroupType = null;
    target.mGroupName = null;
    target.groupEdit = null;
    target.callDialogSwitch = null;
    target.muteSwitch = null;
    target.muteUntil = null;

    // Each anonymous listener captures target. Clearing the listeners stops the views from keeping
    // the fragment reachable after unbind.
    userAvatarView.setOnClickListener(null);
    userAvatarView = null;
    organizationLayoutView.setOnClickListener(null);
    organizationLayoutView = null;
    // The watcher is removed through the stored instance before groupNameTextWatcher is nulled.
    // Reversing these steps would leave the watcher attached.
    groupNameView.setOnClickListener(null);
    ((TextView) groupNameView).removeTextChangedListener(groupNameTextWatcher);
    groupNameTextWatcher = null;
    groupNameView = null;
    editPhotoView.setOnClickListener(null);
    editPhotoView = null;
    callDialogSwView.setOnClickListener(null);
    callDialogSwView = null;
    notificationView.setOnClickListener(null);
    notificationView = null;
    groupCallView.setOnClickListener(null);
    groupCallView = null;

    // Marks the bindings as cleared for the guard at the top of unbind.
    this.target = null;
  }
}
