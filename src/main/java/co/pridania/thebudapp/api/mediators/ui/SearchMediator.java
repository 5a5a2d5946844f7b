/*
 * Delivers group search, explore, join and chat-send results from the SDK to a
 * SearchGroupListener. Search and explore results and join updates are passed to the listener
 * directly, on the thread that sends the notification. Errors, content progress and send outcomes
 * are instead posted through a Handler and run later on its looper's thread. Session establishment
 * calls the inherited hideNotification, and unknown names are logged at wtf level.
 */
package co.pridania.thebudapp.api.mediators.ui;

import android.os.Handler;

import co.pridania.thebudapp.api.interfaces.SearchGroupListener;
import co.pridania.thebudapp.api.mediators.ISearchMediator;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.chat.ContentProgress;
import com.belravan.client.sdk.dataobjects.group.ExploreGroupsResult;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.search.SearchResult;

import org.puremvc.java.multicore.interfaces.INotification;

public class SearchMediator extends UiProgressMediator implements ISearchMediator {
    /**
     * Receives every callback, either directly or through the handler.
     */
    private SearchGroupListener mSearchGroupListener;

    public SearchMediator(String name, BaseActivity baseActivity, SearchGroupListener searchGroupListener) {
        super(name, baseActivity);
        mSearchGroupListener = searchGroupListener;
    }

    // Posts listener callbacks to the thread that created this mediator
    private Handler handler = new Handler();

    @Override
    public String[] listNotificationInterests() {
        return new String[]{
                "SdkMyGroupsSearchResultListReceived",
                "SdkMyGroupsSearchError",
                "SdkPublicGroupsSearchResultListReceived",
                "SdkPublicGroupsSearchError",
                "SdkExplorePageGroupListReceived",
                "SdkExploreSectionGroupListReceived",
                "SdkUserSessionFullyEstablished",
                "SdkUserJoinedGroupNotification",
                "SdkAskToJoinGroupSucceededNotification",
                "SdkGroupContentProgress",
                "SdkGroupChatSendMessagesRequestSucceeded",
                "SdkGroupChatSendMessagesRequestFailed"
        };
    }

    @Override
    public void handleNotification(INotification notification) {
        String notificationName = notification.getName();
        Utils.MVC_TRACE_LOGGER.d("handleNotification " + notificationName);
        switch (notificationName) {
            case "SdkPublicGroupsSearchResultListReceived":
            // Public and personal group searches share one body type and one rendering callback.
            case "SdkMyGroupsSearchResultListReceived": {
                SearchResult result = (SearchResult) notification.getBody();
                mSearchGroupListener.renderGroup(result);
                break;
            }
            case "SdkExploreSectionGroupListReceived": {
                final ExploreGroupsResult result = (ExploreGroupsResult) notification.getBody();
                // Section lists go to topSectionGroup, while whole-page explore lists go to
                // renderGroup, though both carry an ExploreGroupsResult.
                mSearchGroupListener.topSectionGroup(result);
                break;
            }
            case "SdkExplorePageGroupListReceived": {
                final ExploreGroupsResult result = (ExploreGroupsResult) notification.getBody();
                mSearchGroupListener.renderGroup(result);
                break;
            }
            case "SdkUserJoinedGroupNotification": {
                SdkGroup sdkGroup = (SdkGroup) notification.getBody();
                mSearchGroupListener.updateGroup(sdkGroup);
                break;
            }
            case "SdkAskToJoinGroupSucceededNotification": {
                GroupId groupId = (GroupId) notification.getBody();
                // Ask-to-join success carries only the group id, whereas a completed join above
                // passes the full SdkGroup to the same-named updateGroup.
                mSearchGroupListener.updateGroup(groupId);
                break;
            }
            case "SdkPublicGroupsSearchError":
            case "SdkMyGroupsSearchError":
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSearchGroupListener.onError();
                    }
                });
                break;
            case "SdkUserSessionFullyEstablished":
                hideNotification();
                break;
            case "SdkGroupContentProgress":
                // Read before posting and held final so that the runnable, which runs later, can
                // capture it.
                final ContentProgress contentProgress = (ContentProgress) notification.getBody();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSearchGroupListener.onContentProgress(contentProgress);
                    }
                });
                break;
            // Send outcomes carry no body; only success or failure is passed on, each on the
            // handler's thread.
            case "SdkGroupChatSendMessagesRequestSucceeded":
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSearchGroupListener.onSendSucceeded();
                    }
                });
                break;
            case "SdkGroupChatSendMessagesRequestFailed":
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSearchGroupListener.onSendError();
                    }
                });
                break;
            // Unknown names are only logged, and nothing is posted to the handler.
            default:
                Utils.MVC_TRACE_LOGGER.wtf("handleNotification FAILED in " + getClass().getSimpleName());
        }
    }
}
