/*
 * A click decorator whose block test rejects clicks on views that are not fully visible, logging a
 * warning instead.
 */
package co.pridania.thebudapp.ui.utils;

import android.view.View;

import co.pridania.thebudapp.util.Utils;

/**
 * This decorator prevents onClick if the view is not visible
 */
public class VisibilityBlockingClickListenerDecorator  extends BlockingClickListenerDecorator {

    public VisibilityBlockingClickListenerDecorator(View.OnClickListener nestedClickListener) {
        super(nestedClickListener);
    }

    @Override
    protected void onBlocked(View view) {
        Utils.UI_TRACE_LOGGER.w("view " + view.toString() + "not visible yet - blocking click");
    }

    @Override
    protected boolean isBlocked(View view) {
        // A click is blocked while alpha is below 1 (for example 0.5 during a fade) or while
        // isShown is false.
        return (view.getAlpha() < 1.0f || !view.isShown());
    }
}
