/*
 * Wraps one MediaTypeEvent constant so it can be posted as an event object.
 */
package co.pridania.thebudapp.ui.event.chat;

public class UIOpenMediaEvent {
    private final MediaTypeEvent mediaTypeEvent;

    public UIOpenMediaEvent(MediaTypeEvent mediaTypeEvent) {
        this.mediaTypeEvent = mediaTypeEvent;
    }

    public MediaTypeEvent getMediaTypeEvent() {
        return mediaTypeEvent;
    }
}
