/*
 * The position travels in the fragment arguments, so it is still there when the dialog is rebuilt.
 * Yes, no and a cancel each end in one call of answer.
 */
package co.pridania.thebudapp.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.interfaces.IUserRemoveCallback;

/**
 * Asks whether to remove the member at a list position. The answer goes to the host activity,
 * which must implement IUserRemoveCallback; cancelling counts as no.
 */
public class DeleteUserDialog extends DialogFragment {

    private static final String POSITION = "position";

    /**
     * position is stored as given; no range check is made here.
     */
    public static DeleteUserDialog newInstance(int position) {
        DeleteUserDialog dialog = new DeleteUserDialog();
        Bundle arguments = new Bundle();
        arguments.putInt(POSITION, position);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                .setMessage(R.string.are_you_sure_want_to_remove_user)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(true);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(false);
                    }
                })
                .create();
    }

    /**
     * A cancel, as by the back key, runs super first and then gives the same false answer as the
     * No button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        answer(false);
    }

    /**
     * The activity is cast on each call, so a host without IUserRemoveCallback fails with
     * ClassCastException only when an answer is given. The position is read back from the
     * arguments.
     */
    private void answer(boolean remove) {
        ((IUserRemoveCallback) getActivity()).onUserRemove(remove, getArguments().getInt(POSITION));
    }
}
