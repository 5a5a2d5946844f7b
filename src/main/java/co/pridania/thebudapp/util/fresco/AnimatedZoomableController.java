/*
 * Holds the zoom and pan matrix of a ZoomableDraweeView and changes it from touch gestures and
 * from zoomToPoint animations. onTouchEvent feeds each event to a scale detector and a pan
 * detector, whose callbacks change the shared transform, clamp it through limit and invalidate the
 * view so it redraws with getTransform. zoomToPoint builds a clamped target matrix and animates
 * the nine matrix values toward it. A touch down, reset or new zoom cancels any running animation
 * first.
 */
package co.pridania.thebudapp.util.fresco;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Zoom and pan state of a {@link ZoomableDraweeView}: a transform from the image as laid out to
 * the image on screen. Pinch zooms between 1x and 3x, a drag pans, and zoomToPoint animates.
 * Image points are given relative to the laid-out image, (0,0) top left and (1,1) bottom right.
 */
public class AnimatedZoomableController {
    /**
     * Bit flags for limit; combine them with | to choose which of x translation, y translation and
     * scale get clamped.
     */
    public static final int LIMIT_TRANSLATION_X = 1;
    public static final int LIMIT_TRANSLATION_Y = 2;
    public static final int LIMIT_SCALE = 4;
    public static final int LIMIT_ALL = LIMIT_TRANSLATION_X | LIMIT_TRANSLATION_Y | LIMIT_SCALE;

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final ZoomableDraweeView view;
    private final Matrix transform = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector panDetector;
    private ValueAnimator animator;
    private boolean enabled = true;

    AnimatedZoomableController(ZoomableDraweeView view) {
        this.view = view;
        // Scales about the pinch focus, then clamps scale and both translations, so the image
        // stays between 1x and 3x and leaves no gap at the view's edges.
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                transform.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                limit(transform, LIMIT_ALL);
                onTransformChanged();
                return true;
            }
        });
        panDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x the image already fits the view, so the drag is not consumed here.
                if (getScaleFactor() <= MIN_SCALE) {
                    return false;
                }
                // The distances are the previous position minus the new one, so they are negated
                // to move the image with the finger.
                transform.postTranslate(-distanceX, -distanceY);
                limit(transform, LIMIT_TRANSLATION_X | LIMIT_TRANSLATION_Y);
                onTransformChanged();
                return true;
            }
        });
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            reset();
        }
    }

    public Matrix getTransform() {
        return transform;
    }

    /**
     * Reading MSCALE_X alone is enough because every scale in this class uses equal x and y
     * factors and nothing rotates.
     */
    public float getScaleFactor() {
        float[] values = new float[9];
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void reset() {
        cancelAnimation();
        transform.reset();
        onTransformChanged();
    }

    /**
     * Returns true while the gesture is used for zooming or panning.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        // A new touch stops a running zoomToPoint animation, so the gesture starts from the
        // transform now on screen.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancelAnimation();
        }
        scaleDetector.onTouchEvent(event);
        boolean handled = panDetector.onTouchEvent(event);
        // Once zoomed past 1x every event is claimed, even when neither detector acted, so the
        // whole gesture stays with this controller.
        return handled || scaleDetector.isInProgress() || getScaleFactor() > MIN_SCALE;
    }

    /**
     * Maps a point on screen to the image point shown there.
     */
    public PointF mapViewToImage(PointF viewPoint) {
        // Undoes the screen transform, then turns the laid-out pixel into a fraction of the image
        // bounds. Example: bounds 0..200 wide at 2x with no shift; view x 100 maps back to 50,
        // which gives 0.25.
        float[] points = {viewPoint.x, viewPoint.y};
        Matrix inverse = new Matrix();
        transform.invert(inverse);
        inverse.mapPoints(points);
        RectF image = view.getImageBounds();
        return new PointF((points[0] - image.left) / image.width(), (points[1] - image.top) / image.height());
    }

    /**
     * Zooms to scale so that imagePoint ends up at viewPoint, then applies the limits named in
     * limitFlags (LIMIT_*), moving there over durationMs.
     */
    public void zoomToPoint(float scale, PointF imagePoint, PointF viewPoint, int limitFlags, long durationMs,
                            @Nullable final Runnable onAnimationComplete) {
        RectF image = view.getImageBounds();
        // The target maps this laid-out pixel to viewPoint by scaling by s and then shifting by
        // viewPoint minus s times the pixel. Example: left 0, width 400 and x 0.5 give 200; at 2x
        // toward view x 150 the shift is 150 - 400 = -250, and 2*200 - 250 = 150.
        float imageX = image.left + imagePoint.x * image.width();
        float imageY = image.top + imagePoint.y * image.height();
        Matrix target = new Matrix();
        target.setScale(scale, scale);
        target.postTranslate(viewPoint.x - scale * imageX, viewPoint.y - scale * imageY);
        // Clamping can move the point away from viewPoint when that spot would leave an edge of
        // the view uncovered.
        limit(target, limitFlags);

        cancelAnimation();
        final float[] start = new float[9];
        final float[] end = new float[9];
        transform.getValues(start);
        target.getValues(end);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each value is blended linearly; both matrices hold only scale and translation,
                // so every blend is again such a matrix.
                float fraction = (float) animation.getAnimatedValue();
                float[] values = new float[9];
                for (int i = 0; i < values.length; i++) {
                    values[i] = start[i] + (end[i] - start[i]) * fraction;
                }
                transform.setValues(values);
                onTransformChanged();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onAnimationComplete != null) {
                    onAnimationComplete.run();
                }
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Keeps the scale within 1x..3x, and the image covering the view on each axis where it is
     * larger than the view, or centred where it is smaller.
     */
    private void limit(Matrix matrix, int limitFlags) {
        RectF viewBounds = new RectF(0, 0, view.getWidth(), view.getHeight());
        if ((limitFlags & LIMIT_SCALE) != 0) {
            float[] values = new float[9];
            matrix.getValues(values);
            float scale = values[Matrix.MSCALE_X];
            // Scaling by limited/scale about the view's centre brings the zoom back into range;
            // for example, 4x becomes 3x by a factor of 0.75.
            float limited = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
            if (limited != scale) {
                matrix.postScale(limited / scale, limited / scale, viewBounds.centerX(), viewBounds.centerY());
            }
        }
        RectF image = new RectF(view.getImageBounds());
        matrix.mapRect(image);
        float dx = 0;
        float dy = 0;
        if ((limitFlags & LIMIT_TRANSLATION_X) != 0) {
            dx = offset(image.left, image.right, viewBounds.left, viewBounds.right);
        }
        if ((limitFlags & LIMIT_TRANSLATION_Y) != 0) {
            dy = offset(image.top, image.bottom, viewBounds.top, viewBounds.bottom);
        }
        matrix.postTranslate(dx, dy);
    }

    private static float offset(float imageStart, float imageEnd, float viewStart, float viewEnd) {
        // An image narrower than the view is centred: image 100..300 in view 0..500 gives 250 -
        // 200 = 50. A wider one has any edge that lies inside the view pushed out: a left edge at
        // 20 gives -20.
        if (imageEnd - imageStart < viewEnd - viewStart) {
            return (viewStart + viewEnd) / 2 - (imageStart + imageEnd) / 2;
        } else if (imageStart > viewStart) {
            return viewStart - imageStart;
        } else if (imageEnd < viewEnd) {
            return viewEnd - imageEnd;
        }
        return 0;
    }

    private void onTransformChanged() {
        view.invalidate();
    }
}
