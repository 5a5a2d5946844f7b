/*
 * Works the organization and people screens from each test account's login: the
 * default-organization toggle, browsing and searching the full organizations list, a quick double
 * tap on that list, searching the drawer's people directory into a one-to-one chat, and paging a
 * directory search. Results are read from App.preferenceManager's current user, from what host
 * shows, and from adapter item counts. openOrganizationList and the other helpers work only on the
 * screen that host reports as on top.
 */
package co.pridania.thebudapp.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import co.pridania.thebudapp.AppHost;
import co.pridania.thebudapp.HostApp;
import co.pridania.thebudapp.R;
import co.pridania.thebudapp.StandInClient;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.activity.GroupCallActivity;
import co.pridania.thebudapp.ui.activity.MemberOrganizationActivity;
import co.pridania.thebudapp.ui.activity.OrganizationActivity;
import co.pridania.thebudapp.ui.activity.OrganizationDetailsActivity;
import co.pridania.thebudapp.ui.activity.SettingsActivity;

import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Organizations and their people, from the app's start: Pia belongs to two organizations, Kim's
 * organization has Lena and Marc (stubs/server/data.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w480dp-h2400dp")
public class OrganizationTest {

    private final AppHost host = new AppHost();

    @Before
    public void followLifecycle() {
        host.followLifecycle();
    }

    @Test
    public void setAndClearDefaultOrganization() {
        assertTrue(host.logInToGroupsList("pia@example.com", "pia-pass1"));
        host.top().findViewById(R.id.user_profile).performClick();
        host.waitFor(SettingsActivity.class).findViewById(R.id.lvOrganization).performClick();
        host.waitFor(MemberOrganizationActivity.class);
        assertTrue(host.runUntil(3000, () -> host.shownText("Litware Guild") != null));
        host.tapText("Litware Guild");
        Activity details = host.waitFor(OrganizationDetailsActivity.class);
        View button = details.findViewById(R.id.btnSetDefault);

        // The first click sets the tapped organization as the default; the button is expected to
        // be disabled while the request runs.
        button.performClick();
        // Re-enabling marks the end of the request, after which the stored user is checked.
        assertTrue(host.runUntil(10000, () -> button.isEnabled()));
        // mo2 is the id of the organization opened here.
        assertEquals("mo2", App.preferenceManager.getCurrentUser().getDefaultOrganizationId());
        assertNotNull(host.shownText(details.getString(R.string.unset_default)));

        // The same button now clears the default, so the stored id becomes null and the label
        // reverts.
        button.performClick();
        assertTrue(host.runUntil(10000, () -> button.isEnabled()));
        assertNull(App.preferenceManager.getCurrentUser().getDefaultOrganizationId());
        assertNotNull(host.shownText(details.getString(R.string.set_as_default)));

        // Back on the list no organization is marked as the default any more.
        assertTrue(host.tapUpArrow());
        host.waitFor(MemberOrganizationActivity.class);
        // The list's default marker text is shown for no row.
        assertTrue(host.runUntil(3000, () -> host.shownText(details.getString(R.string.txt_default)) == null));
    }

    @Test
    public void browseAndSearchOrganizations() {
        openOrganizationList();

        // The SearchView is found by walking the window's view tree; passing false filters as
        // typed without submitting.
        searchView(host.top().getWindow().getDecorView()).setQuery("litware", false);
        // The organization that does not match "litware" drops off the list, while the match
        // stays.
        assertTrue(host.runUntil(10000, () -> host.shownText("Wingtip Partners") == null));
        assertNotNull(host.shownText("Litware Guild"));
    }

    /**
     * Pia taps one organization and, before the list has redrawn its check marks, another: the
     * second tap is lost and the first one's choice stands.
     */
    @Test
    public void quickSecondTapOnTheOrganizationsList() {
        openOrganizationList();

        // tapText reports whether a tap landed, so both taps are asserted to have reached the
        // list.
        assertTrue(host.tapText("Wingtip Partners"));
        assertTrue(host.tapText("Northwind Traders"));
        assertTrue(host.runUntil(3000, () -> checked("Wingtip Partners")));
        assertFalse(checked("Northwind Traders"));
    }

    /** Pia opens the list of all organizations from her profile's organizations. */
    private void openOrganizationList() {
        assertTrue(host.logInToGroupsList("pia@example.com", "pia-pass1"));
        host.top().findViewById(R.id.user_profile).performClick();
        host.waitFor(SettingsActivity.class).findViewById(R.id.lvOrganization).performClick();
        // The search item of the profile's organizations screen opens the list of all
        // organizations.
        assertTrue(shadowOf(host.waitFor(MemberOrganizationActivity.class)).getOptionsMenu().performIdentifierAction(R.id.menu_search, 0));
        host.waitFor(OrganizationActivity.class);
        assertTrue(host.runUntil(10000, () -> host.shownText("Wingtip Partners") != null
                && host.shownText("Northwind Traders") != null));
    }

    private boolean checked(String organization) {
        // Assumes the name's text view sits directly in the row that also holds the check icon.
        View row = (View) host.shownText(organization).getParent();
        return row.findViewById(R.id.iv_check).getVisibility() == View.VISIBLE;
    }

    @Test
    public void searchDirectoryAndOpenOneToOneChat() {
        assertTrue(host.logInToGroupsList("kim@example.com", "kim-pass1"));
        // The user swipes the drawer open.
        ((DrawerLayout) host.top().findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The directory fills after opening; Marc's row shows that it has loaded.
        assertTrue(host.runUntil(10000, () -> host.shownText("Marc Moss") != null));
        ((com.rey.material.widget.EditText) host.top().findViewById(R.id.et_search)).setText("len");
        // Typing "len" filters the directory, and Marc's row leaving confirms the search ran.
        assertTrue(host.runUntil(10000, () -> host.shownText("Marc Moss") == null));
        host.tapText("Lena Lund");

        GroupCallActivity chat = host.waitFor(GroupCallActivity.class);
        // The chat screen receives its group as the EXTRA_GROUP parcelable.
        SdkGroup group = chat.getIntent().getParcelableExtra("EXTRA_GROUP");
        assertEquals(Group.GroupType.ONE_ON_ONE, group.getGroup().getType());
        assertEquals(2, group.getGroup().getUsers().size());
        // The one-to-one chat's title joins both members' display names.
        assertTrue(host.runUntil(5000, () -> host.shownText("Kim Kent, Lena Lund") != null));
    }

    /**
     * Lara's choir has 21 singers, one more than a page. One of them renames himself before she
     * scrolls on, so the next page of her search comes back empty: the singers found stay listed.
     * (A short screen, so that the list's end shows only when she scrolls.)
     */
    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void emptyNextPageOfADirectorySearchKeepsTheResults() {
        assertTrue(host.logInToGroupsList("lara@example.com", "lara-pass1"));
        ((DrawerLayout) host.top().findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ((com.rey.material.widget.EditText) host.top().findViewById(R.id.et_search)).setText("singer");
        RecyclerView list = host.top().findViewById(R.id.my_recycler_view);
        // Waits until the first load has filled the adapter to 21 items, before the rename changes
        // what the server finds.
        assertTrue(host.runUntil(10000, () -> list.getAdapter().getItemCount() == 21));
        StandInClient singer = StandInClient.logIn("lu22@example.com", "lu22-pass1");
        // Renames one singer on the server, so the next page of the "singer" search finds no one.
        singer.post("user/update.json", "display_name", "Soloist");
        try {
            // Scrolling to the last position makes the list ask for the next page.
            list.scrollToPosition(20);
            // The footer's spinner goes once the page has come.
            assertTrue(host.runUntil(10000, () -> list.findViewById(R.id.pb_pagination) == null
                    || !list.findViewById(R.id.pb_pagination).isShown()));
            // The empty page leaves the count where it was: the results already found are kept.
            assertEquals(21, list.getAdapter().getItemCount());
            assertNotNull(host.shownText("Singer 20"));
        } finally {
            // Restores the display name even when an assertion fails, so the rename does not
            // outlive the test.
            singer.post("user/update.json", "display_name", "Singer 21");
        }
    }

    private static SearchView searchView(View view) {
        // Depth-first search of the view tree; returns the first SearchView met, or null.
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        // The instanceof check is evaluated on every pass, so a view without children ends the
        // loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
