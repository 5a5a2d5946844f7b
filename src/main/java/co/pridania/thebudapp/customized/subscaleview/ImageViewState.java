package co.pridania.thebudapp.customized.subscaleview;

import android.graphics.PointF;

/**
 * Zoom scale, centre (in image pixels) and rotation in degrees to show an image with once it is
 * loaded.
 */
public class ImageViewState {

    private final float mScale;
    private final PointF mCenter;
    private final int mOrientation;

    public ImageViewState(float scale, PointF center, int orientation) {
        mScale = scale;
        mCenter = new PointF(center.x, center.y);
        mOrientation = orientation;
    }

    public float getScale() {
        return mScale;
    }

    public PointF getCenter() {
        return new PointF(mCenter.x, mCenter.y);
    }

    public int getOrientation() {
        return mOrientation;
    }
}
