/*
 * Draws after the rows have been drawn. Each child on screen gets a one-pixel rectangle in the
 * border color along its bottom edge, spanning the list width inside its left and right padding.
 */
package co.pridania.thebudapp.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import co.pridania.thebudapp.R;

/**
 * Draws a one-pixel line under the rows of a vertical list. With skipLastItem the last row, such
 * as a loading footer, gets none.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final boolean mSkipLastItem;

    public SimpleDividerItemDecoration(Context context, boolean skipLastItem) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.chat_content_gray_border));
        mSkipLastItem = skipLastItem;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Without an adapter this is -1, which no child matches, so nothing is skipped; with 10
        // items it is 9.
        int lastPosition = parent.getAdapter() == null ? -1 : parent.getAdapter().getItemCount() - 1;

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mSkipLastItem && parent.getChildAdapterPosition(child) == lastPosition) {
                continue;
            }
            // Translation is added so the line follows a row while it moves. With bottom 200 and
            // translationY -20, the line covers 179 to 180.
            float bottom = child.getBottom() + child.getTranslationY();
            canvas.drawRect(left, bottom - 1, right, bottom, mPaint);
        }
    }
}
