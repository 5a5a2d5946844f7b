/*
 * Callbacks that the file mediator uses to hand SDK results to the file screen: a page of group
 * files, a page of search results, and download progress, completion and failure for single items.
 */
package co.pridania.thebudapp.ui.media.file;

import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.chat.ContentProgress;
import com.belravan.client.sdk.dataobjects.group.GroupContentItemsResult;
import com.belravan.client.sdk.dataobjects.search.SearchResult;

interface FileListener {
    void contentItems(GroupContentItemsResult result);

    void searchContentItems(SearchResult result);

    void downloadProgress(ContentProgress contentProgress);
    void downloadComplete(ContentItem contentItem);
    void downloadError(ContentItem contentItem);
}
