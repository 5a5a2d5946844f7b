package co.pridania.thebudapp.customized.subscaleview;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * What a SubsamplingScaleImageView shows: a bitmap the caller already has, or an image to load
 * from a uri.
 */
public final class ImageSource {

    private final Bitmap mBitmap;
    private final Uri mUri;

    private ImageSource(Bitmap bitmap, Uri uri) {
        mBitmap = bitmap;
        mUri = uri;
    }

    public static ImageSource bitmap(Bitmap bitmap) {
        return new ImageSource(bitmap, null);
    }

    public static ImageSource uri(Uri uri) {
        return new ImageSource(null, uri);
    }

    Bitmap getBitmap() {
        return mBitmap;
    }

    Uri getUri() {
        return mUri;
    }
}
