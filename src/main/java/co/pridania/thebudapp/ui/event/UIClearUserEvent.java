package co.pridania.thebudapp.ui.event;

/**
 * Event with no values, used only as a signal.
 */
public class UIClearUserEvent {

}
