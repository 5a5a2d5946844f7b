/*
 * Creates a new group, or edits an existing one when an SdkGroup arrives under the MANAGED_GROUP
 * extra. A working copy, mOutput, is built either from that input, with its members sorted by
 * UserComparator, or from defaults plus the configured setting templates. It is then handed to the
 * edit fragment and the members fragment. The check action validates against limits from the
 * configurations proxy, builds a Group or an EditGroup holding added emails and removed ids, and
 * sends a create or update request through the mediator. That mediator is registered in onStart
 * and removed in onStop. Network callbacks enable or disable the check action, and on success the
 * mediator returns the edited group to the caller and closes the screen.
 */
package co.pridania.thebudapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.mediators.ui.CreateManageGroupMediator;
import co.pridania.thebudapp.api.mediators.ui.UiProgressMediator;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.model.CropSpec;
import co.pridania.thebudapp.ui.component.AppBarStateChangeListener;
import co.pridania.thebudapp.ui.component.ControllableAppBarLayout;
import co.pridania.thebudapp.ui.fragment.GroupCallFragment;
import co.pridania.thebudapp.ui.fragment.GroupEditFragment;
import co.pridania.thebudapp.ui.fragment.GroupSelectFragment;
import co.pridania.thebudapp.ui.fragment.MembersFragment;
import co.pridania.thebudapp.ui.interfaces.IGroupRemoveLeaveCallback;
import co.pridania.thebudapp.ui.interfaces.IUserRemoveCallback;
import co.pridania.thebudapp.ui.utils.ActivityUtils;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.dataobjects.group.EditGroup;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupSettingsTemplate;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.puremvc.java.multicore.patterns.observer.Notification;

