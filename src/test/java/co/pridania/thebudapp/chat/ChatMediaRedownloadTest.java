package co.pridania.thebudapp.chat;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import co.pridania.thebudapp.AppHost;
import co.pridania.thebudapp.HostApp;
import co.pridania.thebudapp.R;
import co.pridania.thebudapp.StandInClient;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A failed download of a chat photo, downloaded again. A class of its own: see ChatMediaMoreTest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class ChatMediaRedownloadTest {

    private final AppHost host = new AppHost();

    @Before
    public void followLifecycle() {
        host.followLifecycle();
    }

    /**
     * A failed download: Oak sends a photo to Leaf Room from his other device while this
     * phone's storage can't take it, so its download fails and shows the error mark; once there is
     * room, Retry downloads it.
     */
    @Test
    public void failedDownloadIsDownloadedAgainOnRetry() throws Exception {
        StandInClient otherDevice = StandInClient.logIn("oak@example.com", "oak-pass1");
        File received = new File(Environment.getExternalStorageDirectory(), "Bud/Received");
        received.getParentFile().mkdirs();
        Files.write(received.toPath(), new byte[] {1});
        ChatMediaMoreTest.openJoinedChat(host, otherDevice, "Leaf Room", "tg2");
        String name = "bark-" + System.nanoTime() + ".jpg";
        Map<?, ?> file = (Map<?, ?>) otherDevice.postFile("groups/upload_file_for_messaging2.json", "file", name, "image/jpeg",
                AppHost.jpeg(32, 24), "group_id", "tg2", "is_thumbnail", "0").get("file");
        String media = "{\"external_id\":\"" + name + "\",\"url\":\"" + file.get("url") + "\",\"name\":\"" + name
                + "\",\"type\":\"image\",\"mimetype\":\"image/jpeg\",\"file_size\":\"" + ((Number) file.get("size")).intValue() + "\",\"description\":\"\"}";
        otherDevice.post("groups/send_message_to_groups_as_user.json", "envelops",
                "[{\"group_id\":\"tg2\",\"bodies\":[{\"body\":\"" + name + "\",\"extra\":{\"media\":[" + media + "]}}]}]");
        assertTrue(host.runUntil(10000, () -> host.texts().contains(name) && !host.shownViews(R.id.iv_message_error).isEmpty()));
        int failed = host.shownViews(R.id.iv_message_error).size();
        Files.delete(received.toPath());
        // The newest message is the lowest one; older runs' photos may still show marks above it.
        host.shownViews(R.id.iv_message_error).get(failed - 1).performClick();
        assertTrue(host.runUntil(5000, () -> host.tapText(host.top().getString(R.string.retry))));
        assertTrue(host.runUntil(10000, () -> host.shownViews(R.id.iv_message_error).size() == failed - 1));
        assertTrue(host.runUntil(10000, () -> ChatMediaTest.downloaded(name)));
    }
}
