package co.pridania.thebudapp.customized.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Implementers can decode an image into a Bitmap, which can then be displayed by the view.
 * You should supply a class to the view that implements {@link ImageDecoder} and has a
 * public no-arg constructor.
 */
public interface ImageDecoder {

    /**
     * Decode an image into a Bitmap.
     * @param context Application context.
     * @param uri image URI.
     * @return decoded bitmap.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;

}
