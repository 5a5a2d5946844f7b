/*
 * Wraps a given content view in a PopupWindow that matches its parent in both width and height,
 * and adds nothing else.
 */
package co.pridania.thebudapp.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class MandatoryUpdatePopup extends PopupWindow {

    public MandatoryUpdatePopup(View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }
}
