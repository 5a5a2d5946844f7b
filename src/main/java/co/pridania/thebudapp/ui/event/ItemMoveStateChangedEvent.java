/*
 * Event carrying a single Boolean flag in the inherited data field.
 */
package co.pridania.thebudapp.ui.event;

public class ItemMoveStateChangedEvent extends DataEvent<Boolean> {
    public ItemMoveStateChangedEvent(Boolean data) {
        super(data);
    }
}
