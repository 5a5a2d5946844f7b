/*
 * Binds images to Fresco drawee views, either from a prepared ImageRequestBuilder or from a plain
 * URI string, and uses a bundled drawable when nothing is given. For a builder, each overload
 * builds a new controller that reuses the view's current one and enables tap-to-retry. That
 * controller evicts the source URI from Fresco's caches when loading fails, so a retry fetches it
 * again. For a null builder or an empty string, a res-scheme URI carrying a drawable resource id
 * is set directly on the view.
 */
package co.pridania.thebudapp.util;

import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.util.fresco.ZoomableDraweeView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageUtils {

    /**
     * A null builder shows the generic placeholder image scaled CENTER_INSIDE; otherwise the
     * request is built and attached through a new controller.
     */
    public static void setImage(SimpleDraweeView simpleDraweeView, @Nullable final ImageRequestBuilder builder) {
        if (builder == null) {
            String uriString = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.placeholder_image))
                    .build().toString();

            // Sets CENTER_INSIDE on the view's hierarchy, where it stays for whatever the view
            // shows afterwards.
            simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
            simpleDraweeView.setImageURI(Uri.parse(uriString));
        } else {
            // setOldController lets Fresco reuse the view's existing controller rather than set up
            // a fresh one, and tap-to-retry lets the user reload after a failure.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(builder.build())
                    .setTapToRetryEnabled(true)
                    .setOldController(simpleDraweeView.getController())

                    .setControllerListener(new DumbControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            // Eviction removes the failed source from Fresco's memory and disk
                            // caches, so a tap-to-retry reload goes back to the source.
                            Fresco.getImagePipeline().evictFromCache(builder.getSourceUri());
                        }
                    }).build();

            simpleDraweeView.setController(controller);
        }
    }

    /**
     * Works like the two-argument overload, but shows the caller's drawable for a null builder and
     * leaves the hierarchy's scale type untouched.
     */
    public static void setImage(SimpleDraweeView simpleDraweeView, @Nullable final ImageRequestBuilder builder, @DrawableRes int placeholder) {
        if (builder == null) {
            String uriString = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(placeholder))
                    .build().toString();

            simpleDraweeView.setImageURI(Uri.parse(uriString));
        } else {
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(builder.build())
                    .setTapToRetryEnabled(true)
                    .setOldController(simpleDraweeView.getController())

                    .setControllerListener(new DumbControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            Fresco.getImagePipeline().evictFromCache(builder.getSourceUri());
                        }
                    }).build();

            simpleDraweeView.setController(controller);
        }
    }

    /**
     * Variant for ZoomableDraweeView; a null builder shows the generic placeholder without
     * changing the scale type.
     */
    public static void setImage(ZoomableDraweeView simpleDraweeView, @Nullable final ImageRequestBuilder builder) {
        if (builder == null) {
            String uriString = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.placeholder_image))
                    .build().toString();

            simpleDraweeView.setImageURI(Uri.parse(uriString));
        } else {
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(builder.build())
                    .setTapToRetryEnabled(true)
                    .setOldController(simpleDraweeView.getController())

                    .setControllerListener(new DumbControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            Fresco.getImagePipeline().evictFromCache(builder.getSourceUri());
                        }
                    }).build();

            simpleDraweeView.setController(controller);
        }
    }

    /**
     * Loads a URI string directly; null and empty strings (TextUtils.isEmpty covers both) fall
     * back to the default user avatar, scaled CENTER_INSIDE.
     */
    public static void setImage(SimpleDraweeView simpleDraweeView, @Nullable String uri) {
        if (TextUtils.isEmpty(uri)) {
            String uriString = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.ic_default_user_avatar))
                    .build().toString();

            simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
            simpleDraweeView.setImageURI(Uri.parse(uriString));
        } else {
            // No controller is built here, so this path has no tap-to-retry and no cache eviction
            // on failure.
            simpleDraweeView.setImageURI(Uri.parse(uri));
        }
    }
}
