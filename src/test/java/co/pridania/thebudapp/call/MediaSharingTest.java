package co.pridania.thebudapp.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Environment;

import co.pridania.thebudapp.AppHost;
import co.pridania.thebudapp.HostApp;
import co.pridania.thebudapp.R;
import co.pridania.thebudapp.StandInClient;
import co.pridania.thebudapp.customized.subscaleview.SubsamplingScaleImageView;
import co.pridania.thebudapp.manager.MediaService;
import co.pridania.thebudapp.ui.activity.GroupCallActivity;
import co.pridania.thebudapp.ui.activity.ShareMediaActivity;
import co.pridania.thebudapp.ui.activity.ViewSharedMediaActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** Sharing photos and live video into a live group, and watching what another member shares. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class MediaSharingTest {

    private final AppHost host = new AppHost();

    /** In a call in Photo Desk, Quinn shares live video; Rita's app sees Quinn's live video in the group. */
    @Test
    public void shareLiveVideo() {
        StandInClient rita = StandInClient.logIn("rita@example.com", "rita-pass1");
        joinCall("kg3", "Photo Desk");
        shadowOf(host.top()).clickMenuItem(R.id.video_group);
        assertTrue(host.runUntil(5000, () -> host.top() instanceof ShareMediaActivity));
        host.top().findViewById(R.id.start_share_live_video_button).performClick();
        assertTrue(host.runUntil(10000, () -> "LiveVideo".equals(sharing(rita, "kg3").get("media_type"))));
        assertEquals("ku1", sharing(rita, "kg3").get("user_id"));
        endCall(rita, "kg3");
    }

    /**
     * In a call in Photo Desk, Quinn takes a photo with the camera and shares it; Rita's
     * viewer loads the shared photo from the address the stand-in gives her.
     */
    @Test
    @Config(shadows = CameraTakingPictures.class)
    public void sharePhoto() throws Exception {
        StandInClient rita = StandInClient.logIn("rita@example.com", "rita-pass1");
        openCameraInCall();
        host.top().findViewById(R.id.shutter_button).performClick();
        assertTrue(host.runUntil(10000, () -> host.texts().contains(host.top().getString(R.string.use))));
        assertTrue(host.tapShownText(host.top().getString(R.string.use)));

        assertTrue(host.runUntil(20000, () -> "Photo".equals(sharing(rita, "kg3").get("media_type"))));
        assertEquals("ku1", sharing(rita, "kg3").get("user_id"));
        Map<?, ?> photo = (Map<?, ?>) sharing(rita, "kg3").get("photo");
        Map<?, ?> size = (Map<?, ?>) photo.values().stream().filter(v -> v instanceof Map).findFirst().get();
        BufferedImage seen = ImageIO.read(new ByteArrayInputStream(rita.download((String) size.get("url"))));
        assertTrue(seen.getWidth() > 0 && seen.getHeight() > 0);
        endCall(rita, "kg3");
    }

    /**
     * In a call in Photo Desk, Quinn's phone has the pictures folder on a card that is gone, so
     * his shot can't be saved; the camera preview, which the shot stopped, runs again for the next shot.
     */
    @Test
    @Config(shadows = CameraTakingPictures.class)
    public void shotWithNoStorageRestartsPreview() throws Exception {
        StandInClient rita = StandInClient.logIn("rita@example.com", "rita-pass1");
        openCameraInCall();
        Path folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TheBud").toPath();
        Files.createSymbolicLink(folder, Paths.get("gone-card"));
        try {
            host.top().findViewById(R.id.shutter_button).performClick();
            assertTrue(shadowOf(CameraTakingPictures.last).isPreviewing());
            assertTrue(host.top().findViewById(R.id.shutter_button).isShown());
        } finally {
            Files.delete(folder);
        }
        endCall(rita, "kg3");
    }

    /**
     * The device's camera: a shot stops the preview and is a real JPEG picture (Robolectric's
     * camera hands over no bytes).
     */
    @Implements(Camera.class)
    public static class CameraTakingPictures extends ShadowCamera {
        static Camera last;

        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            last = camera;
            stopPreview();
            if (shutter != null) {
                shutter.onShutter();
            }
            jpeg.onPictureTaken(AppHost.jpeg(640, 480), camera);
        }
    }

    /** Rita, in a call in Photo Desk, shares a photo; Quinn joins the call and his viewer shows it. */
    @Test
    public void watchASharedPhoto() {
        StandInClient rita = StandInClient.logIn("rita@example.com", "rita-pass1");
        try {
            rita.post("session/connect.json", "group_id", "kg3", "is_muted", "0");
            rita.post("media_sharing/start_media_sharing.json", "group_id", "kg3");
            Map<?, ?> photo = (Map<?, ?>) rita.postFile("media_sharing/create_photo.json", "photo_small", "shot.jpg",
                    "image/jpeg", AppHost.jpeg(320, 200), "group_id", "kg3").get("photo");
            rita.post("media_sharing/share_photo.json", "group_id", "kg3", "photo_id", (String) photo.get("_id"),
                    "view_args", "{}");

            assertTrue(host.logInAsUser("quinn@example.com", "quinn-pass1"));
            host.serveBoundService(MediaService.class);
            assertTrue(host.runUntil(10000, () -> host.tapShownText("Photo Desk")));
            assertTrue(host.runUntil(10000, () -> host.top() instanceof GroupCallActivity
                    && host.top().findViewById(R.id.fab_group_call).isEnabled()));
            host.top().findViewById(R.id.fab_group_call).performClick();
            assertTrue(host.runUntil(20000, () -> host.top() instanceof ViewSharedMediaActivity
                    && ((SubsamplingScaleImageView) host.top().findViewById(R.id.view_shared_media_shared_image)).isReady()));
            SubsamplingScaleImageView shown = host.top().findViewById(R.id.view_shared_media_shared_image);
            assertEquals(320, shown.getSWidth());
            assertEquals(200, shown.getSHeight());
        } finally {
            rita.post("session/end.json");
        }
    }

    /** Joins the call in Photo Desk and opens the camera of its media sharing, ready for a shot. */
    private void openCameraInCall() {
        joinCall("kg3", "Photo Desk");
        shadowOf(host.top()).clickMenuItem(R.id.video_group);
        assertTrue(host.runUntil(5000, () -> host.top() instanceof ShareMediaActivity));
        assertTrue(host.tapShownText(host.top().getString(R.string.live_camera)));
        assertTrue(host.runUntil(5000, () -> host.top().findViewById(R.id.shutter_button).isShown()));
    }

    private void joinCall(String groupId, String groupName) {
        GroupCallTest.openGroup(host, "quinn@example.com", "quinn-pass1", groupName);
        host.top().findViewById(R.id.fab_group_call_header).performClick();
        assertTrue(host.runUntil(20000, () -> GroupCallTest.vertoCallOf(groupId, "ku1") != null));
    }

    /** Back (sharing stops) to the call screen and its end button: the stand-in has Quinn out of the call. */
    private void endCall(StandInClient member, String groupId) {
        host.top().onBackPressed();
        assertTrue(host.runUntil(5000, () -> host.top() instanceof GroupCallActivity && sharing(member, groupId).isEmpty()));
        host.top().findViewById(R.id.fab_group_call).performClick();
        assertTrue(host.runUntil(10000, () -> GroupCallTest.inCall(groupId) == null));
    }

    /** What the other member's app is told is shared in the group. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> sharing(StandInClient member, String groupId) {
        Object info = member.get("group/get.json", "group_id", groupId).get("shared_media_info");
        return info == null ? java.util.Collections.emptyMap() : (Map<String, Object>) info;
    }
}
