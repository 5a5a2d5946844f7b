/*
 * Runs the app under Robolectric with HostApp and puts a Listener mediator on the app's facade, so
 * the notifications it names are appended to one list as they arrive. The setup launches the root
 * activity, waits for the login screen, logs in through the SDK and waits for the session
 * notifications. Each test then makes its call and polls with await or connectedTo while the host
 * runs, until the expected notification shows up in the list. Some tests also read the stored
 * result back through MainDatabaseProxy, which they get from the same facade.
 */
package com.belravan.client.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import co.pridania.thebudapp.AppHost;
import co.pridania.thebudapp.HostApp;
import co.pridania.thebudapp.ui.activity.LoginActivity;
import co.pridania.thebudapp.ui.activity.RootActivity;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.SwitchGroupsActionData;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SdkGroupUpdate;
import com.belravan.client.sdk.dataobjects.group.SdkGroupsUpdate;
import com.belravan.client.sdk.dataobjects.search.SearchResult;
import com.belravan.client.sdk.dataobjects.user.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.mediator.Mediator;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The SDK as StartupCommand joins it to the app's facade, against the backend stand-in, with the
 * account sam.sdk@example.com: each test logs in and starts a session, then makes one call and
 * listens to its notifications as the app's mediators do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class SdkProxyTest {

    /**
     * The group the logged-in account belongs to, named SDK Lab: listing, searching and connecting
     * all look for it by this id.
     */
    private static final GroupId SDK_LAB = new GroupId("gsdk1");

    private final AppHost host = new AppHost();
    /**
     * Only these names reach handleNotification, because listNotificationInterests returns them;
     * awaiting any other name would time out and fail at assertNotNull.
     */
    private final Listener listener = new Listener("SdkUserLoggedIn", "SdkUserSessionFullyEstablished",
            "SdkGroupListReceived", "SdkMyGroupsSearchResultListReceived", "SdkGroupFilesSearchError",
            "SdkGroupCreated", "SdkCreateGroupError", "SdkUserDeletedGroup", "SdkGroupConnectionStateUpdated", "SdkGroupConnectError");
    private ISdkProxy sdk;

    /** Keeps every notification it is interested in, in order. */
    private static class Listener extends Mediator {
        final List<INotification> heard = new ArrayList<>();
        private final String[] names;

        Listener(String... names) {
            // The mediator has a null view component: it only listens.
            super("SdkProxyTestListener", null);
            this.names = names;
        }

        @Override
        public String[] listNotificationInterests() {
            return names;
        }

        @Override
        public void handleNotification(INotification notification) {
            heard.add(notification);
        }
    }

    @Before
    public void logInAndStartSession() {
        // Registered before the app starts, so the login and session notifications that come
        // during setup are already recorded.
        Utils.getFacade().registerMediator(listener);
        sdk = Utils.getSdkProxy();
        // The app starts as from the launcher; the user logs in once the login screen is shown.
        host.launch(RootActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // runUntil gives false if the login screen doesn't come up within the limit, and the setup
        // then fails here instead of at login.
        assertTrue(host.runUntil(20000, () -> host.top() instanceof LoginActivity));
        sdk.login("sam.sdk@example.com", "sam-pass1");
        // Index 0 is safe here: nothing before the login has sent SdkUserLoggedIn.
        INotification loggedIn = await("SdkUserLoggedIn", 0);
        // The login body is a Map, and the user sits under the key "userParameter".
        User user = (User) ((Map<?, ?>) loggedIn.getBody()).get("userParameter");
        assertEquals("usdk1", user.getUserId().getIdentifier());
        await("SdkUserSessionFullyEstablished", 0);
        assertTrue(sdk.isLoggedIn());
    }

    /** Waits for the first notification of the name heard from the index on, and returns it. */
    private INotification await(String name, int from) {
        // A one-element array, because the lambda can't assign a local variable but can fill an
        // array slot.
        INotification[] found = new INotification[1];
        // The result of runUntil is not checked; a timeout shows up as an empty slot and fails the
        // assertNotNull below with "no " and the name.
        host.runUntil(20000, () -> {
            // The scan restarts at from on every poll, so notifications of the same name that
            // arrived earlier are never returned.
            for (int i = from; i < listener.heard.size(); i++) {
                if (listener.heard.get(i).getName().equals(name)) {
                    found[0] = listener.heard.get(i);
                    return true;
                }
            }
            return false;
        });
        assertNotNull("no " + name, found[0]);
        return found[0];
    }

    private static List<String> names(List<SdkGroup> groups) {
        List<String> names = new ArrayList<>();
        for (SdkGroup group : groups) {
            names.add(group.getGroup().getName());
        }
        return names;
    }

    private MainDatabaseProxy database() {
        return (MainDatabaseProxy) Utils.getFacade().retrieveProxy(MainDatabaseProxy.NAME);
    }

    @Test
    public void listsGroupsIntoRealm() {
        // The list's size before the call: a group list that arrived during login is skipped, and
        // only the answer to this call counts.
        int from = listener.heard.size();
        sdk.listGroups(ISdkProxy.OperationTriggerType.MANUAL_USER_TRIGGER, false);
        SdkGroupsUpdate update = (SdkGroupsUpdate) await("SdkGroupListReceived", from).getBody();
        assertTrue(names(update.getGroups()).contains("SDK Lab"));

        // The same group is also read back from the database, by id and in the full list, so the
        // test checks that the received list was stored.
        SdkGroup stored = database().getGroupDetailsById(SDK_LAB);
        assertEquals("SDK Lab", stored.getGroup().getName());
        assertTrue(names(database().getAllGroupsList(false)).contains("SDK Lab"));
    }

    @Test
    public void searchesMyGroupsAndFailsInAGroupOfOthers() {
        sdk.startSearchInMyGroups("lab");
        SearchResult result = (SearchResult) await("SdkMyGroupsSearchResultListReceived", 0).getBody();
        assertEquals(1, result.getItems().size());
        assertEquals("SDK Lab", ((Group) result.getItems().get(0)).getName());

        // Sam is no member of Product Chat: the server refuses, a first page failed.
        sdk.startSearchGroupContentFiles("report", new GroupId("g2"));
        // The error notification's body is the Boolean false.
        assertEquals(false, await("SdkGroupFilesSearchError", 0).getBody());
    }

    @Test
    public void createsGroupAndRejectsAnInvalidAddress() {
        // The time in the name keeps it unique across runs, so indexOf finds only the group made
        // by this run.
        String name = "SDK test group " + System.currentTimeMillis();
        sdk.createGroup(new Group(null, name, ""), Arrays.asList("sdk.invitee@example.com"));
        await("SdkGroupCreated", 0);
        List<SdkGroup> stored = database().getAllGroupsList(false);
        // If the group was not stored, indexOf gives -1 and get throws, which fails the test.
        SdkGroup created = stored.get(names(stored).indexOf(name));
        // Deleted again, so the groups the test makes don't pile up in Sam's list.
        sdk.deleteGroup(created.getGroup().getGroupId());
        await("SdkUserDeletedGroup", 0);

        // The same name is reused after the delete, so only the bad address can make this second
        // create fail.
        sdk.createGroup(new Group(null, name, ""), Arrays.asList("not an address"));
        SdkErrorMessage error = (SdkErrorMessage) await("SdkCreateGroupError", 0).getBody();
        assertEquals("SdkCreateGroupInvalidPhoneNumbersErrorType", error.getErrorType());
    }

    @Test
    public void failsToConnectDuringAPhoneCallThenConnectsToOwnGroup() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow telephony service reports an off-hook call, which the SDK sees as an ongoing
        // phone call.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // The connect asks to switch from GroupId.SILENCE to the lab group.
        sdk.connectToGroup(new SwitchGroupsActionData(GroupId.SILENCE, SDK_LAB));
        SdkErrorMessage error = (SdkErrorMessage) await("SdkGroupConnectError", 0).getBody();
        assertEquals("SdkOngoingPhoneCallErrorType", error.getErrorType());

        // The failed attempt's media part reports its end 200 ms after the connect.
        host.run(300);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        sdk.connectToGroup(new SwitchGroupsActionData(GroupId.SILENCE, SDK_LAB));
        // Alone in the group, the user is connected once the server has taken the connect.
        assertTrue(host.runUntil(20000, () -> connectedTo(SDK_LAB)));
    }

    /**
     * Scans every recorded notification, from the first one, for a state update that puts this
     * group at SERVER_CONNECTED; updates without a group are skipped.
     */
    private boolean connectedTo(GroupId groupId) {
        for (INotification notification : listener.heard) {
            if (notification.getName().equals("SdkGroupConnectionStateUpdated")) {
                SdkGroupUpdate update = (SdkGroupUpdate) notification.getBody();
                if (update.getSdkGroup() != null && update.getSdkGroup().getGroup().getGroupId().equals(groupId)
                        && update.getConnectionState() == Group.ConnectionState.SERVER_CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
