package co.pridania.thebudapp.ui.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

/**
 * Bitmap createBitmap rejects zero or negative sizes, so every view measured here must already be
 * laid out.
 */
public class ScreenShotHelper {

    public static Bitmap screenShot(View viewToShot) {
        Bitmap bitmap = Bitmap.createBitmap(viewToShot.getWidth(), viewToShot.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        viewToShot.draw(canvas);
        return bitmap;
    }

    public static Bitmap getListScreenShot(View viewRightBelowShotArea, ListView listToBeShot) {
        // Height is the top of the view below the list, so only the area above that view is
        // captured.
        Bitmap bitmap = Bitmap.createBitmap(viewRightBelowShotArea.getWidth(), viewRightBelowShotArea.getTop(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        listToBeShot.draw(canvas);
        return bitmap;
    }

    /**
     * Captures the scroll view from its left edge up to the right edge of the given view; the
     * views are read and drawn, and the listener is called, on the UI thread.
     */
    public static void getHorizontalScrollScreenShotLeft(final View lastShotViewFromLeft, final HorizontalScrollView horizontalScrollToBeShot, final OnScreenShotDoneListener onScreenShotDoneListener) {
        horizontalScrollToBeShot.post(new Runnable() {
            @Override
            public void run() {
                int viewHeight = horizontalScrollToBeShot.getHeight();
                int firstPartViewWidth = lastShotViewFromLeft.getRight();
                // Anything drawn past this width or height is clipped by the bitmap bounds.
                Bitmap languageHighLevelBitmap = Bitmap.createBitmap(firstPartViewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(languageHighLevelBitmap);
                horizontalScrollToBeShot.draw(canvas);
                onScreenShotDoneListener.onScreenShotDone(languageHighLevelBitmap);
            }
        });
    }


    /**
     * Captures from the right edge of the given view to the end of the scroll content; the
     * views are read and drawn, and the listener runs, on the UI thread.
     */
    public static void getHorizontalScrollScreenShotRight(final View firstNonShotViewFromLeft, final HorizontalScrollView horizontalScrollToBeShot, final OnScreenShotDoneListener onScreenShotDoneListener) {
        horizontalScrollToBeShot.post(new Runnable() {
            @Override
            public void run() {

                // The first child can be wider than the viewport; for example a 1200 px child in a
                // 720 px view gives 1200.
                int totalWidth = Math.max(horizontalScrollToBeShot.getWidth(), horizontalScrollToBeShot.getChildAt(0).getWidth());
                int totalHeight = horizontalScrollToBeShot.getHeight();

                int startX = firstNonShotViewFromLeft.getRight();
                // With a total of 1200 and a start of 400, the crop is 800 px wide.
                int width = totalWidth - startX;
                Bitmap view = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(view);
                horizontalScrollToBeShot.draw(canvas);
                Bitmap subView = Bitmap.createBitmap(view, startX, 0, width, totalHeight);
                onScreenShotDoneListener.onScreenShotDone(subView);
            }
        });
    }

    interface OnScreenShotDoneListener {
        void onScreenShotDone(Bitmap screenShot);
    }
}
