package co.pridania.thebudapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import co.pridania.thebudapp.AppHost;
import co.pridania.thebudapp.HostApp;
import co.pridania.thebudapp.R;
import co.pridania.thebudapp.StandInClient;
import co.pridania.thebudapp.ui.activity.NotificationSettingsActivity;
import co.pridania.thebudapp.ui.activity.SettingsActivity;
import co.pridania.thebudapp.ui.activity.UserProfileActivity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import co.pridania.thebudapp.manager.MyFirebaseMessagingService;

import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The user's own account: profile, notification settings, pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class ProfileAndPushTest {

    private final AppHost host = new AppHost();

    /** The device's push token goes back to the stand-in's default, so no other test's device gets this one. */
    @After
    public void forgetPushToken() {
        System.clearProperty("firebase.token");
    }

    /** Mars renames himself and picks a new avatar in his profile; the stand-in keeps both. */
    @Test
    public void profileNameAndAvatarAreSaved() {
        Object picture = userAtStandIn("mars@example.com", "mars-pass1").get("picture");
        openProfile("mars@example.com", "mars-pass1");
        String name = "Mars Red " + System.currentTimeMillis() % 1000;
        ((com.rey.material.widget.EditText) host.view(R.id.textfield_et_label_name)).setText(name);
        // A new avatar from the gallery.
        host.view(R.id.fabEditImage).performClick();
        IntentForResult pick = shadowOf(host.top()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(host.top()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(avatar())));
        shadowOf(host.top()).clickMenuItem(R.id.menu_check);
        assertTrue(host.runUntil(10000, () -> host.top() instanceof SettingsActivity));
        Map<String, Object> mars = userAtStandIn("mars@example.com", "mars-pass1");
        assertEquals(name, mars.get("display_name"));
        assertNotEquals(picture, mars.get("picture"));
    }

    /** Venus picks a new avatar, turns the phone, then saves; the stand-in has the new avatar. */
    @Test
    public void avatarPickedBeforeTurningThePhoneIsSaved() {
        Object picture = userAtStandIn("venus@example.com", "venus-pass1").get("picture");
        openProfile("venus@example.com", "venus-pass1");
        host.view(R.id.fabEditImage).performClick();
        IntentForResult pick = shadowOf(host.top()).getNextStartedActivityForResult();
        shadowOf(host.top()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(avatar())));
        Activity turned = host.top();
        turned.recreate();
        assertTrue(host.runUntil(5000, () -> host.top() instanceof UserProfileActivity && host.top() != turned));
        shadowOf(host.top()).clickMenuItem(R.id.menu_check);
        assertTrue(host.runUntil(10000, () -> host.top() instanceof SettingsActivity));
        assertNotEquals(picture, userAtStandIn("venus@example.com", "venus-pass1").get("picture"));
    }

    /** Pia, in two organizations, renames herself; the save leaves her in both. */
    @Test
    public void profileSaveKeepsBothOrganizations() {
        openProfile("pia@example.com", "pia-pass1");
        ((com.rey.material.widget.EditText) host.view(R.id.textfield_et_label_name)).setText("Pia Pike");
        shadowOf(host.top()).clickMenuItem(R.id.menu_check);
        assertTrue(host.runUntil(10000, () -> host.top() instanceof SettingsActivity));
        assertEquals(2, ((List<?>) userAtStandIn("pia@example.com", "pia-pass1").get("organizations")).size());
    }

    /** Venus switches the notice of contacts' new public groups; the stand-in keeps the setting. */
    @Test
    public void notificationSettingIsSaved() {
        Object before = setting("venus@example.com", "venus-pass1", "notify_me_when_contact_creates_public_group");
        assertTrue(host.logInToGroupsList("venus@example.com", "venus-pass1"));
        host.followLifecycle();
        host.top().findViewById(R.id.user_profile).performClick();
        assertTrue(host.runUntil(5000, () -> host.top() instanceof SettingsActivity));
        host.top().findViewById(R.id.lvNotification).performClick();
        assertTrue(host.runUntil(5000, () -> host.top() instanceof NotificationSettingsActivity));
        host.tapShownText("When a contact creates a public group");
        host.top().onBackPressed();
        assertTrue(host.runUntil(5000, () -> host.top() instanceof SettingsActivity));
        shadowOf(host.top()).clickMenuItem(R.id.menu_check);
        assertTrue(host.runUntil(10000, () -> !(host.top() instanceof SettingsActivity)));
        assertEquals(!(Boolean) before, setting("venus@example.com", "venus-pass1", "notify_me_when_contact_creates_public_group"));
    }

    /** After logging in, the app registers its device's push token with the stand-in. */
    @Test
    public void pushTokenReachesTheStandIn() {
        System.setProperty("firebase.token", "mars-device-45");
        assertTrue(host.logInToGroupsList("mars@example.com", "mars-pass1"));
        assertTrue(host.runUntil(10000, () -> "mars-device-45".equals(userAtStandIn("mars@example.com", "mars-pass1").get("notif_device_id"))));
    }

    /**
     * Venus writes in Planet Room while Mars's app is in the background; the push the stand-in
     * sends to his device makes a notification with her message.
     */
    @Test
    public void chatMessagePushMakesANotification() {
        System.setProperty("firebase.token", "mars-device-44");
        assertTrue(host.logInToGroupsList("mars@example.com", "mars-pass1"));
        assertTrue(host.runUntil(10000, () -> "mars-device-44".equals(userAtStandIn("mars@example.com", "mars-pass1").get("notif_device_id"))));
        host.pressHome();
        Map<String, String> earlier = pushTo("mars-device-44");
        StandInClient.logIn("venus@example.com", "venus-pass1").post("groups/send_message_to_groups_as_user.json",
                "envelops", "[{\"group_id\":\"pg1\",\"bodies\":[{\"body\":\"Dinner on Phobos?\",\"type\":\"text\"}]}]");
        assertTrue(host.runUntil(10000, () -> pushTo("mars-device-44") != null && !pushTo("mars-device-44").equals(earlier)));

        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(service.getString(R.string.fcm_sender_id), pushTo("mars-device-44"), null));
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(host.runUntil(15000, () -> shadowOf(notifications).getAllNotifications().stream().anyMatch(
                n -> String.valueOf(n.extras.get(Notification.EXTRA_TEXT)).contains("Dinner on Phobos?")
                        // A chat message is no call, so the system doesn't rank or let it through as one.
                        && !Notification.CATEGORY_CALL.equals(n.category))));
    }

    /** The settings' feedback row opens a mail to the feedback address, About tells the version. */
    @Test
    public void feedbackMailAndAbout() {
        assertTrue(host.logInToGroupsList("venus@example.com", "venus-pass1"));
        host.top().findViewById(R.id.user_profile).performClick();
        assertTrue(host.runUntil(5000, () -> host.top() instanceof SettingsActivity));
        host.top().findViewById(R.id.lvFeedback).performClick();
        Intent chooser = shadowOf(host.top()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@app.example", mail.getData().getSchemeSpecificPart());
        host.run(100); // a tap right after another is dropped (ButterKnife's debouncing)
        host.top().findViewById(R.id.lvAbout).performClick();
        assertTrue(host.runUntil(2000, () -> host.dialogTexts().contains("Version 1.5.38 (81)")));
    }

    /** The data of the newest push the stand-in sent to the device, or null. */
    @SuppressWarnings("unchecked")
    /** Logs in and opens the profile screen, as from the groups list's settings. */
    private void openProfile(String email, String password) {
        assertTrue(host.logInToGroupsList(email, password));
        host.followLifecycle();
        host.top().findViewById(R.id.user_profile).performClick();
        assertTrue(host.runUntil(5000, () -> host.top() instanceof SettingsActivity));
        host.top().findViewById(R.id.lnUser).performClick();
        assertTrue(host.runUntil(5000, () -> host.top() instanceof UserProfileActivity));
    }

    private static Map<String, String> pushTo(String device) {
        Map<String, String> data = null;
        for (Map<String, Object> sent : (List<Map<String, Object>>) StandInClient.inspect("stub/outbox")) {
            if ("push".equals(sent.get("type")) && device.equals(sent.get("to"))) {
                data = (Map<String, String>) sent.get("data");
            }
        }
        return data;
    }

    /** A one-pixel PNG in the device's files, as a gallery would hand it over. */
    private static File avatar() {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avatar.png");
        try {
            Files.write(file.toPath(), Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    @SuppressWarnings("unchecked")
    private static Object setting(String email, String password, String key) {
        return ((Map<String, Object>) userAtStandIn(email, password).get("user_settings")).get(key);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> userAtStandIn(String email, String password) {
        // An update without fields changes nothing and answers the user as the stand-in keeps him.
        return (Map<String, Object>) StandInClient.logIn(email, password).post("user/update.json").get("user");
    }
}
