package co.pridania.thebudapp.customized.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose last child (the surface) slides sideways to uncover the children under it. A child
 * with layout_gravity left is uncovered by a swipe to the right (DragEdge.Left), one with
 * layout_gravity right by a swipe to the left (DragEdge.Right).
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Left,
        Right
    }

    public enum Status {
        Middle,
        Open,
        Close
    }

    private final ViewDragHelper mDragHelper;
    private final int mTouchSlop;
    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();

    private boolean mLeftSwipeEnabled = true;
    private boolean mRightSwipeEnabled = true;
    private boolean mClickToClose;

    /**
     * Where the surface should rest: the edge it is open at, or null when closed.
     */
    private DragEdge mOpenEdge;
    /**
     * The edge of the last move, kept while the surface is closed.
     */
    private DragEdge mCurrentEdge = DragEdge.Left;
    /**
     * The surface's offset from its closed place, positive when it is moved to the right.
     */
    private int mSurfaceOffset;
    private Status mStatus = Status.Close;

    private float mDownX;
    private float mDownY;
    private boolean mIsTap;
    private boolean mIsSidewaysDrag;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDragHelper = ViewDragHelper.create(this, mDragHelperCallback);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    public void setClickToClose(boolean clickToClose) {
        mClickToClose = clickToClose;
    }

    public void setLeftSwipeEnabled(boolean leftSwipeEnabled) {
        mLeftSwipeEnabled = leftSwipeEnabled;
    }

    public void setRightSwipeEnabled(boolean rightSwipeEnabled) {
        mRightSwipeEnabled = rightSwipeEnabled;
    }

    public boolean isRightSwipeEnabled() {
        return mRightSwipeEnabled;
    }

    public Status getOpenStatus() {
        return mStatus;
    }

    public Pair<Status, DragEdge> getOpenStatusWithEdge() {
        return new Pair<>(mStatus, mCurrentEdge);
    }

    public void open(boolean smooth, DragEdge edge) {
        mOpenEdge = edge;
        moveSurface(smooth, getOffsetFor(edge));
    }

    public void close(boolean smooth) {
        mOpenEdge = null;
        moveSurface(smooth, 0);
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /**
     * The child uncovered from the given edge, or null.
     */
    private View getBottomView(DragEdge edge) {
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity,
                    ViewCompat.getLayoutDirection(this)) & Gravity.HORIZONTAL_GRAVITY_MASK;
            if ((edge == DragEdge.Left && gravity == Gravity.LEFT) || (edge == DragEdge.Right && gravity == Gravity.RIGHT)) {
                return child;
            }
        }
        return null;
    }

    /**
     * The surface offset of the open state at the edge; 0 while the row is not measured yet.
     */
    private int getOffsetFor(DragEdge edge) {
        View bottomView = edge == null ? null : getBottomView(edge);
        if (bottomView == null) {
            return 0;
        }
        return edge == DragEdge.Left ? bottomView.getMeasuredWidth() : -bottomView.getMeasuredWidth();
    }

    private boolean isSwipeEnabled(DragEdge edge) {
        return (edge == DragEdge.Left ? mLeftSwipeEnabled : mRightSwipeEnabled) && getBottomView(edge) != null;
    }

    private void moveSurface(boolean smooth, int offset) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (smooth && getWidth() > 0) {
            if (mDragHelper.smoothSlideViewTo(surface, getPaddingLeft() + offset, surface.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            mDragHelper.abort();
            surface.offsetLeftAndRight(offset - mSurfaceOffset);
            onSurfaceMoved(offset);
        }
    }

    /**
     * Tracks the surface's offset and tells the listeners about the state it reaches.
     */
    private void onSurfaceMoved(int offset) {
        mSurfaceOffset = offset;
        if (offset != 0) {
            mCurrentEdge = offset > 0 ? DragEdge.Left : DragEdge.Right;
        }
        for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
            listener.onUpdate(this, offset, 0);
        }

        Status oldStatus = mStatus;
        if (offset == 0) {
            mStatus = Status.Close;
        } else if (offset == getOffsetFor(mCurrentEdge)) {
            mStatus = Status.Open;
        } else {
            mStatus = Status.Middle;
        }
        if (oldStatus == mStatus) {
            return;
        }
        for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
            if (oldStatus == Status.Close) {
                listener.onStartOpen(this);
            } else if (oldStatus == Status.Open) {
                listener.onStartClose(this);
            }
            if (mStatus == Status.Open) {
                listener.onOpen(this);
            } else if (mStatus == Status.Close) {
                listener.onClose(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // Layout puts the surface back in its closed place; at rest it goes where mOpenEdge says,
        // which may only now be known for a row opened before it was measured.
        int offset = mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE ? getOffsetFor(mOpenEdge) : mSurfaceOffset;
        surface.offsetLeftAndRight(offset);
        if (offset != mSurfaceOffset) {
            onSurfaceMoved(offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isSwipeEnabled(DragEdge.Left) && !isSwipeEnabled(DragEdge.Right)) {
            return false;
        }
        trackTouch(ev);
        // A tap on an open surface only closes it, so its children do not get it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mClickToClose && mStatus == Status.Open
                && isTouchOnSurface(ev)) {
            return true;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isSwipeEnabled(DragEdge.Left) && !isSwipeEnabled(DragEdge.Right)) {
            return super.onTouchEvent(event);
        }
        trackTouch(event);
        mDragHelper.processTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mIsTap) {
            onTap();
        }
        return true;
    }

    /**
     * Tells a tap from a drag, and a sideways drag, the only one the surface follows, from a
     * scroll of the list.
     */
    private void trackTouch(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            mIsTap = true;
            mIsSidewaysDrag = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(event.getX() - mDownX);
            float dy = Math.abs(event.getY() - mDownY);
            if (dx > mTouchSlop || dy > mTouchSlop) {
                mIsTap = false;
            }
            if (dx > mTouchSlop && dx > dy) {
                mIsSidewaysDrag = true;
            }
        }
    }

    private boolean isTouchOnSurface(MotionEvent event) {
        View surface = getSurfaceView();
        return event.getX() >= surface.getLeft() && event.getX() < surface.getRight()
                && event.getY() >= surface.getTop() && event.getY() < surface.getBottom();
    }

    /**
     * A tap that no child took: closes an open row when asked to, otherwise acts as the row's
     * click, the item click of a list around it.
     */
    private void onTap() {
        if (mClickToClose && mStatus != Status.Close) {
            close(true);
            return;
        }
        ViewParent parent = getParent();
        if (parent instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) parent;
            int position = adapterView.getPositionForView(this);
            if (position != AdapterView.INVALID_POSITION) {
                adapterView.performItemClick(this, position, adapterView.getItemIdAtPosition(position));
            }
        } else {
            performClick();
        }
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private final ViewDragHelper.Callback mDragHelperCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView() && mIsSidewaysDrag;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // The list around must not scroll while the row is dragged.
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return Math.max(getOffsetFor(DragEdge.Left), -getOffsetFor(DragEdge.Right));
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int offset = left - getPaddingLeft();
            int max = isSwipeEnabled(DragEdge.Left) ? getOffsetFor(DragEdge.Left) : 0;
            int min = isSwipeEnabled(DragEdge.Right) ? getOffsetFor(DragEdge.Right) : 0;
            return getPaddingLeft() + Math.max(min, Math.min(max, offset));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onSurfaceMoved(left - getPaddingLeft());
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
                listener.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            // A fling decides; without one the row opens when dragged past half of the way.
            int openOffset = getOffsetFor(mCurrentEdge);
            float velocity = mCurrentEdge == DragEdge.Left ? xvel : -xvel;
            boolean open = mSurfaceOffset != 0
                    && (velocity > mDragHelper.getMinVelocity()
                    || (velocity >= -mDragHelper.getMinVelocity() && Math.abs(mSurfaceOffset) > Math.abs(openOffset) / 2));
            mOpenEdge = open ? mCurrentEdge : null;
            mDragHelper.settleCapturedViewAt(getPaddingLeft() + (open ? openOffset : 0), releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    };

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }
}
