package co.pridania.thebudapp.util;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.support.v4.app.FragmentActivity;

import com.belravan.client.sdk.util.Logger;

/**
 * Utility methods for shortening up dialog code
 *
 */
public final class DialogUtils {

    private static Logger logger = new Logger(DialogUtils.class.getSimpleName());

    private DialogUtils() {

    }

    /**
     * Handles the boilerplate code required to display a non-fragment manager attached dialog.
     *
     * @param tag a unique identifier for the dialog (can be null)
     * @return returns result of the transition
     */
    public static boolean showDialog(final Activity act,
                                     final DialogFragment dialogFragment,
                                     final String tag) {
        // Nothing is shown when the activity is null or finishing, and false is returned.
        if (!isLifecycleSafe(act)) {
            return false;
        }

        final FragmentManager fragmentManager = act.getFragmentManager();
        try {
            dialogFragment.show(fragmentManager, tag);
            return true;
        } catch (IllegalStateException exception) {
            logger.e(exception.getMessage());
        }
        return false;
    }

    /**
     * Handles the boilerplate code required to display a non-fragment manager attached dialog.
     *
     * @param tag a unique identifier for the dialog (can be null)
     * @return returns result of the transition
     */
    public static boolean showDialog(final Activity act,
                                     final android.support.v4.app.DialogFragment dialogFragment,
                                     final String tag) {
        if (!isLifecycleSafe(act)) {
            return false;
        }

        try {
            // act must be a FragmentActivity. The catch covers only IllegalStateException.
            final android.support.v4.app.FragmentManager fragmentManager = ((FragmentActivity)act).getSupportFragmentManager();
            dialogFragment.show(fragmentManager, tag);
            return true;
        } catch (IllegalStateException exception) {
            logger.e(exception.getMessage());
            return false;
        }
    }

    private static boolean isLifecycleSafe(Activity activity) {
        return activity != null && !activity.isFinishing();
    }
}
