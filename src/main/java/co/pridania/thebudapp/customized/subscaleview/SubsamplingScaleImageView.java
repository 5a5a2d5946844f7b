package co.pridania.thebudapp.customized.subscaleview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

/**
 * Shows one image that can be zoomed with a pinch or a double tap and panned with a drag. Scale is
 * view pixels per image pixel, and the centre is the image point shown in the middle of the view.
 * At the minimum scale the whole image fits in the view. A uri image is decoded at most at screen
 * size. Pan and zoom changes made by the user or by animateScaleAndCenter are reported to the
 * PanZoomChangeListener when they end.
 */
public class SubsamplingScaleImageView extends View {

    /** Double tap keeps the tapped point under the finger. */
    public static final int ZOOM_FOCUS_FIXED = 1;
    /** Double tap moves the tapped point to the middle of the view. */
    public static final int ZOOM_FOCUS_CENTER = 2;

    private static final long ANIMATION_DURATION = 500;

    /**
     * Image loading events, for hosts that follow them.
     */
    public interface OnImageEventListener {
        void onReady();

        void onImageLoaded();

        void onPreviewLoadError(Exception e);

        void onImageLoadError(Exception e);

        void onTileLoadError(Exception e);
    }

    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    private Bitmap mBitmap;
    private int mOrientation;
    private ImageViewState mPendingState;
    private float mScale;
    private PointF mCenter;
    private boolean mReady;
    private boolean mPanZoomChanged;
    private ValueAnimator mAnimator;
    private Target mLoadTarget;

