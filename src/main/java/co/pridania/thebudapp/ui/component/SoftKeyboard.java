package co.pridania.thebudapp.ui.component;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Tells its callback when the soft keyboard opens or closes over the given layout. The keyboard is
 * taken as open while it hides more than a quarter of the window and an editor takes input.
 */
public class SoftKeyboard {

    private final ViewGroup mLayout;
    private final InputMethodManager mInputMethodManager;
    private SoftKeyboardChanged mCallback;
    private boolean mIsShown;

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            mLayout.getWindowVisibleDisplayFrame(visible);
            int windowHeight = mLayout.getRootView().getHeight();
            boolean isShown = windowHeight - visible.height() > windowHeight / 4
                    && mInputMethodManager.isAcceptingText();
            // Layout passes come often; only a change of state is reported.
            if (isShown != mIsShown) {
                mIsShown = isShown;
                if (mCallback != null) {
                    if (isShown) {
                        mCallback.onSoftKeyboardShow();
                    } else {
                        mCallback.onSoftKeyboardHide();
                    }
                }
            }
        }
    };

    public SoftKeyboard(ViewGroup layout, InputMethodManager inputMethodManager) {
        mLayout = layout;
        mInputMethodManager = inputMethodManager;
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    public void setSoftKeyboardCallback(SoftKeyboardChanged callback) {
        mCallback = callback;
    }

    /**
     * Stops listening; no callback runs after this.
     */
    public void unRegisterSoftKeyboardCallback() {
        mLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        mCallback = null;
    }

    public interface SoftKeyboardChanged {
        void onSoftKeyboardHide();

        void onSoftKeyboardShow();
    }
}
