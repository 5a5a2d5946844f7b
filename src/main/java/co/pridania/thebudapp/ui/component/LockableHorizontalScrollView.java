/*
 * A HorizontalScrollView whose scrolling can be turned off with setScrollable; while it is off,
 * the view neither intercepts child touches nor accepts a new gesture.
 */
package co.pridania.thebudapp.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class LockableHorizontalScrollView extends HorizontalScrollView {

    private boolean mIsScrollable = true;

    public LockableHorizontalScrollView(Context context) {
        super(context);
    }

    public LockableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableHorizontalScrollView(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollable(boolean scrollable) {
        mIsScrollable = scrollable;
    }

    public boolean isScrollable() {
        return mIsScrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Refusing DOWN while locked means the rest of that gesture is not delivered to this view;
        // a gesture accepted before locking still goes to super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return mIsScrollable && super.onTouchEvent(ev);

            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, touches always reach the children instead of being taken for a scroll.
        return mIsScrollable && super.onInterceptTouchEvent(ev);
    }
}
