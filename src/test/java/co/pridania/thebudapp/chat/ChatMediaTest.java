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
import android.support.v7.app.AlertDialog;

import co.pridania.thebudapp.ui.activity.GroupCallActivity;
import co.pridania.thebudapp.ui.activity.GroupsActivity;
import co.pridania.thebudapp.ui.activity.LoginActivity;
import co.pridania.thebudapp.ui.activity.SettingsActivity;
import co.pridania.thebudapp.ui.media.MediaGroupActivity;
import org.robolectric.shadows.ShadowDialog;
import co.pridania.thebudapp.ui.activity.MediaCaptionBuilderActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Media in a group's chat: sending, downloading, sharing from other apps and the media library. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class ChatMediaTest {

    private final AppHost host = new AppHost();

    @Before
    public void followLifecycle() {
        host.followLifecycle();
    }

    @Test
    public void sendImage() throws Exception {
        assertTrue(host.logInToGroupsList("oak@example.com", "oak-pass1"));
        assertTrue(host.runUntil(10000, () -> host.tapShownText("Tree Room")));
        assertTrue(host.runUntil(10000, () -> host.top() instanceof GroupCallActivity));
        host.run(5000);
        System.out.println("TEXTS " + host.texts());
        host.view(R.id.arrow_up).performClick();
        assertTrue(host.runUntil(5000, () -> host.shownText(host.top().getString(R.string.gallery)) != null));
        assertTrue(host.tapText(host.top().getString(R.string.gallery)));
        assertTrue(host.runUntil(5000, () -> host.top() instanceof MediaCaptionBuilderActivity));
        File photo = File.createTempFile("tree", ".jpg");
        Files.write(photo.toPath(), jpeg(200, 100));
        Intent picked = new Intent().setData(Uri.fromFile(photo));
        shadowOf(host.top()).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE),
                Activity.RESULT_OK, picked);
        host.run(2000);
        System.out.println("BUILDER " + host.texts());
        host.view(R.id.tv_send).performClick();
        host.run(15000);
        System.out.println("CHAT " + host.texts());
        shadowOf(host.top()).clickMenuItem(R.id.action_media);
        assertTrue(host.runUntil(5000, () -> host.top() instanceof MediaGroupActivity));
        assertTrue(host.tapText(host.top().getString(R.string.media)));
        host.run(3000);
        System.out.println("LIB " + host.texts() + " " + host.view(R.id.thumbnail));
        host.view(R.id.thumbnail).performClick();
        host.run(5000);
        host.view(R.id.thumbnail).performClick();
        host.run(3000);
        System.out.println("TOP " + host.top() + host.texts());
    }

    /** A JPEG picture of the given size, one colour. */
    private static byte[] jpeg(int width, int height) throws java.io.IOException {
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(picture, "jpg", out);
        return out.toByteArray();
    }
}
