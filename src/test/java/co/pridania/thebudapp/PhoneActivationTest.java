package co.pridania.thebudapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import co.pridania.thebudapp.ui.activity.RegisterActivity;
import co.pridania.thebudapp.ui.fragment.InviteCodeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Phone activation: the number screen asks the backend to text a code. No screen of the app opens
 * the activation flow, so after the start the test opens it as the app would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class PhoneActivationTest {

    private final AppHost host = new AppHost();

    private Activity openPhoneNumberScreen() {
        Activity login = host.openLoginScreen();
        login.startActivity(new Intent(login, RegisterActivity.class));
        // Waiting for user_input as well as the activity means the returned screen already has the
        // number field to type into.
        host.runUntil(5000, () -> host.top() instanceof RegisterActivity && host.top().findViewById(R.id.user_input) != null);
        return host.top();
    }

    @Test
    public void sendsTheActivationCode() throws Exception {
        // Counted before the tap, so texts already in the outbox from earlier tests don't change
        // the expected total.
        int sent = count(host.outbox(), "Hello from Bud! Your activation code is");
        Activity register = openPhoneNumberScreen();
        ((TextView) register.findViewById(R.id.user_input)).setText("2025550147");
        register.findViewById(R.id.done_button).performClick();
        assertTrue(host.runUntil(10000, () -> ((RegisterActivity) host.top()).getFragmentManager()
                .findFragmentById(R.id.content_area) instanceof InviteCodeFragment));
        assertEquals(sent + 1, count(host.outbox(), "Hello from Bud! Your activation code is"));
    }

    @Test
    public void invalidNumberIsTold() {
        Activity register = openPhoneNumberScreen();
        ((TextView) register.findViewById(R.id.user_input)).setText("12");
        register.findViewById(R.id.done_button).performClick();
        assertTrue(host.runUntil(10000, () -> host.texts().contains("That doesn't look like a phone number.")));
    }

    /**
     * The limit -1 keeps trailing empty pieces, so a match at the very end still counts: "aXbX"
     * split on "X" gives three pieces, two matches.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }
}
