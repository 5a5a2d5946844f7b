/*
 * Presents a gallery content item as a zoomable Fresco image. loadMediaContent finds the gallery
 * view in the hosting activity, then posts the loading to the image view, so the view's size is
 * read when the runnable runs rather than immediately. It uses the local file if there is one and
 * the SDK's thumbnail request otherwise, resizes to the view, and installs a tap listener. Single
 * taps go to the gallery and double taps toggle zoom; loadMedia and loadThumbnail do nothing.
 */
package co.pridania.thebudapp.util;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.customized.scrollgalleryview.ScrollGalleryViewContent;
import co.pridania.thebudapp.customized.scrollgalleryview.loader.MediaLoader;
import co.pridania.thebudapp.customized.scrollgalleryview.loader.MediaLoaderContent;
import co.pridania.thebudapp.ui.utils.CircleProgressBarDrawable;
import co.pridania.thebudapp.util.fresco.AnimatedZoomableController;
import co.pridania.thebudapp.util.fresco.ZoomableDraweeView;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Implementation of {@link MediaLoaderContent}
 * which uses Facebook Fresco {@link ZoomableDraweeView}.
 *
 */
public class ImageMediaContentLoader implements MediaLoaderContent {

    /**
     * Fetched from the app facade by name when the loader is created, and used only for items
     * without a local path.
     */
    private ISdkProxy sdkProxy = (ISdkProxy) Utils.getFacade().retrieveProxy("SdkProxy");

    private ContentItem contentItem;
    private boolean isImage;

    public ImageMediaContentLoader(ContentItem contentItem, boolean isImage) {
        this.contentItem = contentItem;
        this.isImage = isImage;
    }

    @Override
    public boolean isImage() {
        return isImage;
    }

    @Override
    public boolean isFile() {
        return false;
    }

    @Override
    public void loadMedia(Context context, ImageView imageView, MediaLoader.SuccessCallback successCallback) {

    }

    @Override
    public void loadThumbnail(Context context, ImageView thumbnailView, MediaLoader.SuccessCallback successCallback) {

    }

    @Override
    public void loadMediaContent(Context context, final ImageView imageView,
                                 MediaLoaderContent.SuccessCallbackContentItem successCallback) {
        // The context must be a FragmentActivity. The gallery view may be absent, in which case
        // single taps fall back to the default handling.
        final ScrollGalleryViewContent scrollGalleryViewContent =
                ((ScrollGalleryViewContent) ((FragmentActivity) context).findViewById(R.id.scroll_gallery_view));
        imageView.post(new Runnable() {
            @Override
            public void run() {
                // The image view must be a ZoomableDraweeView, or the cast throws
                // ClassCastException.
                final ZoomableDraweeView draweeView = (ZoomableDraweeView) imageView;
                ImageRequestBuilder builder;
                // With an empty local path the SDK proxy supplies the request builder; otherwise
                // the local file URI is loaded directly.
                if (TextUtils.isEmpty(contentItem.getLocalFilePath())) {
                    builder = sdkProxy.loadContentThumbnailFB(contentItem);
                } else {
                    builder = ImageRequestBuilder.newBuilderWithSource(contentItem.getLocalFileUri());
                }
                if (builder != null) {
                    // Decodes at the view's size, for example 1080 by 1920, instead of the full
                    // image size.
                    builder.setResizeOptions(ResizeOptions.forDimensions(draweeView.getWidth(), draweeView.getHeight()));
                }
                ImageUtils.setImage(draweeView, builder);
                setTapListener(draweeView, scrollGalleryViewContent);
            }
        });
        // Runs at once, before the posted runnable, so it reports that loading was scheduled, not
        // that the image is on screen.
        if (successCallback != null) {
            successCallback.onSuccess(contentItem);
        }
    }

    /**
     * Set custom tap listener that will allow image zoom on double tap.
     */
    private void setTapListener(ZoomableDraweeView draweeView, final ScrollGalleryViewContent content) {
        final AnimatedZoomableController zc = draweeView.getZoomableController();
        draweeView.setTapListener(
                new GestureDetector.SimpleOnGestureListener() {
                    private final PointF mDoubleTapViewPoint = new PointF();
                    private final PointF mDoubleTapImagePoint = new PointF();

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {

                        // Confirmed single taps are passed to the gallery's gesture listener as
                        // tap-ups. Without a gallery, the default result, false, is returned.
                        return content != null ? content.getGestureListener().onSingleTapUp(e) : super.onSingleTapConfirmed(e);
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent event) {
                        // The tap position is in view coordinates and is mapped to the image point
                        // under the finger, so the zoom centers there.
                        PointF vp = new PointF(event.getX(), event.getY());
                        PointF ip = zc.mapViewToImage(vp);
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                mDoubleTapViewPoint.set(vp);
                                mDoubleTapImagePoint.set(ip);
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                // 7: limit translation on both axes and scale
                                if (zc.getScaleFactor() < 1.5f) {
                                    zc.zoomToPoint(2f, ip, vp, 7, 300L, null);
                                } else {
                                    zc.zoomToPoint(1f, ip, vp, 7, 300L, null);
                                }
                                break;
                            }
                        }
                        // Returns true to mark every double-tap event as handled.
                        return true;
                    }
                });
    }

    /**
     * Initializes Generic builder and set there circle progress bar
     */
    protected GenericDraweeHierarchyBuilder getGenericDraweeHierarchy(Context context) {
        // Sets up a circular progress drawable with the gray and blue_text colors, and a 1 ms fade
        // so the image appears almost at once. The caller builds the hierarchy from the returned
        // builder.
        CircleProgressBarDrawable progressBarImage = new CircleProgressBarDrawable();
        progressBarImage.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
        progressBarImage.setColor(ContextCompat.getColor(context, R.color.blue_text));
        GenericDraweeHierarchyBuilder genericDraweeHierarchyBuilder = new GenericDraweeHierarchyBuilder(context.getResources());
        genericDraweeHierarchyBuilder.setFadeDuration(1).setProgressBarImage(progressBarImage);

        return genericDraweeHierarchyBuilder;
    }
}
