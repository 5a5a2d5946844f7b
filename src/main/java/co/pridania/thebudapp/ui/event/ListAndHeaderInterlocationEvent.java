/*
 * Event with a boxed Boolean payload, so the flag may be null.
 */
package co.pridania.thebudapp.ui.event;

public class ListAndHeaderInterlocationEvent extends DataEvent<Boolean> {
    public ListAndHeaderInterlocationEvent(Boolean data) {
        super(data);
    }
}
