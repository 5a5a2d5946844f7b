/*
 * Listens for SDK notifications about group content, file search and downloads, and forwards each
 * one to its FileListener. Group content lists are forwarded only when their type is FILE, and
 * they run on the thread that delivered the notification. Search results and download events are
 * posted to the main looper first, so the listener's view updates run on the main thread.
 */
package co.pridania.thebudapp.ui.media.file;

import android.os.Handler;
import android.os.Looper;

import co.pridania.thebudapp.api.mediators.ui.UiProgressMediator;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.chat.ContentProgress;
import com.belravan.client.sdk.dataobjects.group.GroupContentItemsResult;
import com.belravan.client.sdk.dataobjects.search.SearchResult;

import org.puremvc.java.multicore.interfaces.INotification;

/**
 * Implement IFileMediator
 */
public class FileMediator extends UiProgressMediator implements IFileMediator {
    private FileListener fileListener;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread in the order they were
     * posted.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public FileMediator(String mediatorName, BaseActivity baseActivity, FileListener galleryListener) {
        super(mediatorName, baseActivity);
        this.fileListener = galleryListener;
    }

    @Override
    public String[] listNotificationInterests() {
        // Each name here has a case in handleNotification; a name added here without a case falls
        // to the default branch and is logged as a failure.
        return new String[]{
                "SdkGroupContentItemsListReceived",
                "SdkGroupContentItemsListError",
                "SdkGroupFilesSearchResultListReceived",
                "SdkGroupFilesSearchError",
                "SdkGroupContentProgress",
                "SdkGroupContentDownloadingCompleted",
                "SdkGroupContentDownloadingError"
        };
    }

    @Override
    public void handleNotification(final INotification notification) {
        String name = notification.getName();
        Utils.MVC_TRACE_LOGGER.d("handleNotification " + name);
        switch (name) {
            case "SdkGroupContentItemsListReceived":
                GroupContentItemsResult results = (GroupContentItemsResult) notification.getBody();
                // The same notification can carry lists of other content types, which this filter
                // drops.
                if (results.getType() == ContentItem.Type.FILE) {
                    // This call is made directly rather than posted, unlike the other forwarding
                    // cases.
                    fileListener.contentItems(results);
                }
                break;
            case "SdkGroupContentItemsListError":
                GroupContentItemsResult error = (GroupContentItemsResult) notification.getBody();
                if (error != null && error.getType() == ContentItem.Type.FILE) {
                }
                break;
            case "SdkGroupFilesSearchResultListReceived":
                // The body is read inside the runnable, which the final notification parameter
                // makes possible; searchContentItems then updates the adapter and the empty text
                // on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SearchResult searchResult = (SearchResult) notification.getBody();
                        fileListener.searchContentItems(searchResult);
                    }
                });
                break;

            case "SdkGroupFilesSearchError":
                break;

            case "SdkGroupContentProgress":
                // Each progress event is posted separately and runs in arrival order on the main
                // queue.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ContentProgress contentProgress = (ContentProgress) notification.getBody();
                        fileListener.downloadProgress(contentProgress);
                    }
                });
                break;

            case "SdkGroupContentDownloadingCompleted":
                // Posted to the same queue as the progress events, so the final updateItem runs
                // after any progress updates posted earlier.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ContentItem contentItem = (ContentItem) notification.getBody();
                        fileListener.downloadComplete(contentItem);
                    }
                });
                break;

            case "SdkGroupContentDownloadingError":
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ContentItem contentItem = (ContentItem) notification.getBody();
                        fileListener.downloadError(contentItem);
                    }
                });
                break;

            default:
                // Reached only for names that have no case above.
                Utils.MVC_TRACE_LOGGER.wtf("handleNotification FAILED in " + getClass().getSimpleName());

        }
    }
}
