/*
 * Shows a single group's screen, which combines a call fragment and a chat fragment under a header
 * with the group name, avatar, member list and a floating call button. The group comes from intent
 * extras: a full SdkGroup, a group id string or a Group. When only an id is known, a details
 * request goes through the registered GroupDetailsMediator, and the callbacks it drives then set
 * up both fragments. MediaService is bound in onStart so the current group and call notifications
 * can be passed to it. The static mCallState is fed by the call fragment's callState callback.
 * Through isLive, it decides whether leaving, switching groups or opening a one-on-one chat first
 * asks the user to disconnect.
 */
package co.pridania.thebudapp.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.OpenableColumns;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.JoinGroupListener;
import co.pridania.thebudapp.api.mediators.ui.GroupDetailsMediator;
import co.pridania.thebudapp.customized.mediaPicker.mediapicker.MediaItem;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.manager.MediaService;
import co.pridania.thebudapp.manager.MediaServiceBinder;
import co.pridania.thebudapp.model.CropSpec;
import co.pridania.thebudapp.ui.dialog.ErrorMessageDialog;
import co.pridania.thebudapp.ui.fragment.GroupCallFragment;
import co.pridania.thebudapp.ui.fragment.GroupChatFragment;
import co.pridania.thebudapp.ui.interfaces.IInviteFriendsCallback;
import co.pridania.thebudapp.ui.interfaces.IReinvitePendingsCallback;
import co.pridania.thebudapp.ui.utils.ActivityUtils;
import co.pridania.thebudapp.ui.utils.AnimationUtils;
import co.pridania.thebudapp.ui.utils.IntentUtils;
import co.pridania.thebudapp.util.ImageUtils;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.IUserNotificationsProxy;
import com.belravan.client.sdk.internal.SdkUtils;
import com.belravan.client.sdk.internal.modules.chat.ChatFileMessageContent;
import com.belravan.client.sdk.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Receives callbacks from both embedded fragments, from the invite dialogs, from the error
 * dialog's retry and from the group mediator, and routes each one to the fragment or header view
 * it concerns.
 */
