/*
 * Drives the app through Robolectric from sign-in to the group screens, then checks the groups the
 * app has stored, reading them back through App.preferenceManager. Each test works through the
 * shared AppHost, and followLifecycle runs before any login. Most tests reach the group editor
 * through openGroupEditor (groups list, then the group's call screen, then its info row) and save
 * with the editor's check menu item. Results are awaited with runUntil polls rather than asserted
 * at once. The helpers swipe member rows, answer confirmation dialogs, find a stored group by name
 * and list its members' e-mails in sorted order.
 */
package co.pridania.thebudapp.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import co.pridania.thebudapp.AppHost;
import co.pridania.thebudapp.HostApp;
import co.pridania.thebudapp.R;
import co.pridania.thebudapp.StandInClient;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.activity.ForceCreateGroupActivity;
import co.pridania.thebudapp.ui.activity.GroupCallActivity;
import co.pridania.thebudapp.ui.activity.GroupEditActivity;
import co.pridania.thebudapp.ui.activity.GroupNotificationSettingsActivity;
import co.pridania.thebudapp.ui.activity.GroupsActivity;
import co.pridania.thebudapp.ui.activity.PlusBudActivity;
import co.pridania.thebudapp.ui.activity.PlusBudOrganizationActivity;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.User;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.mediator.Mediator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Creating, editing, muting, leaving and deleting groups and re-inviting a pending member, from the
 * app's start as the users of stubs/server/data.json (Kim owns the groups, Lena is a member).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w480dp-h2400dp")
public class GroupManageTest {

    /**
     * JUnit 4 creates a new test instance for every test method, so each test drives its own
     * AppHost.
     */
    private final AppHost host = new AppHost();

    @Before
    public void followLifecycle() {
        // Runs before every test, ahead of any login or screen lookup made through host.
        host.followLifecycle();
    }

    @Test
    public void createGroupWithTwoMembersByEmail() {
        assertTrue(host.logInToGroupsList("kim@example.com", "kim-pass1"));
        host.top().findViewById(R.id.add_group_fab).performClick();
        // waitFor hands back the editor that the floating add button opened, so later lookups and
        // menu clicks target that instance.
        GroupEditActivity edit = host.waitFor(GroupEditActivity.class);
        ((EditText) edit.findViewById(R.id.textfield_et_label_name)).setText("Kim's New Team");
        edit.findViewById(R.id.add_buds_layout).performClick();
        PlusBudOrganizationActivity pick = host.waitFor(PlusBudOrganizationActivity.class);
        // The picker fills its list after opening; tapping before "Marc Moss" shows would find no
        // row to tap.
        assertTrue(host.runUntil(10000, () -> host.shownText("Marc Moss") != null));
        host.tapText("Lena Lund");
        host.tapText("Marc Moss");
        shadowOf(pick).clickMenuItem(R.id.menu_check);
        // Three members are Kim as the creator plus the two people picked, which shows the
        // picker's choice reached the editor.
        assertTrue(host.runUntil(5000, () -> host.shownText("3 members") != null));
        shadowOf(edit).clickMenuItem(R.id.menu_check);

        // Saving finishes later, so this polls the stored groups list for up to 15 seconds until
        // the new name appears.
        assertTrue(host.runUntil(15000, () -> group("Kim's New Team") != null));
        // emails() sorts, so the expected list is alphabetical whatever order the group holds its
        // users in.
        assertEquals(List.of("kim@example.com", "lena@example.com", "marc@example.com"),
                emails(group("Kim's New Team")));
    }

