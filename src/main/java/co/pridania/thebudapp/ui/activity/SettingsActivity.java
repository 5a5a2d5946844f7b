/*
 * Shows the settings fragment from the layout and forwards changes in network state to it. On
 * creation it cancels the notifications this app has posted. selectFinish satisfies the
 * group-select callback and does nothing.
 */
package co.pridania.thebudapp.ui.activity;

import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.fragment.GroupSelectFragment;
import co.pridania.thebudapp.ui.fragment.SettingsFragment;
import co.pridania.thebudapp.ui.utils.ActivityUtils;

public class SettingsActivity extends BaseActivity implements GroupSelectFragment.OnGroupSelectListener {
    private SettingsFragment mSettingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        NotificationManager manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // cancelAll removes all of this app's notifications that are on display, so opening
        // settings dismisses them.
        manager.cancelAll();
        mSettingsFragment = (SettingsFragment) getFragmentManager().findFragmentById(R.id.frg_settings);
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkConnectionAndSetUI();
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.main_content);
    }

    @Override
    protected void setUIAccordingToNetworkState(boolean isNetworkAvailable) {
        // Relies on mSettingsFragment having been found in onCreate.
        mSettingsFragment.setUIAccordingToNetworkState(isNetworkAvailable);
    }

    @Override
    public void selectFinish() {}

    @Override
    public void finish() {
        super.finish();
        ActivityUtils.activityCloseFromRight(this);
    }
}
