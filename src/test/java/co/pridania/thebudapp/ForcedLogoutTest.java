package co.pridania.thebudapp;

import static org.junit.Assert.assertTrue;

import co.pridania.thebudapp.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The backend ends the user's session from elsewhere and the app returns to the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class ForcedLogoutTest {

    private final AppHost host = new AppHost();

    /**
     * Grey changes her password on another device; the stand-in ends her other tokens and
     * sessions, the app's log-in again with the old password fails and it shows the login screen.
     */
    @Test
    public void loggedOutElsewhereGoesBackToTheLoginScreen() {
        assertTrue(host.logInToGroupsList("grey@example.com", "grey-pass1"));
        StandInClient elsewhere = StandInClient.logIn("grey@example.com", "grey-pass1");
        elsewhere.post("user/update.json", "old_password", "grey-pass1", "password", "grey-pass2");
        try {
            assertTrue(host.runUntil(30000, () -> host.top() instanceof LoginActivity
                    && host.top().findViewById(R.id.bt_login) != null));
        } finally {
            elsewhere.post("user/update.json", "old_password", "grey-pass2", "password", "grey-pass1");
        }
    }
}
