/*
 * Draws three filled gray circles through the inner BallPulseIndicator, which scales each circle
 * by its own value in mScales. Each circle has an endless animator that moves its scale from 1
 * down to 0.3 and back, starting later for each circle so the pulse runs left to right. The view's
 * attach, detach and visibility callbacks switch the animators on only when the view is both
 * attached and visible.
 */
package co.pridania.thebudapp.customized.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import co.pridania.thebudapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Loading indicator: three dots pulsing one after another. It animates only while it is attached
 * and visible.
 */
public class AVLoadingIndicatorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BallPulseIndicator mIndicator = new BallPulseIndicator();

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(context, R.color.gray));
        mIndicator.setTarget(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mIndicator.draw(canvas, mPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached while invisible stays still until onVisibilityChanged makes it visible.
        mIndicator.setRunning(getVisibility() == VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the endless animators, which would otherwise keep updating a view
        // that is gone.
        mIndicator.setRunning(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also called from View's constructor for a view inflated as gone, before mIndicator is set.
        if (changedView == this && mIndicator != null) {
            // The attach check keeps a view that turns visible while detached from starting its
            // animators.
            mIndicator.setRunning(visibility == VISIBLE && isAttachedToWindow());
        }
    }

    private static class BallPulseIndicator extends BaseIndicatorController {
        private static final int BALLS = 3;
        private static final float SPACING = 4;

        private final float[] mScales = {1, 1, 1};
        private final List<ValueAnimator> mAnimators = new ArrayList<>();

        @Override
        public void draw(Canvas canvas, Paint paint) {
            // Example for a 100x40 view: (40 - 8) / 6 gives a radius of about 5.33, so the three
            // circles fit the shorter side with 4 px gaps between them.
            float radius = (Math.min(getWidth(), getHeight()) - SPACING * (BALLS - 1)) / (2 * BALLS);
            // With that radius, x is 50 - 14.67 = 35.33, giving centres at 35.33, 50 and 64.67, so
            // the middle circle sits at the centre.
            float x = getWidth() / 2f - (2 * radius + SPACING);
            float y = getHeight() / 2f;
            for (int i = 0; i < BALLS; i++) {
                canvas.save();
                canvas.translate(x + i * (2 * radius + SPACING), y);
                // Scaling after the translate shrinks each circle about its own centre, and
                // restore keeps the scale from carrying over to the next circle.
                canvas.scale(mScales[i], mScales[i]);
                canvas.drawCircle(0, 0, radius, paint);
                canvas.restore();
            }
        }

        @Override
        public void createAnimation() {
            for (int i = 0; i < BALLS; i++) {
                final int index = i;
                ValueAnimator animator = ValueAnimator.ofFloat(1, 0.3f, 1);
                animator.setDuration(750);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                // The delays are 120, 240 and 360 ms; ValueAnimator applies a start delay only on
                // the first run, not on repeats.
                animator.setStartDelay(120 * (i + 1));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Stores the scale that draw reads, then asks for a redraw.
                        mScales[index] = (float) animation.getAnimatedValue();
                        postInvalidate();
                    }
                });
                mAnimators.add(animator);
            }
        }

        void setRunning(boolean running) {
            // Animators are created once on first use and reused after each cancel.
            if (mAnimators.isEmpty()) {
                createAnimation();
            }
            for (ValueAnimator animator : mAnimators) {
                // The isStarted check keeps repeated calls with true from restarting animators
                // that are already running.
                if (running && !animator.isStarted()) {
                    animator.start();
                } else if (!running) {
                    animator.cancel();
                }
            }
        }
    }
}
