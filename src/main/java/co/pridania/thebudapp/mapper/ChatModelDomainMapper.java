/*
 * Converts SDK chat messages and content items into the app's content lists and media models.
 * Lists are mapped item by item in input order. Content items without a URL are dropped, because
 * the single-item conversion returns null for them.
 */
package co.pridania.thebudapp.mapper;

import android.text.TextUtils;

import co.pridania.thebudapp.model.MediaModel;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChatModelDomainMapper {

    @Inject
    public ChatModelDomainMapper() {

    }

    public ArrayList<ContentItem> transform(final List<ChatMessage> chatMessages) {
        ArrayList<ContentItem> transformedList;
        // Null and empty input both give a new mutable empty list, so callers may add to the
        // result.
        if (chatMessages != null && !chatMessages.isEmpty()) {
            transformedList = new ArrayList<>(chatMessages.size());
            for (final ChatMessage chatMessage : chatMessages) {
                transformedList.add(chatMessage.mainContentItem());
            }
        } else {
            transformedList = new ArrayList<>();
        }
        return transformedList;
    }

    /**
     * Uses the message's local file path as the media path, whereas the content-item overload uses
     * the item's URL.
     */
    public MediaModel transform(ChatMessage message) {
        MediaModel mediaModel = new MediaModel(
                message.getLocalFilePath(),
                message.getMediaType(),
                message.getSenderName(),
                message.getBody(),
                message.getDate(),
                message.mainContentItem());

        return mediaModel;
    }

    public List<MediaModel> transformMediaModel(final List<ContentItem> items) {
        List<MediaModel> transformedList;
        if (items != null && !items.isEmpty()) {
            transformedList = new ArrayList<>(items.size());
            for (ContentItem item : items) {
                MediaModel mediaModel = transform(item);
                // Filters out the nulls returned for URL-less items; for example, three items
                // where one has an empty URL yield a list of two models.
                if (mediaModel != null) {
                    transformedList.add(mediaModel);
                }
            }
        } else {
            // Unlike the message list transform, the empty result here is the shared immutable
            // empty list, so callers must not add to it.
            transformedList = Collections.emptyList();
        }
        return transformedList;
    }

    public MediaModel transform(ContentItem item) {
        // TextUtils.isEmpty is true for both a null and an empty URL, and either case yields null.
        return TextUtils.isEmpty(item.getUrl()) ? null :
                new MediaModel(
                        item.getUrl(),
                        item.getMediaType(),
                        item.getProviderName(),
                        item.getMessageText(),
                        item.getCreatedAt().getMillis(),
                        item);
    }
}
