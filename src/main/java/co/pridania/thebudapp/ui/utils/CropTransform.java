/*
 * A Picasso transformation that cuts a square of sideLength from the crop spec's top-left corner.
 * When no spec is set, the bitmap passes through unchanged.
 */
package co.pridania.thebudapp.ui.utils;

import android.graphics.Bitmap;

import co.pridania.thebudapp.model.CropSpec;

import com.squareup.picasso.Transformation;

public class CropTransform implements Transformation {

    private final CropSpec mCropSpec;

    public CropTransform(CropSpec cropSpec) {
        this.mCropSpec = cropSpec;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (mCropSpec != null) {
            Bitmap pannedCroppedBitmap = Bitmap.createBitmap(source, (int) mCropSpec.topLeftEdge.x, (int) mCropSpec.topLeftEdge.y, mCropSpec.sideLength, mCropSpec.sideLength);
            // createBitmap can return the source itself when the square covers the whole bitmap.
            // Recycling it then would destroy the result, so the source is freed only when a
            // separate copy was made.
            if (pannedCroppedBitmap != source) {
                source.recycle();
                source = pannedCroppedBitmap;
            }
        }
        return source;
    }

    @Override
    public String key() {
        // Picasso caches by this key, so telling specs apart depends on CropSpec's toString.
        return "crop, spec=" + mCropSpec;
    }
}
