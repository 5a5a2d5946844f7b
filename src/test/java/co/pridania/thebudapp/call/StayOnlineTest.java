package co.pridania.thebudapp.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import co.pridania.thebudapp.AppHost;
import co.pridania.thebudapp.HostApp;
import co.pridania.thebudapp.StandInClient;
import co.pridania.thebudapp.manager.MediaService;
import co.pridania.thebudapp.ui.activity.GroupCallActivity;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.internal.ISessionProxy;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Staying online: the session, its keep-alives and the realtime updates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class StayOnlineTest {

    private final AppHost host = new AppHost();

    /**
     * While Mars looks at Planet Room, his session is kept alive during a quiet long poll and
     * stays his; then Venus joins the room's call and the realtime update shows the group live.
     */
    @Test
    public void sessionSurvivesAKeepAliveAndARealtimeUpdateMovesAGroupToLive() {
        assertTrue(host.logInToGroupsList("mars@example.com", "mars-pass1"));
        host.serveBoundService(MediaService.class);
        assertTrue(host.runUntil(10000, () -> host.tapShownText("Planet Room")));
        assertTrue(host.runUntil(10000, () -> host.top() instanceof GroupCallActivity));
        String session = appSession();
        assertTrue(host.runUntil(40000, () -> standInSession(session).get("kept_alive_at") != null));
        host.run(1000);
        assertEquals(session, appSession());
        assertFalse(host.texts().contains("Group is live"));

        StandInClient venus = StandInClient.logIn("venus@example.com", "venus-pass1");
        try {
            venus.post("session/connect.json", "group_id", "pg1", "is_muted", "0");
            assertTrue(host.runUntil(10000, () -> host.texts().contains("Group is live")));
        } finally {
            venus.post("session/end.json");
        }
    }

    private static String appSession() {
        return ((ISessionProxy) Utils.getFacade().retrieveProxy("SessionProxy")).getSession().getIdentifier();
    }

    /** The stand-in's record of the session (expiration, last keep-alive); empty when it has none. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> standInSession(String id) {
        Object session = ((Map<String, Object>) StandInClient.inspect("stub/sessions")).get(id);
        return session instanceof Map ? (Map<String, Object>) session : Map.of();
    }
}
