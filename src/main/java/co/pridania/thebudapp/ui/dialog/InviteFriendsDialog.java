/*
 * Asks whether to invite friends to a group and reports the answer, together with the group, to
 * the host activity through IInviteFriendsCallback. The positive button reports true and the
 * negative button reports false.
 */
package co.pridania.thebudapp.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.interfaces.IInviteFriendsCallback;

import com.belravan.client.sdk.dataobjects.group.SdkGroup;

public class InviteFriendsDialog extends DialogFragment {

    private SdkGroup mSdkGroup;
    /**
     * newInstance puts the group in this static field rather than in the arguments, and onCreate
     * copies it into mSdkGroup. So an instance gets whatever group was last passed to newInstance
     * at the moment onCreate runs.
     */
    private static SdkGroup lastSdkGroup = null;

    public static InviteFriendsDialog newInstance(SdkGroup sdkGroup) {
        InviteFriendsDialog inviteFriendsDialog = new InviteFriendsDialog();
        lastSdkGroup = sdkGroup;
        return inviteFriendsDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSdkGroup = lastSdkGroup;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    // The host activity must implement IInviteFriendsCallback or this cast throws.
                    // Each button reports its answer before it dismisses the dialog.
                    public void onClick(DialogInterface dialog, int which) {
                        ((IInviteFriendsCallback) getActivity()).onInviteFriends(true, mSdkGroup);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((IInviteFriendsCallback) getActivity()).onInviteFriends(false, mSdkGroup);
                        dialog.dismiss();
                    }
                })
                .setMessage(getResources().getString(R.string.group_invite_friends_confirmation))
                .create();
    }
}
