/*
 * Text bubble for onboarding hints that places itself under an anchor view each time it is laid
 * out. setToolTip supplies the text and the anchor. onLayout then reads both views' screen
 * positions and shifts the bubble by translation, leaving its layout position inside the parent to
 * the container.
 */
package co.pridania.thebudapp.customized.onboarding;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import co.pridania.thebudapp.R;

/**
 * A hint bubble of a ToolTipRelativeLayout, placed centred under the view it points at.
 */
public class ToolTipView extends TextView {

    private View mAnchor;

    public ToolTipView(Context context) {
        super(context);
        // 8dp padding, converted to pixels for the screen's density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        setTextColor(ContextCompat.getColor(context, R.color.white));
    }

    /**
     * Must run before the first layout, because onLayout reads the anchor.
     */
    void setToolTip(ToolTip toolTip, View anchor) {
        setText(toolTip.getText());
        mAnchor = anchor;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View container = (View) getParent();
        // Placed by translation, from the anchor's place on screen relative to the container.
        int[] anchorLocation = new int[2];
        int[] containerLocation = new int[2];
        mAnchor.getLocationOnScreen(anchorLocation);
        container.getLocationOnScreen(containerLocation);
        // Centres the bubble on the anchor: an anchor 200px wide at x=100 and a bubble 120px wide
        // give x = 100 + (200-120)/2 = 140 within the container.
        int x = anchorLocation[0] - containerLocation[0] + (mAnchor.getWidth() - getWidth()) / 2;
        int y = anchorLocation[1] - containerLocation[1] + mAnchor.getHeight();
        // Clamps x between 0 and the container width minus the bubble width. Subtracting left
        // turns the target position into an offset from where layout put the view.
        setTranslationX(Math.max(0, Math.min(x, container.getWidth() - getWidth())) - left);
        setTranslationY(y - top);
    }
}
