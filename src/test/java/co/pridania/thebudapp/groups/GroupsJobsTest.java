package co.pridania.thebudapp.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.pridania.thebudapp.AppHost;
import co.pridania.thebudapp.HostApp;
import co.pridania.thebudapp.R;
import co.pridania.thebudapp.StandInClient;
import co.pridania.thebudapp.api.mediators.core.CoreProgressMediator;
import co.pridania.thebudapp.ui.activity.GroupCallActivity;
import co.pridania.thebudapp.ui.activity.GroupDetailActivity;
import co.pridania.thebudapp.ui.activity.GroupExploreActivity;
import co.pridania.thebudapp.ui.activity.GroupsActivity;
import co.pridania.thebudapp.ui.activity.LinkNavigatorActivity;
import co.pridania.thebudapp.ui.activity.LoginActivity;
import co.pridania.thebudapp.ui.activity.RequestedUserActivity;
import co.pridania.thebudapp.ui.activity.SearchGroupActivity;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.OnlineUserSessionInfo;
import com.belravan.client.sdk.internal.ISessionProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.puremvc.java.multicore.patterns.observer.Observer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The groups jobs from the program's start against the backend stand-in (accounts in its README):
 * the groups list, search, explore, deep links, joining and join requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class GroupsJobsTest {

    private final AppHost host = new AppHost();

    @Test
    public void groupsListShowsMyGroupsPagesAndLiveStatus() {
        assertTrue(host.logInToGroupsList("vera@example.com", "vera-pass1"));
        RecyclerView list = host.view(R.id.lv_group_list);
        // 16 groups: a first page of 15 (plus the footer row), the 16th when the end is reached.
        assertTrue(host.runUntil(20000, () -> list.getAdapter().getItemCount() == 16));
        assertTrue(host.texts().contains("Vera Room 16"));
        list.scrollToPosition(15);
        assertTrue(host.runUntil(20000, () -> list.getAdapter().getItemCount() == 17));
        // Finn is in Vera Room 01's call.
        TextView status = scrollTo(list, "Vera Room 01").findViewById(R.id.group_last_online);
        assertEquals("LIVE", status.getText().toString());
    }

    /**
     * The next page fails because the server ended the app's session: the app is told, as for
     * any list the user asked for (the footer offers a retry), while the session starts again.
     */
    @Test
    public void aFailedNextPageIsReportedToTheApp() {
        assertTrue(host.logInToGroupsList("vera@example.com", "vera-pass1"));
        RecyclerView list = host.view(R.id.lv_group_list);
        assertTrue(host.runUntil(20000, () -> list.getAdapter().getItemCount() == 16));
        List<Object> errors = new ArrayList<>();
        org.puremvc.java.multicore.core.view.View.getInstance(Utils.FACADE_KEY).registerObserver("SdkGroupListError",
                new Observer(errors::add, this));
        String session = ((ISessionProxy) Utils.getFacade().retrieveProxy("SessionProxy")).getSession().getIdentifier();
        StandInClient.logIn("vera@example.com", "vera-pass1").post("session/start.json", "old_session_id", session);
        list.scrollToPosition(15);
        assertTrue(host.runUntil(20000, () -> !errors.isEmpty()));
    }

    /**
     * The groups list and the top level both hear of a network error (as a call or a profile save
     * tried offline tells them); once the session is back, both are reachable again.
     */
    @Test
    public void everyMediatorLeftUnreachableRecoversWhenTheSessionIsBack() {
        assertTrue(host.logInToGroupsList("bob@example.com", "bob-pass1"));
        CoreProgressMediator groups = Utils.getCoreGroupsMediator();
        CoreProgressMediator topLevel = (CoreProgressMediator) Utils.getFacade().retrieveMediator("TopLevelMediator");
        groups.showNetworkUnavailableMessage();
        topLevel.showNetworkUnavailableMessage();
        // What the SDK sends once the session is established again.
        Utils.getFacade().sendNotification("SdkUserSessionFullyEstablished");
        assertEquals(CoreProgressMediator.MediatorState.NORMAL, groups.getMediatorState());
        assertEquals(CoreProgressMediator.MediatorState.NORMAL, topLevel.getMediatorState());
    }

    @Test
    public void searchFindsMyGroupsByAWordOfTheName() {
        assertTrue(host.logInToGroupsList("bob@example.com", "bob-pass1"));
        assertTrue(shadowOf(host.top()).clickMenuItem(R.id.menu_search));
        assertTrue(host.runUntil(5000, () -> host.top() instanceof SearchGroupActivity
                && host.view(R.id.search_src_text) != null));
        ((TextView) host.view(R.id.search_src_text)).setText("chat");
        assertTrue(host.runUntil(10000, () -> host.texts().contains("Product Chat")
                && !host.texts().contains("Sales Team")));
        ((TextView) host.view(R.id.search_src_text)).setText("zzz");
        assertTrue(host.runUntil(10000, () -> host.texts().contains("No groups found")
                && !host.texts().contains("Product Chat")));
    }

    /** A search answer that fills a whole page (20 in the stand-in) goes on to the next page at the list's end. */
    @Test
    public void searchOfMyGroupsLoadsTheNextPage() {
        withGroups(21);
        RecyclerView list = searchMyGroups();
        // A first page of 20 (plus the footer row), the 21st when the end is reached.
        assertTrue(host.runUntil(20000, () -> list.getAdapter().getItemCount() == 21));
        list.scrollToPosition(20);
        assertTrue(host.runUntil(20000, () -> list.getAdapter().getItemCount() == 22));
    }

    /** A next page that comes back empty (a group was deleted meanwhile) leaves the groups shown. */
    @Test
    public void anEmptyNextPageOfMyGroupsKeepsTheListShown() {
        StandInClient carol = withGroups(21);
        RecyclerView list = searchMyGroups();
        assertTrue(host.runUntil(20000, () -> list.getAdapter().getItemCount() == 21));
        carol.post("group/delete.json", "group_id", shelves(carol).get(0));
        list.scrollToPosition(20);
        // The empty page ends the paging, and the footer row hides.
        assertTrue(host.runUntil(20000, () -> list.getVisibility() != View.VISIBLE
                || list.findViewHolderForAdapterPosition(20) != null
                && list.findViewHolderForAdapterPosition(20).itemView.getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(21, list.getAdapter().getItemCount());
        assertFalse(host.texts().contains("No groups found"));
    }

    @Test
    public void firstRunExplorerThenExplorePublicGroups() {
        assertTrue(host.logInThroughLoginScreen("bob@example.com", "bob-pass1"));
        // A new user first sees his organization's public groups; its button goes on to the groups list.
        assertTrue(host.runUntil(20000, () -> host.texts().contains("Product Chat")
                && host.view(R.id.group_explorer_fab).isEnabled()));
        host.view(R.id.group_explorer_fab).performClick();
        assertTrue(host.runUntil(20000, () -> host.view(R.id.lv_group_list) != null));
        host.view(R.id.tv_org_groups).performClick();
        assertTrue(host.runUntil(20000, () -> host.top() instanceof GroupExploreActivity
                && host.texts().contains("Product Chat")));
    }

    @Test
    public void deepLinkOpensTheGroupsDetails() {
        assertTrue(host.logInToGroupsList("bob@example.com", "bob-pass1"));
        openLink("http://localhost/group/grg2");
        assertTrue(host.runUntil(20000, () -> host.top() instanceof GroupDetailActivity
                && host.texts().contains("Chess Circle") && host.texts().contains("Hank Hale")));
    }

    /** A link to a private group of another organization comes back to the groups list. */
    @Test
    public void deepLinkToAPrivateGroupComesBackToTheGroupsList() {
        assertTrue(host.logInToGroupsList("bob@example.com", "bob-pass1"));
        Activity navigator = openLink("http://localhost/group/grg3");
        assertTrue(host.runUntil(20000, () -> host.top() instanceof GroupsActivity));
        // Its work done, the navigator is gone, so back from the list doesn't bring it up again.
        assertTrue(navigator.isFinishing());
    }

    /**
     * A link opened while the app waits on its login screen shows the login screen again; the
     * navigator is gone, so back from that login doesn't bring it up once more.
     */
    @Test
    public void deepLinkBeforeLoggingInGoesToTheLoginScreen() {
        Activity login = host.openLoginScreen();
        Activity navigator = openLink("http://localhost/group/grg2");
        assertTrue(host.runUntil(20000, () -> host.top() instanceof LoginActivity && host.top() != login));
        assertTrue(navigator.isFinishing());
    }

    /**
     * The explorer of an organization without public groups makes its default groups (the
     * stand-in has all three; the list shows them as their answers come in).
     */
    @Test
    public void explorerOfAnOrganizationWithoutPublicGroupsMakesDefaultGroups() {
        assertTrue(host.logInToGroupsList("nell@example.com", "nell-pass1"));
        android.content.Context app = RuntimeEnvironment.getApplication();
        List<String> defaults = List.of(app.getString(R.string.group_one_name), app.getString(R.string.group_two_name),
                app.getString(R.string.group_three_name));
        StandInClient nell = StandInClient.logIn("nell@example.com", "nell-pass1");
        assertTrue(host.runUntil(20000, () -> ((List<?>) nell.get("user/groups.json").get("groups")).stream()
                .map(g -> ((Map<?, ?>) g).get("name")).collect(java.util.stream.Collectors.toList()).containsAll(defaults)));
        assertTrue(host.runUntil(20000, () -> host.texts().stream().anyMatch(defaults::contains)));
    }

    @Test
    public void joiningAPublicGroupPutsItInMyList() {
        assertTrue(host.logInToGroupsList("gina@example.com", "gina-pass1"));
        openLink("http://localhost/group/grg1");
        assertTrue(host.runUntil(20000, () -> host.top() instanceof GroupDetailActivity));
        host.view(R.id.add_group_fab).performClick();
        assertTrue(host.runUntil(20000, () -> host.top() instanceof GroupCallActivity
                && host.texts().contains("Garden Club")));
        host.top().onBackPressed();
        assertTrue(host.runUntil(20000, () -> host.top() instanceof GroupsActivity
                && host.texts().contains("Garden Club")));
    }

    @Test
    public void askingToJoinLeavesARequestPending() {
        assertTrue(host.logInToGroupsList("gina@example.com", "gina-pass1"));
        openLink("http://localhost/group/grg4");
        assertTrue(host.runUntil(20000, () -> host.top() instanceof GroupDetailActivity
                && host.view(R.id.add_group_fab).isEnabled()));
        host.view(R.id.add_group_fab).performClick();
        assertTrue(host.runUntil(20000, () -> !host.view(R.id.add_group_fab).isEnabled()));
        // Opened again, the group still shows the request as sent: the server keeps it pending.
        Activity asked = host.top();
        openLink("http://localhost/group/grg4");
        assertTrue(host.runUntil(20000, () -> host.top() instanceof GroupDetailActivity && host.top() != asked));
        assertFalse(host.view(R.id.add_group_fab).isEnabled());
    }

    /**
     * In the explorer, a user asks to join two groups in turn; each row then shows its request as
     * pending, and tapping that icon again asks no more.
     */
    @Test
    public void aPendingRowOfTheExplorerDoesNotAskAgain() {
        assertTrue(host.logInToGroupsList("finn@example.com", "finn-pass1"));
        host.view(R.id.tv_org_groups).performClick();
        assertTrue(host.runUntil(20000, () -> host.top() instanceof GroupExploreActivity
                && host.texts().contains("Poker Night") && host.texts().contains("Quiz Night")));
        RecyclerView list = host.view(R.id.my_recycler_view);
        List<String> asked = List.of("Poker Night", "Quiz Night");
        for (String group : asked) {
            row(list, group).findViewById(R.id.iv_ask_to_join).performClick();
            assertTrue(host.runUntil(20000, () -> askIcon(list, group) == R.drawable.public_ask_selected
                    && !list.isAnimating()));
        }
        for (String group : asked) {
            View row = row(list, group);
            row.findViewById(R.id.iv_ask_to_join).performClick();
            assertEquals(group, View.VISIBLE, row.findViewById(R.id.iv_ask_to_join).getVisibility());
            assertEquals(group, View.GONE, row.findViewById(R.id.pb_join).getVisibility());
        }
    }

    /** A group handed on in a parcel (as to its screens) keeps its call's last initiator and the missed-call flag. */
    @Test
    public void aGroupThroughAParcelKeepsItsLastInitiatorAndMissedCall() {
        OnlineUserSessionInfo finn = new OnlineUserSessionInfo();
        finn.setUserIdentifier("gru2");
        finn.setSessionIdentifier("finn-session");
        Group group = new Group(new GroupId("gre01"), "Vera Room 01", null).setLastInitiatorDetails(finn);
        group.setCurrentUserMissedCall(true);
        Parcel parcel = Parcel.obtain();
        group.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Group read = Group.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(finn, read.getLastInitiatorDetails());
        assertTrue(read.isCurrentUserMissedCall());
    }

    @Test
    public void ownerApprovesAJoinRequest() {
        assertTrue(host.logInToGroupsList("hank@example.com", "hank-pass1"));
        RecyclerView list = host.view(R.id.lv_group_list);
        assertTrue(host.runUntil(20000, () -> list.getAdapter().getItemCount() > 1));
        scrollTo(list, "Chess Circle").findViewById(R.id.group_layout).performClick();
        assertTrue(host.runUntil(20000, () -> host.top() instanceof GroupCallActivity
                && host.texts().contains("People asked")));
        host.view(R.id.bt_review_request).performClick();
        assertTrue(host.runUntil(20000, () -> host.top() instanceof RequestedUserActivity
                && host.texts().contains("Ivy Irwin")));
        // The fragment's root view, the list, carries the fragment's id.
        RecyclerView requests = host.view(R.id.requested_user_fragment);
        row(requests, "Ivy Irwin").findViewById(R.id.iv_requested_check).performClick();
        // The last request answered, the list closes; the group now has Ivy.
        assertTrue(host.runUntil(20000, () -> host.top() instanceof GroupCallActivity
                && host.texts().contains("You, Ivy")));
    }

    /** Carol (in three groups) makes or deletes groups of her own ("Shelf NN") until she is in the given number. */
    private static StandInClient withGroups(int count) {
        StandInClient carol = StandInClient.logIn("carol@example.com", "carol-pass1");
        int have = ((List<?>) carol.get("user/groups.json", "limit", "100").get("groups")).size();
        for (int i = have; i < count; i++) {
            carol.post("group/create.json", "name", String.format("Shelf %02d", i));
        }
        for (int i = count; i < have; i++) {
            carol.post("group/delete.json", "group_id", shelves(carol).get(0));
        }
        return carol;
    }

    /** The ids of Carol's "Shelf" groups. */
    private static List<String> shelves(StandInClient carol) {
        return ((List<?>) carol.get("user/groups.json", "limit", "100").get("groups")).stream().map(g -> (Map<?, ?>) g)
                .filter(g -> ((String) g.get("name")).startsWith("Shelf ")).map(g -> (String) g.get("_id"))
                .collect(java.util.stream.Collectors.toList());
    }

    /** Logs Carol in and opens the search of her groups, which first lists them all; returns its list. */
    private RecyclerView searchMyGroups() {
        assertTrue(host.logInToGroupsList("carol@example.com", "carol-pass1"));
        assertTrue(shadowOf(host.top()).clickMenuItem(R.id.menu_search));
        assertTrue(host.runUntil(5000, () -> host.top() instanceof SearchGroupActivity
                && host.view(R.id.my_recycler_view) != null));
        return host.view(R.id.my_recycler_view);
    }

    /** Opens a link as a browser does: the activity whose filter takes it gets the VIEW intent, and is returned. */
    private Activity openLink(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(LinkNavigatorActivity.class.getName(), target.activityInfo.name);
        return host.launch(LinkNavigatorActivity.class, intent);
    }

    /** Scrolls the list until the row with the given title shows, and returns that row. */
    private View scrollTo(RecyclerView list, String title) {
        for (int i = 0; row(list, title) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            host.runUntil(0, () -> false);
        }
        return row(list, title);
    }

    /** The drawable resource of the shown ask-to-join icon of the row with the given title, or 0. */
    private static int askIcon(RecyclerView list, String title) {
        View row = row(list, title);
        ImageView ask = row == null ? null : row.findViewById(R.id.iv_ask_to_join);
        return ask == null || ask.getVisibility() != View.VISIBLE || ask.getDrawable() == null ? 0
                : shadowOf(ask.getDrawable()).getCreatedFromResId();
    }

    /** The shown row of the list whose title is the given text, or null. */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, title)) {
                return row;
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
