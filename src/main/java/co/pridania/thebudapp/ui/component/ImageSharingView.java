/*
 * Crops a bitmap around a given center at a given scale so the crop matches this view's measured
 * size, then shows it with center-crop scaling. Screen density and pixel size are read once at
 * construction. setImageBitmap records the shown bitmap's size, and refreshScale compares that
 * size with the screen to scale the view itself. setBitmapAndSpec needs the view to be laid out,
 * and it reposts itself on every pass while the width or height is still 0.
 */
package co.pridania.thebudapp.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.belravan.client.sdk.util.Logger;

public class ImageSharingView extends ImageView {
    private Logger mLogger = new Logger(this);
    private int mImageHeight;
    private int mImageWidth;
    private int mScreenWidth;
    private int mScreenHeight;
    private float mScreenDensityMultiplier;

    public ImageSharingView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ImageSharingView(final Context context) {
        this(context, null);

    }

    public ImageSharingView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (bitmap != null) {
            mImageHeight = bitmap.getHeight();
            mImageWidth = bitmap.getWidth();
        }
        else {
            mImageHeight = 0;
            mImageWidth = 0;
        }
    }

    public void setBitmapAndSpec(final Bitmap bitmap, final float centerX, final float centerY, final float scale) {
        if (getWidth() == 0 || getHeight() == 0) {
            //View is not measured yet at this point, retry after layout
            post(new Runnable() {
                @Override
                public void run() {
                    float finalCenterX = centerX;
                    float finalCenterY = centerY;
                    setBitmapAndSpec(bitmap, finalCenterX, finalCenterY, scale);
                }
            });
            return;
        }

        // The view's size in dp divided by scale becomes the crop size in bitmap pixels, and the
        // center is divided by scale the same way: a 1080x1920 px view at density 3 and scale 2
        // gives 180x320, and center (100, 200) becomes (50, 100).
        float widthDp = getWidth() / mScreenDensityMultiplier;
        float heightDp = getHeight() / mScreenDensityMultiplier;
        final float backScaleMultiplierCenterX = centerX / scale;
        final float backScaleMultiplierCenterY = centerY / scale;
        int width = (int) (widthDp / scale);
        int height = (int) (heightDp / scale);
        final int imageWidth = bitmap.getWidth();
        final int imageHeight = bitmap.getHeight();

        float dividerForWidth;
        float dividerForHeight;
        float fixedImageDivider;
        // Each of the four checks shrinks width and height by the same factor when the crop would
        // pass the left, right, top or bottom edge of the bitmap. Both values are ints, so every
        // division truncates: in the example, 90 > 50 gives a factor of 1.8, so width becomes 100
        // and height 177.
        if (width / 2f > backScaleMultiplierCenterX) {
            fixedImageDivider = dividerForWidth = width / 2f / backScaleMultiplierCenterX;
            width /= fixedImageDivider;
            height /= dividerForWidth;
        }
        if (width / 2f + backScaleMultiplierCenterX > imageWidth) {
            fixedImageDivider = dividerForWidth = width / (2f * (imageWidth - backScaleMultiplierCenterX));
            width /= fixedImageDivider;
            height /= dividerForWidth;
        }
        if (height / 2f > backScaleMultiplierCenterY) {
            fixedImageDivider = dividerForHeight = (height / 2f) / backScaleMultiplierCenterY;
            height /= fixedImageDivider;
            width /= dividerForHeight;
        }
        if (height / 2f + backScaleMultiplierCenterY > imageHeight) {
            fixedImageDivider = dividerForHeight = height / (2f * (imageHeight - backScaleMultiplierCenterY));
            height /= fixedImageDivider;
            width /= dividerForHeight;
        }

        // The top-left corner is the center minus half the crop, here x = 0 and y = (int) 11.5 =
        // 11.
        int x = (int) (backScaleMultiplierCenterX - width / 2f);
        int y = (int) (backScaleMultiplierCenterY - height / 2f);

        Bitmap croppedBitmap;
        try {
            croppedBitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
            mLogger.d(String.format("cropped and panned = %sx%s", width, height));
        }
        catch (Exception e) {
            mLogger.e(String.format("something wrong with calculations. centerX=%f, centerY=%f," +
                    "width=%d, height=%d, imageWidth=%d, imageHeight=%d", backScaleMultiplierCenterX, backScaleMultiplierCenterY, width, height, imageWidth, imageHeight), e);
            croppedBitmap = bitmap;
        }
        setImageBitmap(croppedBitmap);
    }

    public float refreshScale() {
        // Both ratios compare the stored image size with the screen size: scaleWidth uses the
        // heights and scaleHeight uses the widths.
        final float scaleWidth = (float) mImageHeight / mScreenHeight;
        final float scaleHeight = (float) mImageWidth / mScreenWidth;

        float resultScale;

        // Both below 1 gives 1, both at least 1 gives the smaller, and otherwise the one below 1
        // is used. A 540x3840 image on a 1080x1920 screen gives 2 and 0.5, so the scale is 0.5.
        // With no bitmap both ratios are 0 and the scale is 1.
        if (scaleWidth < 1 && scaleHeight < 1) {
            resultScale = 1;
        }
        else if (scaleWidth >= 1 && scaleHeight >= 1) {
            resultScale = Math.min(scaleWidth, scaleHeight);
        }
        else {
            resultScale = scaleWidth < 1 ? scaleWidth : scaleHeight;
        }

        setScaleX(resultScale);
        setScaleY(resultScale);

        return resultScale;
    }

    private void init() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mScreenDensityMultiplier = displayMetrics.density;
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;

        setScaleType(ScaleType.CENTER_CROP);
    }
}