    @Test
    public void userWithoutGroupsMustCreateAFirstOne() {
        // An account with no groups lands on the forced create-group screen instead of the groups
        // list.
        assertTrue(host.signInTo("otto@example.com", "otto-pass1", ForceCreateGroupActivity.class));
        // The user takes a moment over the form; by then the session's first groups listing is done.
        host.run(3000);
        Activity force = host.top();
        ((EditText) force.findViewById(R.id.group_name)).setText("Otto's First");
        EditText friends = force.findViewById(R.id.add_friends_field);
        friends.requestFocus();
        // The malformed entry sits between two valid addresses, and the membership checked below
        // holds only the valid ones.
        for (String email : new String[]{"lena@example.com", "not an e-mail", "marc@example.com"}) {
            friends.append(email);
            // Enter after each appended address commits it as one entry before the next is typed.
            friends.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        }
        force.findViewById(R.id.done_button).performClick();

        // Both must hold: the app has gone on to the groups list and the new group is stored.
        assertTrue(host.runUntil(15000, () -> host.top() instanceof GroupsActivity && group("Otto's First") != null));
        // The creator is a member too, and the list is sorted, so Otto's address comes last.
        assertEquals(List.of("lena@example.com", "marc@example.com", "otto@example.com"),
                emails(group("Otto's First")));
    }

    @Test
    public void renameGroupAndRemoveMember() {
        GroupEditActivity edit = openGroupEditor("kim@example.com", "kim-pass1", "Edit Me");
        ((EditText) edit.findViewById(R.id.textfield_et_label_name)).setText("Edited Crew");
        // A right swipe removes the member row; the row is gone from the editor before anything is
        // saved.
        swipe(host.shownText("Marc Moss"), true);
        assertNull(host.shownText("Marc Moss"));
        shadowOf(edit).clickMenuItem(R.id.menu_check);

        assertTrue(host.runUntil(15000, () -> group("Edited Crew") != null));
        assertEquals(List.of("kim@example.com", "lena@example.com"), emails(group("Edited Crew")));
        // The old name is gone from the stored list, so the save renamed the group rather than
        // adding a second one.
        assertNull(group("Edit Me"));
    }

    @Test
    public void muteGroupUntilDateAndTurnOffMessageNotifications() {
        GroupEditActivity edit = openGroupEditor("kim@example.com", "kim-pass1", "Kim's Crew");
        // Tapping the mute switch brings up a choice of durations, awaited on the next line.
        edit.findViewById(R.id.muteSeitch).performClick();
        assertTrue(host.runUntil(3000, () -> host.shownText("8 hours") != null));
        host.tapText("8 hours");
        // The failure message carries every text on screen, to show what appeared instead of "In 8
        // hours".
        assertTrue(host.texts().toString(), host.runUntil(3000, () -> host.shownText("In 8 hours") != null));
        host.tapText("Notifications");
        Activity settings = host.waitFor(GroupNotificationSettingsActivity.class);
        settings.findViewById(R.id.notify_messages_switch).performClick();
        assertTrue(host.tapUpArrow());
        // Going up must return to the same editor instance, so the mute choice made there is still
        // pending when saving.
        assertTrue(host.runUntil(3000, () -> host.top() == edit));
        shadowOf(edit).clickMenuItem(R.id.menu_check);

        // Polls on the stored message-notification flag, the change made on the settings screen.
        assertTrue(host.runUntil(15000, () -> !group("Kim's Crew").getGroup().getNotifyUserOnNewMessages()));
        Group group = group("Kim's Crew").getGroup();
        DateTime until = DateTime.now().plusHours(8);
        // The stored mute end must lie within one minute (60000 ms) of now plus 8 hours, which
        // leaves room for the time the test took between tap and check.
        assertTrue(Math.abs(group.getMutedUntilDate().getMillis() - until.getMillis()) < 60000);
    }

