package co.pridania.thebudapp.customized.chips;

import android.view.MotionEvent;

/**
 * Events of a RecipientEditTextView that its screen reacts to.
 */
public interface OnEventListener {

    /**
     * Every touch event the field receives, before the field handles it.
     */
    void onTouch(RecipientEditTextView recipientEditTextView, MotionEvent event);

    /**
     * The user finished typing with Enter; the typed text has been turned into a chip.
     */
    void onFocusLossAndClear();
}
