/*
 * Checks that a link sent in a group chat shows in the media library's Links tab and that its
 * search finds it. A local HTTP server serves a page with a unique title and a preview image tag.
 * Another member makes sure the chat has joined its room, then the app types a link to that server
 * and sends it. The test polls that member's content list until the link's entry carries the page
 * title, then opens the Links tab and filters it with the search view. The server is stopped in
 * finally whether or not the checks pass.
 */
package co.pridania.thebudapp.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.widget.EditText;

import co.pridania.thebudapp.AppHost;
import co.pridania.thebudapp.HostApp;
import co.pridania.thebudapp.R;
import co.pridania.thebudapp.StandInClient;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A link sent in a group's chat, in its media library. A class of its own: see ChatMediaMoreTest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class ChatMediaLinkTest {

    private final AppHost host = new AppHost();

    @Before
    public void followLifecycle() {
        host.followLifecycle();
    }

    /**
     * Oak sends a link to a web page in Leaf Room's chat; the Links tab of the media
     * library lists it, and its search finds it by a word of the page's title.
     */
    @Test
    public void linkSentInChatIsListedAndFound() throws Exception {
        // The nanoTime suffix makes the title unique, so links from earlier runs cannot satisfy
        // the checks.
        String title = "Mossy bark guide " + System.nanoTime();
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", exchange -> {
            byte[] page = ("<html><head><title>" + title + "</title><meta property=\"og:image\" content=\"/moss.png\"></head></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            // The declared length is the UTF-8 byte count, which matches the bytes written next.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        web.start();
        try {
            StandInClient elm = StandInClient.logIn("elm@example.com", "elm-pass1");
            ChatMediaMoreTest.openJoinedChat(host, elm, "Leaf Room", "tg2");
            ((EditText) host.view(R.id.et_message)).setText("Read http://127.0.0.1:" + web.getAddress().getPort() + "/moss");
            host.view(R.id.tv_send).performClick();
            // With limit 1 and skip 0 only the newest link item is checked, so this passes once
            // the sent link, with its fetched title, is the room's newest.
            assertTrue(host.runUntil(10000, () -> elm.post("group_content_item/list.json", "group_id", "tg2",
                    "item_type", "link", "limit", "1", "skip", "0").toString().contains(title)));
            shadowOf(host.top()).clickMenuItem(R.id.action_media);
            assertTrue(host.runUntil(5000, () -> host.tapText(host.top().getString(R.string.links))));
            assertTrue(host.runUntil(10000, () -> host.texts().contains(title)));

            SearchView search = (SearchView) MenuItemCompat.getActionView(
                    shadowOf(host.top()).getOptionsMenu().findItem(R.id.search_group));
            // The lowercase query has to match the capitalised "Mossy", so the search is expected
            // to ignore case; false filters without submitting.
            search.setQuery("mossy", false);
            assertTrue(host.runUntil(10000, () -> host.texts().contains(title)));
            search.setQuery("willow", false);
            // No word of the title contains "willow", so the filtered list must drop the link.
            assertTrue(host.runUntil(10000, () -> !host.texts().contains(title)));
        } finally {
            web.stop(0);
        }
    }
}
