package co.pridania.thebudapp.ui.interfaces;

import android.view.View;

/**
 * Extended version of {@link IKeyboardManager} that handles clicking
 * outside to lose focus
 */
public interface IKeyboardManagerExtended extends IKeyboardManager {
    /**
     * Implementer supplies the stub view and root container used when clearing focus.
     */
    View getStubViewForFocusClear();
    View getRootContainerForClickListening();
    void clearFocus();
    void hideKeyboardClearFocus();
}
