/*
 * Event carrying a Theme in the inherited data field.
 */
package co.pridania.thebudapp.ui.event;

import co.pridania.thebudapp.model.Theme;

public class ThemeChangedEvent extends DataEvent<Theme> {
    public ThemeChangedEvent(Theme data) {
        super(data);
    }
}
