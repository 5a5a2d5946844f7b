/*
 * Shows the members of one group through an AvatarsAndUserMenuVertical view and keeps it in step
 * with group events from a GroupsListMediator subclass. The caller supplies the group through
 * initSdkGroup once the view exists. The mediator is created on the first onStart, subscribed on
 * every start and unsubscribed on every stop. Connection and dump events push the new SdkGroup
 * into the view, except the Group.SILENCE value. Removal and not-found errors show tagged error
 * dialogs. Deletion of the shown group asks the user to confirm, then sends "ForceToGroups". A
 * switch to silence finishes the host activity.
 */
package co.pridania.thebudapp.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.mediators.ui.GroupsListMediator;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.ui.component.AvatarsAndUserMenuVertical;
import co.pridania.thebudapp.ui.dialog.BudAlertDialog;

import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SdkGroupUpdate;
import com.belravan.client.sdk.dataobjects.group.SdkGroupsUpdate;

import java.util.List;

/**
 * @see BaseFragment
 */
public class GroupMembersFragment extends BaseFragment {

    /**
     * Dialog tags; the removed-user and group-not-found callbacks pass theirs to showDialog to
     * identify the dialog.
     */
    private static final String GROUP_NOT_FOUND_ON_SERVER = "GROUP_NOT_FOUND_ON_SERVER";
    private static final String INVITE_FRIENDS = "INVITE_FRIENDS";
    private static final String REINVITE_MULTIPLE_USERS = "REINVITE_MULTIPLE_USERS";
    private static final String USER_WAS_REMOVED = "USER_WAS_REMOVED";

    //mediators
    private GroupsListMediator mMediator;

    //members
    private SdkGroup mSdkGroup;

    //ui elements
    AvatarsAndUserMenuVertical mAvatarsAndUserMenu;

