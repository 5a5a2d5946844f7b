package co.pridania.thebudapp.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.ViewGroup;

import co.pridania.thebudapp.AppHost;
import co.pridania.thebudapp.HostApp;
import co.pridania.thebudapp.R;
import co.pridania.thebudapp.StandInClient;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.manager.MediaService;
import co.pridania.thebudapp.ui.activity.GroupCallActivity;

import com.belravan.client.sdk.dataobjects.group.SdkGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;

/** Group calls from the groups screen, against the backend stand-in (Verto signalling included). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class GroupCallTest {

    private final AppHost host = new AppHost();

    /** Quinn starts a call in Huddle, the stand-in has him in it with a Verto call, he ends it. */
    @Test
    public void startAndEndAGroupCall() {
        openGroup(host, "quinn@example.com", "quinn-pass1", "Huddle");
        host.top().findViewById(R.id.fab_group_call_header).performClick();
        assertTrue(host.runUntil(20000, () -> vertoCallOf("kg1", "ku1") != null));
        List<String> others = otherGroupsInOrder("kg1");

        host.top().findViewById(R.id.fab_group_call).performClick();
        assertTrue(host.runUntil(10000, () -> inCall("kg1") == null));
        // Ending the call leaves the other groups of the stored list in their order.
        host.run(1000);
        assertEquals(others, otherGroupsInOrder("kg1"));
    }

    /** The ids of the stored groups list, but the given group's, in the list's order. */
    private static List<String> otherGroupsInOrder(String groupId) {
        List<String> ids = new ArrayList<>();
        for (SdkGroup group : App.preferenceManager.getGroupsList()) {
            if (!group.getGroup().getGroupId().getIdentifier().equals(groupId)) {
                ids.add(group.getGroup().getGroupId().getIdentifier());
            }
        }
        return ids;
    }

    /**
     * In a call Quinn mutes (the stand-in records it), turns the speaker on, and the screen
     * goes black while the phone is held to the ear.
     */
    @Test
    public void inCallControls() {
        openGroup(host, "quinn@example.com", "quinn-pass1", "Huddle");
        host.top().findViewById(R.id.fab_group_call_header).performClick();
        assertTrue(host.runUntil(20000, () -> vertoCallOf("kg1", "ku1") != null));

        shadowOf(host.top()).clickMenuItem(R.id.mute_group);
        assertTrue(host.runUntil(5000, () -> Boolean.TRUE.equals(stateOf("kg1", "ku1").get("is_muted"))));

        AudioManager audio = (AudioManager) host.top().getSystemService(Context.AUDIO_SERVICE);
        assertFalse(audio.isSpeakerphoneOn());
        shadowOf(host.top()).clickMenuItem(R.id.speaker_group);
        assertTrue(host.runUntil(5000, audio::isSpeakerphoneOn));

        SensorManager sensors = (SensorManager) host.top().getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity)
                .setValues(new float[] {0f}).setTimestamp(1).build());
        ViewGroup content = host.top().findViewById(android.R.id.content);
        assertTrue(host.runUntil(5000, () -> content.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) content.getBackground()).getColor() == Color.BLACK));

        host.top().findViewById(R.id.fab_group_call).performClick();
        assertTrue(host.runUntil(10000, () -> inCall("kg1") == null));
    }

    /** Logs in and opens the group's screen, its call button ready (the media service bound). */
    static void openGroup(AppHost host, String email, String password, String group) {
        assertTrue(host.logInAsUser(email, password));
        host.serveBoundService(MediaService.class);
        assertTrue(host.runUntil(10000, () -> host.tapShownText(group)));
        assertTrue(host.runUntil(10000, () -> host.top() instanceof GroupCallActivity
                && host.top().findViewById(R.id.fab_group_call_header).isEnabled()));
    }

    /** The stand-in's list of who is in the group's call, or null when nobody is. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> inCall(String groupId) {
        return (List<Map<String, Object>>) ((Map<String, Object>) StandInClient.inspect("stub/calls")).get(groupId);
    }

    static Object vertoCallOf(String groupId, String userId) {
        return stateOf(groupId, userId).get("verto_call_id");
    }

    /** The stand-in's record of the user in the group's call (empty when not in it). */
    static Map<String, Object> stateOf(String groupId, String userId) {
        List<Map<String, Object>> in = inCall(groupId);
        if (in != null) {
            for (Map<String, Object> user : in) {
                if (userId.equals(user.get("user_id"))) {
                    return user;
                }
            }
        }
        return Collections.emptyMap();
    }
}
