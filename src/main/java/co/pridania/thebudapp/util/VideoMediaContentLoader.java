/*
 * Shows a video item in the customised scroll gallery as a thumbnail in a zoomable Fresco view,
 * and opens a separate player screen for playback. The SDK proxy is looked up once in the
 * constructor. loadMediaContent sets a tap listener, sets the thumbnail image, reports success and
 * may start playback at once. The one-shot playOnSelection flag controls that automatic start, and
 * displayVideo is the single path to the player.
 */
package co.pridania.thebudapp.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import co.pridania.thebudapp.Henson;
import co.pridania.thebudapp.customized.scrollgalleryview.loader.MediaLoader;
import co.pridania.thebudapp.customized.scrollgalleryview.loader.MediaLoaderContent;
import co.pridania.thebudapp.util.fresco.ZoomableDraweeView;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class VideoMediaContentLoader implements MediaLoaderContent {


    private ContentItem contentItem;
    private ISdkProxy sdkProxy;
    /**
     * One-shot request to open the player when loadMediaContent runs; it is cleared once playback
     * starts, but stays set while the item has no local path.
     */
    private boolean playOnSelection;

    public VideoMediaContentLoader(final ContentItem contentItem) {
        // Looked up by its registered name once per loader; the cast throws if what is registered
        // under "SdkProxy" is not an ISdkProxy.
        sdkProxy = (ISdkProxy) Utils.getFacade().retrieveProxy("SdkProxy");
        this.contentItem = contentItem;
    }

    @Override
    public boolean isImage() {
        return false;
    }

    @Override
    public boolean isFile() {
        return false;
    }

    public boolean isPlayOnSelection() {
        return playOnSelection;
    }

    public void setPlayOnSelection(boolean playOnSelection) {
        this.playOnSelection = playOnSelection;
    }

    @Override
    public void loadMedia(final Context context, final ImageView imageView, final MediaLoader.SuccessCallback successCallback) {

    }

    @Override
    public void loadMediaContent(final Context context, ImageView imageView, final MediaLoaderContent.SuccessCallbackContentItem successCallback) {
        // Callers must pass a ZoomableDraweeView even though the interface declares ImageView; any
        // other view makes this cast throw ClassCastException.
        ZoomableDraweeView videoPreview = (ZoomableDraweeView) imageView;

        ImageRequestBuilder imageRequestBuilder = sdkProxy.loadContentThumbnailFB(contentItem);
        videoPreview.setTapListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(final MotionEvent e) {
                // The path is read at tap time, not when the listener is set, so a file that
                // appears after loading still plays on a later tap.
                displayVideo(context, contentItem.getLocalFilePath());
                return super.onSingleTapUp(e);
            }
        });

        ImageUtils.setImage(videoPreview, imageRequestBuilder);

        // Success is reported before any automatic playback is started.
        successCallback.onSuccess(contentItem);

        // Example: flag true and path set opens the player and drops the flag to false, so a
        // second load does not reopen it; with an empty path nothing opens and the flag stays
        // true.
        if (isPlayOnSelection() && !TextUtils.isEmpty(contentItem.getLocalFilePath())) {
            displayVideo(context, contentItem.getLocalFilePath());
            playOnSelection = false;
        }

    }

    @Override
    public void loadThumbnail(final Context context, final ImageView imageView, final MediaLoader.SuccessCallback successCallback) {

    }

    private void displayVideo(final Context context, final String url) {
        // A null or empty url shows a toast instead of starting the player.
        if (!TextUtils.isEmpty(url)) {
            final Intent intent = Henson.with(context).gotoVideoPlayerActivity2().url(url).build();
            context.startActivity(intent);
        } else {
            Toast.makeText(context, " Can' play video", Toast.LENGTH_LONG).show();
        }
    }

}
