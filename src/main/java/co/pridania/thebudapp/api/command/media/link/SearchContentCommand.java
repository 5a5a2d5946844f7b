/*
 * Starts a search over a group's content through the SDK proxy, or loads the next page of one,
 * choosing link or file search by the request's type.
 */
package co.pridania.thebudapp.api.command.media.link;

import co.pridania.thebudapp.ui.media.models.SearchGroupContentRequest;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class SearchContentCommand extends SimpleCommand {
    @Override
    public void execute ( final INotification notification ) {
        Utils.MVC_TRACE_LOGGER.d("SearchContentCommand");
        ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
        SearchGroupContentRequest request = (SearchGroupContentRequest) notification.getBody();
        // Only LINK goes to the link search. Every other type, and a null type, falls through to
        // the file search; the == comparison does not throw on null.
        if(request.getType() == ContentItem.Type.LINK){
            // With the next-page flag set, the same query string and group id go to the
            // load-next-page call; without it, a new search starts from them.
            if(request.isNextPage()){
                sdkProxy.loadNextPageForSearchGroupContentLinks(request.getQueryString(),request.getGroupId());
            }else {
                sdkProxy.startSearchGroupContentLinks(request.getQueryString(), request.getGroupId());
            }
        }else{
            if(request.isNextPage()){
                sdkProxy.loadNextPageForSearchGroupContentFiles(request.getQueryString(),request.getGroupId());
            }else {
                sdkProxy.startSearchGroupContentFiles(request.getQueryString(), request.getGroupId());
            }
        }
    }
}
