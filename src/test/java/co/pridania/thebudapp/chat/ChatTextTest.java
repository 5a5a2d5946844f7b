package co.pridania.thebudapp.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import co.pridania.thebudapp.AppHost;
import co.pridania.thebudapp.HostApp;
import co.pridania.thebudapp.R;
import co.pridania.thebudapp.StandInClient;
import co.pridania.thebudapp.ui.adapter.MentionMultiAutocomplete;
import co.pridania.thebudapp.ui.activity.GroupCallActivity;
import co.pridania.thebudapp.ui.activity.PlusBudOrganizationActivity;
import co.pridania.thebudapp.ui.activity.RootActivity;
import co.pridania.thebudapp.ui.activity.TaskActivity;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.internal.modules.chat.XMPPChatProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Group chat texts, mentions, reports and Salesforce actions in Aviary Works' groups, from the
 * app's start: Robin is the app's user, Wren another member on her own chat client (ChatPeer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class ChatTextTest {

    private static final String BIRD_ROOM = "c_ctg1@conference.localhost";

    private final AppHost host = new AppHost();

    /**
     * The app's process ends with the test: its chat stream goes too (an app lingering in the JVM
     * would otherwise stay in the rooms and share the in-memory chat store with the next test's).
     */
    @After
    public void endChatStream() {
        org.puremvc.java.multicore.patterns.facade.Facade facade = Utils.getFacade();
        if (facade != null && facade.hasProxy(XMPPChatProxy.NAME)) {
            ((XMPPChatProxy) facade.retrieveProxy(XMPPChatProxy.NAME)).disconnectAndReset();
        }
    }

    /**
     * Robin's text reaches Wren's chat and Wren's text shows in Robin's; Wren types and
     * Robin's chat shows her typing; Wren reads Robin's text and Robin's chat shows it read; Wren
     * writes while Robin's app is away: at the restart the load of missed messages shows that text
     * in the groups list, and Robin's chat shows it after Wren's earlier text.
     */
    @Test
    public void textsReachTheOtherMemberWithReadReceiptAndHistory() throws Exception {
        String hi = "Hi Wren " + System.nanoTime(), hello = "Hello Robin " + System.nanoTime();
        String away = "While away " + System.nanoTime();
        try (ChatPeer wren = new ChatPeer("u_ctu2", "xw-72c4", "Wren Wilde", BIRD_ROOM)) {
            openBirdRoom();
            send(hi);
            assertTrue(host.runUntil(10000, () -> wren.find(hi) != null));
            wren.send(hello);
            assertTrue(host.runUntil(10000, () -> chatShows(hello)));
            wren.typing("ctu2");
            assertTrue(host.runUntil(5000, () -> typingShown(host.view(R.id.presences_view))));

            wren.markRead(wren.find(hi));
            assertTrue(host.runUntil(10000, () -> R.drawable.ic_read == stateIcon(hi)));
            host.restartApp();
            wren.send(away);
            assertTrue(host.runUntil(10000, () -> wren.find(away) != null));
        }
        host.launch(RootActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(host.runUntil(20000, () -> shows(R.id.lv_group_list, away)));
        assertTrue(host.runUntil(20000, () -> host.tapShownText("Bird Room")));
        assertTrue(host.runUntil(20000, () -> chatShows(away) && host.texts().contains(hello)));
    }

    /**
     * Robin mentions Jay, who is not in Perch, picking him from the suggestions; sending
     * asks to add him, and Add makes him a member (the stand-in's group lists him).
     */
    @Test
    public void mentionOfANonMemberAsksToAddThem() {
        StandInClient robin = StandInClient.logIn("robin@example.com", "robin-pass1");
        robin.post("group/update.json", "group_id", "ctg3", "remove_user_ids", "[\"ctu3\"]");
        openRoom("Perch");
        MentionMultiAutocomplete input = host.view(R.id.et_message);
        input.requestFocus();
        input.setText("Welcome @J");
        input.setSelection(input.length());
        input.getText().append("a");
        assertTrue(host.runUntil(10000, () -> input.getAdapter().getCount() > 0));
        input.showDropDown();
        host.run(300);
        input.onCommitCompletion(new android.view.inputmethod.CompletionInfo(0, 0, "Jay Jordan"));
        host.view(R.id.tv_send).performClick();
        assertTrue(host.runUntil(5000, () -> host.dialogTexts().contains(host.top().getString(R.string.add_user, "@Jay Jordan"))));
        assertTrue(host.tapText(host.top().getString(R.string.add)));
        assertTrue(host.runUntil(10000, () -> members(robin).contains("ctu3")));
    }

    /**
     * A text with a link to a page (served here, where the stand-in reads pages) goes out as
     * a link message: the stand-in reads the page's title and picture, and the chat shows the
     * preview picture with the text.
     */
    @Test
    public void linkInATextShowsItsPreview() throws Exception {
        String title = "Nest Cam " + System.nanoTime();
        com.sun.net.httpserver.HttpServer page = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(System.getProperty("bud.xmpp.host", "localhost"), 0), 0);
        page.createContext("/nest", exchange -> {
            byte[] html = ("<html><head><title>" + title + "</title><meta property=\"og:image\" content=\"/nest.png\"></head></html>")
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        page.start();
        try {
            openBirdRoom();
            String text = "Look http://" + page.getAddress().getHostString() + ":" + page.getAddress().getPort() + "/nest";
            send(text);
            assertTrue(host.runUntil(15000, () -> chatShows(text) && rowOf(text).findViewById(R.id.iv_image) != null
                    && rowOf(text).findViewById(R.id.iv_image).isShown()));
        } finally {
            page.stop(0);
        }
    }

    /**
     * Robin, Bird Room's creator, taps the avatar beside Wren's text and bans (reports) her;
     * the report reaches the stand-in's outbox.
     */
    @Test
    public void reportFromTheAvatarMenuReachesTheStandIn() throws Exception {
        String text = "Cheep " + System.nanoTime();
        try (ChatPeer wren = new ChatPeer("u_ctu2", "xw-72c4", "Wren Wilde", BIRD_ROOM)) {
            openBirdRoom();
            wren.send(text);
            assertTrue(host.runUntil(10000, () -> chatShows(text)));
        }
        android.view.View row = host.shownText(text);
        while (row.findViewById(R.id.profile_image) == null) {
            row = (android.view.View) row.getParent();
        }
        row.findViewById(R.id.profile_image).performClick();
        assertTrue(tapMenuItem(host.top().getString(R.string.report_user)));
        assertTrue(host.runUntil(5000, () -> host.dialogTexts().contains(host.top().getString(R.string.ban_user))));
        assertTrue(host.tapText(host.top().getString(R.string.yes)));
        assertTrue(host.runUntil(10000, () -> outboxHas("\"type\":\"report\"", "\"user_id\":\"ctu2\"", "\"reported_by\":\"ctu1\"")));
    }

    /**
     * Opening Nest Deal shows its pending Salesforce question; Robin picks an answer and the
     * stand-in keeps it as the question's answer.
     */
    @Test
    public void pendingQuestionIsAnswered() {
        assertTrue(host.logInAsUser("robin@example.com", "robin-pass1"));
        assertTrue(host.runUntil(10000, () -> host.tapShownText("Nest Deal")));
        assertTrue(host.runUntil(20000, () -> host.dialogTexts().contains("What is the stage of the nest deal?")));
        assertTrue(host.tapText("Update the stage"));
        assertTrue(host.runUntil(5000, () -> host.dialogTexts().contains("Closed won")));
        assertTrue(host.tapText("Closed won"));
        StandInClient robin = StandInClient.logIn("robin@example.com", "robin-pass1");
        assertTrue(host.runUntil(10000, () -> String.valueOf(((Map<?, ?>) ((List<?>) ((Map<?, ?>) robin
                .get("group/get.json", "group_id", "ctg2").get("group")).get("questions")).get(0)).get("answers")).contains("closed_won")));
    }

    /**
     * On Bird Room's task screen Robin types a subject, picks Wren as the owner from the
     * organization's people and confirms; the Salesforce task reaches the stand-in's outbox.
     */
    @Test
    public void taskIsCreated() {
        String subject = "Count the eggs " + System.nanoTime();
        openTaskScreen(false);
        ((EditText) host.view(R.id.etSubject)).setText(subject);
        host.view(R.id.tvSelectUser).performClick();
        assertTrue(host.runUntil(10000, () -> host.top() instanceof PlusBudOrganizationActivity && host.tapShownText("Wren Wilde")));
        assertTrue(host.runUntil(10000, () -> host.top() instanceof TaskActivity && host.texts().contains("Wren Wilde")));
        shadowOf(host.top()).clickMenuItem(R.id.menu_check);
        assertTrue(host.runUntil(10000, () -> outboxHas("\"type\":\"salesforce_task\"", "\"subject\":\"" + subject + "\"",
                "\"owner_id\":\"ctu2\"", "\"related_object_id\":\"006C0001\"")));
    }

    /** Robin posts a Chatter feed item from Bird Room's Chatter screen; it reaches the outbox. */
    @Test
    public void feedItemIsPosted() {
        String text = "Nest is ready " + System.nanoTime();
        openTaskScreen(true);
        ((EditText) host.view(R.id.etDescription)).setText(text);
        shadowOf(host.top()).clickMenuItem(R.id.menu_check);
        assertTrue(host.runUntil(10000, () -> outboxHas("\"type\":\"salesforce_feed_item\"", "\"text\":\"" + text + "\"")));
    }

    /** Opens Bird Room's chat and, from its bottom sheet, its task or Chatter screen. */
    private void openTaskScreen(boolean chatter) {
        openBirdRoom();
        host.view(R.id.arrow_up).performClick();
        assertTrue(host.runUntil(5000, () -> host.tapText(host.top().getString(chatter ? R.string.post_to_chatter : R.string.create_task))));
        assertTrue(host.runUntil(5000, () -> host.top() instanceof TaskActivity));
    }

    /** Taps the item with the text in the popup menu on screen (its list, as a finger would). */
    private boolean tapMenuItem(String text) {
        host.run(300);
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView list = findList(popup.getContentView());
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                return list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
            }
        }
        return false;
    }

    private static android.widget.ListView findList(android.view.View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private boolean outboxHas(String... parts) {
        try {
            for (String entry : host.outbox().split("\\},\\{")) {
                if (java.util.Arrays.stream(parts).allMatch(entry::contains)) {
                    return true;
                }
            }
            return false;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> members(StandInClient member) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> user : (List<Map<String, Object>>) ((Map<String, Object>) member.get("group/get.json", "group_id", "ctg3").get("group")).get("users")) {
            ids.add((String) user.get("_id"));
        }
        return ids;
    }

    private void openBirdRoom() {
        openRoom("Bird Room");
    }

    private void openRoom(String name) {
        assertTrue(host.logInAsUser("robin@example.com", "robin-pass1"));
        assertTrue(host.runUntil(10000, () -> host.tapShownText(name)));
        assertTrue(host.runUntil(20000, () -> host.top() instanceof GroupCallActivity && host.view(R.id.tv_send).isEnabled()));
    }

    private void send(String text) {
        ((EditText) host.view(R.id.et_message)).setText(text);
        host.view(R.id.tv_send).performClick();
    }

    private boolean chatShows(String text) {
        return shows(R.id.chat_list_view, text);
    }

    /** Whether the screen shows the text; if not, scrolls the list to its end, as a user looking for it would. */
    private boolean shows(int listId, String text) {
        if (host.texts().contains(text)) {
            return true;
        }
        android.support.v7.widget.RecyclerView list = host.view(listId);
        if (list != null && list.getAdapter() != null) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        }
        return false;
    }

    /** Whether a member's typing indicator shows among the chat's presences. */
    private static boolean typingShown(android.view.View view) {
        if (view.getId() == R.id.av_typing) {
            return view.isShown();
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (typingShown(((android.view.ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The chat row showing the text. */
    private android.view.View rowOf(String text) {
        android.view.View row = host.shownText(text);
        while (row != null && !(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (android.view.View) row.getParent();
        }
        return row;
    }

    /** The drawable resource of the delivery state icon beside my message with the text. */
    private int stateIcon(String text) {
        android.view.View row = rowOf(text);
        ImageView state = row == null ? null : row.findViewById(R.id.iv_state);
        return state == null || state.getDrawable() == null ? 0 : shadowOf(state.getDrawable()).getCreatedFromResId();
    }
}
