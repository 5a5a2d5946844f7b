/*
 * Opens a screen with the notification_settings_actvity layout and passes it a settings object
 * through the intent extras. Each finish is followed by ActivityUtils.activityCloseFromRight.
 */
package co.pridania.thebudapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.utils.ActivityUtils;

import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserSettings;

public class NotificationSettingsActivity extends BaseActivity {

    public static Intent getCallingIntent(Context context, UserSettings settings, User user) {
        final Intent intent = new Intent(context, NotificationSettingsActivity.class);
        Bundle extras = new Bundle();
        // Uses the given settings, or the user's own settings when they are null, so user must be
        // non-null in that case. Either value is stored under EXTRA_SETTINGS.
        if (settings != null) {
            extras.putParcelable("EXTRA_SETTINGS", settings);
        } else {
            extras.putParcelable("EXTRA_SETTINGS", user.getSettings());
        }

        intent.putExtras(extras);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_settings_actvity);
    }

    public void finish() {
        super.finish();
        ActivityUtils.activityCloseFromRight(this);
    }
}
