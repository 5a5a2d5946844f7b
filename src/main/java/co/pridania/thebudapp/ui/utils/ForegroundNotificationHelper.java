/*
 * Shows and hides in-app notifications as Snackbars anchored to the given view. showNotification
 * builds a new Snackbar, inflates a small layout holding the text and an optional spinner, puts it
 * into the Snackbar and shows it. The Snackbar is kept so that a later hideNotification can
 * dismiss it.
 */
package co.pridania.thebudapp.ui.utils;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.pridania.thebudapp.R;

import com.belravan.client.sdk.dataobjects.BudNotificationData;
import com.belravan.client.sdk.mediators.INotificationPresenter;
import com.belravan.client.sdk.util.Logger;

/*
 * Implements client logic to display notifications in foreground via Snackbar
 */

public class ForegroundNotificationHelper implements INotificationPresenter {
    private static final String TAG = ForegroundNotificationHelper.class.getSimpleName();

    private final Context context;
    private final View view;

    /**
     * Holds the most recent Snackbar and is replaced on each show without dismissing the previous
     * one. It is null until the first show, so hiding before then does nothing.
     */
    private Snackbar mSnackbar;

    private Logger mLogger = new Logger(TAG);

    public ForegroundNotificationHelper(Context context, View view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void showNotification(final BudNotificationData data) {
        try {
            if (view != null) {
                // Progress notifications stay until dismissed. Other notifications pass duration
                // 0, which the design library defines as LENGTH_LONG.
                mSnackbar = Snackbar.make(view, "", data.isProgress() ? Snackbar.LENGTH_INDEFINITE : 0);

                Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) mSnackbar.getView();
                LinearLayout customView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.progress_bar_small, null);
                if (data.isProgress()) {
                    ProgressBar smallProgressBar = (ProgressBar) customView.findViewById(R.id.small_progress_bar);
                    if (smallProgressBar != null) {
                        smallProgressBar.setVisibility(View.VISIBLE);
                    }
                }

                // Show the notification text inside the snackbar
                TextView notificationText = (TextView) customView.findViewById(R.id.notification_tv);
                notificationText.setText(data.getText());

                // Index 0 places the inflated view ahead of the Snackbar's own message view, which
                // was given empty text.
                layout.addView(customView, 0);

                mSnackbar.show();
            }
        } catch (Exception e) {
            // Any failure, such as a layout without the text view, is only logged, and show is
            // never reached.
            mLogger.e(e.getMessage());
        }
    }

    @Override
    public void hideNotification() {
        if(mSnackbar != null) {
            mSnackbar.dismiss();
        }
    }
}
