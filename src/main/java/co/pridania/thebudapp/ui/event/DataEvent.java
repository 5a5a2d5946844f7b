/*
 * Base for events that carry one payload in a public final data field, fixed at construction.
 */
package co.pridania.thebudapp.ui.event;

public abstract class DataEvent<T> {
    public final T data;

    public DataEvent(T data) {
        this.data = data;
    }
}
