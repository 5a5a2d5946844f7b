/*
 * Event object carrying a single content item, set once through the constructor and read back with
 * getContentItem.
 */
package co.pridania.thebudapp.ui.media.gallery.event;

import com.belravan.client.sdk.dataobjects.chat.ContentItem;

public class UIGalleryVideoDownloadEvent {

    private ContentItem contentItem;

    public UIGalleryVideoDownloadEvent(ContentItem contentItem) {
        this.contentItem = contentItem;
    }

    public ContentItem getContentItem() {
        return contentItem;
    }
}
