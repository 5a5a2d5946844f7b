/*
 * Checks the invite screen against the address book that PhoneContacts serves: one contact has a
 * valid mobile number and one a malformed number. Setup registers the provider before the host's
 * lifecycle tracking starts, and the test then logs in as Kim and opens the invite screen from the
 * groups screen's menu. It reads each contact's status label by climbing from the contact's name
 * to its ListView row, taps rows the way the ListView does, and finally inspects host.outbox() for
 * what was sent.
 */
package co.pridania.thebudapp.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.pridania.thebudapp.AppHost;
import co.pridania.thebudapp.HostApp;
import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.activity.InviteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Inviting phone contacts to the organization, from the groups screen's menu: Quinn's number can
 * be invited, Rex's is malformed (PhoneContacts holds the phone's address book).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w480dp-h2400dp")
public class InviteContactsTest {

    private final AppHost host = new AppHost();

    @Before
    public void phoneWithContacts() {
        // Registered before any login, so the app finds these contacts from its first query of the
        // address book.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        host.followLifecycle();
    }

    @Test
    public void inviteContactByPhoneNumberButNotAMalformedOne() throws Exception {
        assertTrue(host.logInToGroupsList("kim@example.com", "kim-pass1"));
        shadowOf(host.top()).clickMenuItem(R.id.menu_invite);
        assertTrue(host.runUntil(10000, () -> host.top() instanceof InviteActivity));
        // The labels fill in once the contacts have loaded; both must show before any tap.
        assertTrue(host.runUntil(10000, () -> "Invite".equals(status("Quinn Quade")) && "Invalid".equals(status("Rex Odd"))));

        // The malformed contact is tapped first; its label stays "Invalid", as checked after
        // Quinn's invite.
        tapContact("Rex Odd");
        tapContact("Quinn Quade");
        assertTrue(host.runUntil(10000, () -> "Invited".equals(status("Quinn Quade"))));
        assertEquals("Invalid", status("Rex Odd"));

        String outbox = host.outbox();
        // The outgoing messages name Quinn's number and carry Kim's invitation to the
        // organization.
        assertTrue(outbox, outbox.contains("+15550100077") && outbox.contains("Kim Kent invites you to join Wingtip Partners"));
        // The quoted digits of Rex's number do not appear anywhere in the outgoing messages.
        assertFalse(outbox, outbox.contains("\"1234\""));
    }

    /** The invite state shown on the contact's row. */
    private String status(String name) {
        // Null when the name is not shown, the row has no label, or the label is hidden; otherwise
        // the label's text.
        View row = row(name);
        TextView status = row == null ? null : row.findViewById(R.id.iv_invite);
        return status == null || !status.isShown() ? null : status.getText().toString();
    }

    private void tapContact(String name) {
        View row = row(name);
        // Clicks with the row's position and item id, as the ListView does for a real tap; the
        // contact must be shown, or row() returns null and this throws.
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private View row(String name) {
        View text = host.shownText(name);
        // Climbs from the name's text view to the ancestor whose parent is the ListView, which is
        // the row.
        while (text != null && !(text.getParent() instanceof ListView)) {
            text = (View) text.getParent();
        }
        return text;
    }
}
