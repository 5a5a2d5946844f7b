/*
 * Runs the call header, floating call button and options menu for one group, turning SDK
 * connection events into a CallState and showing that state in the header, the native call dialog,
 * the menu and the host activity. The host activity must implement CallStateListener, which
 * onAttach enforces. The fragment pushes group, presence, notification and state changes back
 * through that interface. Connection callbacks arrive through the inner UiGroupsListMediator,
 * created in onStart, which maps each Group.ConnectionState with
 * getInternalStateForConnectionState and routes it into updateState. User actions (call button,
 * menu items, native dialog callbacks) send StartGroupConnect and StartGroupDisconnect
 * notifications through the PureMVC facade. mSdkGroup and mCallState are the state nearly every
 * method reads, and many methods dereference mSdkGroup without a null check, so a group must be
 * set through initGroup or a mediator update before they run.
 */
package co.pridania.thebudapp.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.IGroupsListCallback;
import co.pridania.thebudapp.api.mediators.core.CoreGroupsMediator;
import co.pridania.thebudapp.api.mediators.ui.GroupsListMediator;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.ui.activity.GroupEditActivity;
import co.pridania.thebudapp.ui.activity.GroupMembersActivity;
import co.pridania.thebudapp.ui.activity.PlusBudOrganizationActivity;
import co.pridania.thebudapp.ui.activity.RequestedUserActivity;
import co.pridania.thebudapp.ui.activity.ShareMediaActivity;
import co.pridania.thebudapp.ui.activity.ViewSharedMediaActivity;
import co.pridania.thebudapp.ui.component.MultiAvatarsAndUserMenu;
import co.pridania.thebudapp.ui.dialog.BudAlertDialog;
import co.pridania.thebudapp.ui.dialog.InviteFriendsDialog;
import co.pridania.thebudapp.ui.dialog.NativeCallDialog;
import co.pridania.thebudapp.ui.dialog.call.CallDialog;
import co.pridania.thebudapp.ui.dialog.call.CallMediaChannelDialogFragment;
import co.pridania.thebudapp.ui.event.call.UICallUserEvent;
import co.pridania.thebudapp.ui.event.chat.UISelectedMediaChannel;
import co.pridania.thebudapp.ui.utils.ActivityUtils;
import co.pridania.thebudapp.ui.utils.AnimationUtils;
import co.pridania.thebudapp.util.DialogUtils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.MediaChannel;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.SwitchGroupsActionData;
import com.belravan.client.sdk.dataobjects.group.ConnectionAvatar;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.GroupUserState;
import com.belravan.client.sdk.dataobjects.group.OnlineUserId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SdkGroupUpdate;
import com.belravan.client.sdk.dataobjects.group.SdkGroupsUpdate;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.util.ConfigurationConstants;
import com.google.common.collect.Lists;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

/**
 * Registers itself as the NativeCallDialog's listener in onCreate, onViewStateRestored and
 * initGroup, so the overridden callbacks below (openMedia, addMembers, mute, muteSpeaker, endCall,
 * channelSelected and others) can be driven from that dialog.
 */
public class GroupCallFragment extends BaseFragment implements NativeCallDialog.OnNativeCallListener {
    /**
     * Fragment tags for the error and info dialogs shown from UiGroupsListMediator callbacks.
     */
    static final String TEMPORARY_DISCONNECTED = "TEMPORARY_DISCONNECTED";
    static final String GROUP_NOT_FOUND_ON_SERVER = "GROUP_NOT_FOUND_ON_SERVER";
    static final String USER_WAS_REMOVED = "USER_WAS_REMOVED";
    /**
     * Request codes for startActivityForResult; onActivityResult branches on each one.
     */
    public static final int MANAGE_GROUP = 1125;
    public static final int MEDIA_SHARE = 2687;
    public static final int VIEW_SHARED_IMAGE = 9457;
    /**
     * Broadcast action registered in onStart; callBroadcastReceiver ends the current call when it
     * receives it.
     */
    public static final String ACTION_FINISH_CALL = "finish_call";
    /**
     * Tag used when showing the native call dialog: showNativeCall appends the dialog's toString,
     * and onViewStateRestored looks the dialog up by this tag.
     */
    static final String NATIVE_CALL_TAG = "NATIVE_CALL_TAG";
    static final String INVITE_FRIENDS = "INVITE_FRIENDS";
    static final String CALL_DIALOG_TAG = "CALL_DIALOG_TAG";
    static final String USER_WAS_REMOVED_FROM_CHAT = "USER_WAS_REMOVED_FROM_CHAT";
    public static final String EXTRA_OPEN = "extra_open";

    /**
     * WAITING means the group is live without the current user, ready to join.
     * getInternalStateForConnectionState never returns WAITING; it is set only by checkGroupState,
     * onGroupsSet, refreshChangedGroups and onDisconnectedFromGroup.
     */
    public enum CallState {WAITING, DISCONNECTED, CONNECTING, SERVER_CONNECTED, CONNECTED, TEMPORARY_DISCONNECTED}

    /**
     * Created only when more than two media channels exist (see onOptionsItemSelected);
     * hideMediaChannels closes it when it is showing.
     */
    private CallMediaChannelDialogFragment mediaChannelDialogFragment;
    /**
     * Current group shown by the header. updateSdkGroup never replaces it with SdkGroup.SILENCE,
     * so after a switch to silence it still holds the last real group.
     */
    private SdkGroup mSdkGroup;
    private GroupsListMediator mMediator;
    /**
     * Starts as DISCONNECTED; initGroup resets it to that value before each new group is
     * evaluated.
     */
    private CallState mCallState = CallState.DISCONNECTED;
    private CallStateListener mCallStateListener;
    /**
     * Header height measured on every layout pass and passed to AnimationUtils. After each expand
     * it is set to 10 and after a collapse to 1, so the next animation receives that value until
     * the next layout pass measures the header again.
     */
    private int height;
    /**
     * Set true when the header reaches CONNECTED and false on DISCONNECTED; passed to the native
     * call dialog each time it is refreshed or shown.
     */
    private boolean wasConnected;
    /**
     * Built in onCreate. onViewStateRestored may replace it with an instance the framework
     * restored, and initGroup recreates it if it is null.
     */
    private NativeCallDialog nativeCallDialog;

    @BindView(R.id.pb_joining)
    ProgressBar mControlsProgressBar;
    @BindView(R.id.tv_status)
    TextView mCallStatusText;
    @BindView(R.id.tv_muted)
    TextView mMuteText;
    @BindView(R.id.tv_pending_user)
    TextView mPendingUserText;
    @BindView(R.id.call_header_layout)
    View mCallHeaderView;
    @BindView(R.id.header_connected_time_counter)
    TextView mConnectedTimeCounterText;
    @BindView(R.id.avatars_and_user_menu)
    MultiAvatarsAndUserMenu mAvatarsAndUserMenu;
    @BindView(R.id.avatars_and_user_menu_line)
    View mCallBottomLine;
    @BindView(R.id.ly_review)
    View mPendingView;
    @BindView(R.id.fab_group_call)
    FloatingActionButton floatingActionButton;

    /**
     * Empty until onCreate loads the SDK's available channels; refreshMediaChannels reloads it.
     * Its size decides whether the speaker item toggles or opens a picker.
     */
    private List<MediaChannel> channels = Collections.emptyList();
    /**
     * Holds the formatted connected time, not a countdown. It is written in onTimeTimerTick, read
     * by the posted Runnable, and reset to "00:00" by resetTimer.
     */
    private String secondsRemaining = "00:00";

    /**
     * True between onStart and onStop. It gates automatic launch of the shared-media viewer and
     * the handling of media-channel selection events.
     */
    private boolean isVisible;
    /**
     * Both formatters are static and shared. onTimeTimerTick sets their time zone to UTC before
     * each format, so elapsed milliseconds print as a duration and not as a local clock time.
     */
    private static final SimpleDateFormat CONNECTED_TIME_FORMATTER_NO_HOURS = new SimpleDateFormat("mm:ss", Locale.getDefault());

