/*
 * The clicked view supplies both the context for the input method manager and the window token
 * whose soft keyboard is hidden; flags 0 put no condition on hiding.
 */
package co.pridania.thebudapp.ui.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard before the nested listener handles the click.
 */
public class OnClickListenerDecoratorHidingKeyboard extends OnClickListenerDecorator {

    public OnClickListenerDecoratorHidingKeyboard(View.OnClickListener nestedClickListener) {
        super(nestedClickListener);
    }

    @Override
    protected void onClickTriggered(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