    public GroupMembersFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_members_fragment, container, false);


        // The members view that every group update below is written into.
        mAvatarsAndUserMenu = (AvatarsAndUserMenuVertical) view.findViewById(R.id.group_container);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Must be called after onCreateView, because it writes into mAvatarsAndUserMenu. The stored
     * group is also what onGroupDeleted compares against.
     */
    public void initSdkGroup(SdkGroup sdkGrou) {
        mSdkGroup = sdkGrou;
        mAvatarsAndUserMenu.setSdkGroup(mSdkGroup);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Created lazily so getActivity() is available for the mediator's constructor casts, then
        // reused on later starts.
        if (mMediator == null) {
            mMediator = new UiGroupsListMediator();
        }
        mMediator.subscribeToCallbacks();
    }

    @Override
    public void onStop() {
        // mMediator is non-null here because onStart always runs before onStop and creates it.
        mMediator.unsubscribeFromCallbacks();
        super.onStop();
    }

    private void setUIAccordingToNetwork(boolean state) {
    }

    private class UiGroupsListMediator extends GroupsListMediator {
        public UiGroupsListMediator() {
            // The host activity must be both a BaseActivity and an IBaseMediatorSupport, or these
            // casts throw when the mediator is first created.
            super("GroupsListMediator", ((BaseActivity) GroupMembersFragment.this.getActivity()),
                    (IBaseMediatorSupport) GroupMembersFragment.this.getActivity());
        }

        @Override
        public void onGroupsSet(List<SdkGroup> list) {
            /* Silence usage*/
        }

        @Override
        public void onTopGroupUpdated(SdkGroup sdkGroup) {
            // Sets the view directly, without the Group.SILENCE check that updateGroup applies.
            mAvatarsAndUserMenu.setSdkGroup(sdkGroup);
        }

        @Override
        public void switchToSilence() {
            // Finishing is posted to the main-thread handler, so the activity closes on the UI
            // thread whichever thread delivers this callback.
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    GroupMembersFragment.this.getActivity().finish();
                }
            });
        }

        @Override
        public void refreshChangedGroups(List<SdkGroup> list, boolean b) {
            /* Silence usage*/
        }

        @Override
        public void onTemporaryDisconnected(SdkGroupUpdate sdkGroupUpdate) {
              /* Silence usage*/
        }

        @Override
        public void onTemporaryReconnecting(SdkGroupUpdate sdkGroupUpdate) {
              /* Silence usage*/
        }

        @Override
        public void onConnectedToGroup(SdkGroupUpdate sdkGroupUpdate) {
            // Posted to the main thread so the view is updated on the UI thread.
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    GroupMembersFragment.this.updateGroup(sdkGroupUpdate.getSdkGroup());
                }
            });
        }

        @Override
        public void onDisconnectedFromGroup(SdkGroupUpdate sdkGroupUpdate) {
            GroupMembersFragment.this.updateGroup(sdkGroupUpdate.getSdkGroup());
        }

        @Override
        public void onFullDumpAcquired(SdkGroupsUpdate sdkGroupsUpdate) {

            // Only the dump's top group is shown here; it goes through updateGroup and its SILENCE
            // check.
            SdkGroup sdkGroup = sdkGroupsUpdate.getTopGroup();
            sdkGroupsUpdate.getConnectionState();
            GroupMembersFragment.this.updateGroup(sdkGroup);
        }

        @Override
        public void onLocalDump(SdkGroupsUpdate sdkGroupsUpdate) {
              /* Silence usage*/
        }

        @Override
        public void onTempDisconnectTimerTick(long l) {
              /* Silence usage*/
        }

        @Override
        public void onConnectedTimeTimerTick(long l) {
              /* Silence usage*/
        }

        @Override
        public void isNetworkEnabled(boolean b) {
            setUIAccordingToNetwork(b);
        }

        @Override
        public void refreshMediaChannels() {
              /* Silence usage*/
        }

        @Override
        public void onUserRemoved(GroupId groupId) {
              /* Silence usage*/
        }

        @Override
        public void onProximityNear(boolean b) {
              /* Silence usage*/
        }

        @Override
        public void onUserLeftAloneChanged(boolean b, String s) {
              /* Silence usage*/
        }

        @Override
        public void onLoadGroupFail() {
              /* Silence usage*/
        }

        @Override
        public void onTopGroupVideoSharePauseResume(boolean b, boolean b1) {
              /* Silence usage*/
        }

        @Override
        public void onTopGroupVideoShareStateChange(boolean b, boolean b1) {
              /* Silence usage*/
        }

        @Override
        public void onTopGroupPhotoShareStateChange(boolean b, boolean b1) {
              /* Silence usage*/
        }

        @Override
        public void onMicStateChanged(boolean b) {
              /* Silence usage*/
        }

        @Override
        public void onUserWasRemovedFromGroup() {
            // Uses the fragment's showDialog with a tag, so the dialog can be told apart from the
            // group-not-found error.
            GroupMembersFragment.this.showDialog(BudAlertDialog
                            .newErrorInstance(R.string.you_were_removed),
                    USER_WAS_REMOVED);
        }

        @Override
        public void onGroupNotFoundError() {
            GroupMembersFragment.this.showDialog(BudAlertDialog
                            .newErrorInstance(R.string.group_not_found_on_server),
                    GROUP_NOT_FOUND_ON_SERVER);
        }

        @Override
        public void onGroupUpdated(SdkGroup sdkGroup) {
        }

        @Override
        public void onGroupDeleted(GroupId groupId) {
            // Reacts only when the deleted id is that of the group shown here. If initSdkGroup was
            // never called, every deletion is ignored.
            if (mSdkGroup != null && mSdkGroup.getGroup().getGroupId().equals(groupId)) {
                // The dialog cannot be cancelled, so leaving it requires the OK button, which
                // always sends "ForceToGroups".
                AlertDialog alertDialog = new AlertDialog
                        .Builder(GroupMembersFragment.this.getActivity())
                        .setMessage(R.string.group_was_deleted)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                UiGroupsListMediator.this.sendNotification("ForceToGroups");
                            }
                        })
                        .setCancelable(false)
                        .create();

                alertDialog.show();
            }
        }

        @Override
        public void onGroupUpdated(Group group) {
        }
    }

    private void updateGroup(SdkGroup sdkGroup) {
        // Groups equal to Group.SILENCE are not shown, and the view keeps the last real group. A
        // null sdkGroup would throw here.
        if (!sdkGroup.equals(Group.SILENCE)) {
            mAvatarsAndUserMenu.setSdkGroup(sdkGroup);
        }
    }
}