public class GroupEditActivity extends BaseActivityExtension implements
                                                      GroupSelectFragment.OnGroupSelectListener,
                                                      IGroupRemoveLeaveCallback,
                                                      IUserRemoveCallback {

    private GroupEditFragment mGroupEditFragment;
    private MembersFragment mMembersFragment;

    /**
     * Group passed in for editing, or null when creating; it remains the baseline for change
     * detection and for working out added and removed members.
     */
    private SdkGroup mInput;
    /**
     * Working copy shown by the fragments; on submit its group is replaced by the built one, which
     * actionDoneOk then returns to the caller.
     */
    private SdkGroup mOutput;

    /**
     * True when the working copy's creator id equals the current user's id; for a new group this
     * always holds, since initOutput sets the creator to the current user. Chooses delete over
     * leave in onGroupRemoveLeave.
     */
    private boolean mUserIsOwner;
    private boolean mIsEdit;
    protected UiProgressMediator mMediator;

    /**
     * Stays false until setUIAccordingToNetworkState first runs, so the check action starts
     * disabled and checkConditions rejects.
     */
    private boolean isNetworkAvailable;

    @Override protected void init() {
    }

    @Override protected void cleanup() {

    }

    /**
     * Forwards the cropped image file and its crop spec to the edit fragment.
     */
    @Override protected void handleCrop(String outputFile, CropSpec spec) {
        mGroupEditFragment.setImage(outputFile, spec);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_edit_activity);
        mGroupEditFragment =
            (GroupEditFragment) getFragmentManager().findFragmentById(R.id.group_detail_fragment);
        mMembersFragment =
            (MembersFragment) getFragmentManager().findFragmentById(R.id.group_members_fragment);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.group_detail_toolbar);
        myToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.red_v3));
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ControllableAppBarLayout appBarLayout = (ControllableAppBarLayout) findViewById(R.id.appbar);
        // Hides the soft keyboard whenever the app bar reports the IDLE state.
        AppBarStateChangeListener mAppBarStateChangeListener = new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if(state == State.IDLE) {
                    mGroupEditFragment.hideKeyboard();
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(mAppBarStateChangeListener);
        mInput = getIntent().getParcelableExtra("MANAGED_GROUP");
        mIsEdit = mInput != null;
        // Used only by the members fragment; defaults to false when the extra is absent.
        boolean isConnected = getIntent().getBooleanExtra("IS_CONNECTED", false);
        // Must run before the owner check below, which reads the creator id from mOutput.
        initOutput();
        UserId mCreatorId = mOutput.getGroup().getCreatorId();
        mUserIsOwner =  mCreatorId.equals(getCurrentUser().getUserId());

        if (mInput != null) {
            mIsEdit = true;
            ab.setTitle(getString(R.string.group_info));
        } else
            ab.setTitle(R.string.new_group);
        mGroupEditFragment.populateSdk(mOutput, mIsEdit);
        mMembersFragment.populateMembers(mOutput, mIsEdit, isConnected);

        // Overrides add two steps to the mediator's own handling. When the network returns, the
        // check action is enabled again. On success in edit mode the submitted SdkGroup is
        // returned with result code MANAGE_GROUP; a new group sets no result. The screen closes in
        // both cases.
        mMediator = new CreateManageGroupMediator(this, mIsEdit, this) {
            @Override public void onNetworkAvailable() {
                super.onNetworkAvailable();
                GroupEditActivity.this.setUIAccordingToNetworkState(true);
            }

            @Override public void actionDoneOk() {
                super.actionDoneOk();
                if (GroupEditActivity.this.mIsEdit) {
                    Bundle bundle = new Bundle();
                    // By now mOutput holds the group built in onCheckClicked, so the caller
                    // receives the submitted values.
                    bundle.putParcelable("SDK_GROUP", mOutput);
                    Intent intent = getIntent();
                    intent.putExtras(bundle);
                    setResult(GroupCallFragment.MANAGE_GROUP, intent);
                }
                ActivityUtils.activityCloseFromRight(GroupEditActivity.this);
                GroupEditActivity.this.finish();
            }
        };

        setUpBackArrow(ab);
    }
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.check_menu, menu);

        // A custom action view handles its own taps rather than routing them through
        // onOptionsItemSelected, so the same validation and submit are wired here.
        MenuItem inboxMenuItemVideo = menu.findItem(R.id.menu_check);
        inboxMenuItemVideo.setActionView(R.layout.menu_item_check);
        inboxMenuItemVideo.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkConditions())
                    onCheckClicked();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Runs after each invalidateOptionsMenu: the check is visible only when something changed and
     * enabled only while the network is available.
     */
    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_check).setEnabled(isNetworkAvailable);
        menu.findItem(R.id.menu_check).setVisible(
            isAnythingChanged());
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Up hides the keyboard and finishes without saving anything.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mGroupEditFragment.hideKeyboard();
                finish();
                break;
            case R.id.menu_check:
                if(checkConditions())
                    onCheckClicked();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when online and the group name is non-empty. An empty name brings up the
     * keyboard instead, and when offline it returns false without any feedback.
     */
    private boolean checkConditions() {
        boolean result = false;
        if(isNetworkAvailable) {
            if(mGroupEditFragment.isGroupNameEmpty()) {
                mGroupEditFragment.showKeyboard();
            } else {
                mGroupEditFragment.hideKeyboard();
                result = true;
            }
        }
        return result;
    }

    @Override protected void onStart() {
        super.onStart();
        checkConnectionAndSetUI();
        getFacade().registerMediator(mMediator);
    }

    @Override public View getRootView() {
        return findViewById(R.id.main_content);
    }

    /**
     * Stores the state, then rebuilds the menu so onPrepareOptionsMenu can enable or disable the
     * check.
     */
    @Override protected void setUIAccordingToNetworkState(boolean isNetworkAvailable) {
        this.isNetworkAvailable = isNetworkAvailable;
        invalidateOptionsMenu();
    }

    @Override protected void onStop() {
        mGroupEditFragment.hideKeyboard();
        // Removed by the name computed from this activity, which has to match the name the
        // mediator registered under.
        getFacade().removeMediator(CreateManageGroupMediator.getMediatorName(this));
        super.onStop();
    }

    @Override public void selectFinish() {
    }

    /**
     * Fetched by name from the facade on every call rather than cached.
     */
    @Override protected IConfigurationsProxy getConfigurationsProxy() {
        return (IConfigurationsProxy) getFacade().retrieveProxy(
            "ConfigurationsProxy");
    }

    @Override public void onUserRemove(boolean isUserRemoved, int position) {
    }

    /**
     * On confirmation, an owner sends DeleteGroupRequest and anyone else sends LeaveGroupRequest,
     * with the original input group and this activity's string. It dereferences mInput, so it
     * applies to edit mode.
     */
    @Override public void onGroupRemoveLeave(boolean isRemoveLeaveConfirmed) {
        if (isRemoveLeaveConfirmed) {
            mMediator.sendNotification(mUserIsOwner ? "DeleteGroupRequest"
                                       : "LeaveGroupRequest",
                                       mInput.getGroup(), this.toString());
            mMediator.actionInProgressForceDisplay();
        }
    }

    private List<User> getCurrentUsersList() {
        return mMembersFragment.getCurrentUsersList();
    }

    /**
     * Puts one user first: in edit mode a non-pending owner, in create mode the current user.
     * Non-pending users follow, ordered by display name ignoring case, and pending users come
     * last. The first-user test checks the left side before the right.
     */
    private class UserComparator implements Comparator<User> {
        @Override public int compare(User lhs, User rhs) {
            int order = 1;
            boolean isLeftPending = Utils.isUserPending((lhs));
            boolean isRightPending = Utils.isUserPending(rhs);

            UserId currentUserId = getCurrentUser().getUserId();
            if ((mIsEdit && !isLeftPending && mInput.getGroup().userIsOwner(lhs.getUserId())) || !mIsEdit
                                                                                                             && currentUserId
                                                                                                                    .equals(
                                                                                                                        lhs.getUserId()))
                order = -1;
            else if ((mIsEdit && !isRightPending && mInput.getGroup().userIsOwner(rhs.getUserId()))
                     || !mIsEdit && currentUserId.equals(rhs.getUserId()))
                order = 1;
            else {
                boolean isLeftUnnamed = (lhs.getDisplayName() == null);
                boolean isRightUnnamed = (rhs.getDisplayName() == null);
                int phonesCompareResult = lhs.getEmail()
                                                 .compareToIgnoreCase(rhs.getEmail());
                // Both pending: named before unnamed, two unnamed by email, two named by display
                // name. Example: unnamed pending A against named pending B returns order, still 1
                // here, so B sorts before A.
                if (isLeftPending && isRightPending) {
                    if (isLeftUnnamed && isRightUnnamed)
                        return phonesCompareResult;
                    else if (isLeftUnnamed)
                        return order;
                    else if (isRightUnnamed)
                        return -order;
                    else
                        return lhs.getDisplayName().compareToIgnoreCase(rhs.getDisplayName());
                }
                if (isLeftPending || isRightPending)
                    order = isLeftPending ? 1 : -1;
                else
                    order =
                        lhs.getDisplayName().compareToIgnoreCase(
                            rhs.getDisplayName());
            }
            return order;
        }
    }

    /**
     * mInput is null when creating. The result controls both the check's visibility and whether
     * submitting sends a request or just closes.
     */
    public boolean isAnythingChanged() {
        return mGroupEditFragment.isAnythingChanged(mInput) || mMembersFragment.isAnythingChanged();
    }

    public String getGroupNameName() {
        return mGroupEditFragment.getGroupNameName();
    }

    /**
     * Checks run in a fixed order and stop at the first failure: group count (create only), then
     * name length, then member count, then a missing organization, which opens the organization
     * picker. Each limit failure builds an error Notification and passes it straight to the
     * mediator's handleNotification. A request is sent only when every check passes and something
     * changed; otherwise the screen just closes.
     */
    protected void onCheckClicked() {
        IConfigurationsProxy configurationsProxy = getConfigurationsProxy();
        Group group;
        List<User> mCurrentUsers = getCurrentUsersList();
        if (!mIsEdit
                && App.preferenceManager.getGroupsList().size() >= configurationsProxy.getMaxGroupsForUser()) {
            mMediator.handleNotification(new Notification("SdkCreateGroupError", null,
                                                                   "SdkUserHasTooManyGroupsErrorType"));
        } else if (getGroupNameName().length() > configurationsProxy.getGroupNameMaxLength()) {
            mMediator.handleNotification(new Notification(
                mIsEdit ? "SdkUpdateGroupError" : "SdkCreateGroupError", null,
                "SdkGroupNameIsNotValidErrorType"));
        } else if (mCurrentUsers.size() > configurationsProxy.getMaxUsersInGroup()) {
            mMediator.handleNotification(new Notification(
                                                                   mIsEdit ? "SdkUpdateGroupError"
                                                                           : "SdkCreateGroupError", null,
                                                                   "SdkUpdateGroupTooManyUsersErrorType"));
        } else if(TextUtils.isEmpty(mOutput.getGroup().getOrganizationId())) {
            mMembersFragment.showSelectOrgDialog();
        }  else if (isAnythingChanged()) {
            // A new group starts with only creator and members; settings and other fields are
            // filled in by the fragment below.
            if (!mIsEdit) {
                User currentUser = App.preferenceManager.getCurrentUser();
                group = new Group();
                group.setCreatorId(currentUser.getUserId());
                group.setUsers(mCurrentUsers);
            } else {
                // Edit sends a member diff: emails for additions, ids for removals. Example: old
                // emails [a, b] and current [b, c] give added [c]; old ids [1, 2] and current [2,
                // 3] give removed [1].
                group = new EditGroup(mInput.getGroup());
                List<User> users = new ArrayList<>(mInput.getGroup().getUsers());
                List<UserId> oldIds = new ArrayList<>(Lists.transform(users, User.GET_USER_ID));
                List<String> oldEmails = new ArrayList<>(Lists.transform(users, User.GET_EMAIL));
                List<UserId> curIds = new ArrayList<>(Lists.transform(mCurrentUsers, User.GET_USER_ID));
                List<String> emails = new ArrayList<>(Lists.transform(mCurrentUsers, User.GET_EMAIL));
                emails.removeAll(oldEmails);
                oldIds.removeAll(curIds);
                ((EditGroup) group).setAddedEmails(emails);
                ((EditGroup) group).setRemoveUserIds(oldIds);
            }
            // Copied from the working copy before mOutput is switched over to the new group.
            group.setOrganizationId(mOutput.getGroup().getOrganizationId());
            mGroupEditFragment.setSettings(group);
            mGroupEditFragment.setGroup(group);
            mOutput.setGroup(group);
            group.setOrganizationId(mOutput.getGroup().getOrganizationId());
            mMediator.sendNotification(mIsEdit ? "UpdateGroupRequest"
                                           : "CreateGroupRequest", group);
            // Forces the progress display while the request is outstanding.
            mMediator.actionInProgressForceDisplay();
        } else {
            close();
        }
    }

    /**
     * Edit mode copies the input into a new SdkGroup and sorts its member list in place. Create
     * mode builds a public ask-to-join group with an empty name, only the current user as member
     * and no online users. Sorting depends on mIsEdit and mInput, which onCreate sets before
     * calling this.
     */
    private void initOutput() {
        if (mInput != null) {
            mOutput = new SdkGroup(mInput);
            Collections.sort(mOutput.getGroup().getUsers(), new UserComparator());
        }
        else {
            mOutput = new SdkGroup();
            mOutput.setOnlineUserIds(new ArrayList<>());
            Group group = new Group();
            List<User> users = new ArrayList<>();
            users.add(getCurrentUser());
            group.setUsers(users);
            group.setCreatorId(getCurrentUser().getUserId());
            group.setName("");
            group.setPublicType(Group.GroupPublicType.ASK_TO_JOIN);


            // Each template's default goes into the user-level map when its type is
            // GROUP_USER_SETTINGS and into the group-wide map otherwise; a later template with the
            // same key overwrites an earlier one.
            Map<Group.SettingsType, Map<String, Object>> groupSettings = new HashMap<>();
            List<GroupSettingsTemplate> groupSettingsTemplateList = getConfigurationsProxy().getGroupSettingsTemplates();
            Map<String, Object> entryMapGroup = new HashMap<>();
            Map<String, Object> entryMapUser = new HashMap<>();
            Map<String, Object> curMap = new HashMap<>();

            for(GroupSettingsTemplate curTemplate : groupSettingsTemplateList) {
                if(curTemplate.getSettingType().equals(Group.SettingsType.GROUP_USER_SETTINGS)) {
                    entryMapUser.put(curTemplate.getSettingKey(), curTemplate.getDefaultValue());
                }
                else {
                    entryMapGroup.put(curTemplate.getSettingKey(), curTemplate.getDefaultValue());
                }
            }

            groupSettings.put(Group.SettingsType.GROUP_USER_SETTINGS, entryMapUser);
            groupSettings.put(Group.SettingsType.GROUP_WIDE_SETTINGS, entryMapGroup);
            group.setSettings(groupSettings);
            group.setIsPublic(true);
            group.setAllowMembersToInviteNewUsers(true);
            group.setCallInterstitialEnabled(true);
            mOutput.setGroup(group);
        }
    }

    private User getCurrentUser() {
        return App.preferenceManager.getCurrentUser();
    }

    @Override
    public void finish() {
        // Every exit applies the close-from-right transition, including Up and the success path.
        super.finish();
        ActivityUtils.activityCloseFromRight(this);
    }

}
