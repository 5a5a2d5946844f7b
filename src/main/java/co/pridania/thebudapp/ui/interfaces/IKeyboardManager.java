/*
 * Two calls to hide the keyboard, or to show it for a given input field.
 */
package co.pridania.thebudapp.ui.interfaces;

import android.widget.EditText;

public interface IKeyboardManager {
    void hideKeyboard();
    void showKeyboard(EditText inputText);
}
