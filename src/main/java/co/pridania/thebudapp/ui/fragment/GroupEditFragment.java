/*
 * Backs a screen for creating or editing a group. The host first calls populateSdk with an
 * SdkGroup. That call fills the name field, picture, type spinner, call-interstitial switch,
 * organization row and mute switch, and keeps the group as the baseline. Edits then arrive through
 * click and text callbacks, the spinner and switch listeners, EventBus events for the chosen
 * organization and mute option, and the notification-settings activity result; most of these call
 * invalidateOptionsMenu so the host rebuilds its menu. The host can ask isAnythingChanged, then
 * call setGroup and setSettings to copy the edits into a Group, and all three need populateSdk to
 * have run first.
 */
package co.pridania.thebudapp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.model.CropSpec;
import co.pridania.thebudapp.ui.activity.GroupNotificationSettingsActivity;
import co.pridania.thebudapp.ui.activity.MemberOrganizationActivity;
import co.pridania.thebudapp.ui.dialog.SimpleBudStringAlertDialog;
import co.pridania.thebudapp.ui.dialog.group.GroupMuteSheetDialogFragment;
import co.pridania.thebudapp.ui.event.OrganizationSelectedEvent;
import co.pridania.thebudapp.ui.event.UIMuteEvent;
import co.pridania.thebudapp.ui.interfaces.IPickImageCallback;
import co.pridania.thebudapp.ui.utils.ActivityUtils;
import co.pridania.thebudapp.ui.utils.CircleTransform;
import co.pridania.thebudapp.ui.utils.CropTransform;
import co.pridania.thebudapp.util.DialogUtils;
import co.pridania.thebudapp.util.ImageUtils;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupSettingsTemplateValue;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.organization.Organization;
import com.belravan.client.sdk.dataobjects.user.UpdateUserPicture;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class GroupEditFragment extends BaseFragment {
    /**
     * Request code for the notification-settings activity; onActivityResult acts only on an OK
     * result that carries it.
     */
    private static final int MANAGE_NOTIFICATION = 1231;
    @BindView(R.id.edit_photo)
    FloatingActionButton groupEdit;
    @BindView(R.id.textfield_et_label_name)
    EditText mGroupName;
    @BindView(R.id.profile_image)
    SimpleDraweeView mProfileImage;
    @BindView(R.id.spinner_label)
    Spinner mSpinnerGroupType;
    @BindView(R.id.user_avatar)
    View mImageContainer;
    @BindView(R.id.callDialogSw)
    Switch callDialogSwitch;
    @BindView(R.id.tvOrganizationName)
    TextView orgName;
    @BindView(R.id.tvOrganizationNameDrawable)
    TextView orgNameDrawable;
    @BindView(R.id.lyOrganization)
    View organizationView;
    @BindView(R.id.muteSeitch)
    Switch muteSwitch;
    @BindView(R.id.muteUntillTxt)
    TextView muteUntil;


    /**
     * Spinner labels whose positions 0 to 3 map to group types in setGroup and back again in
     * initDropDown, so the array order must follow that mapping.
     */
    @BindArray(R.array.group_edit)
    String[] groupMood;
    /**
     * Spinner position of the saved group type, set by initDropDown; isAnythingChanged compares
     * the current selection with it, and it stays -1 until populateSdk runs.
     */
    private int mPosition = -1;
    private User user;
    /**
     * True when editing an existing group and false when creating one; it decides how populateSdk
     * fills the organization row and whether organizationClick opens the picker.
     */
    private boolean isEdit;

    protected IPickImageCallback mPickImageCallback;
    /**
     * Path of a newly picked picture, set by setImage; while it is non-empty, isAnythingChanged
     * reports a change, and setGroupPicture attaches it to the Group whenever it is non-null.
     */
    protected String mImagePath;
    protected CropSpec mCropSpec;
    /**
     * True when the current user's id equals the group's creator id; only then are the name field
     * and spinner enabled and the avatar click allowed to pick a picture.
     */
    private boolean mUserIsOwner;
    /**
     * Baseline group; the notification-settings result replaces it, and organization changes are
     * written straight into its Group.
     */
    private SdkGroup mSdkGroup;
    /**
     * Chosen mute end time, or null when the group is not muted.
     */
    private DateTime muteDate;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The callback stays null when the activity does not implement IPickImageCallback, and
        // both picture click handlers call it without checking.
        if (activity instanceof IPickImageCallback) {
            mPickImageCallback = (IPickImageCallback) activity;
        }
    }


    /**
     * Turning the switch on opens the mute sheet with the configured options, and a chosen option
     * comes back through muteEvent; turning it off clears the mute at once. The listener is
     * attached only at the end of populateSdk, so restoring a saved mute there does not open the
     * sheet.
     */
    private CompoundButton.OnCheckedChangeListener muteCheck = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                GroupMuteSheetDialogFragment muteSheetDialogFragment = GroupMuteSheetDialogFragment.newInstance(getConfigurationsProxy().getOptionsForMutedUntilDate());
                DialogUtils.showDialog(getActivity(), muteSheetDialogFragment, "mute_dialog");
            } else {
                muteUntil.setVisibility(View.GONE);
                muteDate = null;
                getActivity().invalidateOptionsMenu();
            }

        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.group_edit_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is set here without a selection listener; initDropDown attaches the listener
        // after selecting the saved type.
        ArrayAdapter<String> adapter =
                new ArrayAdapter(getActivity(), R.layout.row_spn, groupMood);

        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);

        mSpinnerGroupType.setAdapter(adapter);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart also delivers a sticky OrganizationSelectedEvent that was posted
        // while the organization picker was in front.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * A permitted selection is kept. A forbidden one shows an error dialog, and initDropDown moves
     * the spinner back to the saved type. For example, moving a private group from position 2 to
     * position 1 is rejected.
     */
    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!isCanChange(position)) {
                showDialog();
                initDropDown(mSdkGroup);
            }
            getActivity().invalidateOptionsMenu();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private void showDialog() {
        SimpleBudStringAlertDialog budStringAlertDialog = SimpleBudStringAlertDialog.newErrorInstance("Can't change to public group");
        budStringAlertDialog.show(getFragmentManager(), "SimpleBudStringAlertDialog");
    }

    public void setImage(String path, CropSpec cropSpec) {
        // File.length returns 0 for a missing file, so the log shows 0 bytes instead of failing.
        Utils.TRACE_LOGGER.d("avatar image original size = " + new File(path).length() + " bytes");

        // The crop transform runs before the circle transform, so the circle is cut from the
        // cropped area of the local file.
        Picasso.with(getActivity())
                .load("file:" + path)
                .transform(new CropTransform(cropSpec))
                .transform(new CircleTransform())
                .noFade()
                .into(mProfileImage);

        // Kept so that setGroupPicture attaches the same path and crop to the Group on save.
        mImagePath = path;
        mCropSpec = cropSpec;
        mProfileImage.setVisibility(View.VISIBLE);
        getView().findViewById(R.id.photo).setVisibility(View.GONE);
        groupEdit.show();
        getView().findViewById(R.id.photo_text).setVisibility(View.GONE);
    }

    public void setGroup(Group group) {
        // An empty name field leaves the Group's current name as it is.
        if (mGroupName.getText() != null && !mGroupName.getText().toString().isEmpty()) {
            group.setName(mGroupName.getText().toString());
        }
        group.setCallInterstitialEnabled(callDialogSwitch.isChecked());
        // Position 0 is public ask-to-join, 1 is public default, 2 is private with member invites,
        // and 3 is private without them. Positions 0 and 1 leave the Group's invite flag
        // untouched.
        switch (mSpinnerGroupType.getSelectedItemPosition()) {
            case 2:
                group.setIsPublic(false);
                group.setAllowMembersToInviteNewUsers(true);
                group.setPublicType(Group.GroupPublicType.DEFAULT);
                break;
            case 3:
                group.setIsPublic(false);
                group.setAllowMembersToInviteNewUsers(false);
                group.setPublicType(Group.GroupPublicType.DEFAULT);
                break;
            case 1:
                group.setIsPublic(true);
                group.setPublicType(Group.GroupPublicType.DEFAULT);
                break;
            default:
                group.setIsPublic(true);
                group.setPublicType(Group.GroupPublicType.ASK_TO_JOIN);
                break;
        }
        // The branch below overwrites this value, so the result depends only on muteDate, and a
        // cleared mute sends null.
        group.setMutedUntilDate(mSdkGroup.getGroup().getMutedUntilDate());
        if (muteDate != null) {
            group.setMutedUntilDate(muteDate.toDateTime(DateTimeZone.UTC));
        } else {
            group.setMutedUntilDate(null);
        }
        setGroupPicture(group);
    }

    /**
     * Settings are copied from mSdkGroup, which holds the notification-settings activity's group
     * once that activity has returned OK.
     */
    public void setSettings(Group group) {
        group.setSettings(mSdkGroup.getGroup().getSettings());
    }

    /**
     * An existing group that is not public, or that forbids member invites, may only move to
     * position 2 or 3; a null mSdkGroup allows every position. For example, a public group with
     * invites off returns false for position 0.
     */
    private boolean isCanChange(int pos) {


        if (mSdkGroup != null) {
            if ((!mSdkGroup.getGroup().isPublic() || !mSdkGroup.getGroup().getAllowMembersToInviteNewUsers()) && pos != 3 && pos != 2) {
                return false;
            }
        }

        return true;
    }

    @OnClick(R.id.view_image_container)
    void groupEdit() {
        mPickImageCallback.pickImage();
    }

    public void populateSdk(final SdkGroup sdkGroup, boolean isEdit) {
        this.isEdit = isEdit;
        mSdkGroup = sdkGroup;
        UserId mCreatorId = mSdkGroup.getGroup().getCreatorId();
        mUserIsOwner = mCreatorId.equals(getCurrentUser().getUserId());

        mGroupName.setText(sdkGroup.getGroup().getName());
        mGroupName.setEnabled(mUserIsOwner);
        // Puts the cursor after the last character of the name, so the group name must not be null
        // here.
        mGroupName.setSelection(sdkGroup.getGroup().getName().length());
        callDialogSwitch.setChecked(sdkGroup.getGroup().isCallInterstitialEnabled());
        mSpinnerGroupType.setEnabled(mUserIsOwner);

        // An existing picture replaces the add-photo placeholder, and only owners get the edit
        // button. A non-owner editing a group with no picture sees an empty image instead of the
        // placeholder. A new group, or an owner's group without a picture, keeps the layout's
        // placeholder.
        if (sdkGroup.getGroup().getPicture() != null && sdkGroup.getGroup().getPicture().getUrlString() != null) {
            ImageUtils.setImage(mProfileImage, sdkGroup.imagePath());
            mProfileImage.setVisibility(View.VISIBLE);
            mProfileImage.animate().alpha(1);
            getView().findViewById(R.id.photo).setVisibility(View.GONE);
            getView().findViewById(R.id.photo_text).setVisibility(View.GONE);
            if (mUserIsOwner) {
                groupEdit.show();
            }
        } else if (isEdit && !mUserIsOwner) {
            mProfileImage.setVisibility(View.VISIBLE);
            mProfileImage.animate().alpha(1);
            ImageUtils.setImage(mProfileImage, "");
            getView().findViewById(R.id.photo_text).setVisibility(View.GONE);
            getView().findViewById(R.id.photo).setVisibility(View.GONE);
        }

        User user = getCurrentUser();
        // When editing, the row shows the group's organization and cannot be changed, since
        // organizationClick ignores it; the label stays unchanged if the user does not belong to
        // that organization. When creating, a single organization is assigned without showing the
        // row, several show the row with the default preselected, and none leaves the id unset.
        if (isEdit) {
            organizationView.setVisibility(View.VISIBLE);
            Organization organization = user.getOrganization(mSdkGroup.getGroup().getOrganizationId());
            if (organization != null) {
                orgName.setText(organization.getName());
                orgNameDrawable.setVisibility(View.INVISIBLE);
            }
        } else {
            Organization organization = null;
            if (user.getOrganizations().size() == 1) {
                organization = user.getOrganizations().get(0);
            } else if (user.getOrganizations().size() > 1) {
                organizationView.setVisibility(View.VISIBLE);
                organization = user.getDefaultOrganization();
            }
            if (organization != null) {
                mSdkGroup.getGroup().setOrganizationId(organization.getIdentifier());
                orgName.setText(organization.getName());
            }
        }
        if (sdkGroup.getGroup().getMutedUntilDate() != null) {
            // The switch is checked before muteCheck is attached, so this restore does not open
            // the mute sheet.
            muteSwitch.setChecked(true);
            muteDate = sdkGroup.getGroup().getMutedUntilDate();
            populateDate();
        } else {
            muteUntil.setVisibility(View.GONE);
        }
        muteSwitch.setOnCheckedChangeListener(muteCheck);
        // Runs last so the spinner listener is attached only after the saved type has been
        // selected.
        initDropDown(sdkGroup);
    }

    private void populateDate() {
        muteUntil.setVisibility(View.VISIBLE);
        // The text is relative to now and computed once, so it does not update as time passes. One
        // second is added to the target, and a resolution of 0 picks the nearest unit; a muteDate
        // two hours ahead gives text such as "In 2 hours".
        muteUntil.setText(DateUtils.getRelativeTimeSpanString(muteDate.getMillis() + 1000, System.currentTimeMillis(), 0).toString());
    }

    private void initDropDown(final SdkGroup sdkGroup) {
        mSpinnerGroupType.setOnItemSelectedListener(null);
        // Checks run in order: ASK_TO_JOIN gives 0, public with invites gives 1, invites allowed
        // gives 2 whether or not the group is public, and anything else gives 3, which includes a
        // public group with invites off.
        if (sdkGroup.getGroup().getPublicType() == Group.GroupPublicType.ASK_TO_JOIN) {
            mPosition = 0;
            mSpinnerGroupType.setSelection(0);
        } else if (sdkGroup.getGroup().isPublic() && sdkGroup.getGroup().getAllowMembersToInviteNewUsers()) {
            mPosition = 1;
            mSpinnerGroupType.setSelection(1);
        } else if (sdkGroup.getGroup().getAllowMembersToInviteNewUsers()) {
            mPosition = 2;
            mSpinnerGroupType.setSelection(2);
        } else {
            mPosition = 3;
            mSpinnerGroupType.setSelection(3);
        }

        mSpinnerGroupType.setOnItemSelectedListener(onItemSelectedListener);
    }

    public void showKeyboard() {
        mGroupName.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it when the user has not requested
        // input.
        imm.showSoftInput(mGroupName, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard only if it was not shown explicitly by the user.
        imm.hideSoftInputFromWindow(mGroupName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected void setGroupPicture(Group group) {
        // A Group picture is set only after a new image was picked; the crop edge and top-left
        // point are added only when a crop spec came with it.
        if (mImagePath != null) {
            Utils.TRACE_LOGGER.d("avatar image original size = " + new File(mImagePath).length() + " bytes");

            UpdateUserPicture picture = new UpdateUserPicture(mImagePath);

            if (mCropSpec != null) {
                picture.setPictureCropEdgeLength(mCropSpec.sideLength);
                picture.setPictureCropTopLeftPoint(mCropSpec.topLeftEdge);
            }

            group.setPicture(picture);
        }
    }

    @Override
    protected IConfigurationsProxy getConfigurationsProxy() {
        // Looks up the proxy on the facade under the name "ConfigurationsProxy"; muteCheck uses it
        // for the mute options.
        return (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
    }

    private User getCurrentUser() {
        // The first call loads the user from the preference manager, and later calls reuse that
        // object.
        if (user == null) {
            user = App.preferenceManager.getCurrentUser();
        }
        return user;
    }

    /**
     * Returns true at the first difference, checked in this order: name, call switch, type
     * position, mute date against inputGroup, a picked image, then notification flags. The name
     * comparison uses the raw text, so added spaces count as a change.
     */
    public boolean isAnythingChanged(SdkGroup inputGroup) {
        boolean changed = false;
        boolean namesAreEqual = mSdkGroup.getGroup().getName().equals(getGroupNameName());
        if (!namesAreEqual) {
            return true;
        }

        boolean CallInterstitialAreEqual = mSdkGroup.getGroup().isCallInterstitialEnabled() == callDialogSwitch.isChecked();
        if (!CallInterstitialAreEqual) {
            return true;
        }

        boolean typesAreEqual = mPosition == mSpinnerGroupType.getSelectedItemPosition();
        if (!typesAreEqual) {
            return true;
        }
        if (inputGroup != null) {
            boolean isMuteChanged = (muteDate != null && inputGroup.getGroup().getMutedUntilDate() == null) ||
                    (muteDate == null && inputGroup != null && inputGroup.getGroup().getMutedUntilDate() != null);
            // Times match when both are null or DateTime.equals holds, and Joda's equals also
            // compares the chronology and zone.
            boolean isSameTime = muteDate == inputGroup.getGroup().getMutedUntilDate() || (muteDate != null && inputGroup.getGroup().getMutedUntilDate() != null && muteDate.equals(inputGroup.getGroup().getMutedUntilDate()));
            if (isMuteChanged || !isSameTime) {
                return true;
            }
        }

        // Any picked image counts as a change, even if it is the same picture as before.
        if (!TextUtils.isEmpty(mImagePath)) {
            return true;
        }
        // Without a group to compare against, treat the notification settings as changed
        if (inputGroup == null || (inputGroup.getGroup().getNotifyUserOnNewMessages() != mSdkGroup.getGroup().getNotifyUserOnNewMessages()
                || inputGroup.getGroup().getNotifyUsersOnNewMessages() != mSdkGroup.getGroup().getNotifyUsersOnNewMessages()
                || inputGroup.getGroup().getNotifyUserOnGroupLiveType() != mSdkGroup.getGroup().getNotifyUserOnGroupLiveType()
                || inputGroup.getGroup().getNotifyUsersOnGroupLiveType() != mSdkGroup.getGroup().getNotifyUsersOnGroupLiveType())) {
            return true;
        }


        // Reached only when nothing differs, and changed is never set, so this returns false.
        return changed;
    }

    public boolean isGroupNameEmpty() {
        // A name made only of whitespace counts as empty.
        return mGroupName.getText().toString().trim().isEmpty();
    }

    public String getGroupNameName() {
        return mGroupName.getText().toString();
    }

    @OnClick(R.id.group_mute)
    void notificationSetting() {
        Intent intent = GroupNotificationSettingsActivity.getCallingIntent(getActivity(), mSdkGroup);
        // The returned group is taken in onActivityResult.
        startActivityForResult(intent, MANAGE_NOTIFICATION);
        ActivityUtils.activityAppearFromRight(getActivity());
    }

    @OnClick(R.id.textfield_et_label_name)
    void groupNameClick() {
        mGroupName.setCursorVisible(true);

    }

    @OnClick(R.id.user_avatar)
    void viewImageContainerClick() {
        if (mUserIsOwner) {
            mPickImageCallback.pickImage();
        }
    }

    @OnClick(R.id.lyOrganization)
    void organizationClick() {
        // An organization can be chosen only while creating; the choice comes back as a sticky
        // OrganizationSelectedEvent.
        if (!isEdit) {
            Intent intent = MemberOrganizationActivity.getCallingIntent(getActivity(), getCurrentUser(), true);
            startActivity(intent);
            ActivityUtils.activityAppearFromRight(getActivity());
        }
    }

    @OnClick(R.id.group_call)
    void groupCallClick() {
        // toggle does not run the switch's own click handler, so the menu is refreshed here.
        callDialogSwitch.toggle();
        getActivity().invalidateOptionsMenu();
    }

    @OnClick(R.id.callDialogSw)
    void callDialogSwClick() {
        getActivity().invalidateOptionsMenu();

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onOrganizationSelectedEvent(OrganizationSelectedEvent event) {
        // Updates the label and the baseline's organization id. Removing the sticky event stops it
        // from being delivered again at the next onStart.
        orgName.setText(event.getOrganization().getName());
        mSdkGroup.getGroup().setOrganizationId(event.getOrganization().getIdentifier());
        EventBus.getDefault().removeStickyEvent(event);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == MANAGE_NOTIFICATION) {
            // Replacing the baseline makes isAnythingChanged and setSettings use the notification
            // settings returned by the activity.
            mSdkGroup = data.getExtras().getParcelable("SDK_GROUP");
        }
    }

    @OnTextChanged(value = R.id.textfield_et_label_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterEGroupNameInput(Editable editable) {
        getActivity().invalidateOptionsMenu();
    }


    @Subscribe
    public void muteEvent(UIMuteEvent event) {
        // Shows the label before setDate runs. A null value unchecks the switch, and muteCheck
        // then hides the label again and clears muteDate.
        muteUntil.setVisibility(View.VISIBLE);
        setDate(event.getValue());
        getActivity().invalidateOptionsMenu();
    }

    private void setDate(GroupSettingsTemplateValue groupSettingsTemplateValue) {
        if (groupSettingsTemplateValue == null) {
            muteSwitch.setChecked(false);
        } else {
            // The value must be a String holding a whole number, added to now as seconds, so
            // "3600" mutes for one hour. A non-numeric string throws NumberFormatException.
            String millis = (String) groupSettingsTemplateValue.getValue();
            DateTime dateTime = DateTime.now();
            muteDate = dateTime.plusSeconds(Integer.parseInt(millis));
            populateDate();
        }
    }
}
