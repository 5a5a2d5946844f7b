package co.pridania.thebudapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;

import co.pridania.thebudapp.ui.activity.LoginActivity;
import co.pridania.thebudapp.ui.activity.SettingsActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logging out and in again in the same run of the app. Apple (apple@example.com) and Pear
 * (pear@example.com) are the stand-in's accounts for it, each in a group of their own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w480dp-h2400dp")
public class ReLoginTest {

    private final AppHost host = new AppHost();

    /**
     * Apple logs out from the settings and, in the same run of the app, Pear logs in on
     * the login screen it shows and sees her own groups, none of Apple's.
     */
    @Test
    public void anotherUserLogsInAfterLoggingOut() {
        assertTrue(host.logInToGroupsList("apple@example.com", "apple-pass1"));
        assertTrue(host.runUntil(10000, () -> host.texts().contains("Apple Cart")));
        host.view(R.id.user_profile).performClick();
        assertTrue(host.runUntil(5000, () -> host.top() instanceof SettingsActivity));
        host.view(R.id.lvLogout).performClick();
        host.runUntil(2000, () -> host.dialogTexts().contains("Do you want to log out?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(10000, () -> host.top() instanceof LoginActivity && host.view(R.id.bt_login) != null));
        assertTrue(host.logIn("pear@example.com", "pear-pass1"));
        assertTrue(host.runUntil(20000, () -> host.view(R.id.group_explorer_fab) != null && host.view(R.id.group_explorer_fab).isEnabled()));
        host.view(R.id.group_explorer_fab).performClick();
        assertTrue(host.runUntil(20000, () -> host.texts().contains("Pear Tree")));
        assertFalse(host.texts().contains("Apple Cart"));
    }
}
