/*
 * Contract for sources that load full media and thumbnails into an ImageView, reporting the
 * outcome through SuccessCallback. ImageCallback adapts a Picasso Callback to SuccessCallback and
 * adds the failing Uri on error.
 */
package co.pridania.thebudapp.customized.scrollgalleryview.loader;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

public interface MediaLoader {
    void loadMedia(Context context, ImageView imageView, SuccessCallback callback);

    void loadThumbnail(Context context, ImageView imageView, SuccessCallback callback);

    boolean isImage();

    boolean isFile();

    public interface SuccessCallback {
        void onSuccess();
        void OnError(Uri uri);
    }
    /**
     * Pass one as the Picasso callback; Picasso's onError has no arguments, so the Uri given here
     * is what OnError receives.
     */
    class ImageCallback implements Callback {
        public SuccessCallback getCallback() {
            return callback;
        }

        public Uri getUri() {
            return uri;
        }

        private final SuccessCallback callback;
        private final Uri uri;

        public ImageCallback(SuccessCallback callback, Uri uri) {
            this.callback = callback;
            this.uri = uri;
        }

        @Override
        public void onSuccess() {
            callback.onSuccess();
        }

        @Override
        public void onError() {
            // Forwards the stored uri, which may be null if constructed with null.
            callback.OnError(uri);
        }
    }
}
