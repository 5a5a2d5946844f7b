package co.pridania.thebudapp.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.pridania.thebudapp.AppHost;
import co.pridania.thebudapp.HostApp;
import co.pridania.thebudapp.R;
import co.pridania.thebudapp.StandInClient;
import co.pridania.thebudapp.manage.PhoneContacts;
import co.pridania.thebudapp.ui.activity.GroupCallActivity;
import co.pridania.thebudapp.ui.activity.GroupMembersActivity;
import co.pridania.thebudapp.ui.activity.PlusBudActivity;
import co.pridania.thebudapp.ui.activity.PlusBudOrganizationActivity;
import co.pridania.thebudapp.ui.fragment.GroupCallFragment;
import co.pridania.thebudapp.ui.fragment.GroupSelectFragment;

import com.belravan.client.sdk.dataobjects.group.GroupId;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * People in a live call: Red (owner of Colour Room, Spectrum Paints) adds people to her call and
 * sees who is in it; Blue is the other member, Green is in the organization but not the group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class CallPeopleTest {

    private final AppHost host = new AppHost();

    /**
     * In her call Red opens the call panel, taps +, picks Green (not in the group) and Blue
     * (a member) and confirms; the stand-in adds Green to the call and calls Blue, and rings both.
     */
    @Test
    public void addsPeopleToTheCall() {
        StandInClient green = StandInClient.logIn("green@example.com", "green-pass1");
        StandInClient blue = StandInClient.logIn("blue@example.com", "blue-pass1");
        try {
            String greenCursor = cursorOf(green);
            String blueCursor = cursorOf(blue);
            startCall();
            host.top().findViewById(R.id.call_header_layout).performClick();
            assertTrue(host.runUntil(5000, () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing()));
            ShadowDialog.getLatestDialog().findViewById(R.id.btnAdd).performClick();
            assertTrue(host.runUntil(10000, () -> host.top() instanceof PlusBudOrganizationActivity
                    && host.tapShownText("Green Gale")));
            assertTrue(host.tapShownText("Blue Bell"));
            shadowOf(host.top()).clickMenuItem(R.id.menu_check);
            assertTrue(host.runUntil(10000, () -> host.top() instanceof GroupCallActivity));
            assertTrue(ringsOf(green, greenCursor).contains("Red Rowe is calling you in Colour Room"));
            assertTrue(ringsOf(blue, blueCursor).contains("Red Rowe is calling you in Colour Room"));

            host.top().findViewById(R.id.fab_group_call).performClick();
            assertTrue(host.runUntil(10000, () -> GroupCallTest.inCall("cg1") == null));
        } finally {
            green.post("session/end.json");
            blue.post("session/end.json");
        }
    }

    /**
     * Red searches for Green, clears the search and at once taps Green's row, which still shows
     * while the list reloads: the tap is lost, nobody is picked.
     */
    @Test
    public void tapOnAPersonWhileTheSearchClears() {
        startCall();
        host.top().findViewById(R.id.call_header_layout).performClick();
        assertTrue(host.runUntil(5000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAdd).performClick();
        assertTrue(host.runUntil(10000, () -> host.top() instanceof PlusBudOrganizationActivity
                && host.shownText("Blue Bell") != null));
        TextView search = host.top().findViewById(R.id.search_src_text);
        search.setText("green");
        assertTrue(host.runUntil(10000, () -> host.shownText("Blue Bell") == null
                && host.shownText("Green Gale") != null));

        search.setText("");
        assertTrue(host.tapText("Green Gale"));
        assertTrue(host.runUntil(10000, () -> host.shownText("Blue Bell") != null
                && host.shownText("Green Gale") != null));
        View greenRow = (View) host.shownText("Green Gale").getParent();
        assertEquals(View.INVISIBLE, greenRow.findViewById(R.id.iv_check).getVisibility());

        // With nobody picked, confirming just closes the screen; Red hangs up.
        shadowOf(host.top()).clickMenuItem(R.id.menu_check);
        assertTrue(host.runUntil(10000, () -> host.top() instanceof GroupCallActivity));
        host.top().findViewById(R.id.fab_group_call).performClick();
        assertTrue(host.runUntil(10000, () -> GroupCallTest.inCall("cg1") == null));
    }

    /**
     * In her call Red opens the contacts and groups picker, picks Colour Room on its groups tab and
     * confirms; the stand-in calls Blue, the group's other member.
     */
    @Test
    public void addsThePeopleOfAPickedGroupToTheCall() {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        StandInClient blue = StandInClient.logIn("blue@example.com", "blue-pass1");
        try {
            String blueCursor = cursorOf(blue);
            startCall();
            PlusBudActivity pick = (PlusBudActivity) host.launch(PlusBudActivity.class,
                    new Intent(host.top(), PlusBudActivity.class).putExtra("SDK_GROUP_ID", new GroupId("cg1")));
            assertTrue(host.tapText("Groups"));
            ListView groups = null;
            for (android.app.Fragment tab : pick.getFragmentManager().getFragments()) {
                if (tab instanceof GroupSelectFragment) {
                    groups = ((GroupSelectFragment) tab).getListView();
                }
            }
            assertEquals("Colour Room", ((TextView) groups.getChildAt(0).findViewById(R.id.title_group)).getText().toString());
            groups.performItemClick(groups.getChildAt(0), 0, 0);
            shadowOf(pick).clickMenuItem(R.id.menu_select_check);
            assertTrue(host.runUntil(10000, () -> host.top() instanceof GroupCallActivity));
            assertTrue(ringsOf(blue, blueCursor).contains("Red Rowe is calling you in Colour Room"));

            host.top().findViewById(R.id.fab_group_call).performClick();
            assertTrue(host.runUntil(10000, () -> GroupCallTest.inCall("cg1") == null));
        } finally {
            blue.post("session/end.json");
        }
    }

    /**
     * With Red alone in her call the people screen shows Blue dimmed; Blue joins and shows in
     * full, beside Red.
     */
    @Test
    public void seesWhoIsInTheCall() {
        StandInClient blue = StandInClient.logIn("blue@example.com", "blue-pass1");
        try {
            startCall();
            host.top().findViewById(R.id.iv_participants).performClick();
            assertTrue(host.runUntil(5000, () -> host.top() instanceof GroupMembersActivity
                    && host.shownText("Blue Bell") != null));
            assertEquals(0.5f, avatarAlpha("Blue Bell"), 0f);

            blue.post("session/connect.json", "group_id", "cg1", "is_muted", "0");
            assertTrue(host.runUntil(10000, () -> avatarAlpha("Blue Bell") == 1f));
            assertEquals(1f, avatarAlpha("Red Rowe"), 0f);
        } finally {
            blue.post("session/end.json");
        }
        // Left alone, Red's call ends and the people screen closes.
        assertTrue(host.runUntil(10000, () -> GroupCallTest.inCall("cg1") == null
                && host.top() instanceof GroupCallActivity));
    }

    /**
     * Red logs in, opens Colour Room and starts its call: the stand-in has her in it with a Verto
     * call and the app has her connected to the server, waiting for the others.
     */
    private void startCall() {
        GroupCallTest.openGroup(host, "red@example.com", "red-pass1", "Colour Room");
        host.top().findViewById(R.id.fab_group_call_header).performClick();
        assertTrue(host.runUntil(20000, () -> GroupCallTest.vertoCallOf("cg1", "cu1") != null
                && GroupCallActivity.mCallState == GroupCallFragment.CallState.SERVER_CONNECTED));
    }

    /** Where the user's realtime UG channel stands now. */
    private static String cursorOf(StandInClient user) {
        return (String) ((Map<?, ?>) user.get("user/groups.json").get("rt_info")).get("cursor");
    }

    /** The call notices the stand-in has for the user on the realtime UG channel after the cursor. */
    private static String ringsOf(StandInClient user, String cursor) {
        String rtu = System.getProperty("bud.rtu.url", RuntimeEnvironment.getApplication().getString(R.string.rtu_base_url));
        List<?> data = (List<?>) user.post(rtu + "realtime_updates/listen.json",
                "channels", "[{\"channel\":\"UG\",\"cursor\":\"" + cursor + "\"}]").get("data");
        StringBuilder texts = new StringBuilder();
        for (Object channel : data) {
            for (Object update : (List<?>) ((Map<?, ?>) channel).get("messages")) {
                texts.append(((Map<?, ?>) update).get("incoming_call_notification_text")).append('\n');
            }
        }
        return texts.toString();
    }

    /** How opaque the avatar in the person's row is: dimmed when not in the call. */
    private float avatarAlpha(String name) {
        View row = (View) host.shownText(name).getParent();
        return row.findViewById(R.id.top_group_user_avatar).getAlpha();
    }
}
