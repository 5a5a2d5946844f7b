package co.pridania.thebudapp.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.View;

import co.pridania.thebudapp.AppHost;
import co.pridania.thebudapp.HostApp;
import co.pridania.thebudapp.R;
import co.pridania.thebudapp.StandInClient;
import co.pridania.thebudapp.ui.activity.GroupCallActivity;
import co.pridania.thebudapp.ui.activity.GroupsActivity;
import co.pridania.thebudapp.ui.activity.GroupsSelectionActivity;
import co.pridania.thebudapp.ui.activity.MediaCaptionBuilderActivity;
import co.pridania.thebudapp.ui.activity.MediaPreviewContentItemActivity;
import co.pridania.thebudapp.ui.media.MediaGroupActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Media in a group's chat: sending and downloading, sharing from other apps, the media library. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class ChatMediaTest {

    private final AppHost host = new AppHost();

    @Before
    public void followLifecycle() {
        host.followLifecycle();
    }

    /**
     * Oak picks a photo from the gallery in Tree Room's chat and sends it; it lands in the
     * group's media, Elm downloads it, and Oak's media library downloads it, opens it and shares it
     * with another app.
     */
    @Test
    public void imageSentLandsInTheGalleryAndIsDownloaded() throws Exception {
        StandInClient elm = StandInClient.logIn("elm@example.com", "elm-pass1");
        Object before = newestMedia(elm, "tg1").get("external_id");
        openChat(host, "Tree Room");
        File photo = File.createTempFile("tree", ".jpg");
        Files.write(photo.toPath(), AppHost.jpeg(123, 45));
        pickFromGallery(host, photo);
        host.view(R.id.tv_send).performClick();

        assertTrue(host.runUntil(20000, () -> !newestMedia(elm, "tg1").get("external_id").equals(before)));
        Map<?, ?> sent = newestMedia(elm, "tg1");
        assertEquals("tu1", sent.get("user_id"));
        BufferedImage seen = ImageIO.read(new ByteArrayInputStream(elm.downloadPrivate((String) sent.get("url"))));
        assertEquals(123, seen.getWidth());

        assertTrue(host.top() instanceof GroupCallActivity);
        shadowOf(host.top()).clickMenuItem(R.id.action_media);
        assertTrue(host.runUntil(5000, () -> host.top() instanceof MediaGroupActivity));
        assertTrue(host.tapText(host.top().getString(R.string.media)));
        assertTrue(host.runUntil(5000, () -> host.view(R.id.thumbnail) != null));
        host.view(R.id.thumbnail).performClick();
        String name = Uri.parse((String) sent.get("url")).getLastPathSegment();
        assertTrue(host.runUntil(10000, () -> downloaded(name)));
        host.run(1000);
        host.view(R.id.thumbnail).performClick();
        assertTrue(host.runUntil(5000, () -> host.top() instanceof MediaPreviewContentItemActivity));
        host.view(R.id.share).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("co.pridania.thebudwork.provider", shared.getAuthority());
        assertEquals(name, shared.getLastPathSegment());
        // Butter Knife takes no click until the main looper has run the click's re-enabling post.
        host.run(500);
    }

    /**
     * Oak picks two photos at once; the device's picker hands over both as clip data and the
     * first also as its data, and both are shown for captioning.
     */
    @Test
    public void twoPhotosPickedTogetherAreBothShown() throws Exception {
        openChat(host, "Tree Room");
        File first = File.createTempFile("oak", ".jpg");
        File second = File.createTempFile("elm", ".jpg");
        Files.write(first.toPath(), AppHost.jpeg(40, 30));
        Files.write(second.toPath(), AppHost.jpeg(30, 40));
        host.view(R.id.arrow_up).performClick();
        assertTrue(host.runUntil(5000, () -> host.tapText(host.top().getString(R.string.gallery))));
        assertTrue(host.runUntil(5000, () -> host.top() instanceof MediaCaptionBuilderActivity));
        ClipData picked = ClipData.newRawUri(null, Uri.fromFile(first));
        picked.addItem(new ClipData.Item(Uri.fromFile(second)));
        Intent result = new Intent().setData(Uri.fromFile(first));
        result.setClipData(picked);
        shadowOf(host.top()).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE), Activity.RESULT_OK, result);
        assertTrue(host.runUntil(5000, () -> host.texts().contains(first.getName())
                && host.texts().contains(second.getName())));
    }

    /**
     * Elm sends a document to Leaf Room; Oak taps it in the chat, it downloads from the
     * private files host, and a tap on it then opens it in a viewer.
     */
    @Test
    public void receivedDocumentIsDownloadedAndOpened() throws Exception {
        StandInClient elm = StandInClient.logIn("elm@example.com", "elm-pass1");
        String name = "oak-survey-" + System.nanoTime() + ".pdf";
        Map<?, ?> file = (Map<?, ?>) elm.postFile("groups/upload_file_for_messaging2.json", "file", name, "application/pdf",
                name.getBytes(StandardCharsets.UTF_8), "group_id", "tg2", "is_thumbnail", "0").get("file");
        String document = "{\"external_id\":\"" + name + "\",\"url\":\"" + file.get("url") + "\",\"name\":\"" + name
                + "\",\"mimetype\":\"application/pdf\",\"file_size\":\"" + ((Number) file.get("size")).intValue() + "\"}";
        elm.post("groups/send_message_to_groups_as_user.json", "envelops",
                "[{\"group_id\":\"tg2\",\"bodies\":[{\"body\":\"The survey\",\"extra\":{\"files\":[" + document + "]}}]}]");
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer,
                new IntentFilter(Intent.ACTION_VIEW, "application/pdf"));
        openChat(host, "Leaf Room");

        assertTrue(host.runUntil(10000, () -> host.tapShownText(name)));
        assertTrue(host.runUntil(10000, () -> {
            View message = host.shownText(name);
            while (message.getId() != R.id.contentView) {
                message = (View) message.getParent();
            }
            return downloaded(name) && !message.findViewById(R.id.progress_content).isShown();
        }));
        assertTrue(host.tapText(name));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(name, view.getData().getLastPathSegment());
    }

    /**
     * Another app shares a text; Oak picks Tree Room and Leaf Room, sends it from the preview,
     * and it shows in both groups' chats.
     */
    @Test
    public void sharedTextReachesTwoGroups() {
        assertTrue(host.logInToGroupsList("oak@example.com", "oak-pass1"));
        String text = "Acorns at noon " + System.nanoTime();
        host.launch(GroupsSelectionActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text));
        assertTrue(host.runUntil(10000, () -> host.tapShownText("Tree Room")));
        assertTrue(host.tapShownText("Leaf Room"));
        host.view(R.id.tv_send).performClick();
        assertTrue(host.runUntil(5000, () -> host.texts().contains(text)));
        host.view(R.id.tv_send).performClick();
        assertTrue(host.runUntil(10000, () -> host.top() instanceof GroupsActivity));

        for (String group : new String[] {"Leaf Room", "Tree Room"}) {
            assertTrue(host.runUntil(10000, () -> host.tapShownText(group)));
            assertTrue(host.runUntil(10000, () -> host.top() instanceof GroupCallActivity && host.texts().contains(text)));
            host.view(R.id.cancel_button).performClick();
            assertTrue(host.runUntil(5000, () -> host.top() instanceof GroupsActivity));
        }
    }

    /**
     * Elm has sent two documents to Leaf Room; in Oak's media library a search of the
     * documents finds one by a word of its name, and nothing for a word no name has.
     */
    @Test
    public void fileSearchFindsADocumentByName() {
        StandInClient elm = StandInClient.logIn("elm@example.com", "elm-pass1");
        String acorns = "acorn-survey-" + System.nanoTime() + ".txt";
        String pines = "pine-notes-" + System.nanoTime() + ".txt";
        for (String name : new String[] {acorns, pines}) {
            elm.postFile("groups/upload_file_for_messaging2.json", "file", name, "text/plain",
                    name.getBytes(StandardCharsets.UTF_8), "group_id", "tg2", "is_thumbnail", "0");
        }
        openChat(host, "Leaf Room");
        shadowOf(host.top()).clickMenuItem(R.id.action_media);
        assertTrue(host.runUntil(10000, () -> host.texts().contains(pines)));

        SearchView search = (SearchView) MenuItemCompat.getActionView(
                shadowOf(host.top()).getOptionsMenu().findItem(R.id.search_group));
        search.setQuery("acorn-survey", false);
        assertTrue(host.runUntil(10000, () -> host.texts().contains(acorns) && !host.texts().contains(pines)));
        search.setQuery("willow", false);
        assertTrue(host.runUntil(10000, () -> host.texts().contains(host.top().getString(R.string.no_documents))));
    }

    /** Oak logs in and opens the group's screen, with its chat. */
    static void openChat(AppHost host, String group) {
        assertTrue(host.logInToGroupsList("oak@example.com", "oak-pass1"));
        assertTrue(host.runUntil(10000, () -> host.tapShownText(group)));
        assertTrue(host.runUntil(10000, () -> host.top() instanceof GroupCallActivity
                && host.view(R.id.arrow_up) != null && host.view(R.id.arrow_up).isShown()));
    }

    /** The chat's bottom sheet, its gallery, and the device's picker hands over the photo. */
    static void pickFromGallery(AppHost host, File photo) {
        host.view(R.id.arrow_up).performClick();
        assertTrue(host.runUntil(5000, () -> host.tapText(host.top().getString(R.string.gallery))));
        assertTrue(host.runUntil(5000, () -> host.top() instanceof MediaCaptionBuilderActivity));
        shadowOf(host.top()).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(host.runUntil(5000, () -> host.texts().contains(photo.getName())));
    }

    /** The newest photo or video of the group, as a member's app lists it. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> newestMedia(StandInClient member, String groupId) {
        List<Map<String, Object>> items = (List<Map<String, Object>>) member.post("group_content_item/list.json",
                "group_id", groupId, "item_type", "media", "limit", "1", "skip", "0").get("results");
        return items.isEmpty() ? Map.of("external_id", "") : items.get(0);
    }

    /** Whether the app holds a received file of this name. */
    static boolean downloaded(String name) {
        File received = new File(Environment.getExternalStorageDirectory(), "Bud/Received");
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(received.toPath())) {
            return files.anyMatch(f -> f.getFileName().toString().equals(name) && f.toFile().length() > 0);
        } catch (IOException e) {
            return false;
        }
    }
}
