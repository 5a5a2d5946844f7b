package co.pridania.thebudapp.util.fresco;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco image view that can be zoomed with a pinch and panned while zoomed. While zoomed it keeps
 * its parent (a pager) from taking the touches. Taps go to the listener set with setTapListener.
 * A new image starts unzoomed.
 */
public class ZoomableDraweeView extends SimpleDraweeView {
    private final AnimatedZoomableController zoomableController = new AnimatedZoomableController(this);
    private final RectF imageBounds = new RectF();
    private GestureDetector tapDetector;

    public ZoomableDraweeView(Context context) {
        super(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AnimatedZoomableController getZoomableController() {
        return zoomableController;
    }

    /**
     * The listener also gets the double-tap callbacks.
     */
    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        tapDetector = new GestureDetector(getContext(), tapListener);
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        zoomableController.setEnabled(zoomEnabled);
    }

    @Override
    public void setController(DraweeController draweeController) {
        // Null while SimpleDraweeView's constructor sets an image given in the layout.
        if (zoomableController != null) {
            zoomableController.reset();
        }
        super.setController(draweeController);
    }

    /**
     * Where the image is drawn before zooming; the whole view until an image is loaded.
     */
    RectF getImageBounds() {
        getHierarchy().getActualImageBounds(imageBounds);
        if (imageBounds.isEmpty()) {
            imageBounds.set(0, 0, getWidth(), getHeight());
        }
        return imageBounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(zoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tapDetector != null) {
            tapDetector.onTouchEvent(event);
        }
        boolean zooming = zoomableController.onTouchEvent(event);
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(zooming);
        }
        super.onTouchEvent(event);
        return true;
    }
}
