/*
 * Immutable carrier of a media list and a start index: the constructor stores both as given,
 * without copying the list or checking that position lies inside it.
 */
package co.pridania.thebudapp.customized.chat.event;

import com.belravan.client.sdk.dataobjects.chat.ContentItem;

import java.util.ArrayList;

/**
 * Asks to preview the chat's media items, starting at position.
 */
public class UIOpenMediaEvent {
    private final ArrayList<ContentItem> mediaModels;
    /**
     * Index into mediaModels of the item to show first.
     */
    private final int position;

    public UIOpenMediaEvent(ArrayList<ContentItem> mediaModels, int position) {
        this.mediaModels = mediaModels;
        this.position = position;
    }

    public ArrayList<ContentItem> getMediaModels() {
        return mediaModels;
    }

    public int getPosition() {
        return position;
    }
}
