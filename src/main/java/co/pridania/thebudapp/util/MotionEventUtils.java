/*
 * Turns MotionEvents into short debug log lines, naming each action through a fixed code-to-name
 * table.
 */
package co.pridania.thebudapp.util;

import android.util.SparseArray;
import android.view.MotionEvent;

public class MotionEventUtils {

    /**
     * Action codes missing from this table, such as ACTION_POINTER_DOWN, map to null.
     */
    private static final SparseArray<String> EVENT_ACTION_CODE_TO_NAME_LINK = new SparseArray<String>() {
        {
            put(MotionEvent.ACTION_DOWN, "down");
            put(MotionEvent.ACTION_UP, "up");
            put(MotionEvent.ACTION_MOVE, "move");
            put(MotionEvent.ACTION_CANCEL, "cancel");
            put(MotionEvent.ACTION_OUTSIDE, "outside");
            put(MotionEvent.ACTION_SCROLL, "scroll");
        }
    };
    public static void logMotionEvent(MotionEvent event) {
        // %5s pads each name to five characters, and the int cast truncates coordinates, so x=12.9
        // logs as x=12.
        Utils.TRACE_LOGGER.d(String.format("motion event, action = %5s, x=%d, y=%d",
                getEventActionName(event), (int) event.getX(), (int) event.getY()));
    }

    public static String getEventActionName(MotionEvent event) {
        return EVENT_ACTION_CODE_TO_NAME_LINK.get(event.getAction());
    }
}