public class GroupCallActivity extends BaseActivityExtension
        implements GroupCallFragment.CallStateListener, IInviteFriendsCallback, IReinvitePendingsCallback,
        GroupChatFragment.ChatStateListener, ErrorMessageDialog.OnRetrySendMessage, JoinGroupListener {
    /**
     * When this boolean extra is true, onCreate still requests the group's details but does not
     * join the call.
     */
    public static final String ACTION_CANCEL = "action_cancel";
    /**
     * Request codes that onActivityResult uses to tell results apart. Media and preview results
     * are sent straight to chat, while document picks first go through MediaBuilderActivity and
     * come back under MEDIA_PREVIEW_BUILDER_CODE.
     */
    public static final int MEDIA_BUILDER_CODE = 3432;
    public static final int DOCUMENT_BUILDER_CODE = 3433;
    public static final int MEDIA_PREVIEW_BUILDER_CODE = 3434;

    @BindView(R.id.cancel_button)
    ImageButton mBackButton;
    @BindView(R.id.tv_group_name)
    TextView groupTxtView;
    @BindView(R.id.im_avatar)
    SimpleDraweeView avatarImage;
    @BindView(R.id.tv_group_edit)
    TextView groupEditTextView;
    @BindView(R.id.group_detail_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.ln_group_info)
    LinearLayout mGroupInfo;

    @BindView(R.id.fab_group_call_header)
    FloatingActionButton floatingActionButton;

    @BindView(R.id.chat_state)
    LinearLayout mChatState;
    @BindView(R.id.tvChatState)
    TextView mChatStateTextView;

    private Logger logger = new Logger(this);
    private GroupChatFragment mGroupChatFragment;
    private GroupCallFragment mGroupCallFragment;

    /**
     * The group on screen; it stays null until an intent extra or a mediator callback supplies it.
     * It is written by initGroup, initCall, updateGroupForce, onNewIntent and
     * onRestoreInstanceState, and is saved in onSaveInstanceState.
     */
    private SdkGroup mSdkGroup;
    private String mGroupName;
    /**
     * Non-null only while MediaService is bound, so every use checks for null first.
     */
    private MediaServiceBinder mMediaBinder;
    /**
     * Replaced on each onStart and unbound in onDestroy.
     */
    private ServiceConnection mServiceConnection;
    private GroupDetailsMediator mGroupDetailsMediator;

    /**
     * Static, so every instance shares it and isLive can read it without an instance. It is reset
     * to DISCONNECTED in onDestroy and when onNewIntent switches groups for anything other than an
     * incoming call.
     */
    public static GroupCallFragment.CallState mCallState = GroupCallFragment.CallState.DISCONNECTED;

    /**
     * True for any state other than DISCONNECTED and WAITING, such as CONNECTING or CONNECTED.
     */
    public static boolean isLive() {
        return mCallState != GroupCallFragment.CallState.DISCONNECTED
                && mCallState != GroupCallFragment.CallState.WAITING;
    }

    /**
     * Runs again whenever the group changes, replacing the earlier listeners, so the header's
     * click behaviour always matches the current group's type.
     */
    private void initClickListeners() {
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // With no group yet, or with a one-on-one group, tapping the header does nothing;
        // otherwise the call fragment opens group management.
        if (mSdkGroup == null || mSdkGroup.getGroup().getType() == Group.GroupType.ONE_ON_ONE) {
            mGroupInfo.setOnClickListener(null);
        } else {
            mGroupInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGroupCallFragment.launchManageTopGroup();
                }
            });
        }

        // The button only has an effect while disconnected; callButton ignores it in every other
        // state.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callButton();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.group_call_activity);

        // Runs on every launch so that notifications which led here are removed.
        clearNotification();

        // Both fragments are declared in the layout, so they can only be looked up after
        // setContentView.
        mGroupChatFragment = (GroupChatFragment) getFragmentManager().findFragmentById(R.id.lv_group_list);
        mGroupCallFragment = (GroupCallFragment) getFragmentManager().findFragmentById(R.id.fragment_call);

        // Registered under the same name that onDestroy uses to remove it; this activity is passed
        // as its listener.
        mGroupDetailsMediator = new GroupDetailsMediator("IGroupDetailsMediator", this, this);
        getFacade().registerMediator(mGroupDetailsMediator);

        final boolean isCanceled = getIntent().getBooleanExtra(ACTION_CANCEL, false);

        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        setUpBackArrow(ab);
        ab.setDisplayHomeAsUpEnabled(false);

        // Only on a fresh start, because after recreation onRestoreInstanceState supplies the
        // group. The sources are tried in order: a full SdkGroup, then a group_id string, then a
        // Group parcel, and the activity finishes if none is present.
        if (savedInstanceState == null && getIntent() != null && getIntent().getExtras() != null) {
            mSdkGroup = getIntent().getExtras().getParcelable("EXTRA_GROUP");
            if (mSdkGroup == null) {
                logger.d("mSdkGroup == null");
                final String groupIdentifierToConnect = getIntent().getStringExtra("group_id");
                if (groupIdentifierToConnect != null) {
                    logger.d(groupIdentifierToConnect);

                    if (!isCanceled) {
                        // The join starts before the details arrive; the details request below
                        // runs whether or not the launch was canceled.
                        mGroupCallFragment.joinToGroup(groupIdentifierToConnect);
                    }
                    mGroupDetailsMediator.sendNotification("GroupDetailRequest",
                            new GroupId(groupIdentifierToConnect));
                } else {
                    logger.d("groupIdentifierToConnect == null");

                    Group group = getIntent().getExtras().getParcelable("GROUP");
                    if (group != null) {
                        // A Group parcel only provides the id, so its details are requested rather
                        // than shown directly.
                        mGroupDetailsMediator.sendNotification("GroupDetailRequest", group.getGroupId());
                    } else {
                        logger.d("group == null -> finish");
                        finish();
                    }
                }
            } else {
                logger.d("mSdkGroup != null");
                initGroup(mSdkGroup);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart can run more than once before onDestroy, and the connection is not released in
        // onStop, so the earlier binding is dropped here to keep a single one.
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
            mServiceConnection = null;
        }
        Intent serviceIntent = new Intent(this, MediaService.class);
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Hands the binder to the service the current group, if one is known, and shares
                // the binder app-wide through App.
                mMediaBinder = (MediaServiceBinder) service;
                if (mSdkGroup != null) {
                    mMediaBinder.setTopGroup(mSdkGroup);
                }
                ((App)GroupCallActivity.this.getApplication()).setMediaServiceBinder(mMediaBinder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mMediaBinder = null;
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not already running.
        bindService(serviceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Does nothing until the service connects; onServiceConnected then pushes mSdkGroup itself.
     */
    public void setTopGroup(SdkGroup groupToConnectTo) {
        if (mMediaBinder != null) {
            mMediaBinder.setTopGroup(groupToConnectTo);
        }
    }

    /**
     * Mediator result: the chat fragment is set up first, and then initCall stores the group and
     * sets up the header and call. Unlike initGroup, it does not save the group to preferences. A
     * null group is ignored.
     */
    @Override
    public void renderGroup(SdkGroup group) {
        if (group != null) {
            mGroupChatFragment.initGroup(group);
            initCall(group);
        }
    }

    @Override
    public void updateGroup(GroupId groupId) {

    }

    @Override
    public List<User> joinedUsers(List<UserId> presenceUsers) {
        return mGroupCallFragment.joinedUsers(presenceUsers);
    }

    @Override
    public void updateCounter(int count) {
        mGroupCallFragment.updateCounter(count);
    }

    /**
     * Stores and persists the new group and refreshes both fragments, but leaves the header text
     * and avatar unchanged.
     */
    @Override
    public void updateGroupForce(final SdkGroup group) {
        mSdkGroup = group;
        App.preferenceManager.setTopGroup(mSdkGroup);

        mGroupCallFragment.updateGroup(group);
        mGroupChatFragment.updateGroup(group);
    }

    @Override
    public void joinGroup(SdkGroup groups) {

    }

    /**
     * Persists the group as the top group before setting up the call side, then sets up chat.
     */
    private void initGroup(SdkGroup sdkGroup) {
        mSdkGroup = sdkGroup;
        App.preferenceManager.setTopGroup(mSdkGroup);
        initCall(sdkGroup);
        mGroupChatFragment.initGroup(sdkGroup);
    }

    /**
     * mSdkGroup must be set before initClickListeners, because the header listener depends on the
     * group's type.
     */
    private void initCall(SdkGroup sdkGroup) {
        mSdkGroup = sdkGroup;
        setTopGroup(sdkGroup);
        updateInfoUIByGroup(sdkGroup);
        initClickListeners();
        mGroupCallFragment.initGroup(sdkGroup);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mLogger.d("onRestoreInstanceState");

        // May be null when the state was saved before the details arrived. updateInfoUIByGroup
        // then does nothing and initClickListeners clears the header listener.
        mSdkGroup = savedInstanceState.getParcelable("EXTRA_GROUP");
        updateInfoUIByGroup(mSdkGroup);
        initClickListeners();
        // Saved before the group's details arrived: renderGroup sets the fragments up later.
        if (mSdkGroup != null) {
            mGroupCallFragment.initGroup(mSdkGroup);
            mGroupChatFragment.initGroup(mSdkGroup);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mLogger.d("onSaveInstanceState");
        // Read back in onRestoreInstanceState rather than in onCreate, which skips intent parsing
        // when a saved state exists.
        outState.putParcelable("EXTRA_GROUP", mSdkGroup);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void openGallery() {
        // The picked media come back in onActivityResult under MEDIA_BUILDER_CODE.
        startActivityForResult(new Intent(this, MediaCaptionBuilderActivity.class), MEDIA_BUILDER_CODE);
        ActivityUtils.activityAppearFromRight(this);
    }

    @Override
    public void openDocument() {
        IntentUtils.openDocumentSelection(this, DOCUMENT_BUILDER_CODE);
    }

    /**
     * The status row replaces the group info row only while the call button is enabled. An
     * "updating" label already on screen is kept, so updating takes precedence over connecting.
     */
    @Override
    public void showChatConnecting() {
        if (floatingActionButton.isEnabled()) {
            mGroupInfo.setVisibility(View.GONE);
            if (!(mChatState.getVisibility() == View.VISIBLE && mChatStateTextView.getText().equals(getString(R.string.updating_dots)))){
                mChatStateTextView.setText(R.string.connecting_dots);
            }
            mChatState.setVisibility(View.VISIBLE);
        } else {
            hideAnyChatState();
        }
    }

    @Override
    public void hideChatConnecting() {
        // Leaves a visible "updating" label in place; only hideAnyChatState clears it
        // unconditionally.
        if (!(mChatState.getVisibility() == View.VISIBLE && mChatStateTextView.getText().equals(getString(R.string.updating_dots)))) {
            hideAnyChatState();
        }
    }

    @Override
    public void showChatUpdating() {
        // Always overwrites any "connecting" label.
        if (floatingActionButton.isEnabled()) {
            mGroupInfo.setVisibility(View.GONE);
            mChatStateTextView.setText(R.string.updating_dots);
            mChatState.setVisibility(View.VISIBLE);
        } else {
            hideAnyChatState();
        }
    }

    @Override
    public void hideAnyChatState() {
        mGroupInfo.setVisibility(View.VISIBLE);
        mChatState.setVisibility(View.GONE);
    }

    @Override
    protected void onImagePicked(final Uri imageUri) {
        mGroupChatFragment.sendImage(imageUri, null);
    }

    @Override
    protected void onImageWithPathPicked(final Uri imageUri) {
        mGroupChatFragment.sendImage(imageUri, null);
    }

    @Override
    protected void onVideoPicked(Uri videoUri) {
        // nop
    }

    @Override
    protected void handleCrop(String path, CropSpec cropSpec) {
        // The crop result arrives as a path string, so it is parsed into a Uri first.
        mGroupChatFragment.sendImage(Uri.parse(path), null);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        mLogger.d("onNewIntent");

        // Intents flagged extra_open are ignored entirely, and notifications are left as they are.
        if (intent.getExtras() != null && intent.getExtras().getBoolean("extra_open", false)) {
            mLogger.e("intent EXTRA_OPEN == true -> return");
            return;
        }

        clearNotification();

        // Falls back to the extras of the intent that first launched the activity when the new
        // intent has none.
        final Bundle bundle;
        if (intent.getExtras() != null) {
            bundle = intent.getExtras();
        } else {
            bundle = getIntent().getExtras();
        }
        if (bundle == null) {
            mLogger.e("bundle == null -> finish");
            finish();
            return;
        }

        // The notification type comes from the chosen bundle, but group_id is read only from the
        // new intent.
        final IUserNotificationsProxy.PushNotificationType type =
                IUserNotificationsProxy.PushNotificationType.getTypeByKey((String) bundle.get("type"));
        final String groupIdentifierToConnect = intent.getStringExtra("group_id");
        final SdkGroup sdkGroup = bundle.getParcelable("EXTRA_GROUP");

        // Acting requires both a known notification type and either a group parcel or a non-empty
        // id.
        if (type == null || (sdkGroup == null && Strings.isNullOrEmpty(groupIdentifierToConnect))) {
            //may be it is not handled action
            mLogger.e("No existing action -> return");
            return;
        }

        //check group identifiers
        final GroupId groupId;
        if (sdkGroup != null) {
            groupId = sdkGroup.getGroup().getGroupId();
        } else {
            groupId = new GroupId(groupIdentifierToConnect);
        }

        // For example, with group A showing, an intent for A stays on A (refreshing it if a parcel
        // came along), while an intent for B switches groups.
        boolean shouldSwitch = mSdkGroup == null || !mSdkGroup.getGroup().getGroupId().equals(groupId);
        if (!shouldSwitch) {
            // Refreshes in place only when the intent carries a fresh SdkGroup parcel; an id alone
            // leaves the current data untouched.
            if (mSdkGroup != null && sdkGroup != null && mSdkGroup.getGroup().getGroupId().equals(groupId)) {
                mSdkGroup = sdkGroup;
                setTopGroup(mSdkGroup);
                App.preferenceManager.setTopGroup(mSdkGroup);

                updateInfoUIByGroup(mSdkGroup);

                mGroupCallFragment.updateGroup(mSdkGroup);
                mGroupChatFragment.updateGroup(mSdkGroup);
            }

            mLogger.d("onNewIntent: has same group: " + mSdkGroup);

            // An incoming call for the group already on screen connects at once, unless a call is
            // already live.
            if (IUserNotificationsProxy.INCOMING_CALL_PUSH_NOTIFICATION_TYPES.contains(type)) {    //if we are currently on this group, we should check if user is accepting call or not. We should switch and connect to call in this case
                mLogger.d("onNewIntent: received accept call on same group: " + mSdkGroup.getGroup().getGroupId());
                if (!isLive()) {
                    mGroupCallFragment.connect();
                }
            }
            return;
        }

        final GroupId id = groupId;
        // Clears the current group and installs the new one if a parcel was given. An incoming
        // call hands over through changeCalls; any other type resets the shared state and uses
        // swicthFromCall. If only an id was known, the mediator is registered again and a
        // "DetailRequest" is sent for it.
        final Runnable switchGroupsRunnable = new Runnable() {
            @Override
            public void run() {
                mSdkGroup = null;
                if (sdkGroup != null) {
                    mSdkGroup = sdkGroup;
                    App.preferenceManager.setTopGroup(mSdkGroup);

                    setTopGroup(mSdkGroup);
                    updateInfoUIByGroup(mSdkGroup);
                    initClickListeners();
                    mGroupChatFragment.switchGroups(mSdkGroup);
                }
                if (IUserNotificationsProxy.INCOMING_CALL_PUSH_NOTIFICATION_TYPES.contains(type)) {
                    mGroupCallFragment.changeCalls(id, mSdkGroup);
                } else {
                    mCallState = GroupCallFragment.CallState.DISCONNECTED;
                    mGroupCallFragment.swicthFromCall(id, mSdkGroup);
                }

                if (mSdkGroup == null) {
                    getFacade().registerMediator(mGroupDetailsMediator);
                    mGroupDetailsMediator.sendNotification("DetailRequest", id);
                }
            }
        };
        // An incoming call switches at once without asking; other types ask first when a call is
        // live. A null endCall means only the switch runs.
        if (IUserNotificationsProxy.INCOMING_CALL_PUSH_NOTIFICATION_TYPES.contains(type)) {
            switchGroupsRunnable.run();
        } else {
            checkLiveAndShowDisconnectCallDialog(switchGroupsRunnable, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkConnectionAndSetUI();
    }

    @Override
    public void isNetworkAvailable(boolean isAvailable) {
        mGroupChatFragment.setNetworkAvailable(isAvailable);
        setUIAccordingToNetwork(isAvailable);
    }

    @Override
    protected void setUIAccordingToNetworkState(boolean isNetworkAvailable) {
        mGroupCallFragment.isNetworkAvailable(isNetworkAvailable);
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.main_content);
    }

    @Override
    public void onPreExecuteCallConnect() {
        // Any chat recording is stopped before the call connects.
        mGroupChatFragment.stopRecording(true);
    }

    @Override
    public void callState(GroupCallFragment.CallState callState) {
        // Stored in the static field first, so isLive reflects the new state before the button is
        // redrawn.
        mCallState = callState;
        updateCallButton(callState);
    }

    @Override
    public void startShareVideo(SdkGroup sdkGroup) {

    }

    @Override
    public void stopShareVideo(SdkGroup sdkGroup) {

    }

    @Override
    public void startSharingPhoto(SdkGroup sdkGroup) {

    }

    @Override
    public void stopSharingPhoto(SdkGroup sdkGroup) {

    }

    @Override
    public void updateGroup(SdkGroup sdkGroup, boolean force) {
        // Applies when forced, when no group is set, or when the ids match; updates for other
        // groups are dropped. Neither mSdkGroup nor the call fragment is changed.
        if (force || mSdkGroup==null || mSdkGroup.getGroup().getGroupId().equals(sdkGroup.getGroup().getGroupId())) {
            updateInfoUIByGroup(sdkGroup);

            mGroupChatFragment.updateGroup(sdkGroup);
        }
    }

    private void updateInfoUIByGroup(SdkGroup sdkGroup) {
        // A null group leaves the header as it is.
        if (sdkGroup != null) {
            mGroupName = sdkGroup.getGroup().getName();
            groupTxtView.setText(mGroupName);

            ImageRequestBuilder builder = Utils.getSdkProxy().loadPicture(sdkGroup.getGroup().getPicture());
            ImageUtils.setImage(avatarImage, builder, R.drawable.ic_group_placeholder);

            if (sdkGroup.getGroup().getType() == Group.GroupType.ONE_ON_ONE) {
                groupEditTextView.setVisibility(View.GONE);
            } else {
                groupEditTextView.setVisibility(View.VISIBLE);
                groupEditTextView.setText(getMembers(sdkGroup));
            }
        }
    }

    /**
     * Builds a comma-separated list of first names from at most the first eight users (i from 0 to
     * 7), with the current user shown as the "you" string. Users with empty display names are
     * skipped. For example, [current user, "Ann Lee", "Bob"] gives "You, Ann, Bob".
     */
    private String getMembers(SdkGroup sdkGroup) {
        StringBuilder builder = new StringBuilder("");

        final User currentUser = App.preferenceManager.getCurrentUser();
        for (int i = 0; i < sdkGroup.getGroup().getUsers().size() && i <= 7; i++) {
            User user = sdkGroup.getGroup().getUsers().get(i);
            boolean isCurrentUser = user.equals(currentUser);

            if (isCurrentUser || !Strings.isNullOrEmpty(user.getDisplayName())) {
                builder.append(isCurrentUser ? getString(R.string.you) : user.getDisplayName().split(" ")[0]);

                // The comma is left out after the last user and after index 7, so a long list ends
                // on its eighth entry with no comma.
                if (i < sdkGroup.getGroup().getUsers().size() - 1 && i <= 6) {
                    builder.append(", ");
                }
            }
        }

        return builder.toString();
    }

    private void callButton() {
        // A tap only connects from DISCONNECTED; in every other state it does nothing.
        switch (mCallState) {
            case DISCONNECTED:
                mGroupCallFragment.connect();
                break;
            default:
                break;
        }
    }

    public void updateHeader(boolean isCall, boolean isAnimate) {
        AnimationUtils.animateFloatingButton(floatingActionButton, isCall, isAnimate);
    }

    private void updateCallButton(GroupCallFragment.CallState callState) {
        mLogger.d("CallState = " + callState.toString());

        // In DISCONNECTED, the button turns green and enabled only when a connection is
        // established, and white and disabled otherwise. CONNECTED and SERVER_CONNECTED change
        // nothing, and CONNECTING only moves the header; all three return before
        // invalidateOptionsMenu.
        switch (callState) {
            case DISCONNECTED:
                Drawable drawable;
                if (isConnectionEstablished()) {
                    floatingActionButton.setEnabled(true);
                    drawable = ContextCompat.getDrawable(this, R.drawable.ic_call_green);
                } else {
                    floatingActionButton.setEnabled(false);
                    drawable = ContextCompat.getDrawable(this, R.drawable.ic_call_white);
                }
                floatingActionButton.setImageDrawable(drawable);
                floatingActionButton.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.fab_group_call_transparent_ripple_color));
                updateHeader(false, true);
                break;
            case SERVER_CONNECTED:
            case CONNECTED:
                return;
            case CONNECTING:
                updateHeader(true, false);
                return;
            case WAITING:
                updateHeader(false, false);
                // Both calls run in this order, so the plain header update comes first and the
                // button animation second.
                AnimationUtils.animateFloatingButton(floatingActionButton, true, false);
                break;
            default:
                break;
        }
        invalidateOptionsMenu();
    }

    private void setUIAccordingToNetwork(boolean isNetwork) {
        // When the network returns, the button is re-enabled, but updateCallButton may disable it
        // again if the state is DISCONNECTED and no connection is established. When the network is
        // lost, the button is disabled whatever the call state.
        if (isNetwork) {
            floatingActionButton.setEnabled(true);
            updateCallButton(mCallState);
        } else {
            floatingActionButton.setEnabled(false);
            floatingActionButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_call_white));
        }
    }

    @Override
    public void groupName(String name) {
        mGroupName = name;
        groupTxtView.setText(mGroupName);
    }

    @Override
    public List<UserId> getPresences() {
        return mGroupChatFragment.getPresences();
    }

    @Override
    public void startNotification(Bitmap bitmap, String contentText) {
        // The notification is skipped silently while the service is not bound.
        if (mMediaBinder != null) {
            mMediaBinder.startNotification(bitmap, contentText);
        }
    }

    @Override
    public void removeCallNotification() {
        if (mMediaBinder != null) {
            mMediaBinder.removeCallNotification();
        }
    }

    @Override
    public void updatePresences(List<User> joinedUsers) {
        mGroupChatFragment.updatePresences(joinedUsers);
    }

    @Override
    public void onBackPressed() {
        // Screen-on is cleared before the disconnect dialog appears, so it stays cleared even if
        // the user answers No.
        setKeepScreenOn(false);

        final Runnable backAction = new Runnable() {
            @Override
            public void run() {

                // When this activity is the only one in the task, the groups list is started so
                // that going back still leaves a screen to return to.
                if (isTaskRoot()) {
                    Intent intent = new Intent(GroupCallActivity.this, GroupsActivity.class);
                    startActivity(intent);
                }

                GroupCallActivity.super.onBackPressed();
            }
        };

        checkLiveAndDisconnectCall(backAction);
    }

    /**
     * Used by back and by one-on-one chat, so confirming with Yes ends the call before the action
     * runs.
     */
    private void checkLiveAndDisconnectCall(final Runnable backAction) {
        checkLiveAndShowDisconnectCallDialog(backAction, new Runnable() {
            @Override
            public void run() {
                mGroupCallFragment.endCall();
            }
        });
    }

    private void checkLiveAndShowDisconnectCallDialog(final Runnable actionRunnable,
                                                      final Runnable endCall) {
        // When a call is live, Yes runs endCall (if given) and then the action, and No does
        // nothing. When no call is live, the action runs at once and endCall is never run.
        if (isLive()) {
            new AlertDialog.Builder(this)
                .setTitle("Disconnect Call")
                .setMessage("Are you sure want to disconnect from call?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (endCall != null) {
                            endCall.run();
                        }

                        actionRunnable.run();
                    }
                })
                .setNegativeButton("No", null)
                .show();
        } else {
            actionRunnable.run();
        }
    }

    @Override
    public void onInviteFriends(boolean isInviteAccepted, SdkGroup sdkGroup) {
        // Opens group editing with user adding forced on, using the call fragment's MANAGE_GROUP
        // request code.
        if (isInviteAccepted) {
            Intent intent = new Intent(this, GroupEditActivity.class);
            intent.putExtra("MANAGED_GROUP", sdkGroup);
            intent.putExtra("FORCE_ADDING_USERS", true);
            startActivityForResult(intent, GroupCallFragment.MANAGE_GROUP);
            ActivityUtils.activityAppearFromRight(this);
        }
    }

    @Override
    public void onUsersReInvite(boolean isReInviteAccepted, SdkGroup sdkGroup) {

    }

    @Override
    protected void onDestroy() {
        mLogger.d("pre-onDestroy");

        getFacade().removeMediator("IGroupDetailsMediator");
        // Ends any non-disconnected call and resets the shared state, so a later instance starts
        // out DISCONNECTED.
        if (mCallState != GroupCallFragment.CallState.DISCONNECTED) {
            mCallState = GroupCallFragment.CallState.DISCONNECTED;
            mGroupCallFragment.endCall();
        }

        getFacade().removeMediator("IGroupDetailsMediator");
        // Replaces the stored top group with SdkGroup.SILENCE once this screen is gone.
        App.preferenceManager.setTopGroup(SdkGroup.SILENCE);
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
            mServiceConnection = null;
        }
        super.onDestroy();
    }

    @Override
    protected void init() {

    }

    @Override
    protected void cleanup() {

    }

    @Override
    public void finish() {
        super.finish();
        // Adds the closing transition to every finish, including the finish calls made in onCreate
        // and onNewIntent.
        ActivityUtils.activityCloseFromRight(this);
    }

    @Override
    public void onChatNetworkAvailable(boolean isChatAvailable) {
        // Chat availability also drives the call fragment; the connection label is hidden or shown
        // by inherited helpers.
        setUIAccordingToNetworkState(isChatAvailable);
        if (isChatAvailable) {
            hideNotification();
        } else {
            showWaitingConnectionLabel(ISdkProxy.ServiceConnectionState.NO_CONNECTION);
        }
    }

    @Override
    public void setScreenOn(boolean isOn) {
        setKeepScreenOn(isOn);
    }

    @Override
    public void error() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Results other than RESULT_OK, including a canceled picker, are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == MEDIA_BUILDER_CODE || requestCode == DOCUMENT_BUILDER_CODE ||
                requestCode == MEDIA_PREVIEW_BUILDER_CODE) {
            ContentResolver contentResolver = getContentResolver();
            // All three request codes require mSdkGroup to be set, because every message is
            // addressed to its id.
            GroupId groupId = mSdkGroup.getGroup().getGroupId();
            if (requestCode == MEDIA_BUILDER_CODE) {
                // Each picked item becomes a chat file message, typed IMAGE for photos and VIDEO
                // otherwise. This branch expects resultData and its list to be present.
                List<MediaItem> selectedMediaItems = resultData.getParcelableArrayListExtra("extra_media_list");
                for (MediaItem mediaItem : selectedMediaItems) {
                    ChatFileMessageContent content = new ChatFileMessageContent(
                            mediaItem.getUriOrigin(),
                            groupId,
                            mediaItem.isPhoto() ? ChatMessage.MediaType.IMAGE : ChatMessage.MediaType.VIDEO,
                            mediaItem.getDescription());
                    mGroupChatFragment.sendFile(content);
                }
            } else if (resultData != null) {
                ArrayList<MediaItem> mediaItemList = new ArrayList<>();

                if (requestCode == DOCUMENT_BUILDER_CODE) {
                    // 3 is the media item type used for selected documents
                    Uri selectedFileUri = resultData.getData();
                    if (selectedFileUri != null) {
                        MediaItem selectedFile = new MediaItem(3, selectedFileUri);
                        mediaItemList.add(selectedFile);
                    } else {
                        ClipData clipData = resultData.getClipData();
                        if (clipData != null) {
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);

                                if (item.getUri() != null) {
                                    MediaItem selectedFile = new MediaItem(3, item.getUri());
                                    mediaItemList.add(selectedFile);
                                }
                            }
                        }
                    }

                    // The documents are shown in MediaBuilderActivity for preview first, and they
                    // return to this method under MEDIA_PREVIEW_BUILDER_CODE.
                    Intent intent = new Intent(this, MediaBuilderActivity.class);
                    Bundle bundle = new Bundle(2);

                    bundle.putParcelableArrayList("extra_media_list", mediaItemList);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, MEDIA_PREVIEW_BUILDER_CODE);
                } else {
                    List<MediaItem> selectedMediaItems = resultData.getParcelableArrayListExtra("extra_media_list");
                    for (MediaItem mediaItem : selectedMediaItems) {
                        ChatFileMessageContent content = new ChatFileMessageContent(mediaItem.getUriOrigin(), groupId, mediaItem.getDescription());
                        // The size and MIME type are read from the content resolver's metadata for
                        // each Uri before sending.
                        Map<String, ?> metadata = SdkUtils.getFileMetadataFromURI(contentResolver, mediaItem.getUriOrigin());
                        content.setContentSize((Long) metadata.get(OpenableColumns.SIZE));
                        content.setContentMimeType((String) metadata.get("mime_type"));
                        mGroupChatFragment.sendFile(content);
                    }
                }
            }
        }
    }

    @Override
    public void removeUserFromGroup(SdkGroup sdkGroup) {
        // Only the call fragment receives the changed group.
        mGroupCallFragment.updateGroup(sdkGroup);
    }

    @Override
    public void oneToOneChat(final String userId) {
        // Asks first when a call is live; the mediator then handles the "OneToOneChat"
        // notification with the user id.
        checkLiveAndDisconnectCall(new Runnable() {
            @Override
            public void run() {
                mGroupDetailsMediator.sendNotification("OneToOneChat", userId);
            }
        });
    }

    @Override
    public void retryMessage(String messageId) {
        mGroupChatFragment.retryChatMessage(messageId);
    }

    private void clearNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only those for this group.
        manager.cancelAll();
    }

    @Override
    public boolean isCallLive() {
        return isLive();
    }
}
