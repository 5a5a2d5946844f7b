/*
 * Accessors exposing a header layout and its title, cancel and done views, so other code can
 * configure them.
 */
package co.pridania.thebudapp.ui.interfaces;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public interface ISimpleActivityCallback {
    View getHeaderLayout();
    TextView getTitleText();
    ImageButton getCancelButton();
    Button getDoneButton();
}
