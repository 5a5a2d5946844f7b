/*
 * A FrameLayout that the user drags vertically by changing its own top margin. The margin is kept
 * at zero or more while dragging and snaps back to zero when the finger lifts or the gesture is
 * cancelled. An optional listener is told when the drag starts, as it moves and when it finishes.
 */
package co.pridania.thebudapp.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.pridania.thebudapp.ui.interfaces.listeners.OnDragDropListener;

public class VerticalDragDropView extends FrameLayout {

    private int yDelta;
    private OnDragDropListener mOnDragDropListener;

    public VerticalDragDropView(Context context) {
        super(context);
    }

    public VerticalDragDropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalDragDropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDragDropListener(OnDragDropListener onDragDropListener) {
        mOnDragDropListener = onDragDropListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int Y = (int) event.getRawY();
        // The view's layout params must be MarginLayoutParams, or the cast throws
        // ClassCastException.
        final ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y is used, so the offset is measured in screen coordinates and does not
                // change as the view itself moves. For example, a touch at 500 with margin 0
                // stores 500.
                yDelta = Y - lParams.topMargin;
                if (mOnDragDropListener != null) {
                    mOnDragDropListener.onDragStarted();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lParams.topMargin = 0;
                setLayoutParams(lParams);
                yDelta = 0;
                if (mOnDragDropListener != null) {
                    mOnDragDropListener.onDragFinished();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int topMargin = Y - yDelta;
                // Continuing the example, a move to 620 gives margin 120. A move to 450 gives -50,
                // which the view clamps to 0, but the listener still receives -50.
                lParams.topMargin = topMargin > 0 ? topMargin : 0;
                setLayoutParams(lParams);
                if (mOnDragDropListener != null) {
                    mOnDragDropListener.onDragProgress(0, topMargin);
                }
                break;
        }
        // Returning true for every event keeps the whole gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }
}
