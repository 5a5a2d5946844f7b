package co.pridania.thebudapp.customized.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Implementers can decode regions from an image file, which can then be displayed by the view.
 * You should supply a class to the view that implements {@link ImageRegionDecoder} and has a
 * public no-arg constructor.
 */
public interface ImageRegionDecoder {

    /**
     * Initialise the decoder. When this method returns, the dimensions of the image must be
     * available in the returned point.
     * @param context Application context.
     * @param uri image URI.
     * @return the original dimensions of the image.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image with the given sample size.
     * @param sRect the region to be loaded.
     * @param sampleSize the sample size to use (1 = full size, 2 = half size, 4 = quarter size and so on)
     * @return a bitmap of the requested region.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * Called when you should release resources. Note that decoders must be able to handle a re-init
     * after being recycled.
     */
    void recycle();

    /**
     * Is the decoder ready to decode at this point?
     * @return The decoder is ready.
     */
    boolean isReady();

}