    private boolean mZoomEnabled = true;
    private boolean mPanEnabled = true;
    private boolean mExternalCacheUsed;
    private float mMaxScale = 2f;
    private float mDoubleTapZoomScale = 1f;
    private int mDoubleTapZoomStyle = ZOOM_FOCUS_FIXED;
    private PanZoomChangeListener mPanZoomChangeListener;

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureListener());
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    public void setImage(ImageSource imageSource) {
        setImage(imageSource, null);
    }

    /**
     * Shows the image and then applies the state, if one is given.
     */
    public void setImage(ImageSource imageSource, ImageViewState state) {
        reset();
        mPendingState = state;
        if (imageSource.getBitmap() != null) {
            onBitmapReady(imageSource.getBitmap());
        } else {
            loadUri(imageSource);
        }
    }

    /**
     * True once an image is shown with its scale and centre set.
     */
    public boolean isReady() {
        return mReady;
    }

    public void setPanZoomChangeListener(PanZoomChangeListener panZoomChangeListener) {
        mPanZoomChangeListener = panZoomChangeListener;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        mZoomEnabled = zoomEnabled;
    }

    public void setPanEnabled(boolean panEnabled) {
        mPanEnabled = panEnabled;
    }

    /**
     * Whether a uri image may be taken from, and kept in, Picasso's shared memory cache. Off by
     * default, so every uri is decoded again.
     */
    public void setIsExternalCacheUsed(boolean externalCacheUsed) {
        mExternalCacheUsed = externalCacheUsed;
    }

    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    public void setDoubleTapZoomScale(float doubleTapZoomScale) {
        mDoubleTapZoomScale = doubleTapZoomScale;
    }

    /**
     * ZOOM_FOCUS_FIXED or ZOOM_FOCUS_CENTER.
     */
    public void setDoubleTapZoomStyle(int doubleTapZoomStyle) {
        mDoubleTapZoomStyle = doubleTapZoomStyle;
    }

    /**
     * Scale at which the whole image fits in the view; 0 before an image is shown and laid out.
     */
    public float getMinScale() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return 0;
        }
        return Math.min(getWidth() / (float) sWidth(), getHeight() / (float) sHeight());
    }

    /**
     * Rotation of the image in degrees: 0, 90, 180 or 270.
     */
    public int getOrientation() {
        return mOrientation;
    }

    /**
     * Width of the image in its own pixels, 0 without an image.
     */
    public int getSWidth() {
        return mBitmap != null ? mBitmap.getWidth() : 0;
    }

    public int getSHeight() {
        return mBitmap != null ? mBitmap.getHeight() : 0;
    }

    /**
     * Prepares an animation to the given scale and centre; nothing moves until start().
     */
    public AnimationBuilder animateScaleAndCenter(float scale, PointF center) {
        return new AnimationBuilder(scale, center);
    }

    public final class AnimationBuilder {
        private final float mTargetScale;
        private final PointF mTargetCenter;

        private AnimationBuilder(float scale, PointF center) {
            mTargetScale = scale;
            mTargetCenter = new PointF(center.x, center.y);
        }

        /**
         * Does nothing until an image is ready.
         */
        public void start() {
            if (!mReady) {
                return;
            }
            cancelAnimation();
            final float fromScale = mScale;
            final PointF fromCenter = new PointF(mCenter.x, mCenter.y);
            final float toScale = limitScale(mTargetScale);
            final PointF toCenter = limitCenter(new PointF(mTargetCenter.x, mTargetCenter.y), toScale);
            mAnimator = ValueAnimator.ofFloat(0, 1);
            mAnimator.setDuration(ANIMATION_DURATION);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    mScale = fromScale + (toScale - fromScale) * fraction;
                    mCenter = new PointF(fromCenter.x + (toCenter.x - fromCenter.x) * fraction,
                            fromCenter.y + (toCenter.y - fromCenter.y) * fraction);
                    invalidate();
                }
            });
            mAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean mCancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mCancelled) {
                        notifyPanZoomChanged();
                    }
                }
            });
            mAnimator.start();
        }
    }

    private void reset() {
        cancelAnimation();
        if (mLoadTarget != null) {
            Picasso.with(getContext()).cancelRequest(mLoadTarget);
            mLoadTarget = null;
        }
        mBitmap = null;
        mReady = false;
        mOrientation = 0;
        invalidate();
    }

    private void loadUri(ImageSource imageSource) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int maxSize = Math.max(metrics.widthPixels, metrics.heightPixels);
        mLoadTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                mLoadTarget = null;
                onBitmapReady(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                mLoadTarget = null;
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        RequestCreator request = Picasso.with(getContext()).load(imageSource.getUri())
                .resize(maxSize, maxSize).centerInside().onlyScaleDown();
        if (!mExternalCacheUsed) {
            request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        }
        request.into(mLoadTarget);
    }

    private void onBitmapReady(Bitmap bitmap) {
        mBitmap = bitmap;
        mOrientation = mPendingState != null ? mPendingState.getOrientation() : 0;
        initScaleAndCenter();
    }

    /**
     * Needs both the image and the view size, so it runs again from onSizeChanged.
     */
    private void initScaleAndCenter() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (mPendingState != null) {
            mScale = limitScale(mPendingState.getScale());
            mCenter = limitCenter(mPendingState.getCenter(), mScale);
            mPendingState = null;
        } else {
            mScale = getMinScale();
            mCenter = middle();
        }
        mReady = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mReady) {
            initScaleAndCenter();
        } else {
            mScale = limitScale(mScale);
            mCenter = limitCenter(mCenter, mScale);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mReady) {
            return;
        }
        // Rotate about the origin, move the rotated image back to the positive quarter, then
        // scale and put the centre in the middle of the view.
        mMatrix.reset();
        mMatrix.postRotate(mOrientation);
        if (mOrientation == 90) {
            mMatrix.postTranslate(mBitmap.getHeight(), 0);
        } else if (mOrientation == 180) {
            mMatrix.postTranslate(mBitmap.getWidth(), mBitmap.getHeight());
        } else if (mOrientation == 270) {
            mMatrix.postTranslate(0, mBitmap.getWidth());
        }
        mMatrix.postScale(mScale, mScale);
        mMatrix.postTranslate(getWidth() / 2f - mCenter.x * mScale, getHeight() / 2f - mCenter.y * mScale);
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mReady) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancelAnimation();
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mPanZoomChanged) {
            mPanZoomChanged = false;
            notifyPanZoomChanged();
        }
        return true;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return performClick();
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!mPanEnabled || mScaleDetector.isInProgress()) {
                return false;
            }
            PointF center = limitCenter(new PointF(mCenter.x + distanceX / mScale, mCenter.y + distanceY / mScale), mScale);
            // While the image can still move, a parent such as a pager must not take the drag.
            boolean moved = center.x != mCenter.x || center.y != mCenter.y;
            getParent().requestDisallowInterceptTouchEvent(moved);
            if (moved) {
                mCenter = center;
                mPanZoomChanged = true;
                invalidate();
            }
            return moved;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!mZoomEnabled) {
                return false;
            }
            float minScale = getMinScale();
            float target = mScale < mDoubleTapZoomScale * 0.9f ? limitScale(mDoubleTapZoomScale) : minScale;
            PointF tapped = viewToSource(e.getX(), e.getY());
            PointF center;
            if (target <= minScale) {
                center = middle();
            } else if (mDoubleTapZoomStyle == ZOOM_FOCUS_CENTER) {
                center = tapped;
            } else {
                center = new PointF(tapped.x - (e.getX() - getWidth() / 2f) / target,
                        tapped.y - (e.getY() - getHeight() / 2f) / target);
            }
            animateScaleAndCenter(target, center).start();
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (!mZoomEnabled) {
                return false;
            }
            float scale = limitScale(mScale * detector.getScaleFactor());
            PointF center = mCenter;
            if (mPanEnabled) {
                // Keeps the image point under the fingers' focus where it is.
                PointF focus = viewToSource(detector.getFocusX(), detector.getFocusY());
                center = new PointF(focus.x - (detector.getFocusX() - getWidth() / 2f) / scale,
                        focus.y - (detector.getFocusY() - getHeight() / 2f) / scale);
            }
            mScale = scale;
            mCenter = limitCenter(center, scale);
            mPanZoomChanged = true;
            invalidate();
            return true;
        }
    }

    private void notifyPanZoomChanged() {
        if (mPanZoomChangeListener != null && mReady) {
            mPanZoomChangeListener.onPanZoomChanged(mScale, new PointF(mCenter.x, mCenter.y));
        }
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private PointF viewToSource(float x, float y) {
        return new PointF(mCenter.x + (x - getWidth() / 2f) / mScale, mCenter.y + (y - getHeight() / 2f) / mScale);
    }

    private PointF middle() {
        return new PointF(sWidth() / 2f, sHeight() / 2f);
    }

    private float limitScale(float scale) {
        float minScale = getMinScale();
        return Math.max(minScale, Math.min(Math.max(mMaxScale, minScale), scale));
    }

    /**
     * Keeps the image edges from leaving the view edges; a side smaller than the view is
     * centred.
     */
    private PointF limitCenter(PointF center, float scale) {
        center.x = limitAxis(center.x, getWidth() / (2 * scale), sWidth());
        center.y = limitAxis(center.y, getHeight() / (2 * scale), sHeight());
        return center;
    }

    private static float limitAxis(float center, float halfView, int size) {
        if (halfView * 2 >= size) {
            return size / 2f;
        }
        return Math.max(halfView, Math.min(size - halfView, center));
    }

    /**
     * Image width as shown, after rotation.
     */
    private int sWidth() {
        return mOrientation == 90 || mOrientation == 270 ? mBitmap.getHeight() : mBitmap.getWidth();
    }

    private int sHeight() {
        return mOrientation == 90 || mOrientation == 270 ? mBitmap.getWidth() : mBitmap.getHeight();
    }
}
