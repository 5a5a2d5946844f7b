/*
 * Builds a one-button alert whose message comes from a string resource or from a literal string,
 * with an optional title resource. The factories record their choice in the arguments and use
 * NO_RES_ID as the marker for "none". onCreateDialog reads that choice back to pick the message
 * and to decide whether to drop the title bar. Pressing OK calls doPositiveClick on the host
 * activity, which must be a BaseActivity or the cast throws.
 */
package co.pridania.thebudapp.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.activity.BaseActivity;

public class BudAlertDialog extends DialogFragment {

    /**
     * This is the marker for "no resource". As a title it keeps the TITLE key out of the
     * arguments. As the body id it means the message is in BODY_STRING.
     */
    public static final int NO_RES_ID = -1;
    private static final String BODY_INT = "body_int";
    private static final String BODY_STRING = "body_string";
    private static final String TITLE = "title";

    public static BudAlertDialog newInstance(int titleResId, int bodyResId) {
        BudAlertDialog budAlertDialog = new BudAlertDialog();
        Bundle arguments = new Bundle();
        if (titleResId != NO_RES_ID) {
            arguments.putInt(TITLE, titleResId);
        }
        arguments.putInt(BODY_INT, bodyResId);
        budAlertDialog.setArguments(arguments);
        return budAlertDialog;
    }

    public static BudAlertDialog newInstance(int titleResId, String body) {
        BudAlertDialog budAlertDialog = new BudAlertDialog();
        Bundle arguments = new Bundle();
        if (titleResId != NO_RES_ID) {
            arguments.putInt(TITLE, titleResId);
        }
        // Storing NO_RES_ID here is what sends onCreateDialog to BODY_STRING. A body id of -1
        // passed to the other factory takes the same path but finds no string, so the message is
        // null.
        arguments.putInt(BODY_INT, NO_RES_ID);
        arguments.putString(BODY_STRING, body);
        budAlertDialog.setArguments(arguments);
        return budAlertDialog;
    }

    public static BudAlertDialog newErrorInstance(int bodyResId) {
        return BudAlertDialog.newInstance(BudAlertDialog.NO_RES_ID, bodyResId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The BODY_INT key is always present, because both factories put it.
        int body = getArguments().getInt(BODY_INT);
        String bodeString;

        if (body == NO_RES_ID) {
            bodeString = getArguments().getString(BODY_STRING);
        } else {
            bodeString = getString(body);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                .setMessage(bodeString)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((BaseActivity) getActivity()).doPositiveClick();
                    }

                });

        Dialog dialog;
        if (getArguments().containsKey(TITLE)) {
            dialog = builder.setTitle(getArguments().getInt(TITLE)).create();
        } else {
            dialog = builder.create();
            // With no title, the window's title feature is removed. The dialog has been created
            // here but not yet shown.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        return dialog;
    }
}
