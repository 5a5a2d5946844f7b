package co.pridania.thebudapp.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import co.pridania.thebudapp.AppHost;
import co.pridania.thebudapp.HostApp;
import co.pridania.thebudapp.R;
import co.pridania.thebudapp.StandInClient;
import co.pridania.thebudapp.ui.activity.GroupCallActivity;
import co.pridania.thebudapp.ui.activity.MediaCaptionBuilderActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Media in a group's chat: sending, downloading, sharing from other apps and the media library. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class ChatMediaTest {

    private final AppHost host = new AppHost();

    @Test
    public void sendImage() throws Exception {
        assertTrue(host.logInToGroupsList("oak@example.com", "oak-pass1"));
        assertTrue(host.runUntil(10000, () -> host.tapShownText("Tree Room")));
        assertTrue(host.runUntil(10000, () -> host.top() instanceof GroupCallActivity));
        host.run(5000);
        System.out.println("TEXTS " + host.texts());
        host.view(R.id.arrow_up).performClick();
        assertTrue(host.runUntil(5000, () -> host.shownText(host.top().getString(R.string.gallery)) != null));
        System.out.println("DIALOG " + host.dialogTexts());
    }
}
