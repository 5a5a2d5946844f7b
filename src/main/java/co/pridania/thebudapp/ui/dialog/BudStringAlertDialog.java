/*
 * Shows a one-button alert built from an optional title string and a body string. On OK it posts
 * an OnDismissEvent carrying both strings on the default EventBus. newInstance does not store null
 * arguments, so onCreateDialog finds them absent, and a missing title also removes the dialog's
 * title bar.
 */
package co.pridania.thebudapp.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.event.DataEvent;

import org.greenrobot.eventbus.EventBus;

public class BudStringAlertDialog extends DialogFragment {

    private static final String BODY = "body";
    private static final String TITLE = "title";

    public static BudStringAlertDialog newInstance(String titleString, String bodyString) {
        BudStringAlertDialog budAlertDialog = new BudStringAlertDialog();
        Bundle arguments = new Bundle();
        if (titleString != null) {
            arguments.putString(TITLE, titleString);
        }
        if (bodyString != null) {
            arguments.putString(BODY, bodyString);
        }
        budAlertDialog.setArguments(arguments);
        return budAlertDialog;
    }

    public static BudStringAlertDialog newErrorInstance(String body) {
        return BudStringAlertDialog.newInstance(null, body);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String titleString = null;
        if (getArguments().containsKey(TITLE)) {
            titleString = getArguments().getString(TITLE);
        }
        // A body that newInstance skipped comes back as null, which leaves the alert with no
        // message.
        final String body = getArguments().getString(BODY);
        final String title = titleString;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                .setMessage(body)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The event text joins title and body with a colon: title "Error" and body
                        // "Timeout" give "Error:Timeout". With no title, Java string concatenation
                        // gives "null:Timeout".
                        String info = title + ":" + body;
                        EventBus.getDefault().post(new OnDismissEvent(info));
                    }

                });

        Dialog dialog;
        if (titleString != null) {
            dialog = builder.setTitle(titleString).create();
        } else {
            dialog = builder.create();
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        return dialog;
    }

    /**
     * Event type for the OK press; its string is passed to DataEvent's constructor.
     */
    public static class OnDismissEvent extends DataEvent<String> {

        public OnDismissEvent(String data) {
            super(data);
        }
    }
}
