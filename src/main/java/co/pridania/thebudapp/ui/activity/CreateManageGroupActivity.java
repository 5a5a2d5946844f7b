/*
 * Runs the screen that creates a new group or edits an existing one; edit mode is chosen when the
 * intent carries a "MANAGED_GROUP" parcelable. onCreate finds views, builds a working group in
 * mOutput (a copy of the input, or a fresh group from configuration templates), derives creator,
 * owner and online flags from it, and then wires the views, in that order because each step reads
 * what the one before set. Name edits, contact chips, list removals and footer setting options all
 * change mOutput or the views. The done button checks configuration limits and sends a create or
 * update notification through the mediator. Delete, leave and member removal go through dialogs
 * whose answers return in onGroupRemoveLeave and onUserRemove.
 */
package co.pridania.thebudapp.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.mediators.ui.CreateManageGroupMediator;
import co.pridania.thebudapp.api.mediators.ui.UiProgressMediator;
import co.pridania.thebudapp.customized.chips.BaseRecipientAdapter;
import co.pridania.thebudapp.customized.chips.OnEventListener;
import co.pridania.thebudapp.customized.chips.RecipientEditTextView;
import co.pridania.thebudapp.customized.chips.RecipientEntry;
import co.pridania.thebudapp.customized.chips.recipientchip.DrawableRecipientChip;
import co.pridania.thebudapp.customized.swipe.SwipeLayout;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.adapter.UsersAdapter;
import co.pridania.thebudapp.ui.component.ContactsCompletionView;
import co.pridania.thebudapp.ui.dialog.DeleteUserDialog;
import co.pridania.thebudapp.ui.dialog.GroupRemoveLeaveConfirmationDialog;
import co.pridania.thebudapp.ui.interfaces.IGroupRemoveLeaveCallback;
import co.pridania.thebudapp.ui.interfaces.IUserRemoveCallback;
import co.pridania.thebudapp.ui.utils.DoubleClickBlockingClickListenerDecorator;
import co.pridania.thebudapp.ui.utils.ShowCharsTransformationMethod;
import co.pridania.thebudapp.util.Utils;
import co.pridania.thebudapp.util.ViewUtils;
import co.pridania.thebudapp.util.stub.AbsListOnScrollListenerStub;
import co.pridania.thebudapp.util.stub.TextWatcherStub;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.group.EditGroup;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupSettingsTemplate;
import com.belravan.client.sdk.dataobjects.group.GroupSettingsTemplateValue;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.puremvc.java.multicore.patterns.observer.Notification;

/**
 * Common activity for creating and managing group.
 */
