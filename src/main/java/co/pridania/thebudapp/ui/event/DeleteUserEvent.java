/*
 * Event carrying a Boolean payload together with an int position; both values are fixed at
 * construction.
 */
package co.pridania.thebudapp.ui.event;

public class DeleteUserEvent extends DataEvent<Boolean> {

    public final int posision;

    public DeleteUserEvent(Boolean data, int position) {
        super(data);
        this.posision = position;
    }
}
