/*
 * Event carrying a single Boolean in the inherited data field.
 */
package co.pridania.thebudapp.ui.event;

public class RemoveLeaveEvent extends DataEvent<Boolean> {
    public RemoveLeaveEvent(Boolean data) {
        super(data);
    }
}
