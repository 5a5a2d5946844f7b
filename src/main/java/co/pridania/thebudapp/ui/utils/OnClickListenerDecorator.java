package co.pridania.thebudapp.ui.utils;

import android.view.View;

/**
 * Decorator of OnClickListener. Override onClickTriggered to provide your own handling code.
 * The code will be called before nested onClick.
 */
public abstract class OnClickListenerDecorator implements View.OnClickListener {

    protected View.OnClickListener mNestedClickListener;

    public OnClickListenerDecorator(View.OnClickListener nestedClickListener) {
        mNestedClickListener = nestedClickListener;
    }

    @Override
    public void onClick(View v) {
        // The hook always runs first. The nested listener is optional and is skipped when null.
        onClickTriggered(v);
        if (mNestedClickListener != null) {
            mNestedClickListener.onClick(v);
        }
    }

    /**
     * Runs on every click, before any nested listener.
     */
    protected abstract void onClickTriggered(View v);
}
