/*
 * Rotates a decoded photo to match the EXIF orientation tag of the uri it came from, as a step in
 * Picasso's load pipeline. transform asks readRotation for 0, 90, 180 or 270 degrees and returns
 * the source bitmap untouched for 0. readRotation reads the tag from a file path or a content
 * stream, and returns 0 for anything it cannot read. key feeds Picasso's cache key, so results for
 * different uris are cached apart.
 */
package co.pridania.thebudapp.customized.mediaPicker.mediapicker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import com.belravan.client.sdk.util.Logger;
import com.squareup.picasso.Transformation;

import java.io.InputStream;

/**
 * Picasso transformation that turns a photo upright according to the EXIF orientation of its
 * source. Sources without EXIF data, or that cannot be read, are left as they are.
 */
public class ExifTransformation implements Transformation {
    private static final Logger sLogger = new Logger(ExifTransformation.class);

    private final Context context;
    private final Uri uri;

    public ExifTransformation(Context context, Uri uri) {
        // Keeps the application context, so a transformation held by a pending request does not
        // hold on to an activity.
        this.context = context.getApplicationContext();
        this.uri = uri;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int degrees = readRotation();
        if (degrees == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For 90 or 270 degrees width and height swap, so a 4000x3000 photo becomes 3000x4000.
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // createBitmap can return the source itself, and recycling it then would destroy the
        // result. Only a new bitmap leads to the old one being recycled, as Picasso's
        // transformation contract requires.
        if (rotated != source) {
            source.recycle();
        }
        return rotated;
    }

    private int readRotation() {
        if (uri == null) {
            return 0;
        }
        InputStream stream = null;
        try {
            ExifInterface exif;
            String scheme = uri.getScheme();
            // A uri with no scheme is treated as a plain file path.
            if (scheme == null || "file".equals(scheme)) {
                exif = new ExifInterface(uri.getPath());
            } else if ("content".equals(scheme) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stream = context.getContentResolver().openInputStream(uri);
                if (stream == null) {
                    return 0;
                }
                exif = new ExifInterface(stream);
            } else {
                // Remote images, and content before Android 7 (no stream reader), carry no
                // readable EXIF here.
                return 0;
            }
            // A missing tag defaults to normal, and flipped or transposed orientations fall to
            // default, so both stay unrotated.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // Any read failure is logged and the photo is shown unrotated.
            sLogger.e("can't read exif of " + uri + ": " + e.getMessage());
            return 0;
        } finally {
            // Runs on every return path, including the returns inside the switch, so an opened
            // stream is always released.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public String key() {
        // Picasso builds its memory cache key from transformation keys, so including the uri keeps
        // rotated results of different photos apart.
        return "exif(" + uri + ")";
    }
}
