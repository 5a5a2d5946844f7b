/*
 * Routes SDK notifications about group content to a LinkListener. It subscribes to four
 * notification names. A listing result is forwarded only when its items are of link type, and a
 * search result is forwarded as is. Both error notifications are received without calling the
 * listener.
 */
package co.pridania.thebudapp.ui.media.link;

import co.pridania.thebudapp.api.mediators.ui.UiProgressMediator;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.group.GroupContentItemsResult;
import com.belravan.client.sdk.dataobjects.search.SearchResult;

import org.puremvc.java.multicore.interfaces.INotification;

public class LinkMediator extends UiProgressMediator implements ILinkMediator {

    private LinkListener linkListener;

    public LinkMediator(String mediatorName, BaseActivity baseActivity, LinkListener linkListener) {
        super(mediatorName, baseActivity);
        this.linkListener = linkListener;
    }

    @Override
    public String[] listNotificationInterests() {
        // Only these names reach handleNotification, and any other name arriving there is logged
        // as a failure.
        return new String[]{"SdkGroupContentItemsListReceived", "SdkGroupContentItemsListError",
                "SdkGroupLinksSearchResultListReceived", "SdkGroupLinksSearchError"};
    }

    @Override
    public void handleNotification(INotification notification) {
        String notificationName = notification.getName();
        Utils.MVC_TRACE_LOGGER.d("handleNotification " + notificationName);
        switch (notificationName) {
            case "SdkGroupContentItemsListReceived": {
                GroupContentItemsResult groupContentItemsResult = (GroupContentItemsResult) notification.getBody();
                // Results of any other content type are ignored here, since only links belong in
                // this list.
                if (groupContentItemsResult.getType() == ContentItem.Type.LINK) {
                    linkListener.contentItems(groupContentItemsResult);
                }
                break;
            }
            case "SdkGroupContentItemsListError": {
                GroupContentItemsResult groupContentItemsResult = (GroupContentItemsResult) notification.getBody();
                if (groupContentItemsResult != null && groupContentItemsResult.getType() == ContentItem.Type.LINK) {

                }
                break;
            }
            case "SdkGroupLinksSearchResultListReceived": {
                // Search results are forwarded without a type check.
                SearchResult searchResult = (SearchResult) notification.getBody();
                linkListener.searchContentItems(searchResult);
                break;
            }
            case "SdkGroupLinksSearchError":
                break;
            default:
                // Reached only for a name that is not in listNotificationInterests.
                Utils.MVC_TRACE_LOGGER.wtf("handleNotification FAILED in " + getClass().getSimpleName());
        }
    }

}
