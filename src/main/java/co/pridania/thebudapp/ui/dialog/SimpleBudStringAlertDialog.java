/*
 * Builds a one-button alert dialog that shows a message and an optional title, both passed as
 * fragment arguments. newErrorInstance is newInstance with no title. onCreateDialog picks the
 * titled or untitled form depending on whether a title key was stored.
 */
package co.pridania.thebudapp.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import co.pridania.thebudapp.R;

public class SimpleBudStringAlertDialog extends DialogFragment {

  private static final String BODY = "body";
  private static final String TITLE = "title";

  public static SimpleBudStringAlertDialog newInstance(String title, String body) {
    final SimpleBudStringAlertDialog statusDialogFragment = new SimpleBudStringAlertDialog();
    final Bundle arguments = new Bundle();
    // A null title is left out of the arguments entirely, so the containsKey check in
    // onCreateDialog is what marks the untitled case.
    if (title != null) {
      arguments.putString(TITLE, title);
    }
    arguments.putString(BODY, body);
    statusDialogFragment.setArguments(arguments);
    return statusDialogFragment;
  }

  public static SimpleBudStringAlertDialog newErrorInstance(String body) {
    return newInstance(null, body);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    String title = null;
    if (getArguments().containsKey(TITLE)) {
      title = getArguments().getString(TITLE);
    }
    String body = getArguments().getString(BODY);

    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
        .setMessage(body)
        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        }
        );

    if (title != null) {
      alertDialogBuilder.setTitle(title);
      return alertDialogBuilder.create();
    } else {
      AlertDialog alertDialog = alertDialogBuilder.create();
      // Without a title, the window requests FEATURE_NO_TITLE so that no blank title bar is shown.
      alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      return alertDialog;
    }
  }
}
