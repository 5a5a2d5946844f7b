/*
 * Immutable holder for one MediaChannel, which getMediaChannel returns exactly as it was passed to
 * the constructor.
 */
package co.pridania.thebudapp.ui.event.chat;

import com.belravan.client.sdk.dataobjects.MediaChannel;

public class UISelectedMediaChannel {
    private final MediaChannel mediaChannel;

    public UISelectedMediaChannel(MediaChannel mediaChannel) {
        this.mediaChannel = mediaChannel;
    }

    public MediaChannel getMediaChannel() {
        return mediaChannel;
    }
}
