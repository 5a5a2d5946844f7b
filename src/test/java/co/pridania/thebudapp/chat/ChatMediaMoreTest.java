package co.pridania.thebudapp.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import co.pridania.thebudapp.AppHost;
import co.pridania.thebudapp.HostApp;
import co.pridania.thebudapp.R;
import co.pridania.thebudapp.StandInClient;
import co.pridania.thebudapp.ui.activity.GroupsSelectionActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/** More media in a group's chat: voice notes, downloading again, links, several shared images. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, shadows = ChatMediaMoreTest.Microphone.class)
public class ChatMediaMoreTest {

    private final AppHost host = new AppHost();

    @Before
    public void followLifecycle() { org.robolectric.shadows.ShadowLog.stream = System.out;
        host.followLifecycle();
    }

    /** J36: Oak records a voice note in Tree Room's chat and sends it; it lands in the group's media. */
    @Test
    public void recordedVoiceNoteIsSent() {
        StandInClient elm = StandInClient.logIn("elm@example.com", "elm-pass1");
        Object before = ChatMediaTest.newestMedia(elm, "tg1").get("external_id");
        openJoinedChat(elm, "Tree Room", "tg1");
        host.view(R.id.tv_send).performClick();
        assertTrue(host.runUntil(5000, () -> host.texts().contains("00:01")));
        host.view(R.id.tv_send).performClick();

        assertTrue(host.runUntil(20000, () -> !ChatMediaTest.newestMedia(elm, "tg1").get("external_id").equals(before)));
        Map<?, ?> sent = ChatMediaTest.newestMedia(elm, "tg1");
        assertEquals("audio/mp4", sent.get("mimetype"));
        assertEquals(Microphone.SOUND.length(), elm.download((String) sent.get("url")).length);
    }

    /**
     * J36, a failed download: Oak sends a photo to Leaf Room from his other device while this
     * phone's storage can't take it, so its download fails and shows the error mark; once there is
     * room, Retry downloads it.
     */
    @Test
    public void failedDownloadIsDownloadedAgainOnRetry() throws Exception {
        StandInClient otherDevice = StandInClient.logIn("oak@example.com", "oak-pass1");
        File received = new File(Environment.getExternalStorageDirectory(), "Bud/Received");
        received.getParentFile().mkdirs();
        Files.write(received.toPath(), new byte[] {1});
        String name = "bark-" + System.nanoTime() + ".jpg";
        Map<?, ?> file = (Map<?, ?>) otherDevice.postFile("groups/upload_file_for_messaging2.json", "file", name, "image/jpeg",
                ChatMediaTest.jpeg(32, 24), "group_id", "tg2", "is_thumbnail", "0").get("file");
        String media = "{\"external_id\":\"" + name + "\",\"url\":\"" + file.get("url") + "\",\"name\":\"" + name
                + "\",\"type\":\"image\",\"mimetype\":\"image/jpeg\",\"file_size\":\"" + ((Number) file.get("size")).intValue() + "\",\"description\":\"\"}";
        otherDevice.post("groups/send_message_to_groups_as_user.json", "envelops",
                "[{\"group_id\":\"tg2\",\"bodies\":[{\"body\":\"" + name + "\",\"extra\":{\"media\":[" + media + "]}}]}]");
        ChatMediaTest.openChat(host, "Leaf Room");
        assertTrue(name + host.texts() + errorMarks().size(), host.runUntil(10000, () -> host.texts().contains(name) && !errorMarks().isEmpty()));
        int failed = errorMarks().size();
        Files.delete(received.toPath());
        // The newest message is the lowest one; older runs' photos may still show marks above it.
        errorMarks().get(failed - 1).performClick();
        assertTrue(host.runUntil(5000, () -> host.tapText(host.top().getString(R.string.retry))));
        assertTrue(host.runUntil(10000, () -> errorMarks().size() == failed - 1));
        assertTrue(host.runUntil(10000, () -> ChatMediaTest.downloaded(name)));
    }

    /**
     * J35, J39: Oak sends a link to a web page in Leaf Room's chat; the Links tab of the media
     * library lists it, and its search finds it by a word of the page's title.
     */
    @Test
    public void linkSentInChatIsListedAndFound() throws Exception {
        String title = "Mossy bark guide " + System.nanoTime();
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", exchange -> {
            byte[] page = ("<html><head><title>" + title + "</title><meta property=\"og:image\" content=\"/moss.png\"></head></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        web.start();
        try {
            StandInClient elm = StandInClient.logIn("elm@example.com", "elm-pass1");
            openJoinedChat(elm, "Leaf Room", "tg2");
            ((EditText) host.view(R.id.et_message)).setText("Read http://127.0.0.1:" + web.getAddress().getPort() + "/moss");
            host.view(R.id.tv_send).performClick();
            assertTrue(host.runUntil(10000, () -> elm.post("group_content_item/list.json", "group_id", "tg2",
                    "item_type", "link", "limit", "1", "skip", "0").toString().contains(title)));
            shadowOf(host.top()).clickMenuItem(R.id.action_media);
            assertTrue(host.runUntil(5000, () -> host.tapText(host.top().getString(R.string.links))));
            assertTrue(host.runUntil(10000, () -> host.texts().contains(title)));

            SearchView search = (SearchView) MenuItemCompat.getActionView(
                    shadowOf(host.top()).getOptionsMenu().findItem(R.id.search_group));
            search.setQuery("mossy", false);
            assertTrue(host.runUntil(10000, () -> host.texts().contains(title)));
            search.setQuery("willow", false);
            assertTrue(host.runUntil(10000, () -> !host.texts().contains(title)));
        } finally {
            web.stop(0);
        }
    }

    /** J38: another app shares two photos; Oak picks Tree Room and sends them from the preview. */
    @Test
    public void twoSharedImagesReachAGroup() throws Exception {
        StandInClient elm = StandInClient.logIn("elm@example.com", "elm-pass1");
        Object before = ChatMediaTest.newestMedia(elm, "tg1").get("external_id");
        assertTrue(host.logInToGroupsList("oak@example.com", "oak-pass1"));
        ArrayList<Uri> photos = new ArrayList<>();
        for (int width : new int[] {71, 72}) {
            File photo = File.createTempFile("twig", ".jpg");
            Files.write(photo.toPath(), ChatMediaTest.jpeg(width, 10));
            photos.add(Uri.fromFile(photo));
        }
        host.launch(GroupsSelectionActivity.class, new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos));
        assertTrue(host.runUntil(10000, () -> host.tapShownText("Tree Room")));
        host.view(R.id.tv_send).performClick();
        assertTrue(host.runUntil(5000, () -> host.texts().contains(photos.get(1).getLastPathSegment())));
        host.view(R.id.tv_send).performClick();

        assertTrue(host.runUntil(20000, () -> newMedia(elm, before).size() == 2));
        Set<Integer> widths = new HashSet<>();
        for (Map<String, Object> sent : newMedia(elm, before)) {
            widths.add(ImageIO.read(new ByteArrayInputStream(elm.download((String) sent.get("url")))).getWidth());
        }
        assertEquals(Set.of(71, 72), widths);
    }

    /**
     * Elm writes in the group and Oak opens its chat; the chat has joined its room (a message
     * sent before would be lost) once it shows Elm's message, the room's newest.
     */
    private void openJoinedChat(StandInClient elm, String group, String groupId) {
        String hello = "Hello from Elm " + System.nanoTime();
        elm.post("groups/send_message_to_groups_as_user.json", "envelops",
                "[{\"group_id\":\"" + groupId + "\",\"bodies\":[{\"body\":\"" + hello + "\"}]}]");
        ChatMediaTest.openChat(host, group);
        assertTrue(hello + host.texts(), host.runUntil(10000, () -> host.texts().contains(hello)));
    }

    /** The chat's shown error marks, top to bottom. */
    private List<View> errorMarks() {
        List<View> marks = new ArrayList<>();
        collectShown(host.top().getWindow().getDecorView(), R.id.iv_message_error, marks);
        return marks;
    }

    private static void collectShown(View view, int id, List<View> found) {
        if (view.getVisibility() == View.VISIBLE && view.getId() == id) {
            found.add(view);
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectShown(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /** Tree Room's photos and videos newer than the given one, as a member's app lists them. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> newMedia(StandInClient member, Object before) {
        List<Map<String, Object>> items = (List<Map<String, Object>>) member.post("group_content_item/list.json",
                "group_id", "tg1", "item_type", "media", "limit", "3", "skip", "0").get("results");
        List<Map<String, Object>> newer = new ArrayList<>();
        for (int i = 0; i < items.size() && !items.get(i).get("external_id").equals(before); i++) {
            newer.add(items.get(i));
        }
        return newer;
    }

    /** The phone's microphone: a recording writes its sound to the recorder's file as it starts. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        static final String SOUND = "a second of sound";

        @Implementation
        @Override
        protected void start() {
            super.start();
            try {
                Files.write(new File(getOutputPath()).toPath(), SOUND.getBytes(StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
