/*
 * Drives the login screen through AppHost as a user would, lets the main looper run until the
 * app's answer shows, then reads the backend's outbox JSON to check that the requested mail was
 * sent.
 */
package co.pridania.thebudapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The e-mails a user asks for on the login screen: a password reset and a new account. The
 * stand-in's outbox shows what the backend sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class AccountMailTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own host with no
     * started activities.
     */
    private final AppHost host = new AppHost();

    @Test
    public void forgotPasswordSendsAResetMail() throws Exception {
        // The outbox can already hold reset mails for this user, so the test counts them first and
        // expects exactly one more.
        int sent = count(host.outbox(), "Hello Tess Tate, use this code to reset your password");
        host.openLoginScreen().findViewById(R.id.tv_forgot_password).performClick();
        host.runUntil(2000, () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_email)).setText("tess@example.com");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(10000, () -> host.dialogTexts().contains("We sent you an e-mail")));
        assertEquals(sent + 1, count(host.outbox(), "Hello Tess Tate, use this code to reset your password"));
    }

    @Test
    public void asksForANewAccountByMail() throws Exception {
        // nanoTime makes the address new on each run, so the contains check can only match this
        // request's mail.
        String email = "newcomer" + System.nanoTime() + "@example.com";
        host.openLoginScreen().findViewById(R.id.tv_sign_up).performClick();
        host.runUntil(2000, () -> host.top().findViewById(R.id.bt_set_up) != null);
        ((com.rey.material.widget.EditText) host.top().findViewById(R.id.textfield_et_label_email)).setText(email);
        host.top().findViewById(R.id.bt_set_up).performClick();
        // Back on the login form, with a word that the request went out.
        assertTrue(host.runUntil(10000, () -> host.top().findViewById(R.id.bt_login) != null
                && host.dialogTexts().contains("Thanks, we will set up your account and write to you.")));
        String outbox = host.outbox();
        assertTrue(outbox, outbox.contains("Please setup an account for email: " + email));
    }

    private static int count(String text, String part) {
        // The -1 limit keeps trailing empty pieces, so n matches always give n+1 pieces: "aXbX"
        // split on "X" gives a, b and an empty string, 3 - 1 = 2.
        return text.split(part, -1).length - 1;
    }
}