    /** The owner picks a photo for the group; it goes out with the update and the stand-in serves it. */
    @Test
    public void groupPictureReachesTheStandIn() throws IOException {
        GroupEditActivity edit = openGroupEditor("kim@example.com", "kim-pass1", "Call Room");
        byte[] jpeg = AppHost.jpeg(64, 64);
        // Written into the app's own files directory, so the file Uri handed back below points at
        // a file the app can read.
        File photo = new File(edit.getFilesDir(), "group.jpg");
        Files.write(photo.toPath(), jpeg);
        edit.findViewById(R.id.user_avatar).performClick();
        // The avatar tap started a picker for a result; the test takes that intent and answers it
        // on the next line as a picker would, with RESULT_OK and the photo's Uri.
        IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(edit).clickMenuItem(R.id.menu_check);

        // A second login, made outside the app, reads the server's copy of the group.
        StandInClient kim = StandInClient.logIn("kim@example.com", "kim-pass1");
        // Polls until the bytes downloaded from the group's picture URL equal the JPEG written
        // above; mg5 is the id of the group the editor opened as Call Room.
        assertTrue(host.runUntil(15000, () -> Arrays.equals(jpeg, kim.download(pictureUrl(kim, "mg5")))));
    }

    /** Kim opens the add-people screen of Call Room and leaves it unused; a later change of the group goes through. */
    @Test
    public void groupChangeAfterLeavingTheAddPeopleScreen() throws IOException {
        // Registers PhoneContacts under the contacts authority, so the add-people screen has an
        // address book to read.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        assertTrue(host.logInToGroupsList("kim@example.com", "kim-pass1"));
        // Opens the add-people screen directly for group mg5 through the SDK_GROUP_ID extra,
        // without going through the group screens.
        host.launch(PlusBudActivity.class,
                new Intent(host.top(), PlusBudActivity.class).putExtra("SDK_GROUP_ID", new GroupId("mg5")));
        assertTrue(host.tapUpArrow());
        assertTrue(host.runUntil(5000, () -> host.top() instanceof GroupsActivity));
        host.tapText("Call Room");
        host.waitFor(GroupCallActivity.class).findViewById(R.id.ln_group_info).performClick();
        GroupEditActivity edit = host.waitFor(GroupEditActivity.class);
        File photo = new File(edit.getFilesDir(), "group.jpg");
        Files.write(photo.toPath(), AppHost.jpeg(32, 32));
        edit.findViewById(R.id.user_avatar).performClick();
        IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(edit).clickMenuItem(R.id.menu_check);

        // The editor gives way to the group call screen once the save is through; a stuck save
        // keeps the editor on top and the poll fails.
        assertTrue(host.runUntil(15000, () -> host.top() instanceof GroupCallActivity));
    }

    @SuppressWarnings("unchecked")
    private static String pictureUrl(StandInClient client, String groupId) {
        Map<String, Object> group = (Map<String, Object>) client.get("group/get.json", "group_id", groupId).get("group");
        return (String) ((Map<String, Object>) group.get("picture")).get("url");
    }

    @Test
    public void memberLeavesGroup() {
        // Lena is a member but not the owner, so the editor offers "Leave group".
        openGroupEditor("lena@example.com", "lena-pass1", "Leave Me");
        host.tapText("Leave group");
        confirm();

        assertTrue(host.runUntil(15000, () -> group("Leave Me") == null));
        // The stored group is gone first; only then is the app expected back on the groups list.
        assertTrue(host.runUntil(5000, () -> host.top() instanceof GroupsActivity));
    }

    @Test
    public void ownerCannotLeaveButDeletesGroup() {
        GroupEditActivity edit = openGroupEditor("kim@example.com", "kim-pass1", "Delete Me");
        // The owner's editor shows no leave option, so the request is sent straight to the facade
        // below.
        assertNull(host.shownText("Leave group"));
        // What the screens send for a member who leaves: for the owner the server refuses it.
        Utils.getFacade().sendNotification("LeaveGroupRequest", group("Delete Me").getGroup(), edit.toString());
        // Waits for the dialog that carries the refusal text.
        assertTrue(host.runUntil(10000, () -> host.shownText(edit.getString(R.string.owner_cant_leave_group_body)) != null));
        host.tapText(edit.getString(R.string.ok));
        // After the refusal the group is still stored.
        assertNotNull(group("Delete Me"));

        host.tapText("Delete group");
        confirm();
        // Deleting goes through where leaving did not, and the group leaves the stored list.
        assertTrue(host.runUntil(15000, () -> group("Delete Me") == null));
        assertTrue(host.runUntil(5000, () -> host.top() instanceof GroupsActivity));
    }

