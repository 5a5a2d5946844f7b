package co.pridania.thebudapp.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Window;

import co.pridania.thebudapp.R;

/**
 * Alert with a message from a string resource, no title and a single OK button that only closes
 * it.
 */
public class NoTitleAlertDialog extends DialogFragment {

    private static final String BODY = "body";

    public static NoTitleAlertDialog newInstance(int bodyResId) {
        NoTitleAlertDialog dialog = new NoTitleAlertDialog();
        Bundle arguments = new Bundle();
        arguments.putInt(BODY, bodyResId);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                .setMessage(getArguments().getInt(BODY))
                .setPositiveButton(R.string.alert_dialog_ok, null)
                .create();
        // Removed so that no empty header is drawn.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
