package co.pridania.thebudapp.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import co.pridania.thebudapp.AppHost;
import co.pridania.thebudapp.HostApp;
import co.pridania.thebudapp.R;
import co.pridania.thebudapp.StandInClient;
import co.pridania.thebudapp.manager.MediaService;
import co.pridania.thebudapp.ui.activity.GroupCallActivity;
import co.pridania.thebudapp.ui.activity.ShareMediaActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sharing photos and live video into a live group, and watching what another member shares. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class MediaSharingTest {

    private final AppHost host = new AppHost();
    { org.robolectric.shadows.ShadowLog.stream = System.out; }

    /** J32: in a call in Photo Desk, Quinn shares live video; Rita's app sees Quinn's live video in the group. */
    @Test
    public void shareLiveVideo() {
        StandInClient rita = StandInClient.logIn("rita@example.com", "rita-pass1");
        joinCall("kg3", "Photo Desk");
        shadowOf(host.top()).clickMenuItem(R.id.video_group);
        assertTrue(host.runUntil(5000, () -> host.top() instanceof ShareMediaActivity));
        host.top().findViewById(R.id.start_share_live_video_button).performClick();
        assertTrue(host.runUntil(10000, () -> "LiveVideo".equals(sharing(rita, "kg3").get("media_type"))));
        assertEquals("ku1", sharing(rita, "kg3").get("user_id"));
        endCall("kg3");
    }

    private void joinCall(String groupId, String groupName) {
        assertTrue(host.logInAsUser("quinn@example.com", "quinn-pass1"));
        host.serveBoundService(MediaService.class);
        assertTrue(host.runUntil(10000, () -> host.tapShownText(groupName)));
        assertTrue(host.runUntil(10000, () -> host.top() instanceof GroupCallActivity
                && host.top().findViewById(R.id.fab_group_call_header).isEnabled()));
        host.top().findViewById(R.id.fab_group_call_header).performClick();
        assertTrue(host.runUntil(20000, () -> GroupCallTest.vertoCallOf(groupId, "ku1") != null));
    }

    /** Back to the call screen and the end button: the stand-in has Quinn out of the call. */
    private void endCall(String groupId) {
        host.top().onBackPressed();
        assertTrue(host.runUntil(5000, () -> host.top() instanceof GroupCallActivity));
        host.top().findViewById(R.id.fab_group_call).performClick();
        assertTrue(host.runUntil(10000, () -> GroupCallTest.inCall(groupId) == null));
    }

    /** What the other member's app is told is shared in the group. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> sharing(StandInClient member, String groupId) {
        Object info = member.get("group/get.json", "group_id", groupId).get("shared_media_info");
        return info == null ? java.util.Collections.emptyMap() : (Map<String, Object>) info;
    }
}