    private static final SimpleDateFormat CONNECTED_TIME_FORMATTER_WITH_HOURS = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    private NotificationCompat.Builder notification;
    /**
     * Interstitial dialog from connect for groups of more than two users; hideCallDialog dismisses
     * it on every header state change.
     */
    private CallDialog callDialog;
    /**
     * Incremented by updateCounter and reset to zero by invalidateCounter or whenever the native
     * dialog is not visible.
     */
    private int counter;
    /**
     * Set by changeCalls while an active call is being swapped for another one. While it is set, a
     * DISCONNECTED state leaves the header and the notification untouched; it is cleared when the
     * new call reaches CONNECTED.
     */
    private boolean isChangeCall;
    /**
     * Remembers that onProximityNear hid the native dialog, so only a dialog hidden that way is
     * shown again when the proximity sensor reports far.
     */
    private boolean wasHideOnProximity;

    @Override
    public void showDialog(DialogFragment dialogFragment, String dialogTag) {
        dialogFragment.show(getFragmentManager(), dialogTag);
    }

    @Override
    public void onAttach(Activity activity) {
        // Fails fast with IllegalArgumentException when the host does not implement
        // CallStateListener, because almost every state change calls into mCallStateListener.
        super.onAttach(activity);
        if (!(activity instanceof CallStateListener))
            throw new IllegalArgumentException(activity.getPackageName() + " Should implement CallStateListener");
        mCallStateListener = (CallStateListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        nativeCallDialog = new NativeCallDialog();
        nativeCallDialog.setOnNativeCallListener(this);
        channels = getSdkProxy().availableMediaChannels();
        updateMediaChannels();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.group_call_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCallHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                height = mCallHeaderView.getHeight();
            }
        });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            nativeCallDialog = (NativeCallDialog) getActivity().getFragmentManager().findFragmentByTag(NATIVE_CALL_TAG);
            if (nativeCallDialog == null) {
                nativeCallDialog = new NativeCallDialog();
            }
            nativeCallDialog.setOnNativeCallListener(this);
            channels = getSdkProxy().availableMediaChannels();
            updateMediaChannels();
        }
    }

    @OnClick(R.id.avatars_and_user_menu)
    void participantsClick() {
        if (mCallState == CallState.CONNECTED || mCallState == CallState.SERVER_CONNECTED) {
            Intent intent = new Intent(getActivity(), GroupMembersActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("SDK_GROUP", mSdkGroup);
            intent.putExtras(bundle);
            startActivity(intent);
            ActivityUtils.activityAppearFromRight(getActivity());
        }
    }

    @OnClick(R.id.call_header_layout)
    void showCall() {
        if (mCallState != CallState.DISCONNECTED && mCallState != CallState.WAITING) {
            showNativeCall();
        }
    }

    @OnClick(R.id.ly_review)
    void reviewRequestClick() {
        Intent intent = new Intent(getActivity(), RequestedUserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_GROUP_ID", mSdkGroup.getGroup().getGroupId());
        intent.putExtras(bundle);
        startActivity(intent);
        ActivityUtils.activityAppearFromRight(getActivity());
    }

    /**
     * Replaces the group without touching mCallState, so only the pending-users banner is
     * refreshed.
     */
    public void updateGroup(SdkGroup group) {
        mSdkGroup = group;
        updateRequest();
    }

    /**
     * Forces a menu rebuild, because the speaker icon depends on the active channel, and closes
     * any open channel picker before giving the new list to the native call dialog.
     */
    public void updateMediaChannels() {
        getActivity().invalidateOptionsMenu();
        hideMediaChannels();
        nativeCallDialog.updateMediaChannels(channels);
    }

    /**
     * mCallState is reset to DISCONNECTED first, so checkGroupState always starts from an idle
     * state. For example, a live group moves DISCONNECTED to WAITING through updateState and gets
     * the full refresh, while a silent group goes straight to updateHeaderLayout, which collapses
     * the header. The group is also stored as the top group in preferences.
     */
    public void initGroup(SdkGroup sdkGroup) {
        mCallState = CallState.DISCONNECTED;
        mSdkGroup = sdkGroup;
        App.preferenceManager.setTopGroup(sdkGroup);
        checkGroupState(sdkGroup);
        getActivity().invalidateOptionsMenu();
        if (nativeCallDialog == null) nativeCallDialog = new NativeCallDialog();
        nativeCallDialog.setOnNativeCallListener(this);
        nativeCallDialog.updateGroup(sdkGroup);
    }

    /**
     * Does nothing for a null id or when no facade or SdkProxy is available. Otherwise it asks the
     * SDK to connect once a full dump arrives, requests a dump that marks this group as connected,
     * and opens the native call dialog.
     */
    public void joinToGroup(String id) {
        if (id != null && getFacade() != null) {
            ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
            if (sdkProxy != null) {
                GroupId groupId = new GroupId(id);
                sdkProxy.startGroupConnectActionAfterFullDump(groupId);
                sdkProxy.sendGroupsDumpNotificationWithConnectedGroup(groupId);
                showNativeCall();
            }
        }
    }

    /**
     * The no-argument form clears the dialog's group id, so the dialog shows mSdkGroup. Channels,
     * wasConnected and the state are pushed before showing, and a dialog that is already visible
     * is left as it is.
     */
    private void showNativeCall() {
        if (!nativeCallDialog.isVisible()) {
            nativeCallDialog.updateMediaChannels(channels);
            nativeCallDialog.setWasConnected(wasConnected);
            nativeCallDialog.updateGroupId(null);
            nativeCallDialog.updateGroup(mSdkGroup, mCallState);
            DialogUtils.showDialog(getActivity(), nativeCallDialog, NATIVE_CALL_TAG + nativeCallDialog.toString());
        }
    }

    /**
     * Used by changeCalls when no SdkGroup is known yet for the target, so the dialog receives
     * only the target group id.
     */
    private void showNativeCall(GroupId groupId) {
        if (!nativeCallDialog.isVisible()) {
            nativeCallDialog.updateMediaChannels(channels);
            nativeCallDialog.setWasConnected(wasConnected);
            nativeCallDialog.updateGroupId(groupId);
            nativeCallDialog.updateGroup(mSdkGroup, mCallState);
            DialogUtils.showDialog(getActivity(), nativeCallDialog, NATIVE_CALL_TAG + nativeCallDialog.toString());
        }
    }

    /**
     * dismissAllowingStateLoss lets this run from mediator callbacks after the activity's state
     * has been saved, without the IllegalStateException a plain dismiss would throw.
     */
    private void hideNativeCall() {
        if (nativeCallDialog.isVisible()) {
            nativeCallDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * A null group is ignored. A silent group only redraws the header for the current state; a
     * live one moves to WAITING.
     */
    private void checkGroupState(SdkGroup sdkGroup) {
        if (sdkGroup != null) {
            if (isGroupSilenceBeforeCurrentUserSession(sdkGroup)) {
                updateHeaderLayout(sdkGroup);
            } else {
                updateState(sdkGroup, CallState.WAITING);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.group_call_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        updateMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            case R.id.video_group:
                launchMedia(false);
                break;
            case R.id.speaker_group:
                if (channels.size() > 2) {
                    mediaChannelDialogFragment = CallMediaChannelDialogFragment.newInstance(channels);
                    DialogUtils.showDialog(getActivity(), mediaChannelDialogFragment, "MediaChannels");
                } else {
                    getSdkProxy().setSpeakerModeEnabled(!App.stateManager.isSpeakerEnabled());
                    item.setIcon(App.stateManager.isSpeakerEnabled() ? R.drawable.ic_speaker_on_white_shadow : R.drawable.ic_speaker_off_white_shadow);
                }
                break;
            case R.id.mute_group:
                getSdkProxy().switchMicEnabledState();
                item.setIcon(App.stateManager.isMicEnabled() ? R.drawable.ic_mic_on_shadow : R.drawable.ic_mic_off_shadow);
                invalidateMute(!App.stateManager.isMicEnabled());
                break;
            case R.id.action_media:
                navigator.navigateToMediaGroupActivityScreen(getActivity(), mSdkGroup);
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    /**
     * A running photo, or a running or paused video, opens the viewer. Otherwise sharing starts in
     * CAMERA or LIVE_VIDEO mode, as ConfigurationConstants.FAST_CAMERA_ACCESS_ON selects.
     * isFromNativeCall only suppresses the slide-in animation.
     */
    private void launchMedia(boolean isFromNativeCall) {
        boolean mediaIsShared = mSdkGroup.hasRunningSharedPhoto() || mSdkGroup.hasRunningOrPausedSharedVideo();
        if (mediaIsShared) {
            launchViewSharedMedia(mSdkGroup);
        } else {
            launchShareMedia(mSdkGroup, ConfigurationConstants.FAST_CAMERA_ACCESS_ON ? ShareMediaActivity.Mode.CAMERA : ShareMediaActivity.Mode.LIVE_VIDEO, isFromNativeCall);
        }
    }

    /**
     * Sends a copy of the group to the editor, adding the current user to the copy's online ids
     * when they are missing. IS_CONNECTED is true for every state except DISCONNECTED, so WAITING
     * counts as connected here.
     */
    public void launchManageTopGroup() {
        Intent intent = new Intent(getActivity(), GroupEditActivity.class);
        SdkGroup topGroupCopy = new SdkGroup(mSdkGroup);
        UserId currentUserId = App.preferenceManager.getCurrentUser().getUserId();
        List<OnlineUserId> copyOnlineUserIds = topGroupCopy.getOnlineUserIds();
        if (!copyOnlineUserIds.contains(currentUserId)) {
            OnlineUserId currentUserOnlineId = new OnlineUserId(currentUserId.getIdentifier());
            copyOnlineUserIds.add(currentUserOnlineId);
        }
        intent.putExtra("MANAGED_GROUP", topGroupCopy);
        intent.putExtra("IS_CONNECTED", mCallState != CallState.DISCONNECTED);
        startActivityForResult(intent, MANAGE_GROUP);
        ActivityUtils.activityAppearFromRight(getActivity());
    }

    /**
     * Visibility depends on mCallState. SERVER_CONNECTED only reveals the video item, and
     * TEMPORARY_DISCONNECTED has no case, so those states keep whatever speaker and mute
     * visibility the menu already had.
     */
    private void updateMenu(Menu menu) {
        switch (mCallState) {
            case WAITING:
            case DISCONNECTED:
                menu.findItem(R.id.video_group).setVisible(false);
                menu.findItem(R.id.speaker_group).setVisible(false);
                menu.findItem(R.id.mute_group).setVisible(false);
                break;
            case CONNECTING:
                menu.findItem(R.id.video_group).setVisible(false);
                menu.findItem(R.id.speaker_group).setVisible(true);
                menu.findItem(R.id.mute_group).setVisible(true);
                break;
            case SERVER_CONNECTED:
                menu.findItem(R.id.video_group).setVisible(true);
                break;
            case CONNECTED:
                menu.findItem(R.id.video_group).setVisible(true);
                menu.findItem(R.id.speaker_group).setVisible(true);
                menu.findItem(R.id.mute_group).setVisible(true);
                break;
        }
        // A Bluetooth active channel replaces the speaker icon; every other channel type shows
        // speaker on or off from App.stateManager.
        switch (getActiveChannel().getType()) {
            case MEDIA_CHANNEL_BLUETOOTH:
                menu.findItem(R.id.speaker_group).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_bluetooth_red_500_24dp));
                break;
            default:
                menu.findItem(R.id.speaker_group).setIcon(App.stateManager.isSpeakerEnabled() ? R.drawable.ic_speaker_on_white_shadow : R.drawable.ic_speaker_off_white_shadow);
                break;
        }
        menu.findItem(R.id.mute_group).setIcon(App.stateManager.isMicEnabled() ? R.drawable.ic_mic_on_shadow : R.drawable.ic_mic_off_shadow);
        invalidateMute(!App.stateManager.isMicEnabled());
        // Only the media-history item and the video icon need the group, so these are the only
        // lines guarded against a null mSdkGroup.
        if (mSdkGroup != null) {
            menu.findItem(R.id.action_media).setVisible(mSdkGroup.getGroup().canPresentContentHistory());
            if (isMediaSharing()) {
                menu.findItem(R.id.video_group).setIcon(R.drawable.ic_expand_white);
            } else {
                menu.findItem(R.id.video_group).setIcon(R.drawable.ic_video_white_shadow);
            }
        }
    }

    /**
     * A paused video counts as not sharing here, while launchMedia treats a paused video as shared
     * media.
     */
    private boolean isMediaSharing() {
        return mSdkGroup.hasRunningSharedPhoto() || mSdkGroup.hasRunningSharedVideo();
    }

    /**
     * Silence is the negation of the SDK's live check. This form covers the time before the
     * current user joined; the next covers the user's session.
     */
    @Override
    public boolean isGroupSilenceBeforeCurrentUser(SdkGroup sdkGroup) {
        return !getSdkProxy().isGroupLiveBeforeCurrentUser(sdkGroup);
    }

    @Override
    public boolean isGroupSilenceBeforeCurrentUserSession(SdkGroup sdkGroup) {
        return !getSdkProxy().isGroupLiveBeforeCurrentUserSession(sdkGroup);
    }

    private void updateTopHeader() {
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        isVisible = true;
        if (mMediator == null) {
            mMediator = new UiGroupsListMediator();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FINISH_CALL);
        getActivity().registerReceiver(callBroadcastReceiver, filter);
        mMediator.subscribeToCallbacks();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        isVisible = false;
        if (getActivity().isFinishing()) {
            removeCallNotification();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mMediator != null) {
            mMediator.unsubscribeFromCallbacks();
        }
        getActivity().unregisterReceiver(callBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MANAGE_GROUP) {
            updateState(mSdkGroup, mCallState);
            checkConnectionAndSetUI();
            getSdkProxy().sdkGroupsLocalDump(new ISdkProxy.onSdkGroupsDumpReceivedListener() {
                @Override
                public void onGroupsDumpReceived(SdkGroupsUpdate sdkGroupsUpdate) {
                    getCoreGroupsMediator().onLocalDump(sdkGroupsUpdate);
                }
            });
        }
        // A cancelled share returns its error text under "MEDIA_SHARE_ERROR", which the mediator
        // shows.
        if (requestCode == MEDIA_SHARE && resultCode == BaseActivity.RESULT_CANCELED && data != null) {
            mMediator.showMessage(data.getStringExtra("MEDIA_SHARE_ERROR"));
        }
        // The viewer returns the latest group. The state is taken from the stored connection
        // state, and shared-media playback resumes through returnFromMedia.
        if (requestCode == VIEW_SHARED_IMAGE && data != null) {
            SdkGroup group = data.getParcelableExtra("SDK_GROUP");
            updateState(group, getInternalStateForConnectionState(App.preferenceManager.getConnectionState()));
            getActivity().invalidateOptionsMenu();
            returnFromMedia();
        }
    }

    /**
     * Assumes the facade and the "SdkProxy" proxy are both registered.
     */
    private ISdkProxy.ServiceConnectionState getConnectionState() {
        ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
        return sdkProxy.sdkServiceConnectionState();
    }

    /**
     * Only turns the UI to offline for RESTARTING_CONNECTION or NO_CONNECTION; it never re-enables
     * it.
     */
    private void checkConnectionAndSetUI() {
        ISdkProxy.ServiceConnectionState state = getConnectionState();
        if (state == ISdkProxy.ServiceConnectionState.RESTARTING_CONNECTION || state == ISdkProxy.ServiceConnectionState.NO_CONNECTION) {
            setUIAccordingToNetwork(false);
        }
    }

    public void refreshMicState() {
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void openMedia() {
        launchMedia(true);
    }

    @Override
    public void addMembers() {
        if (mCallState == CallState.CONNECTED || mCallState == CallState.SERVER_CONNECTED) {
            Intent intent = PlusBudOrganizationActivity.getCallingIntent(getActivity(), mSdkGroup.getGroup().getOrganizationId(), App.preferenceManager.getCurrentUser(), mSdkGroup.getGroup().getGroupId(), false);
            startActivity(intent);
            ActivityUtils.activityAppearFromRight(getActivity());
        }
    }

    @Override
    public void mute() {
        getSdkProxy().switchMicEnabledState();
        nativeCallDialog.updateGroup(mSdkGroup);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void muteSpeaker() {
        getSdkProxy().setSpeakerModeEnabled(!App.stateManager.isSpeakerEnabled());
        nativeCallDialog.updateGroup(mSdkGroup);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public MediaChannel getActiveChannel() {
        return getSdkProxy().activeMediaChannel();
    }

    @Override
    public void channelSelected(MediaChannel channel) {
        Toast.makeText(getActivity(), channel.getName(), Toast.LENGTH_LONG).show();
        getSdkProxy().selectMediaChannel(channel);
    }

    /**
     * Results come back to onActivityResult under MEDIA_SHARE.
     */
    public void launchShareMedia(SdkGroup sdkGroup, ShareMediaActivity.Mode mode, boolean isFromNativeCall) {
        Intent intent = new Intent(getActivity(), ShareMediaActivity.class);
        intent.putExtra("SDK_GROUP", sdkGroup);
        intent.putExtra("MEDIA_SHARE_MODE", mode);
        startActivityForResult(intent, MEDIA_SHARE);
        if (!isFromNativeCall) {
            ActivityUtils.activityAppearFromRight(getActivity());
        }
    }

    /**
     * Results come back under VIEW_SHARED_IMAGE, where the returned group updates the state.
     */
    public void launchViewSharedMedia(SdkGroup groupToConnectTo) {
        Intent fullscreenShareIntent = new Intent(getActivity(), ViewSharedMediaActivity.class);
        fullscreenShareIntent.putExtra("SDK_GROUP", groupToConnectTo);
        startActivityForResult(fullscreenShareIntent, VIEW_SHARED_IMAGE);
        ActivityUtils.activityAppearFromRight(getActivity());
    }

    /**
     * Reads the connection state stored in preferences, not the live SDK state.
     */
    private boolean isInTemporaryDisconnect() {
        return App.preferenceManager.getConnectionState() == Group.ConnectionState.TEMPORARY_DISCONNECTED;
    }

    private CoreGroupsMediator getCoreGroupsMediator() {
        // Looks up the mediator registered under "GroupsListMediator" and casts it to
        // CoreGroupsMediator.
        return (CoreGroupsMediator) getFacade().retrieveMediator("GroupsListMediator");
    }

    private boolean isSystemBlocked() {
        return getSdkProxy().systemIsBlockedForExternalEvents();
    }

    /**
     * Shows the progress state and registers a one-shot command. The command removes itself before
     * showing the network error, so one restart failure produces one message.
     */
    private void onUserClickInBlockedState() {
        mMediator.actionInProgressForceDisplay();
        getFacade().registerCommand("SdkUserSessionRestartFailed", new SimpleCommand() {
            @Override
            public void execute(INotification notification) {
                getFacade().removeCommand("SdkUserSessionRestartFailed");
                getCoreGroupsMediator().showNetworkErrorMessageFromError((SdkErrorMessage) notification.getBody());
            }
        });
    }

    /**
     * Only the connect target is filled in. The disconnect id is set to null, so the
     * StartGroupConnect sent by connectGroup names no group to leave.
     */
    private void fillSwitchGroupData(SdkGroup groupToDisconnectFrom, SdkGroup groupToConnectTo, SwitchGroupsActionData switchGroupsActionData) {
        switchGroupsActionData.setDisconnectGroupId(null);
        switchGroupsActionData.setConnectGroupId(groupToConnectTo.getGroup().getGroupId());
    }

    /**
     * Hides the dialog, adopts the new group when one is given, and removes the notification while
     * the activity is alive. If the previous group was in an active call, it sends
     * StartGroupDisconnect with GroupId.SILENCE as the target.
     */
    public void swicthFromCall(GroupId groupId, SdkGroup sdkGroup) {
        hideNativeCall();
        SdkGroup oldGroup = mSdkGroup;
        CallState oldCallState = mCallState;
        if (null != sdkGroup) {
            // initGroup resets mCallState, so updateState here re-applies whatever state
            // checkGroupState left.
            initGroup(sdkGroup);
            updateState(sdkGroup, mCallState);
        }
        if (null != getActivity() && !getActivity().isFinishing()) {
            removeCallNotification();
        }
        if (oldGroup != null && oldCallState != CallState.DISCONNECTED && oldCallState != CallState.WAITING) {
            GroupId groupToDisconnectFrom = oldGroup.getGroup().getGroupId();
            SwitchGroupsActionData switchGroupsActionData = new SwitchGroupsActionData(groupToDisconnectFrom, GroupId.SILENCE);
            getFacade().sendNotification("StartGroupDisconnect", switchGroupsActionData);
        }
    }

    /**
     * Moves from the current call to groupId. Both the old group and the old state are captured
     * before initGroup resets them.
     */
    public void changeCalls(GroupId groupId, SdkGroup sdkGroup) {
        nativeCallDialog.updateTimer("");
        SdkGroup oldGroup = mSdkGroup;
        CallState oldCallState = mCallState;
        if (sdkGroup != null) {
            // Re-initialises only when the given group's id differs from groupId or no group was
            // set; mCallState is then restored so the dialog keeps showing the old call's state.
            if (!sdkGroup.getGroup().getGroupId().equals(groupId) || oldGroup == null) {
                initGroup(sdkGroup);
            }
            mCallState = oldCallState;
            showNativeCall();
        } else {
            showNativeCall(groupId);
        }
        showCallNotification();
        // Example: a CONNECTED call on group A changing to B sets isChangeCall and sends
        // StartGroupDisconnect and StartGroupConnect with the same A-to-B data, so A's
        // DISCONNECTED event does not collapse the header. With no active call, the SDK connects
        // to B after a full dump instead.
        if (oldGroup != null && oldCallState != CallState.DISCONNECTED && oldCallState != CallState.WAITING) {
            isChangeCall = true;
            GroupId groupToDisconnectFrom = oldGroup.getGroup().getGroupId();
            SwitchGroupsActionData switchGroupsActionData = new SwitchGroupsActionData(groupToDisconnectFrom, groupId);
            getFacade().sendNotification("StartGroupDisconnect", switchGroupsActionData);
            getFacade().sendNotification("StartGroupConnect", switchGroupsActionData);
        } else {
            ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
            if (sdkProxy != null) {
                sdkProxy.startGroupConnectActionAfterFullDump(groupId);
                sdkProxy.sendGroupsDumpNotificationWithConnectedGroup(groupId);
            }
        }
    }

    /**
     * Checks run in order: a temporary disconnect switches to silence and shows a network message;
     * a blocked system waits for session restart; a group whose only member is the current user
     * opens the invite dialog; otherwise the call is placed.
     */
    public void connect() {
        if (null != mSdkGroup) {
            if (isInTemporaryDisconnect()) {
                CoreGroupsMediator coreGroupsMediator = getCoreGroupsMediator();
                coreGroupsMediator.switchToSilence();
                coreGroupsMediator.showNetworkUnavailableMessage();
            } else if (isSystemBlocked()) {
                onUserClickInBlockedState();
            } else {
                if (mSdkGroup.getGroup().getUsers().size() == 1) {
                    InviteFriendsDialog inviteFriendsDialog = InviteFriendsDialog.newInstance(mSdkGroup);
                    inviteFriendsDialog.show(getFragmentManager(), INVITE_FRIENDS);
                } else {
                    resetTimer();
                    // The interstitial applies only when nobody is online and the group enables
                    // it. Example: users [me, A, B] is more than two, so CallDialog gets the list
                    // with the current user removed and the ids to call without the current user's
                    // id. Users [me, A] connect directly with both ids. A live group connects with
                    // an empty list.
                    if (!isGroupLive() && mSdkGroup.getGroup().isCallInterstitialEnabled()) {
                        List<User> users = new ArrayList<>(mSdkGroup.getGroup().getUsers());
                        if (users.size() > 2) {
                            UserId userId = App.preferenceManager.getCurrentUser().getUserId();
                            users.remove(App.preferenceManager.getCurrentUser());
                            List<String> strings = new ArrayList<>(mSdkGroup.getGroup().getUserIdsToCall());
                            strings.remove(userId.getIdentifier());
                            callDialog = CallDialog.newInstance(users, strings);
                            DialogUtils.showDialog(getActivity(), callDialog, CALL_DIALOG_TAG);
                        } else {
                            connectGroup(new ArrayList<>(Lists.transform(users, User.GET_USER_ID_STRING)));
                        }
                    } else {
                        connectGroup(Collections.<String>emptyList());
                    }
                }
            }
        }
    }

    /**
     * Restarts the displayed timer at "00:00" both locally and in the native dialog.
     */
    private void resetTimer() {
        secondsRemaining = "00:00";
        nativeCallDialog.updateTimer(secondsRemaining);
    }

    /**
     * The listener is told first, then the dialog and notification are shown and the
     * tap-to-connect hint is turned off. The mic is disabled unless the group joins users
     * UNMUTED_STATE.
     */
    private void connectGroup(List<String> users) {
        mCallStateListener.onPreExecuteCallConnect();
        showNativeCall();
        showCallNotification();
        App.preferenceManager.setTapToConnectHintShouldBeShown(false);
        final SdkGroup groupToConnectTo = mSdkGroup;
        if (groupToConnectTo.getGroup().getUserJoinsAsMutedState() != Group.UserJoinsInMuteState.UNMUTED_STATE) {
            getSdkProxy().setMicEnabled(false);
        }

        // Decided before connecting: a running photo, or a video that is running and not paused,
        // opens the full-screen viewer after the connect request is sent.
        boolean willGoToFullScreen = groupToConnectTo.hasRunningSharedPhoto()
                || (groupToConnectTo.hasRunningOrPausedSharedVideo() && !groupToConnectTo.getSharedMediaInfo().isPaused());

        // The previous top group is read before setTopGroup overwrites it; fillSwitchGroupData
        // does not use it.
        SdkGroup groupToDisconnectFrom = App.preferenceManager.getTopGroup();
        SwitchGroupsActionData switchGroupsActionData = new SwitchGroupsActionData();
        // The "userIdsToCall" entry is added only for a non-empty list, so a live group's connect
        // carries no additional info.
        if (!users.isEmpty()) {
            Map<String, List<String>> map = new HashMap<>(1);
            map.put("userIdsToCall", users);
            switchGroupsActionData.setAdditionalInfo(map);
        }
        fillSwitchGroupData(groupToDisconnectFrom, groupToConnectTo, switchGroupsActionData);
        // The top group is stored and the state moves to CONNECTING before StartGroupConnect is
        // sent, so the header and the dialog already show joining when SDK events begin.
        App.preferenceManager.setTopGroup(groupToConnectTo);
        updateState(mSdkGroup, CallState.CONNECTING);
        getFacade().sendNotification("StartGroupConnect", switchGroupsActionData);
        if (willGoToFullScreen) {
            launchViewSharedMedia(groupToConnectTo);
        }
    }

    /**
     * Does nothing without shared media info or while sharing is paused; a running video is
     * checked before a running photo.
     */
    public void returnFromMedia() {
        SdkGroup topGroup = mSdkGroup;
        if (topGroup.getSharedMediaInfo() == null || topGroup.getSharedMediaInfo().isPaused()) {
            return;
        }

        if (topGroup.hasRunningSharedVideo()) {
            mCallStateListener.startShareVideo(topGroup);
        } else if (topGroup.hasRunningSharedPhoto()) {
            mCallStateListener.startSharingPhoto(topGroup);
        }
    }

    @Override
    public void invalidateCounter() {
        counter = 0;
    }

    @Override
    public void endCall() {
        if (null != getActivity() && !getActivity().isFinishing()) {
            removeCallNotification();
        }
        ((IGroupsListCallback) getFacade().retrieveMediator("GroupsListMediator")).switchToSilence();
    }

    /**
     * Treats the elapsed milliseconds as a UTC instant and picks the hour format when the hour of
     * day is above zero. Example: 65000 ms gives "01:05", and 3725000 ms gives "01:02:05". Because
     * hour of day wraps, 90000000 ms (25 h) prints "01:00:00".
     */
    public void onTimeTimerTick(long millisSinceConnected) {
        updateNotification();
        final Calendar calendar = new GregorianCalendar(new SimpleTimeZone(0, "UTC"));
        calendar.setTimeInMillis(millisSinceConnected);

        SimpleDateFormat formatter = calendar.get(Calendar.HOUR_OF_DAY) > 0 ? CONNECTED_TIME_FORMATTER_WITH_HOURS : CONNECTED_TIME_FORMATTER_NO_HOURS;
        formatter.setTimeZone(calendar.getTimeZone());
        secondsRemaining = formatter.format(calendar.getTime());

        // View.post runs the updates on the UI thread whatever thread delivered the tick; the
        // header text and the dialog receive the same string.
        mConnectedTimeCounterText.post(new Runnable() {
            @Override
            public void run() {
                mConnectedTimeCounterText.setText(secondsRemaining);
                nativeCallDialog.updateTimer(secondsRemaining);
            }
        });
    }

    /**
     * ONLINE, IN_PHONE_CALL and MUTED all count as present in the call.
     */
    private boolean isOnline(GroupUserState.AvatarState avatarState) {
        return avatarState == GroupUserState.AvatarState.ONLINE
                || avatarState == GroupUserState.AvatarState.IN_PHONE_CALL
                || avatarState == GroupUserState.AvatarState.MUTED;
    }


    /**
     * Removes every online avatar's id from the caller's presence list, which is modified in
     * place, then returns the group avatars for the ids that remain. Example: presence [A, B, C]
     * with A online and B offline in the group gives [B]; C is not in the group and is skipped.
     */
    public List<User> joinedUsers(List<UserId> presenceUsers) {
        List<User> users = new ArrayList<>();
        List<ConnectionAvatar> sortedUsers = mSdkGroup.sortedUsersAvatars();
        for (ConnectionAvatar user : sortedUsers) {
            if (isOnline(user.getState())) {
                presenceUsers.remove(user.getUserId());
            }
        }

        if (!(presenceUsers == null || presenceUsers.isEmpty())) {
            for (UserId userId : presenceUsers) {
                int pos = getUserPosition(sortedUsers, userId);
                if (pos != -1) {
                    User user = sortedUsers.get(pos);
                    users.add(user);
                }
            }
        }
        return users;
    }

    /**
     * Linear search by UserId equality; it returns -1 for a null or empty list or when the id is
     * absent.
     */
    private int getUserPosition(List<ConnectionAvatar> sortedUsers, UserId userId) {
        int position = -1;
        if (sortedUsers != null && !sortedUsers.isEmpty()) {
            for (int i = 0; i < sortedUsers.size(); i++) {
                ConnectionAvatar connectionAvatar = sortedUsers.get(i);
                if (connectionAvatar.getUserId().equals(userId)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Advances the internal counter by one per call and forwards it. While the dialog is missing
     * or hidden, the counter drops to zero and nothing is forwarded.
     */
    public void updateCounter(int counter) {
        this.counter++;
        if (null == nativeCallDialog || !nativeCallDialog.isVisible()) {
            this.counter = 0;
            return;
        }
        nativeCallDialog.updateCounter(this.counter);
    }

    /**
     * The group data always refreshes. The state-specific work (dialog state, call button,
     * listener, header) runs only when the state actually changes, so CONNECTED to CONNECTED
     * refreshes data only while CONNECTING to CONNECTED runs everything.
     */
    public void updateState(SdkGroup sdkGroup, CallState state) {
        updateSdkGroup(sdkGroup);
        nativeCallDialog.updateGroup(state);
        if (mCallState != state) {
            mCallState = state;
            nativeCallDialog.setWasConnected(wasConnected);
            nativeCallDialog.updateGroup(sdkGroup, state);
            updateCallButton(state);
            mCallStateListener.callState(mCallState);
            updateHeaderLayout(sdkGroup);
        }
    }

    /**
     * SdkGroup.SILENCE is compared by reference and ignored, so switching to silence keeps the
     * last real group. Otherwise avatars, presences (via joinedUsers), the listener with
     * isConnected false, and the dialog are all updated.
     */
    private void updateSdkGroup(SdkGroup sdkGroup) {
        if (sdkGroup != SdkGroup.SILENCE) {
            mSdkGroup = sdkGroup;
            mAvatarsAndUserMenu.setSdkGroup(mSdkGroup);
            mCallStateListener.updatePresences(joinedUsers(mCallStateListener.getPresences()));
            mCallStateListener.updateGroup(mSdkGroup, false);
            nativeCallDialog.updateGroup(sdkGroup);
        }
    }

    private static final int HEADER_ANIMATION = 300;

    /**
     * WAITING, CONNECTING and CONNECTED expand the header; DISCONNECTED collapses it.
     * SERVER_CONNECTED and TEMPORARY_DISCONNECTED change no layout and only update the text.
     */
    private void updateHeaderLayout(SdkGroup sdkGroup) {
        switch (mCallState) {
            case WAITING:
                AnimationUtils.expand(mCallHeaderView, HEADER_ANIMATION, height);
                height = 10;
                mControlsProgressBar.setVisibility(View.GONE);
                mAvatarsAndUserMenu.animate().alpha(1);
                mCallBottomLine.animate().alpha(1);
                break;
            case DISCONNECTED:
                wasConnected = false;
                // During a call change, the old call's DISCONNECTED returns early, so the header
                // stays expanded, the notification stays, and even the text update below is
                // skipped.
                if (!isChangeCall) {
                    removeCallNotification();
                    mLogger.d("AnimationUtils.collapse");
                    AnimationUtils.collapse(mCallHeaderView, HEADER_ANIMATION, height);
                    height = 1;
                    mControlsProgressBar.setVisibility(View.GONE);
                    mAvatarsAndUserMenu.animate().alpha(0);
                    mCallBottomLine.animate().alpha(0);
                } else {
                    return;
                }
                break;
            case CONNECTING:
                AnimationUtils.expand(mCallHeaderView, HEADER_ANIMATION, height);
                height = 10;
                mControlsProgressBar.setVisibility(View.VISIBLE);
                mConnectedTimeCounterText.setText(R.string.zero_timer);
                mAvatarsAndUserMenu.animate().alpha(1);
                mCallBottomLine.animate().alpha(1);
                break;
            case CONNECTED:
                wasConnected = true;
                // Reaching CONNECTED ends any call change in progress, so a later DISCONNECTED
                // collapses the header normally.
                if (isChangeCall) {
                    isChangeCall = false;
                }
                AnimationUtils.expand(mCallHeaderView, HEADER_ANIMATION, height);
                height = 10;
                mControlsProgressBar.setVisibility(View.GONE);
                mAvatarsAndUserMenu.animate().alpha(1);
                mCallBottomLine.animate().alpha(1);
                break;
        }
        updateHeaderTextState(sdkGroup, mCallState);
    }

    /**
     * Sets the status text, mute banner and timer visibility for a state. A resource id of 0
     * clears the status text; for example, CONNECTED leaves it at 0, so the hidden status view is
     * emptied.
     */
    private void updateHeaderTextState(SdkGroup sdkGroup, CallState connectionState) {
        boolean isMuted = !App.stateManager.isMicEnabled();
        int textResId = 0;
        switch (connectionState) {
            case WAITING:
            case DISCONNECTED:
                hideCallDialog();
                hideMediaChannels();
                mMuteText.setVisibility(View.GONE);
                mConnectedTimeCounterText.setVisibility(View.GONE);
                mCallStatusText.setVisibility(View.VISIBLE);
                // Idle states show "group is live" only when the group was live before the current
                // session; a silent group shows the empty-string resource.
                textResId = isGroupSilenceBeforeCurrentUserSession(sdkGroup) ? R.string.empty_string : R.string.group_is_live;
                break;
            case CONNECTING:
                hideCallDialog();
                showCallNotification();
                mMuteText.setVisibility(View.GONE);
                mConnectedTimeCounterText.setVisibility(View.GONE);
                mCallStatusText.setVisibility(View.VISIBLE);
                // CONNECTING shows "calling others" when nobody was live before the user, and
                // "joining" when others already were.
                textResId = isGroupSilenceBeforeCurrentUser(sdkGroup) ? R.string.calling_others : R.string.joining;
                break;
            // Returns early, so neither the status text nor the pending-users banner changes in
            // SERVER_CONNECTED.
            case SERVER_CONNECTED:
                hideCallDialog();
                return;
            case CONNECTED:
                hideCallDialog();
                mConnectedTimeCounterText.setVisibility(View.VISIBLE);
                mCallStatusText.setVisibility(View.INVISIBLE);
                invalidateMute(isMuted);
                break;
            case TEMPORARY_DISCONNECTED:
                hideCallDialog();
                mConnectedTimeCounterText.setVisibility(View.GONE);
                mCallStatusText.setVisibility(View.VISIBLE);
                textResId = R.string.connecting_dots;
                invalidateMute(isMuted);
                break;
        }
        if (textResId != 0) {
            mCallStatusText.setText(textResId);
        } else {
            mCallStatusText.setText("");
        }
        updateRequest();
    }

    /**
     * The review banner is shown when the group has at least one pending user and hidden for a
     * null or empty list; it requires mSdkGroup to be set.
     */
    public void updateRequest() {
        if (mSdkGroup.getGroup().getPendingUsers() == null || mSdkGroup.getGroup().getPendingUsers().isEmpty()) {
            mPendingView.setVisibility(View.GONE);
        } else {
            mPendingView.setVisibility(View.VISIBLE);
            mPendingUserText.setText(getString(R.string.people_asked));
        }
    }

    /**
     * The muted banner appears only when the call is CONNECTED and the mic is off; every other
     * state hides it.
     */
    private void invalidateMute(boolean isMuted) {
        if (mCallState != CallState.CONNECTED) {
            mMuteText.setVisibility(View.GONE);
        } else {
            if (isMuted) {
                mMuteText.setVisibility(View.VISIBLE);
            } else {
                mMuteText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Also writes mCallState. DISCONNECTED fades the button out and returns, keeping the previous
     * tint and icon. Transitional states fade in after a 300 delay with the disconnect icon.
     * CONNECTED changes only tint and icon without animating alpha.
     */
    private void updateCallButton(CallState callState) {
        mCallState = callState;
        Drawable drawable = null;
        ColorStateList rippleColor = null;
        switch (callState) {
            case WAITING:
                showCallButton(true, 0);
                rippleColor = ContextCompat.getColorStateList(getActivity(), R.color.fab_group_call_none_ripple_color);
                drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_call_white);
                break;
            case DISCONNECTED:
                showCallButton(false, 0);
                return;
            case TEMPORARY_DISCONNECTED:
            case CONNECTING:
            case SERVER_CONNECTED:
                int CALL_BUTTON_DELAY_ANIMATION = 300;
                showCallButton(true, CALL_BUTTON_DELAY_ANIMATION);
                rippleColor = ContextCompat.getColorStateList(getActivity(), R.color.fab_group_call_calling_ripple_color);
                drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_disconnect);
                break;
            case CONNECTED:
                rippleColor = ContextCompat.getColorStateList(getActivity(), R.color.fab_group_call_live_ripple_color);
                drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_end);
                break;
        }
        floatingActionButton.setBackgroundTintList(rippleColor);
        floatingActionButton.setImageDrawable(drawable);
        getActivity().invalidateOptionsMenu();
    }

    @OnClick(R.id.fab_group_call)
    void callButtonClick() {
        switch (mCallState) {
            case WAITING:
                connect();
                break;
            case CONNECTING:
            case TEMPORARY_DISCONNECTED:
                endCall();
                break;
            case SERVER_CONNECTED:
            case CONNECTED:
                showCallButton(false, 0);
                endCall();
                break;
        }
        getActivity().invalidateOptionsMenu();
    }

    private static final int CALL_BUTTON_ANIMATION = 200;

    /**
     * Only alpha is animated; the button's visibility is never changed here.
     */
    private void showCallButton(boolean show, long delay) {
        floatingActionButton.animate().alpha(show ? 1 : 0).setDuration(CALL_BUTTON_ANIMATION).
                setStartDelay(delay).
                setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                }).start();
    }

    public void isNetworkAvailable(boolean isNetwork) {
        setUIAccordingToNetwork(isNetwork);
    }

    /**
     * The listener is always told. Offline disables the button with the no-network tint, except in
     * TEMPORARY_DISCONNECTED, where it stays enabled and a click ends the call. Online re-enables
     * it and restores the state's look through updateCallButton.
     */
    private void setUIAccordingToNetwork(boolean isNetwork) {
        mCallStateListener.isNetworkAvailable(isNetwork);
        if (!isNetwork && mCallState != CallState.TEMPORARY_DISCONNECTED) {
            floatingActionButton.setEnabled(false);
            floatingActionButton.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.fab_group_call_no_network_ripple_color));
        } else {
            floatingActionButton.setEnabled(true);
            updateCallButton(mCallState);
        }
    }

    /**
     * Maps the SDK's connection states onto CallState: DISCONNECTING counts as DISCONNECTED, the
     * three connecting phases as CONNECTING, and TEMPORARY_RECONNECTING as TEMPORARY_DISCONNECTED.
     * Any other value throws IllegalArgumentException, and callers do not catch it.
     */
    public static CallState getInternalStateForConnectionState(Group.ConnectionState connectionState) {
        CallState state;
        switch (connectionState) {
            case DISCONNECTED:
            case DISCONNECTING:
                state = CallState.DISCONNECTED;
                break;
            case DELAYED_CONNECTION:
            case SERVER_CONNECTING:
            case MEDIA_CONNECTING:
                state = CallState.CONNECTING;
                break;
            case SERVER_CONNECTED:
                state = CallState.SERVER_CONNECTED;
                break;
            case CONNECTED:
                state = CallState.CONNECTED;
                break;
            case TEMPORARY_DISCONNECTED:
            case TEMPORARY_RECONNECTING:
                state = CallState.TEMPORARY_DISCONNECTED;
                break;
            default:
                throw new IllegalArgumentException("state " + connectionState + " is not supported");
        }
        return state;
    }

    /**
     * Returns true only when the PowerManager gives back a null proximity wake lock; an exception
     * is logged and counts as false. onProximityNear hides the dialog only when this is true.
     */
    private boolean isOldProximity() {
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        boolean isNoWakeLock = false;
        try {
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "proximity_screen_off");
            isNoWakeLock = wakeLock == null;
        } catch (Exception e) {
            mLogger.e(e.getMessage());
        }
        return isNoWakeLock;
    }

    @Override
    public void onDestroyView() {
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "proximity_screen_off");
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroyView();
    }

    private void removeCallNotification() {
        mCallStateListener.removeCallNotification();
    }

    /**
     * With no picture URL, the notification is shown at once with a null bitmap. Otherwise it
     * appears only after Picasso loads the picture; a failed load shows no notification.
     */
    private void showCallNotification() {
        if (mSdkGroup.getGroup().getPicture() == null || TextUtils.isEmpty(mSdkGroup.getGroup().getPicture().getUrlString())) {
            showNotification(null, mSdkGroup.getGroup().getName());
        } else {
            Picasso.with(getActivity()).load(mSdkGroup.getGroup().getPicture().getUrlString()).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    showNotification(bitmap, mSdkGroup.getGroup().getName());
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }
    }

    private void showNotification(Bitmap bitmap, String name) {
        mCallStateListener.startNotification(bitmap, name);
    }

    void updateNotification() {
    }

    /**
     * Dismisses the channel picker only when it is showing, allowing state loss because state
     * changes can arrive after the state has been saved.
     */
    private void hideMediaChannels() {
        if (mediaChannelDialogFragment != null && mediaChannelDialogFragment.isVisible()) {
            mediaChannelDialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Dismisses the interstitial on every state change even if it is already closed; the reference
     * is kept.
     */
    private void hideCallDialog() {
        if (callDialog != null) {
            callDialog.dismissAllowingStateLoss();
        }
    }


    /**
     * Only ACTION_FINISH_CALL is registered in onStart, so that is the only action that reaches
     * this switch.
     */
    private BroadcastReceiver callBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case ACTION_FINISH_CALL:
                    endCall();
                    break;
            }
        }
    };

    /**
     * Acts only while the fragment is started and the chosen channel differs from the active one,
     * so re-selecting the current channel shows no toast.
     */
    @Subscribe
    public void selectedMediaChannel(UISelectedMediaChannel selectedMediaChannel) {
        if (isVisible) {
            MediaChannel activeChannel = getActiveChannel();
            MediaChannel selectedChannel = selectedMediaChannel.getMediaChannel();
            if (!activeChannel.equals(selectedChannel)) {
                getActivity().invalidateOptionsMenu();
                channelSelected(selectedChannel);
            }
        }
    }

    /**
     * Being sticky, the event is delivered on registration in onStart even if it was posted
     * earlier. It is removed so later registrations do not replay it, and the current user's id is
     * appended to its list before connecting.
     */
    @Subscribe(sticky = true)
    public void callUserEvent(UICallUserEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        List<String> users = event.getUsers();
        users.add(App.preferenceManager.getCurrentUser().getUserId().getIdentifier());
        connectGroup(event.getUsers());
    }

    /**
     * Receives the SDK group callbacks for this fragment and routes them into updateState, the
     * dialogs and the listener. It is built in onStart with the host activity cast to BaseActivity
     * and IBaseMediatorSupport.
     */
    private class UiGroupsListMediator extends GroupsListMediator {

        public UiGroupsListMediator() {
            super("GroupsListMediator", (BaseActivity) GroupCallFragment.this.getActivity(), (IBaseMediatorSupport) GroupCallFragment.this.getActivity());
        }

        @Override
        public void onMicStateChanged(boolean isMicEnabled) {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshMicState();
                }
            });
        }

        @Override
        public void onUserLeftAloneChanged(boolean isAlone, String name) {
            dismissLeftAloneDialog();
            if (isAlone && (temporaryDisconnectDialog == null || temporaryDisconnectDialog.getDialog() == null || !temporaryDisconnectDialog.getDialog().isShowing())) {
                dismissTemporaryDisconnectedDialog();
                String userLeftAloneString = getResources().getString(R.string.user_left_alone);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setMessage(name + " " + userLeftAloneString)
                        .setPositiveButton(R.string.leave, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                endCall();
                            }
                        })
                        .setNegativeButton(R.string.wait, null);
                AlertDialog dialog = builder.create();
                // requestFeature must come before the dialog's content is installed, so it is
                // called before show.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                userLeftAloneDialog = dialog;
                dialog.show();
            }
        }

        @Override
        public void onProximityNear(boolean isNear) {
            if (isOldProximity()) {
                if (isNear) {
                    if (nativeCallDialog.isVisible()) {
                        wasHideOnProximity = true;
                        hideNativeCall();
                    }
                } else {
                    if (wasHideOnProximity) {
                        wasHideOnProximity = false;
                        showNativeCall();
                    }
                }
            }
        }

        @Override
        public void onUserRemoved(GroupId groupId) {
            GroupCallFragment.this.showDialog(BudAlertDialog.newErrorInstance(R.string.you_were_removed_from_chat), USER_WAS_REMOVED_FROM_CHAT);
            getActivity().onBackPressed();
        }

        private AlertDialog userLeftAloneDialog;

        /**
         * Clears the reference even when the dialog was already closed, so the next callback
         * starts fresh.
         */
        private void dismissLeftAloneDialog() {
            if (userLeftAloneDialog != null) {
                if (userLeftAloneDialog.isShowing()) {
                    userLeftAloneDialog.dismiss();
                }
                userLeftAloneDialog = null;
            }
        }

        @Override
        public void onTopGroupPhotoShareStateChange(boolean wasSharingPhoto, boolean isSharingPhoto) {
            updateTopHeader();
            if (isVisible && isSharingPhoto && (mCallState == CallState.CONNECTED || mCallState == CallState.SERVER_CONNECTED)) {
                mute();
                launchViewSharedMedia(mSdkGroup);
            }
        }

        @Override
        public void onTopGroupVideoShareStateChange(boolean wasSharingVideo, boolean isSharingVideo) {
            updateTopHeader();
            if (isVisible && isSharingVideo && (mCallState == CallState.CONNECTED || mCallState == CallState.SERVER_CONNECTED)) {
                mute();
                launchViewSharedMedia(mSdkGroup);
            } else if (wasSharingVideo && !isSharingVideo) {
                mCallStateListener.stopShareVideo(mSdkGroup);
            }
        }

        @Override
        public void onTopGroupVideoSharePauseResume(boolean wasPaused, boolean isPaused) {
            updateTopHeader();
            if (isVisible && !isPaused && mSdkGroup.isSharingSessionStarted() && (mCallState == CallState.CONNECTED || mCallState == CallState.SERVER_CONNECTED)) {
                mute();
                launchViewSharedMedia(mSdkGroup);
            } else if (isPaused) {
                mCallStateListener.stopSharingPhoto(mSdkGroup);
            }
        }

        @Override
        public void onTopGroupUpdated(SdkGroup topGroup) {
            updateSdkGroup(topGroup);
        }

        @Override
        public void onGroupsSet(List<SdkGroup> sdkGroups) {
        }

        /**
         * Handles the first group in the list whose id matches mSdkGroup and ignores the rest; a
         * connection state outside the mapping throws.
         */
        public void onGroupsSet(List<SdkGroup> sdkGroups, Group.ConnectionState connectionState) {
            if (!sdkGroups.isEmpty()) {
                for (SdkGroup sdkGroup : sdkGroups) {
                    if (mSdkGroup != null && sdkGroup != null && sdkGroup.getGroup() != null && sdkGroup.getGroup().getGroupId().equals(mSdkGroup.getGroup().getGroupId())) {
                        CallState state = getInternalStateForConnectionState(connectionState);
                        // A group that was already live before this session shows WAITING (ready
                        // to join) when the dump reports the user as disconnected.
                        if (state == CallState.DISCONNECTED && !isGroupSilenceBeforeCurrentUserSession(sdkGroup)) {
                            state = CallState.WAITING;
                        }
                        updateState(sdkGroup, state);
                        break;
                    }
                }
            }
        }

        @Override
        public void onFullDumpAcquired(SdkGroupsUpdate sdkGroupsUpdate) {
            Group.ConnectionState connectionState = sdkGroupsUpdate.getConnectionState();
            List<SdkGroup> sdkGroups = sdkGroupsUpdate.getGroups();
            onGroupsSet(sdkGroups, connectionState);
        }

        @Override
        public void refreshChangedGroups(List<SdkGroup> changedGroups, boolean isResortingNeeded) {
            if (mSdkGroup != null && changedGroups != null && changedGroups.size() == 1) {
                SdkGroup sdkGroup = changedGroups.get(0);
                if (mSdkGroup.equals(sdkGroup)) {
                    if (mCallState != CallState.DISCONNECTED && mCallState != CallState.WAITING) {
                        updateSdkGroup(sdkGroup);
                    } else {
                        boolean isUserAlone = isGroupSilenceBeforeCurrentUserSession(sdkGroup);
                        updateState(sdkGroup, isUserAlone ? CallState.DISCONNECTED : CallState.WAITING);
                    }
                }
            }
        }

        @Override
        public void onLoadGroupFail() {

        }

        @Override
        public void onConnectedToGroup(SdkGroupUpdate sdkGroupUpdate) {
            dismissTemporaryDisconnectedDialog();
            App.preferenceManager.setTopGroup(sdkGroupUpdate.getSdkGroup());
            mCallStateListener.updateGroup(sdkGroupUpdate.getSdkGroup(), true);
            updateState(sdkGroupUpdate.getSdkGroup(), getInternalStateForConnectionState(sdkGroupUpdate.getConnectionState()));
            mAvatarsAndUserMenu.setSdkGroup(sdkGroupUpdate.getSdkGroup());
            mCallStateListener.updatePresences(joinedUsers(mCallStateListener.getPresences()));
            nativeCallDialog.updateGroup(sdkGroupUpdate.getSdkGroup());
        }

        @Override
        public void onGroupUpdated(Group group) {

        }

        @Override
        public void onDisconnectedFromGroup(SdkGroupUpdate sdkGroupUpdate) {
            if (mSdkGroup == null || sdkGroupUpdate.getSdkGroup() == null || sdkGroupUpdate.getSdkGroup().getGroup().getGroupId().equals(mSdkGroup.getGroup().getGroupId())) {

                // If others are still live, the state becomes WAITING while the connection holds,
                // or DISCONNECTED with offline UI when it does not. A silent group takes the
                // mapped SDK state. The native dialog is hidden in every case.
                if (!isGroupSilenceBeforeCurrentUserSession(sdkGroupUpdate.getSdkGroup())) {
                    dismissLeftAloneDialog();
                    dismissTemporaryDisconnectedDialog();
                    if (mCallStateListener.isConnectionEstablished()) {
                        updateState(sdkGroupUpdate.getSdkGroup(), CallState.WAITING);
                    } else {
                        updateState(sdkGroupUpdate.getSdkGroup(), CallState.DISCONNECTED);
                        setUIAccordingToNetwork(false);
                    }
                } else {
                    updateState(sdkGroupUpdate.getSdkGroup(), getInternalStateForConnectionState(sdkGroupUpdate.getConnectionState()));
                }
                hideNativeCall();
            }
        }

        @Override
        public void switchToSilence() {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissLeftAloneDialog();
                    dismissTemporaryDisconnectedDialog();
                    if (mSdkGroup == null || isGroupSilenceBeforeCurrentUserSession(mSdkGroup)) {
                        updateState(SdkGroup.SILENCE, CallState.DISCONNECTED);
                    }
                }
            });
        }

        /**
         * Non-null while a temporary-disconnect dialog exists, which keeps repeated disconnect
         * events from stacking dialogs.
         */
        private BudAlertDialog temporaryDisconnectDialog;

        @Override
        public void onTemporaryDisconnected(SdkGroupUpdate sdkGroupUpdate) {
            dismissLeftAloneDialog();
            updateState(sdkGroupUpdate.getSdkGroup(), getInternalStateForConnectionState(sdkGroupUpdate.getConnectionState()));
            if (temporaryDisconnectDialog == null) {
                temporaryDisconnectDialog = BudAlertDialog.newInstance(R.string.limited_network_text, R.string.limited_network_reconnect_text);
                DialogUtils.showDialog(getActivity(), temporaryDisconnectDialog, TEMPORARY_DISCONNECTED);
            }
        }

        private void dismissTemporaryDisconnectedDialog() {
            if ((temporaryDisconnectDialog != null)) {
                if (temporaryDisconnectDialog.getDialog() != null && temporaryDisconnectDialog.getDialog().isShowing()) {
                    temporaryDisconnectDialog.dismissAllowingStateLoss();
                }
                temporaryDisconnectDialog = null;
            }
        }

        @Override
        public void onTemporaryReconnecting(SdkGroupUpdate sdkGroupUpdate) {
            onTemporaryDisconnected(sdkGroupUpdate);
        }

        @Override
        public void onTempDisconnectTimerTick(long millisUntilFinished) {
        }

        @Override
        public void onConnectedTimeTimerTick(long millisSinceConnected) {
            onTimeTimerTick(millisSinceConnected);
        }

        @Override
        public void onUserWasRemovedFromGroup() {
            GroupCallFragment.this.showDialog(BudAlertDialog.newErrorInstance(R.string.you_were_removed), USER_WAS_REMOVED);
        }

        @Override
        public void onGroupNotFoundError() {
            GroupCallFragment.this.showDialog(BudAlertDialog.newErrorInstance(R.string.group_not_found_on_server), GROUP_NOT_FOUND_ON_SERVER);
        }

        @Override
        public void isNetworkEnabled(boolean isEnabled) {
            setUIAccordingToNetwork(isEnabled);
        }

        @Override
        public void onLocalDump(SdkGroupsUpdate sdkGroupsUpdate) {
        }

        @Override
        public void onGroupUpdated(SdkGroup sdkGroup) {
            if (sdkGroup.getGroup().getGroupId().equals(mSdkGroup.getGroup().getGroupId())) {
                mCallStateListener.groupName(sdkGroup.getGroup().getName());
                updateState(sdkGroup, mCallState);
            }
        }

        @Override
        public void refreshMediaChannels() {
            channels = GroupCallFragment.this.getSdkProxy().availableMediaChannels();
            updateMediaChannels();
        }

        @Override
        public void onGroupDeleted(GroupId groupId) {
            if ((mSdkGroup != null) && (mSdkGroup.getGroup().getGroupId().equals(groupId))) {
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.group_was_deleted)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        }).setCancelable(false).create();
                dialog.show();
            }
        }
    }

    /**
     * True when the group has at least one online user id; a null group or null list counts as not
     * live.
     */
    public boolean isGroupLive() {
        return (mSdkGroup != null && mSdkGroup.getOnlineUserIds() != null && mSdkGroup.getOnlineUserIds().size() > 0);
    }

    /**
     * Contract the host activity must fulfil, checked in onAttach. updateGroup's flag is true from
     * onConnectedToGroup and false from updateSdkGroup.
     */
    public interface CallStateListener {
        void updatePresences(List<User> users);

        /**
         * joinedUsers removes entries from the list returned here, so the implementation hands
         * over a list it allows to be modified.
         */
        List<UserId> getPresences();

        void updateGroup(SdkGroup sdkGroup, boolean isConnected);

        void onPreExecuteCallConnect();

        boolean isConnectionEstablished();

        void stopSharingPhoto(SdkGroup topGroup);

        void startSharingPhoto(SdkGroup currentGroup);

        void stopShareVideo(SdkGroup topGroup);

        void startShareVideo(SdkGroup currentGroup);

        void startNotification(Bitmap bitmap, String name);

        void isNetworkAvailable(boolean isNetwork);

        void removeCallNotification();

        void callState(CallState state);

        void groupName(String name);
    }
}