    @Test
    public void reinvitePendingMember() {
        // Collects, in order, the names of the notifications the probe below receives.
        List<String> heard = new ArrayList<>();
        // A PureMVC mediator registered on the app's facade hears both the success and the error
        // notification of a re-invite, so whichever comes ends the wait below.
        Utils.getFacade().registerMediator(new Mediator("ReinviteProbe", null) {
            @Override
            public String[] listNotificationInterests() {
                return new String[]{"SdkPendingUserReinvitedNotification", "SdkPendingUserReinvitationError"};
            }

            @Override
            public void handleNotification(INotification notification) {
                heard.add(notification.getName());
            }
        });
        openGroupEditor("kim@example.com", "kim-pass1", "Kim's Crew");
        // A left swipe on the pending member's row asks for a re-invite instead of removing the
        // member.
        swipe(host.shownText("Nia Noor"), false);

        assertTrue(host.runUntil(10000, () -> !heard.isEmpty()));
        // Exactly one notification arrived and it is the success, so no error came with it.
        assertEquals(List.of("SdkPendingUserReinvitedNotification"), heard);
        assertNotNull(host.shownText("Reinvite sent"));
    }

    /**
     * Logs in, waits for the group's name on the list, opens the group's call screen and then its
     * info row, and returns the editor that opens; the group must be listed for the given account.
     */
    private GroupEditActivity openGroupEditor(String email, String password, String groupName) {
        assertTrue(host.logInToGroupsList(email, password));
        // The groups list fills after login, so tapping before the name shows would find nothing.
        assertTrue(host.runUntil(5000, () -> host.shownText(groupName) != null));
        host.tapText(groupName);
        host.waitFor(GroupCallActivity.class).findViewById(R.id.ln_group_info).performClick();
        return host.waitFor(GroupEditActivity.class);
    }

    private void confirm() {
        // Waits up to three seconds for the dialog's "Yes" before tapping it.
        assertTrue(host.runUntil(3000, () -> host.shownText("Yes") != null));
        host.tapText("Yes");
    }

    /** Swipes the member row holding the given view to the right (remove) or left (re-invite). */
    private void swipe(View inRow, boolean right) {
        View row = inRow;
        // Climbs from the given view to the ancestor whose parent is the RecyclerView; that
        // ancestor is the whole row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        // Vertical middle of the row; row.getTop() is already relative to the list that receives
        // the events.
        float y = row.getTop() + row.getHeight() / 2f;
        // A right swipe starts 20 px inside the row's left edge, a left swipe 20 px inside its
        // right edge.
        float from = right ? 20 : row.getWidth() - 20;
        // Twenty moves of one twentieth of the width cover the full width: for a 480 px row the
        // step is 24 px, so a right swipe runs from 20 to 500.
        float step = (right ? 1 : -1) * row.getWidth() / 20f;
        long t = SystemClock.uptimeMillis();
        // Events go to the list rather than to the row, so the list's own touch handling sees the
        // whole gesture; moves are 10 ms apart and the release comes at 210 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + i * step, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, from + 20 * step, y, 0));
        // the slide animation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static SdkGroup group(String name) {
        // Linear scan of the stored groups list; the name must match exactly, case included, and
        // the first match wins.
        for (SdkGroup group : App.preferenceManager.getGroupsList()) {
            if (name.equals(group.getGroup().getName())) {
                return group;
            }
        }
        // Null when no stored group has that name, which the tests use to confirm a leave or a
        // delete.
        return null;
    }

    private static List<String> emails(SdkGroup group) {
        List<String> emails = new ArrayList<>();
        for (User user : group.getGroup().getUsers()) {
            emails.add(user.getEmail());
        }
        // A null comparator sorts the addresses in natural string order.
        emails.sort(null);
        return emails;
    }
}
