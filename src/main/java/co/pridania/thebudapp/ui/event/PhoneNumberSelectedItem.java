/*
 * Event carrying a single Boolean in the inherited data field.
 */
package co.pridania.thebudapp.ui.event;

public class PhoneNumberSelectedItem extends DataEvent<Boolean> {
    public PhoneNumberSelectedItem(Boolean data) {
        super(data);
    }
}
