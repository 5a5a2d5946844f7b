package co.pridania.thebudapp.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import co.pridania.thebudapp.AppHost;
import co.pridania.thebudapp.HostApp;
import co.pridania.thebudapp.R;
import co.pridania.thebudapp.StandInClient;
import co.pridania.thebudapp.manager.MediaService;
import co.pridania.thebudapp.ui.activity.GroupCallActivity;
import co.pridania.thebudapp.ui.activity.IncomingCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Incoming calls: another member calls while the app is in the background. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class IncomingCallTest {

    private final AppHost host = new AppHost();

    /** Rita calls Quinn in Ring Room; the call screen rings, Quinn slides to answer and joins her. */
    @Test
    public void answerAnIncomingCall() {
        assertTrue(host.logInAsUser("quinn@example.com", "quinn-pass1"));
        host.serveBoundService(MediaService.class);
        host.pressHome();
        StandInClient rita = StandInClient.logIn("rita@example.com", "rita-pass1");
        try {
            // The callee list goes as a JSON array in one form value; ku1 is the user id the later
            // checks read as Quinn's.
            rita.post("session/connect.json", "group_id", "kg2", "is_muted", "0", "user_ids_to_call", "[\"ku1\"]");
            assertTrue(host.runUntil(25000, () -> host.top() instanceof IncomingCallActivity));

            // The drag length comes from the sliding button's width, not the slider's; slideRight
            // moves to 60 percent of it.
            slideRight(host.top().findViewById(R.id.slider), host.top().findViewById(R.id.btn_sliding_call).getWidth());
            assertTrue(host.runUntil(20000, () -> host.top() instanceof GroupCallActivity
                    && GroupCallTest.vertoCallOf("kg2", "ku1") != null));
            host.top().findViewById(R.id.fab_group_call).performClick();
            // Once Quinn has left, stateOf returns an empty map, so the Verto call id reads as
            // null.
            assertTrue(host.runUntil(10000, () -> GroupCallTest.vertoCallOf("kg2", "ku1") == null));
        } finally {
            rita.post("session/end.json");
        }
    }

    /** Declining closes the ringing screen, leaves a missed-call notice and keeps Quinn out of the call. */
    @Test
    public void declineAnIncomingCall() {
        assertTrue(host.logInAsUser("quinn@example.com", "quinn-pass1"));
        host.pressHome();
        StandInClient rita = StandInClient.logIn("rita@example.com", "rita-pass1");
        try {
            rita.post("session/connect.json", "group_id", "kg2", "is_muted", "0", "user_ids_to_call", "[\"ku1\"]");
            assertTrue(host.runUntil(25000, () -> host.top() instanceof IncomingCallActivity));

            host.top().findViewById(R.id.decline_layout).performClick();
            NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue(host.runUntil(5000, () -> !(host.top() instanceof IncomingCallActivity)));
            // Exactly one notification must be posted, and it must be the missed-call notice.
            assertEquals(1, shadowOf(notifications).getAllNotifications().size());
            assertEquals(host.top().getString(R.string.missed_bud), shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
            // Checked at once, without waiting: declining must never have put a Verto call for ku1
            // in kg2.
            assertTrue(GroupCallTest.vertoCallOf("kg2", "ku1") == null);
        } finally {
            rita.post("session/end.json");
        }
    }

    /** Drags the view to the right over most of its track, as a finger would. */
    private static void slideRight(View view, float width) {
        // Every event shares the same down time, as one gesture does.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Six moves 50 ms apart, each a tenth of the width further; for a width of 200 the x
        // values are 20, 40, 60, 80, 100 and 120.
        for (int step = 1; step <= 6; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 50, MotionEvent.ACTION_MOVE, width * step / 10, 1, 0));
        }
        // The finger lifts at 350 ms where the last move ended, 0.6 of the width from the start.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 350, MotionEvent.ACTION_UP, width * 6 / 10, 1, 0));
    }
}
