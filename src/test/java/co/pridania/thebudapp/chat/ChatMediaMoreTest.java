package co.pridania.thebudapp.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;

import co.pridania.thebudapp.AppHost;
import co.pridania.thebudapp.HostApp;
import co.pridania.thebudapp.R;
import co.pridania.thebudapp.StandInClient;
import co.pridania.thebudapp.ui.activity.GroupsSelectionActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * More media in a group's chat: voice notes and several shared images. The voice note's test runs
 * first: the chat of a later app run of a class shows no messages (ChatMediaRetryTest); the link
 * and the download again have classes of their own.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, shadows = ChatMediaMoreTest.Microphone.class)
public class ChatMediaMoreTest {

    private final AppHost host = new AppHost();

    @Before
    public void followLifecycle() {
        host.followLifecycle();
    }

    /** Oak records a voice note in Tree Room's chat and sends it; it lands in the group's media. */
    @Test
    public void recordedVoiceNoteIsSent() {
        StandInClient elm = StandInClient.logIn("elm@example.com", "elm-pass1");
        Object before = ChatMediaTest.newestMedia(elm, "tg1").get("external_id");
        openJoinedChat(host, elm, "Tree Room", "tg1");
        host.view(R.id.tv_send).performClick();
        assertTrue(host.runUntil(5000, () -> host.texts().contains("00:01")));
        host.view(R.id.tv_send).performClick();

        assertTrue(host.runUntil(20000, () -> !ChatMediaTest.newestMedia(elm, "tg1").get("external_id").equals(before)));
        Map<?, ?> sent = ChatMediaTest.newestMedia(elm, "tg1");
        assertEquals("audio/mp4", sent.get("mimetype"));
        assertEquals(Microphone.SOUND.length(), elm.download((String) sent.get("url")).length);
    }

    /** Another app shares two photos; Oak picks Tree Room and sends them from the preview. */
    @Test
    public void twoSharedImagesReachAGroup() throws Exception {
        StandInClient elm = StandInClient.logIn("elm@example.com", "elm-pass1");
        Object before = ChatMediaTest.newestMedia(elm, "tg1").get("external_id");
        assertTrue(host.logInToGroupsList("oak@example.com", "oak-pass1"));
        ArrayList<Uri> photos = new ArrayList<>();
        for (int width : new int[] {71, 72}) {
            File photo = File.createTempFile("twig", ".jpg");
            Files.write(photo.toPath(), AppHost.jpeg(width, 10));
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
    static void openJoinedChat(AppHost host, StandInClient elm, String group, String groupId) {
        String hello = "Hello from Elm " + System.nanoTime();
        elm.post("groups/send_message_to_groups_as_user.json", "envelops",
                "[{\"group_id\":\"" + groupId + "\",\"bodies\":[{\"body\":\"" + hello + "\"}]}]");
        ChatMediaTest.openChat(host, group);
        assertTrue(host.runUntil(10000, () -> host.texts().contains(hello)));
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
