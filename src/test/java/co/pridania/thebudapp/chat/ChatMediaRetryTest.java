package co.pridania.thebudapp.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import co.pridania.thebudapp.AppHost;
import co.pridania.thebudapp.HostApp;
import co.pridania.thebudapp.R;
import co.pridania.thebudapp.StandInClient;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A failed media message sent again from the chat. A class of its own: the chat of an app run that
 * follows another in the same JVM shows no live updates of its own sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class ChatMediaRetryTest {

    private final AppHost host = new AppHost();

    @Before
    public void followLifecycle() {
        host.followLifecycle();
    }

    /**
     * A failed send: the picked photo can't be read yet, so its upload fails and the message
     * shows the error mark; once the photo is there, Retry sends it and it lands in Tree Room.
     */
    @Test
    public void failedPhotoIsSentAgainOnRetry() throws Exception {
        StandInClient elm = StandInClient.logIn("elm@example.com", "elm-pass1");
        Object before = ChatMediaTest.newestMedia(elm, "tg1").get("external_id");
        ChatMediaTest.openChat(host, "Tree Room");
        File photo = new File(Files.createTempDirectory("later").toFile(), "later.jpg");
        ChatMediaTest.pickFromGallery(host, photo);
        host.view(R.id.tv_send).performClick();
        assertTrue(host.runUntil(10000, () -> !host.shownViews(R.id.iv_message_error).isEmpty()));

        Files.write(photo.toPath(), AppHost.jpeg(64, 48));
        host.shownViews(R.id.iv_message_error).get(0).performClick();
        assertTrue(host.runUntil(5000, () -> host.tapText(host.top().getString(R.string.retry))));
        assertTrue(host.runUntil(20000, () -> !ChatMediaTest.newestMedia(elm, "tg1").get("external_id").equals(before)));
        assertEquals("tu1", ChatMediaTest.newestMedia(elm, "tg1").get("user_id"));
        assertTrue(host.runUntil(5000, () -> host.shownViews(R.id.iv_message_error).isEmpty()));
    }
}
