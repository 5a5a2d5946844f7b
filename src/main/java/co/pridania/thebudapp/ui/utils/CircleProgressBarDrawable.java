package co.pridania.thebudapp.ui.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.facebook.drawee.drawable.ProgressBarDrawable;

/**
 * Fresco progress drawable drawn as a ring in the middle of the image: the background color for
 * the whole ring and the bar color for the part loaded so far. Nothing is drawn before loading
 * starts.
 */
public class CircleProgressBarDrawable extends ProgressBarDrawable {
    /**
     * Fresco reports progress as a level from 0 to 10000.
     */
    private static final int MAX_LEVEL = 10000;
    private static final int RING_RADIUS_DP = 16;
    private static final int RING_WIDTH_DP = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressBarDrawable() {
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        int level = getLevel();
        if (level <= 0 || level >= MAX_LEVEL) {
            return;
        }
        float density = Resources.getSystem().getDisplayMetrics().density;
        float radius = RING_RADIUS_DP * density;
        paint.setStrokeWidth(RING_WIDTH_DP * density);

        Rect bounds = getBounds();
        oval.set(bounds.centerX() - radius, bounds.centerY() - radius,
                bounds.centerX() + radius, bounds.centerY() + radius);

        paint.setColor(getBackgroundColor());
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(getColor());
        canvas.drawArc(oval, -90, 360f * level / MAX_LEVEL, false, paint);
    }
}
