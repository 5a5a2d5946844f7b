/*
 * Builds a yes/no alert whose text is a string resource passed in at creation and kept in the
 * arguments. On each button press it casts the host activity to IGroupRemoveLeaveCallback and
 * passes true or false.
 */
package co.pridania.thebudapp.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.interfaces.IGroupRemoveLeaveCallback;

/**
 * Confirms deleting or leaving a group with the given message. Only a yes reaches the host
 * activity's IGroupRemoveLeaveCallback as true; no reports false.
 */
public class GroupRemoveLeaveConfirmationDialog extends DialogFragment {

    private static final String MESSAGE = "message";

    /**
     * messageResId must name a string resource. It is read back in every onCreateDialog, including
     * when the dialog is rebuilt.
     */
    public static GroupRemoveLeaveConfirmationDialog newInstance(int messageResId) {
        GroupRemoveLeaveConfirmationDialog dialog = new GroupRemoveLeaveConfirmationDialog();
        Bundle arguments = new Bundle();
        arguments.putInt(MESSAGE, messageResId);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                .setMessage(getArguments().getInt(MESSAGE))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    // getActivity() is resolved when the button is pressed, so the activity
                    // present at that moment gets the answer.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((IGroupRemoveLeaveCallback) getActivity()).onGroupRemoveLeave(true);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((IGroupRemoveLeaveCallback) getActivity()).onGroupRemoveLeave(false);
                    }
                })
                .create();
    }
}
