package co.pridania.thebudapp;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;

import co.pridania.thebudapp.ui.activity.GroupsActivity;
import co.pridania.thebudapp.ui.activity.LoginActivity;
import co.pridania.thebudapp.ui.activity.RootActivity;
import co.pridania.thebudapp.ui.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Signing in and out from the app's start, as a new user does: the intro, the login form, the
 * groups list. Tess (tess@example.com) is the stand-in's account for these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w480dp-h2400dp")
public class SignInTest {

    private final AppHost host = new AppHost();

    @Test
    public void logsInWithEmailAndPassword() {
        assertTrue(host.logInToGroupsList("tess@example.com", "tess-pass1"));
        assertTrue(host.runUntil(10000, () -> host.texts().contains("Front Desk")));
    }

    @Test
    public void reopenedAppLogsInWithoutTheLoginScreen() {
        assertTrue(host.logInToGroupsList("tess@example.com", "tess-pass1"));
        // The restart keeps what the login saved, so launching RootActivity as the launcher does
        // must reach the groups list without the login form.
        host.restartApp();
        host.launch(RootActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(host.runUntil(20000, () -> host.top() instanceof GroupsActivity && host.texts().contains("Front Desk")));
    }

    @Test
    public void wrongPasswordTellsTheAttemptsLeft() {
        host.openLoginScreen();
        host.logIn("tess@example.com", "wrong-pass");
        assertTrue(host.runUntil(10000, () -> host.dialogTexts().contains("Wrong e-mail or password.")));
        // Closing the first error lets the form be used again, so the second attempt's dialog is
        // the one that gets checked.
        ShadowDialog.getLatestDialog().dismiss();
        host.logIn("tess@example.com", "wrong-pass");
        // After the second wrong password the message adds the count of attempts left, here three.
        assertTrue(host.runUntil(10000, () -> host.dialogTexts().contains("Wrong e-mail or password. 3 attempts left.")));
        ShadowDialog.getLatestDialog().dismiss();
        // The right password still lets her in, and the count starts again.
        assertTrue(host.logIn("tess@example.com", "tess-pass1"));
    }

    @Test
    public void lockedAccountIsToldSo() {
        host.openLoginScreen();
        host.logIn("lou@example.com", "lou-pass1");
        assertTrue(host.runUntil(10000, () -> host.dialogTexts().contains("Your account is locked. Reset your password to log in.")));
        // A locked account only gets the dialog; the login screen stays on top.
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void logsOutFromTheSettings() {
        assertTrue(host.logInToGroupsList("tess@example.com", "tess-pass1"));
        host.top().findViewById(R.id.user_profile).performClick();
        assertTrue(host.runUntil(5000, () -> host.top() instanceof SettingsActivity));
        host.top().findViewById(R.id.lvLogout).performClick();
        // The result of this wait isn't asserted, but it gives the confirmation dialog time to
        // open before its positive button is clicked.
        host.runUntil(2000, () -> host.dialogTexts().contains("Do you want to log out?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting for bt_login as well as LoginActivity makes sure the login form itself is shown
        // again.
        assertTrue(host.runUntil(10000, () -> host.top() instanceof LoginActivity && host.top().findViewById(R.id.bt_login) != null));
    }

    @Test
    public void outdatedAppMustBeUpdated() {
        host.openLoginScreen();
        host.logIn("olga@example.com", "olga-pass1");
        assertTrue(host.runUntil(10000, () -> host.dialogTexts().contains("A new version of the app is required. Please update to continue.")));
    }
}
