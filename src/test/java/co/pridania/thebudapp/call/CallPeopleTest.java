package co.pridania.thebudapp.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
            tapAddInTheCallPanel();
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
        tapAddInTheCallPanel();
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

    /**
     * Lara opens the add-people screen of her call in Lantern Choir (21 singers, more than a page)
     * and leaves and comes back: each singer shows once. She searches "Singer 1" and leaves and
     * comes back again: only the ten singers found show, not the plain list mixed in.
     */
    @Test
    public void addPeopleListStaysWholeAfterLeavingAndComingBack() {
        GroupCallTest.openGroup(host, "lara@example.com", "lara-pass1", "Choir Practice");
        host.top().findViewById(R.id.fab_group_call_header).performClick();
        assertTrue(host.runUntil(20000, () -> GroupCallActivity.mCallState == GroupCallFragment.CallState.SERVER_CONNECTED));
        tapAddInTheCallPanel();
        // The screen the app asked for is run here, to stop and start it as the system does.
        ActivityController<PlusBudOrganizationActivity> people = Robolectric.buildActivity(
                PlusBudOrganizationActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        RecyclerView list = people.get().findViewById(R.id.my_recycler_view);
        // The first page: 20 singers and the paging footer.
        assertTrue(host.runUntil(10000, () -> list.getAdapter().getItemCount() == 21));
        people.pause().stop();
        people.restart().resume();
        assertTrue(host.runUntil(10000, () -> list.getAdapter().getItemCount() >= 22));
        host.run(1000);
        List<String> all = names(list);
        assertEquals(all.toString(), 21, all.size());
        assertEquals(all.toString(), 21, new HashSet<>(all).size());

        ((TextView) people.get().findViewById(R.id.search_src_text)).setText("Singer 1");
        assertTrue(host.runUntil(10000, () -> list.getAdapter().getItemCount() == 11));
        people.pause().stop();
        people.restart().resume();
        host.run(2000); // the stand-in answers the screen's request within it
        List<String> found = names(list);
        assertEquals(found.toString(), 10, found.size());
        assertTrue(found.toString(), found.stream().allMatch(name -> name.startsWith("Singer 1")));

        people.pause().stop().destroy();
        host.top().findViewById(R.id.fab_group_call).performClick();
        assertTrue(host.runUntil(10000, () -> GroupCallTest.inCall("lg2") == null));
    }

    /** In the call, opens the call panel and taps + to add people. */
    private void tapAddInTheCallPanel() {
        host.top().findViewById(R.id.call_header_layout).performClick();
        assertTrue(host.runUntil(5000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAdd).performClick();
    }

    /** The names of the add-people list's rows, each row bound as the list binds it on scrolling. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static List<String> names(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        // The last row is the paging footer.
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            names.add(((TextView) row.itemView.findViewById(R.id.title_group)).getText().toString());
        }
        return names;
    }
}
