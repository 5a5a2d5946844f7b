/*
 * A plain View that hands touch input to a GestureDetector the caller supplies. Until
 * setGestureDetector is called it behaves like an ordinary View, and it also offers a table of
 * printable names for MotionEvent action codes.
 */
package co.pridania.thebudapp.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.belravan.client.sdk.util.Logger;

import java.util.HashMap;

public class SwipeDetectorView extends View {

    /**
     * Double-brace initialisation fills the map inside an anonymous HashMap subclass. It maps only
     * the five listed action codes.
     */
    public static final HashMap<Integer, String> ACTION_CODE_TO_STRING = new HashMap<Integer, String>() {{
        put(MotionEvent.ACTION_DOWN, "DOWN");
        put(MotionEvent.ACTION_MOVE, "MOVE");
        put(MotionEvent.ACTION_UP, "UP");
        put(MotionEvent.ACTION_CANCEL, "CANCEL");
        put(MotionEvent.ACTION_OUTSIDE, "OUTSIDE");
    }};

    private Logger mLogger = new Logger(this);
    private GestureDetector mGestureDetector;

    public SwipeDetectorView(Context context) {
        this(context, null);
    }

    public SwipeDetectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeDetectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
            // Consuming every event, including ACTION_DOWN, keeps the MOVE and UP events of the
            // gesture coming to this view, which the detector needs in order to recognise swipes.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        mGestureDetector = gestureDetector;
    }
}