public class CreateManageGroupActivity
        extends SimpleActivity
        implements IGroupRemoveLeaveCallback, IUserRemoveCallback {
    /**
     * Fragment tags for the two confirmation dialogs shown through getFragmentManager.
     */
    private static final String REMOVE_LEAVE_DIALOG = "REMOVE_LEAVE_DIALOG";
    private static final String REMOVE_USER_DIALOG = "REMOVE_USER_DIALOG";

    /**
     * Chip field for new members; each chip becomes a User in parseAddedUsers.
     */
    protected ContactsCompletionView mAddFriendsField;
    protected EditText mGroupName;
    protected ListView mSwipeListView;

    /**
     * Built in initViews as a CreateManageGroupMediator, so it stays null until that method has
     * run.
     */
    protected UiProgressMediator mMediator;

    /**
     * True only when the intent held a group to manage; it picks titles, notification names and
     * the mediator name.
     */
    private boolean mIsEdit;
    private UsersAdapter mUsersAdapter;
    private View mFooterView;
    private BaseRecipientAdapter mRecipientAdapter;
    private View mDeleteLeaveLayout;
    private View mCustomizeLayout;
    private View mCustomizeOptionsLayout;
    private TextView mTip;
    /**
     * Group passed in by the intent; null when creating, so any read of it must sit behind mIsEdit
     * or mUserIsOwner.
     */
    private SdkGroup mInput;
    /**
     * Working group that the screen edits: its users list is handed to mUsersAdapter, and option
     * clicks write into its settings map, which onDoneClicked then sends.
     */
    private SdkGroup mOutput;
    private UserId mCreatorId;
    private boolean mIsGroupOnline;
    private boolean mUserIsOwner;

    /**
     * Toggles the selected state of the clicked view on each click.
     */
    private SimpleActivity.OnClickListenerDecoratorForButtons selectOption =
            new SimpleActivity.OnClickListenerDecoratorForButtons(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setSelected(!view.isSelected());
                }
            });

    @Override
    protected void init() {
        // Needs mMediator to be set already, which happens in initViews.
        getFacade().registerMediator(mMediator);
    }

    @Override
    protected void cleanup() {
        // Removes the mediator by the name CreateManageGroupMediator gives for the same mIsEdit
        // flag that it was built with.
        getFacade().removeMediator(CreateManageGroupMediator.getMediatorName(mIsEdit));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_manage_group_activity);

        // Views must be found before any init step below reads mGroupName, mAddFriendsField or
        // mSwipeListView.
        findCommonViews();
        findSpecificViews();

        mInput = getIntent().getParcelableExtra("MANAGED_GROUP");

        if (mInput != null) {
            mIsEdit = true;

            // When editing with FORCE_ADDING_USERS, the add-friends field gets the keyboard; the
            // delay equals the appear animation time, so the keyboard shows after the animation
            // ends.
            if (getIntent().getBooleanExtra("FORCE_ADDING_USERS", false)) {
                mAddFriendsField.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard(mAddFriendsField);
                    }
                }, getResources().getInteger(R.integer.activity_appear_animation_time));
            }
        } else {
            // When creating, the name field gets the keyboard after the same animation delay.
            mGroupName.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(mGroupName);
                }
            }, getResources().getInteger(R.integer.activity_appear_animation_time));
        }

        // Order matters: initBehaviorVariables reads mOutput from initOutput, and initViews reads
        // the flags and creator id set by initBehaviorVariables.
        initOutput();
        initBehaviorVariables();
        initViews();

        findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focuses the chip field and forces the soft keyboard open, even if the field was
                // not focusable in touch mode.
                mAddFriendsField.requestFocus();
                mAddFriendsField.setFocusableInTouchMode(true);

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(mAddFriendsField, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    @Override
    public void onGroupRemoveLeave(boolean isRemoveLeaveConfirmed) {
        // An owner deletes the group and any other member leaves it. The dialog is reachable only
        // in edit mode, because the footer row is shown only when mIsEdit is true, so mInput is
        // set here.
        if (isRemoveLeaveConfirmed) {
            mMediator.sendNotification(
                    mUserIsOwner ? "DeleteGroupRequest" : "LeaveGroupRequest",
                    mInput.getGroup());
            mMediator.actionInProgressForceDisplay();
        }
    }

    @Override
    public void onUserRemove(boolean isUserRemoved, int position) {
        // The position comes from DeleteUserDialog.newInstance(position). Confirming drops that
        // row from the adapter; cancelling closes the row that was swiped open.
        if (isUserRemoved) {
            mUsersAdapter.remove(mUsersAdapter.getItem(position));
        } else {
            mUsersAdapter.closeItem(position);
        }
    }

    /**
     * Checks run in this order and the first failure stops the rest: the group count limit (on
     * create only), the name length, the member count, and then, when editing, whether anything
     * changed. Example: with a name limit of 20, a 21-character name reports
     * SdkGroupNameIsNotValidErrorType. The length is checked without trimming.
     */
    protected void onDoneClicked() {
        IConfigurationsProxy configurationsProxy = getConfigurationsProxy();

        // Holds the existing members plus the chip users, so the creator counts toward
        // getMaxUsersInGroup.
        List<User> currentUsersList = getCurrentUsersList();
        if (!mIsEdit &&
                App.preferenceManager.getGroupsList().size() >= configurationsProxy.getMaxGroupsForUser()) {
            mMediator.handleNotification(new Notification("SdkCreateGroupError",
                    null, "SdkUserHasTooManyGroupsErrorType"));
        } else if (mGroupName.getText().toString().length() > configurationsProxy.getGroupNameMaxLength()) {
            mMediator.handleNotification(new Notification(
                    mIsEdit ? "SdkUpdateGroupError" : "SdkCreateGroupError",
                    null, "SdkGroupNameIsNotValidErrorType"));
        } else if (currentUsersList.size() > configurationsProxy.getMaxUsersInGroup()) {
            mMediator.handleNotification(new Notification(
                    mIsEdit ? "SdkUpdateGroupError" : "SdkCreateGroupError",
                    null, "SdkUpdateGroupTooManyUsersErrorType"));
        } else if (mIsEdit && !isAnythingChanged()) {
            // An edit with no change closes the screen and sends no request.
            close();
        } else {
            Group group;
            // A new group is sent with its full member list, and the current user as creator.
            if (!mIsEdit) {
                User currentUser = App.preferenceManager.getCurrentUser();
                group = new Group();
                group.setCreatorId(currentUser.getUserId());
                group.setUsers(currentUsersList);
            } else {
                // An edit sends only the difference. Example: old members a and b, current members
                // a and c gives added emails [c] and removed ids [b].
                group = new EditGroup(mInput.getGroup());
                // Lists.transform returns a lazy view, so the results are copied into new lists;
                // the removeAll calls below then change only these copies and never the group's or
                // the screen's user lists.
                List<User> oldUsers = new ArrayList<>(mInput.getGroup().getUsers());
                List<UserId> oldUserIds =
                        new ArrayList<>(Lists.transform(oldUsers, User.GET_USER_ID));
                List<String> oldEmails = new ArrayList<>(Lists.transform(oldUsers, User.GET_EMAIL));

                List<UserId> currentUserIds =
                        new ArrayList<>(Lists.transform(currentUsersList, User.GET_USER_ID));
                List<String> currentEmails =
                        new ArrayList<>(Lists.transform(currentUsersList, User.GET_EMAIL));

                // Chip users carry only an email, so additions are found by email and removals by
                // user id.
                currentEmails.removeAll(oldEmails);
                oldUserIds.removeAll(currentUserIds);

                ((EditGroup) group).setAddedEmails(currentEmails);
                ((EditGroup) group).setRemoveUserIds(oldUserIds);
            }
            group.setName(mGroupName.getText().toString());

            // Settings come from mOutput, which holds any option the user picked in the footer.
            group.setSettings(mOutput.getGroup().getSettings());

            mMediator.sendNotification(mIsEdit ?
                    "UpdateGroupRequest" : "CreateGroupRequest",
                    group);
            mMediator.actionInProgressForceDisplay();
        }
    }

    /**
     * A name made only of whitespace counts as empty.
     */
    protected boolean isGroupNameEmpty() {
        return mGroupName.getText().toString().trim().isEmpty();
    }

    protected List<User> getCurrentUsersList() {
        // Group members come first and chip users follow, in chip order.
        List<User> currentUsersList = new LinkedList<>();
        currentUsersList.addAll(mOutput.getGroup().getUsers());

        currentUsersList.addAll(parseAddedUsers());
        return currentUsersList;
    }

    protected List<User> parseAddedUsers() {
        List<User> addedUsers = new ArrayList<>();

        for (DrawableRecipientChip recipientChip : mAddFriendsField.getRecipients()) {
            // Each chip makes a new User with no user id, so it is matched by email from here on.
            User user = new User();

            RecipientEntry entry = recipientChip.getEntry();
            user.setDisplayName(entry.getDisplayName());
            // Groups are created and updated with their members' e-mails, so the chip's address is
            // the e-mail. A chip whose address is no e-mail is dropped and adds no user.
            String email = entry.getDestination().trim();
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                user.setEmail(email);
                addedUsers.add(user);
            }
        }

        return addedUsers;
    }

    /**
     * Runs at the end of initViews and wraps the hint listener that initViews set on the chip
     * field. That listener is called without a null check, so this method must run after it.
     */
    protected void initBlockingBehavior() {
        mGroupName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // In this class isForceCreate returns false, so a focus change on the name field
                // only hides the tip.
                if (!isForceCreate()) {
                    setTipVisibility(false);
                } else if (!hasFocus && isGroupNameEmpty()) {
                    forceInputGroupName();
                }
            }
        });

        final View.OnFocusChangeListener oldListener = mAddFriendsField.getOnFocusChangeListener();
        mAddFriendsField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus with a name filled in updates the tip and then runs the hint
                // listener. Losing focus always runs it. Gaining focus in forced mode with an
                // empty name skips the hint change.
                if (hasFocus && !isGroupNameEmpty()) {
                    mTip.setText(
                            mAddFriendsField.hasFocus() ?
                                    R.string.forced_create_group_add_friends_tip :
                                    R.string.forced_create_group_group_name_tip_second);
                    oldListener.onFocusChange(v, hasFocus);
                } else if (!hasFocus || !isForceCreate()) {
                    oldListener.onFocusChange(v, hasFocus);
                }
            }
        });

        // The tip stays visible at alpha 0, so setTipVisibility can fade it in and out.
        mTip = (TextView) findViewById(R.id.tip_view);
        mTip.setAlpha(0);
        mTip.setVisibility(View.VISIBLE);

        mGroupName.addTextChangedListener(new TextWatcherStub() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshTipText();
            }
        });

        // Any typing in the chip field fades the tip out.
        mAddFriendsField.addTextChangedListener(new TextWatcherStub() {
            @Override
            public void afterTextChanged(Editable s) {
                setTipVisibility(false);
            }
        });

        refreshTipText();

        // Double clicks are blocked. An empty name forces name entry, and a list of one member or
        // fewer forces adding friends. Example: creating "Trip" with no chips leaves only the
        // creator, a size of 1, so forceAddFriends runs. Otherwise onDoneClicked validates and
        // sends.
        mDoneButton.setOnClickListener(new DoubleClickBlockingClickListenerDecorator(
                new OnClickListenerDecoratorForButtons(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isGroupNameEmpty()) {
                            forceInputGroupName();
                        } else if (getCurrentUsersList().size() <= 1) {
                            forceAddFriends();
                            mTip.setText(
                                    mAddFriendsField.hasFocus() ?
                                            R.string.forced_create_group_add_friends_tip :
                                            R.string.forced_create_group_group_name_tip_second);
                        } else {
                            onDoneClicked();
                        }
                    }
                })));
    }

    private void findSpecificViews() {
        mGroupName = (EditText) findViewById(R.id.group_name);
        mAddFriendsField = (ContactsCompletionView) findViewById(R.id.add_friends_field);
        mSwipeListView = (ListView) findViewById(R.id.users_list);
    }

    /**
     * When editing, the working group is built from the input and its users are sorted with
     * UserComparator.
     */
    private void initOutput() {
        if (mInput != null) {
            mOutput = new SdkGroup(mInput);
            Collections.sort(mOutput.getGroup().getUsers(), new UserComparator());
        } else {
            // A new group starts with only the current user, as member and creator, and no online
            // users.
            mOutput = new SdkGroup();
            mOutput.setOnlineUserIds(new ArrayList<>());

            Group group = new Group();
            List<User> users = new ArrayList<>();
            users.add(getCurrentUser());
            group.setUsers(users);
            group.setCreatorId(getCurrentUser().getUserId());
            Map<Group.SettingsType, Map<String, Object>> groupSettings = new HashMap<>();
            List<GroupSettingsTemplate> groupSettingsTemplateList = getConfigurationsProxy()
                    .getGroupSettingsTemplates();

            Map<String, Object> entryMapGroup = new HashMap<>();
            Map<String, Object> entryMapUser = new HashMap<>();
            Map<String, Object> valueMap = new HashMap<>();

            // Each template's default value goes into the user settings map when its type is
            // GROUP_USER_SETTINGS, and into the group-wide map for any other type.
            for (GroupSettingsTemplate curTemplate : groupSettingsTemplateList) {
                if (curTemplate.getSettingType().equals(Group.SettingsType.GROUP_USER_SETTINGS)) {
                    entryMapUser.put(curTemplate.getSettingKey(), curTemplate.getDefaultValue());
                } else {
                    entryMapGroup.put(curTemplate.getSettingKey(), curTemplate.getDefaultValue());
                }
            }

            // The settings map always gets both keys, which the footer options rely on when they
            // cast and read the map for a template's type.
            groupSettings.put(Group.SettingsType.GROUP_USER_SETTINGS, entryMapUser);
            groupSettings.put(Group.SettingsType.GROUP_WIDE_SETTINGS, entryMapGroup);
            group.setSettings(groupSettings);

            mOutput.setGroup(group);
        }
    }

    private void initBehaviorVariables() {
        // The group counts as online when any online user id is listed. The user is the owner only
        // when the creator id equals the current user's id, which is always true for a new group.
        mCreatorId = mOutput.getGroup().getCreatorId();

        mIsGroupOnline = !mOutput.getOnlineUserIds().isEmpty();

        mUserIsOwner = mCreatorId.equals(getCurrentUser().getUserId());
    }

    /**
     * Sets up the chip field, name field, member list, footer and mediator, and then calls
     * initBlockingBehavior.
     */
    protected void initViews() {
        mActivityTitle.setText(mIsEdit ? R.string.group_info : R.string.create_group);

        // Recipient suggestions are queried by e-mail, and mobile-only filtering is off.
        mRecipientAdapter = new BaseRecipientAdapter(BaseRecipientAdapter.QUERY_TYPE_EMAIL, this);

        mRecipientAdapter.setShowMobileOnly(false);
        mAddFriendsField.setCompletionListView((ListView) findViewById(R.id.filtered_contacts_list));
        mAddFriendsField.setEventListener(new OnEventListener() {
            private float mLastTouchStartX;
            private float mLastTouchStartY;

            @Override
            public void onTouch(RecipientEditTextView recipientEditTextView, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastTouchStartX = event.getX();
                    mLastTouchStartY = event.getY();
                }

                final float x = event.getX();
                final float y = event.getY();

                if (Math.sqrt(Math.pow(mLastTouchStartX - x, 2) + Math.pow(mLastTouchStartY - y, 2)) >
                        getResources().getDimensionPixelSize(R.dimen.max_touch_diverge_for_click)) {
                    mLogger.d("detected scroll, removing keyboard and focus");
                }
            }

            @Override
            public void onFocusLossAndClear() {
                hideKeyboardClearFocus();
            }
        });
        mAddFriendsField.setOnFocusListShrinkRecipients(false);
        mAddFriendsField.setAdapter(mRecipientAdapter);

        // Swaps hint text and color on focus; initBlockingBehavior later wraps this listener.
        mAddFriendsField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int hintText = hasFocus ? R.string.name_or_phone_number : R.string.add_friends;
                int colorRes = hasFocus ?
                        R.color.c10_black_quartertransparent : R.color.c8_link;
                mAddFriendsField.setHint(hintText);
                mAddFriendsField.setHintTextColor(getResources().getColor(colorRes));
            }
        });

        initAndAddFooter();

        // Only the owner can rename; in edit mode the field starts with the current name.
        mGroupName.setEnabled(mUserIsOwner);
        if (mIsEdit) {
            mGroupName.setText(mInput.getGroup().getName());
        }

        mGroupName.setTransformationMethod(new ShowCharsTransformationMethod());

        // When creating, mUserIsOwner is true, so mInput is never read here.
        boolean canAddFriends = mUserIsOwner ||
                mInput.getGroup().getAllowMembersToInviteNewUsers();
        ViewUtils.setViewVisibility(findViewById(R.id.add_friend_layout), canAddFriends);
        ViewUtils.setViewVisibility(findViewById(R.id.add_friend_layout_divider), canAddFriends);

        // Built after mIsEdit is final, so its name matches the one cleanup removes.
        mMediator = new CreateManageGroupMediator(this, mIsEdit);

        mUsersAdapter = new UsersAdapter(this, mCreatorId, mOutput.getGroup().getUsers());
        mUsersAdapter.setItemActionListener(new UsersAdapter.OnItemActionListener() {
            @Override
            public void onItemDeleteClick(View view, int position) {
                DeleteUserDialog dialog = DeleteUserDialog.newInstance(position);
                dialog.show(getFragmentManager(), REMOVE_USER_DIALOG);
            }

            @Override
            public void onItemInviteClick(View view, int position) {
                // Clears forced reinvites, then asks the SdkProxy from the facade to reinvite that
                // user into mInput's group.
                mUsersAdapter.setForceReinvites(false);
                User user = mUsersAdapter.getItem(position);
                ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
                sdkProxy.reinvitePendingUserInGroup(user.getUserId(), mInput.getGroup().getGroupId());
            }
        });
        // Members can be swiped out only while nobody in the group is online.
        mUsersAdapter.setEnableRightSwipe(!mIsGroupOnline);
        mUsersAdapter.setKeyboardManager(this);
        mUsersAdapter.setForceReinvites(mIsEdit && Utils.onlyPendingUsersInGroup(mInput));

        mSwipeListView.setAdapter(mUsersAdapter);
        mSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView children exist only for visible rows, so the child index is the
                // position minus the first visible position. Example: first visible 5, tapped 7
                // gives child 2. The row opens to the right only if that swipe is enabled and the
                // row is not already open.
                SwipeLayout swipeLayout =
                        (SwipeLayout) mSwipeListView.getChildAt(position - mSwipeListView.getFirstVisiblePosition());
                if (swipeLayout.isRightSwipeEnabled() &&
                        !mUsersAdapter.getOpenItems().containsKey(position)) {
                    swipeLayout.open(true, SwipeLayout.DragEdge.Right);
                }
            }
        });

        initBlockingBehavior();
    }

    /**
     * Builds the list footer: the delete or leave row, then the collapsible group settings options
     * made from the templates.
     */
    private void initAndAddFooter() {
        mFooterView =
                getLayoutInflater().inflate(R.layout.user_list_footer, null, false);

        mDeleteLeaveLayout = mFooterView.findViewById(R.id.delete_leave_group_layout);
        ((ImageView) mDeleteLeaveLayout.findViewById(R.id.delete_leave_group_image))
                .setImageResource(mUserIsOwner ? R.drawable.ic_delete : R.drawable.ic_leave);
        ((TextView) mDeleteLeaveLayout.findViewById(R.id.delete_leave_group_text))
                .setText(mUserIsOwner ? R.string.delete_group : R.string.leave_group);
        mDeleteLeaveLayout.setOnClickListener(new OnClickListenerDecoratorForButtons(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GroupRemoveLeaveConfirmationDialog dialog =
                                GroupRemoveLeaveConfirmationDialog.newInstance(
                                        mUserIsOwner ?
                                                R.string.group_delete_confirmation : R.string.group_leave_confirmation);
                        dialog.show(getFragmentManager(), REMOVE_LEAVE_DIALOG);
                    }
                }));

        // The row shows only in edit mode, while the current user is not online, and then for a
        // non-owner or for an owner whose group has nobody online. Example: an owner with one
        // member online sees no delete row.
        boolean isCurrentUserOnline = mOutput.getOnlineUserIds().contains(getCurrentUser().getUserId());
        boolean deleteLeaveMustBeVisible = mIsEdit;
        if (isCurrentUserOnline) {
            deleteLeaveMustBeVisible = false;
        } else if (deleteLeaveMustBeVisible && (mUserIsOwner && !mIsGroupOnline || !mUserIsOwner)) {
            deleteLeaveMustBeVisible = true;
        } else {
            deleteLeaveMustBeVisible = false;
        }

        ViewUtils.setViewVisibility(mDeleteLeaveLayout, deleteLeaveMustBeVisible);
        ViewUtils.setViewVisibility(mFooterView.findViewById(R.id.delete_leave_group_divider),
                deleteLeaveMustBeVisible);

        // The footer is added as not selectable, so taps on it give no list item click.
        mSwipeListView.addFooterView(mFooterView, null, false);

        mSwipeListView.setOnScrollListener(new AbsListOnScrollListenerStub() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll start hides the keyboard and clears focus.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    hideKeyboardClearFocus();
                }
            }
        });

        mCustomizeLayout = mFooterView.findViewById(R.id.customize_group_layout);
        mCustomizeOptionsLayout = mFooterView.findViewById(R.id.customize_options_layout);

        // The options start collapsed. isShown also checks parent visibility, which decides both
        // the toggle and the arrow icon.
        mCustomizeOptionsLayout.setVisibility(View.GONE);

        mCustomizeLayout.setOnClickListener(new OnClickListenerDecoratorForButtons(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCustomizeOptionsLayout.setVisibility(mCustomizeOptionsLayout.isShown() ? View.GONE : View.VISIBLE);
                ImageView mi = (ImageView) mFooterView.findViewById(R.id.customize_group_image);
                if (mCustomizeOptionsLayout.isShown()) {
                    mi.setImageResource(R.drawable.ic_twistie_open_blue);
                } else {
                    mi.setImageResource(R.drawable.ic_twistie_closed_blue);
                }
            }
        }));

        LinearLayout llParent = (LinearLayout) mFooterView.findViewById(R.id.customize_options_layout);
        LayoutInflater systemService = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        List<GroupSettingsTemplate> groupSettingsTemplateList =
                getConfigurationsProxy().getGroupSettingsTemplates();

        final Map<LinearLayout, GroupSettingsTemplate> btnsMap = new HashMap<>();
        final Map<LinearLayout, GroupSettingsTemplateValue> valuesMap = new HashMap<>();

        // Disabled templates are skipped, and non-owners see only user-level settings.
        for (GroupSettingsTemplate curTemplate : groupSettingsTemplateList) {
            if (!curTemplate.isEnabled() || (!mUserIsOwner &&
                    !curTemplate.getSettingType().equals(Group.SettingsType.GROUP_USER_SETTINGS))) {
                continue;
            }

            LinearLayout llGroup =
                    (LinearLayout) LayoutInflater.from(this).inflate(R.layout.settings_item, null);
            TextView llGroupTitle = (TextView) llGroup.findViewById(R.id.settings_group_text);
            llGroupTitle.setText(curTemplate.getSettingTitle());
            // The current value is read from mOutput's map for this template's type, so an edited
            // group shows its stored choices.
            Object currentValue = ((Map)mOutput.getGroup().getSettings().get(curTemplate.getSettingType())).get(curTemplate.getSettingKey());
            for (GroupSettingsTemplateValue currItem : curTemplate.getSettingValues()) {
                LinearLayout llSettingsItem =
                        (LinearLayout) LayoutInflater.from(this).inflate(R.layout.settings_options_item, null);
                TextView llSettingsItemTitle =
                        (TextView) llSettingsItem.findViewById(R.id.settings_options_item_title);
                llSettingsItemTitle.setText(currItem.getText());
                // Preselects the option whose value equals the stored one.
                llSettingsItem.setSelected(currItem.getValue().equals(currentValue));
                llSettingsItem.setOnClickListener(new OnClickListenerDecoratorForButtons(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A click on an already selected option does nothing. Otherwise it
                        // unselects every option of the same template, selects this one and writes
                        // its value into mOutput's settings under the template key.
                        if (!view.isSelected()) {
                            boolean newState = false;
                            if (!view.isSelected()) {
                                newState = true;
                            }

                            GroupSettingsTemplate clickTemplate = btnsMap.get(view);

                            // deselect the other options of the same setting
                            for (Map.Entry<LinearLayout, GroupSettingsTemplate> entry : btnsMap.entrySet()) {
                                LinearLayout key = entry.getKey();
                                GroupSettingsTemplate value = entry.getValue();

                                if (value.equals(clickTemplate)) {
                                    key.setSelected(false);
                                }
                            }
                            view.setSelected(newState);
                            GroupSettingsTemplateValue clickValue = valuesMap.get(view);
                            Map<String, Object> allValues =
                                    (Map<String, Object>)mOutput.getGroup().getSettings().get(clickTemplate.getSettingType());
                            allValues.put(clickTemplate.getSettingKey(), clickValue.getValue());
                            mOutput.getGroup().getSettings().put(clickTemplate.getSettingType(), allValues);
                        }
                    }
                }));

                llGroup.addView(llSettingsItem);

                // Both maps are keyed by option row and are read only when a click happens, so
                // filling them after the listener is set works.
                btnsMap.put(llSettingsItem, curTemplate);
                valuesMap.put(llSettingsItem, currItem);
            }

            llParent.addView(llGroup);
        }
    }

    private User getCurrentUser() {
        return App.preferenceManager.getCurrentUser();
    }

    /**
     * Any settings difference counts as a change. With equal settings, an owner has changed the
     * group if the name or the members differ. A non-owner can change only the members, and only
     * when members may invite; otherwise nothing counts as changed.
     */
    private boolean isAnythingChanged() {
        boolean changed = true;

        if (mInput.getGroup().getSettings().equals(mOutput.getGroup().getSettings())) {
            if (mUserIsOwner) {
                changed = !mInput.getGroup().getName().equals(mGroupName.getText().toString()) ||
                        !oldAndNewListOfGroupsAreEqual();
            } else {
                boolean isAllowedToInvite = mInput.getGroup().getAllowMembersToInviteNewUsers();
                if (isAllowedToInvite) {
                    changed = !oldAndNewListOfGroupsAreEqual();
                } else {
                    changed = false;
                }
            }
        }

        return changed;
    }

    private boolean oldAndNewListOfGroupsAreEqual() {
        boolean equal = false;
        // Any chip means the lists differ. Otherwise it checks the set difference in both
        // directions. Example: old {a,b} and current {a} leave 0 and 1, so the lists are not
        // equal.
        if (parseAddedUsers().size() <= 0) {
            List<User> currentUsersList = getCurrentUsersList();
            Set<User> currentUsersSet = new HashSet<>(currentUsersList);
            Set<User> oldUsers = new HashSet<>(mInput.getGroup().getUsers());
            currentUsersSet.removeAll(oldUsers);
            int countOfCurrentUsersLeft = currentUsersSet.size();
            currentUsersSet = new HashSet<>(currentUsersList);
            oldUsers.removeAll(currentUsersSet);
            int countOfOldUsersLeft = oldUsers.size();

            if (countOfCurrentUsersLeft + countOfOldUsersLeft == 0) {
                equal = true;
            }
        }
        return equal;
    }

    private void forceInputGroupName() {
        // Posted so it runs after the current focus event: the chip field loses focus and the name
        // field gets the keyboard.
        mAddFriendsField.post(new Runnable() {
            @Override
            public void run() {
                mAddFriendsField.clearFocus();
                showKeyboard(mGroupName);
            }
        });
        if (isForceCreate()) {
            setTipVisibility(true);
        }
    }

    private void forceAddFriends() {
        // Posted: the chip field gets the keyboard and the tip text changes; the tip fades in at
        // once.
        mGroupName.post(new Runnable() {
            @Override
            public void run() {
                showKeyboard(mAddFriendsField);
                mTip.setText(R.string.forced_create_group_group_name_tip_second);
            }
        });
        setTipVisibility(true);
    }

    protected void setTipVisibility(boolean mustBeVisible) {
        ViewUtils.setViewAlphaAnimated(mTip, mustBeVisible);
    }

    /**
     * Always false in this class, so the forced-create tip paths never run here.
     */
    protected boolean isForceCreate() {
        return false;
    }

    private void refreshTipText() {
        boolean groupNameEmpty = isGroupNameEmpty();

        // While the name is empty or focused, the tip is about the name; otherwise it is about
        // adding friends.
        mTip.setText((groupNameEmpty || mGroupName.hasFocus()) ?
                R.string.forced_create_group_group_name_tip : R.string.forced_create_group_add_friends_tip);

        if (groupNameEmpty && isForceCreate()) {
            setTipVisibility(true);
        }
    }

    @Override
    protected Set<Integer> getExcludedViewsIds() {
        Set<Integer> viewsIds = new HashSet<>();
        viewsIds.add(R.id.add_friends_field);
        viewsIds.add(R.id.add_friends_scroll);
        viewsIds.add(R.id.users_list);
        viewsIds.add(R.id.filtered_contacts_list);
        viewsIds.add(R.id.tip_view);

        return viewsIds;
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide-to-right exit animation with no enter animation.
        overridePendingTransition(0, R.anim.activity_change_close_slide_to_right);
    }

    /**
     * Sorts users: the owner of an edited group who is not pending comes first, or the current
     * user when creating; then members who are not pending, by display name ignoring case; then
     * pending users. If both sides pass the first test, the left one goes first.
     */
    private class UserComparator implements Comparator<User> {
        @Override
        public int compare(User lhs, User rhs) {
            int order = 1;

            boolean isLeftPending = Utils.isUserPending(lhs);
            boolean isRightPending = Utils.isUserPending(rhs);

            UserId currentUserId = getCurrentUser().getUserId();

            if (mIsEdit
                    && !isLeftPending
                    && mInput.getGroup().userIsOwner(lhs.getUserId())
                    || !mIsEdit
                    && currentUserId.equals(lhs.getUserId())) {
                order = -1;
            } else if (mIsEdit
                    && !isRightPending
                    && mInput.getGroup().userIsOwner(rhs.getUserId())
                    || !mIsEdit
                    && currentUserId.equals(rhs.getUserId())) {
                // the right user is the owner (or the creating user) and goes first
            } else {
                boolean isLeftUnnamed = lhs.getDisplayName() == null;
                boolean isRightUnnamed = rhs.getDisplayName() == null;

                int phonesCompareResult = lhs.getEmail().compareToIgnoreCase(rhs.getEmail());
                // Among two pending users, a named one goes before an unnamed one, and two unnamed
                // ones are ordered by email ignoring case. If both are named, they are ordered by
                // display name ignoring case.
                if (isLeftPending && isRightPending) {
                    if (isLeftUnnamed && isRightUnnamed) {
                        return phonesCompareResult;
                    } else if (isLeftUnnamed) {
                        return order;
                    } else if (isRightUnnamed) {
                        return -1;
                    } else {
                        return lhs.getDisplayName().compareToIgnoreCase(rhs.getDisplayName());
                    }
                }
                if (isLeftPending) {
                    // pending users go after the others
                } else if (isRightPending) {
                    order = -1;
                } else {
                    // Example: "anna" against "Bob" gives a negative result, so anna comes first.
                    order = lhs.getDisplayName().compareToIgnoreCase(rhs.getDisplayName());
                }
            }

            return order;
        }
    }
}
