/*
 * Carries the tapped ContentItem. FileViewHolder posts it on the default EventBus when a row that
 * has a local file path is tapped.
 */
package co.pridania.thebudapp.ui.media.file.event;

import com.belravan.client.sdk.dataobjects.chat.ContentItem;

/**
 * Asks to open a downloaded file.
 */
public class UIFileClickSelectEvent {
    private final ContentItem contentItem;

    public UIFileClickSelectEvent(ContentItem contentItem) {
        this.contentItem = contentItem;
    }

    public ContentItem getContentItem() {
        return contentItem;
    }
}
