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

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import co.pridania.thebudapp.manager.MyFirebaseMessagingService;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    /** J45: after logging in, the app registers its device's push token with the stand-in. */
    @Test
    public void pushTokenReachesTheStandIn() {
        System.setProperty("firebase.token", "mars-device-45");
        assertTrue(host.logInToGroupsList("mars@example.com", "mars-pass1"));
        assertTrue(host.runUntil(10000, () -> "mars-device-45".equals(userAtStandIn("mars@example.com", "mars-pass1").get("notif_device_id"))));
    }

    /**
     * J44: Venus writes in Planet Room while Mars's app is in the background; the push the stand-in
     * sends to his device makes a notification with her message.
     */
    @Test
    public void chatMessagePushMakesANotification() {
        System.setProperty("firebase.token", "mars-device-44");
        assertTrue(host.logInToGroupsList("mars@example.com", "mars-pass1"));
        assertTrue(host.runUntil(10000, () -> "mars-device-44".equals(userAtStandIn("mars@example.com", "mars-pass1").get("notif_device_id"))));
        host.pressHome();
        StandInClient.logIn("venus@example.com", "venus-pass1").post("groups/send_message_to_groups_as_user.json",
                "envelops", "[{\"group_id\":\"pg1\",\"bodies\":[{\"body\":\"Dinner on Phobos?\",\"type\":\"text\"}]}]");
        assertTrue(host.runUntil(10000, () -> pushTo("mars-device-44") != null));

        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(service.getString(R.string.fcm_sender_id), pushTo("mars-device-44"), null));
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(host.runUntil(15000, () -> shadowOf(notifications).getAllNotifications().stream().anyMatch(
                n -> String.valueOf(n.extras.get(Notification.EXTRA_TEXT)).contains("Dinner on Phobos?"))));
    }

    /** The data of the newest push the stand-in sent to the device, or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> pushTo(String device) {
        Map<String, String> data = null;
        for (Map<String, Object> sent : (List<Map<String, Object>>) StandInClient.inspect("stub/outbox")) {
            if ("push".equals(sent.get("type")) && device.equals(sent.get("to"))) {
                data = (Map<String, String>) sent.get("data");
            }
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> userAtStandIn(String email, String password) {
        // An update without fields changes nothing and answers the user as the stand-in keeps him.
        return (Map<String, Object>) StandInClient.logIn(email, password).post("user/update.json").get("user");
    }
}
