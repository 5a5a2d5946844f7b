package co.pridania.thebudapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import co.pridania.thebudapp.AppHost;
import co.pridania.thebudapp.HostApp;
import co.pridania.thebudapp.R;
import co.pridania.thebudapp.StandInClient;
import co.pridania.thebudapp.ui.activity.NotificationSettingsActivity;
import co.pridania.thebudapp.ui.activity.SettingsActivity;
import co.pridania.thebudapp.ui.activity.UserProfileActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The user's own account: profile, notification settings, pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class ProfileAndPushTest {

    private final AppHost host = new AppHost();

    /** J10: Mars renames himself in his profile; the stand-in keeps the new name. */
    @Test
    public void profileNameChangeIsSaved() {
        assertTrue(host.logInToGroupsList("mars@example.com", "mars-pass1"));
        host.followLifecycle();
        host.top().findViewById(R.id.user_profile).performClick();
        assertTrue(host.runUntil(5000, () -> host.top() instanceof SettingsActivity));
        host.top().findViewById(R.id.lnUser).performClick();
        assertTrue(host.runUntil(5000, () -> host.top() instanceof UserProfileActivity));
        System.out.println("TEXTS " + host.texts());
        String name = "Mars Red " + System.currentTimeMillis() % 1000;
        ((com.rey.material.widget.EditText) host.view(R.id.textfield_et_label_name)).setText(name);
        shadowOf(host.top()).clickMenuItem(R.id.menu_check);
        assertTrue(host.runUntil(10000, () -> host.top() instanceof SettingsActivity && host.texts().contains(name)));
        assertEquals(name, userAtStandIn("mars@example.com", "mars-pass1").get("display_name"));
    }

    /** J10: Venus turns off the notice of contacts' new public groups; the stand-in keeps the setting. */
    @Test
    @SuppressWarnings("unchecked")
    public void notificationSettingIsSaved() {
        assertTrue(host.logInToGroupsList("venus@example.com", "venus-pass1"));
        host.followLifecycle();
        host.top().findViewById(R.id.user_profile).performClick();
        assertTrue(host.runUntil(5000, () -> host.top() instanceof SettingsActivity));
        host.top().findViewById(R.id.lvNotification).performClick();
        assertTrue(host.runUntil(5000, () -> host.top() instanceof NotificationSettingsActivity));
        System.out.println("TEXTS " + host.texts());
        host.tapShownText("When a contact creates a public group");
        host.top().onBackPressed();
        assertTrue(host.runUntil(5000, () -> host.top() instanceof SettingsActivity));
        shadowOf(host.top()).clickMenuItem(R.id.menu_check);
        assertTrue(host.runUntil(10000, () -> !(host.top() instanceof SettingsActivity)));
        Map<String, Object> settings = (Map<String, Object>) userAtStandIn("venus@example.com", "venus-pass1").get("user_settings");
        assertEquals(false, settings.get("notify_me_when_contact_creates_public_group"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> userAtStandIn(String email, String password) {
        // An update without fields changes nothing and answers the user as the stand-in keeps him.
        return (Map<String, Object>) StandInClient.logIn(email, password).post("user/update.json").get("user");
    }
}
