/*
 * Loads image and video previews into gallery views through Picasso, sized to each view. Full
 * media and thumbnails both go through loadPreview, which runs on the view's UI thread and lazily
 * builds one of two shared Picasso instances. For local video content it loads the MediaStore
 * video entry instead of the raw URI. If a load of a local content URI fails, it retries once on a
 * second instance whose custom handler generates a video frame from the URI, and a failure there
 * goes on to the callback.
 */
package co.pridania.thebudapp.util;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.customized.mediaPicker.mediapicker.utils.ExifTransformation;
import co.pridania.thebudapp.customized.scrollgalleryview.loader.MediaLoader;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.internal.SdkUtils;
import com.facebook.common.util.UriUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

public class PicassoImageLoaderWithThumbnails implements MediaLoader {
    private Uri fileUri;
    private boolean isImage;
    private DisplayImageOptions displayImageOptions;
    private ISdkProxy sdkProxy = (ISdkProxy)Utils.getFacade().retrieveProxy("SdkProxy");
    /**
     * Both instances are static, built lazily on first use and then shared by every loader;
     * sStreamPicasso carries the frame-generating handler.
     */
    private static Picasso sPicasso;
    private static Picasso sStreamPicasso;

    public PicassoImageLoaderWithThumbnails(Context context, Uri fileUri, boolean isImage) {
        this.fileUri = fileUri;
        this.isImage = isImage;

        displayImageOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.placeholder_image)
                .resetViewBeforeLoading(true).build();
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
    public void loadMedia(final Context context, ImageView imageView, SuccessCallback callback) {
        // Full preview: centerInside, no placeholder, normal Picasso instance first.
        loadPreview(context, imageView, callback, false, false);
    }

    @Override
    public void loadThumbnail(final Context context, ImageView thumbnailView, SuccessCallback callback) {
        // Thumbnail: centerCrop with the placeholder image.
        loadPreview(context, thumbnailView, callback, true, false);
    }

    /**
     * isThumbnail picks crop-and-placeholder styling; useStream picks the instance and turns off
     * both the MediaStore video lookup and any further retry.
     */
    private void loadPreview(final Context context, final ImageView imageView, final SuccessCallback callback, final boolean isThumbnail, final boolean useStream) {
        imageView.post(new Runnable() {
            @Override
            public void run() {
                // Picasso instances are built once and shared, so the custom handler is installed
                // only on the instance used for the retry.
                Picasso picasso = useStream ? sStreamPicasso : sPicasso;
                // Each instance is built only on the first call with its flag, and later calls
                // reuse it, so the builder gets the context of that first caller.
                if (picasso == null) {
                    Picasso.Builder builder = new Picasso.Builder(context);
                    if (useStream) {
                        addStreamHandler(builder, context.getApplicationContext());
                    }
                    picasso = builder.build();
                    if (useStream) {
                        sStreamPicasso = picasso;
                    } else {
                        sPicasso = picasso;
                    }
                }

                boolean loadFileUri = true;
                RequestCreator requestCreator = null;
                // for local video content load the preview by its MediaStore id
                if (!isImage && !useStream && UriUtil.isLocalContentUri(fileUri)) {
                    // The MediaStore _ID is read from the content URI; a null id keeps loadFileUri
                    // true, and the raw URI is loaded instead.
                    Long videoId = SdkUtils.getContentLongColumn(context, fileUri, null, null, MediaStore.Video.Media._ID);
                    if (videoId != null) {
                        loadFileUri = false;
                        // For example, id 42 gives the external video content URI with /42
                        // appended.
                        requestCreator = picasso.load(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId));
                    }
                }

                if (loadFileUri) {
                    requestCreator = picasso.load(fileUri);
                }

                // transform only images corresponding to exif
                if (isImage) {
                    requestCreator.transform(new ExifTransformation(context, fileUri));
                }

                if (isThumbnail) {
                    requestCreator
                            .centerCrop()
                            .placeholder(R.drawable.placeholder_image);
                } else {
                    requestCreator.centerInside();
                }
                requestCreator
                        .resize(imageView.getWidth(), imageView.getHeight())
                        .into(imageView, new ImageCallback(callback, fileUri) {
                            @Override
                            public void onError() {
                                // Trace: a local content URI fails on sPicasso, so loadPreview
                                // runs again with useStream true. If that load also fails,
                                // useStream is now true and super.onError reports the failure, so
                                // there is at most one retry. Remote URIs go straight to
                                // super.onError.
                                if (!useStream && UriUtil.isLocalContentUri(getUri())) {
                                    loadPreview(context, imageView, getCallback(), isThumbnail, true);
                                }
                                else {
                                    super.onError();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Installs a handler that claims every request and serves a video frame generated from the
     * requested URI.
     */
    private static void addStreamHandler(Picasso.Builder builder, final Context context) {
        builder.addRequestHandler(new RequestHandler() {

            @Override
            public boolean canHandleRequest(Request data) {
                return true;
            }

            @Override
            public Result load(Request request, int networkPolicy) throws IOException {
                Bitmap bitmap =
                        SdkUtils.generateVideoThumbnailBitmap(context, request.uri, null);
                // A null frame becomes an IOException, which Picasso reports as a failed load,
                // ending in the callback's onError.
                if (bitmap == null) {
                    throw new IOException("can't create bitmap");
                }

                return new Result(bitmap, Picasso.LoadedFrom.DISK);
            }
        });
    }
}
