package co.pridania.thebudapp.ui.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DrawUtil {
    public static int dpFromPx(final Context context, final float px) {
        // Divides by the density scale, so density 2.0 turns 10 into 5.
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }

    public static int pxFromDp(final Context context, final float dp) {
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // Uses the logical density scale, so density 2.0 turns 10 dp into 20.
        return Math.round(d.density * dp);
    }
}
