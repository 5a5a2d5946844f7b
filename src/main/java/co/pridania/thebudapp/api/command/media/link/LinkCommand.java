/*
 * Asks the SDK proxy to list a group's content items, passing the group id, content type and skip
 * amount taken from the GroupContentRequest body.
 */
package co.pridania.thebudapp.api.command.media.link;

import co.pridania.thebudapp.ui.media.models.GroupContentRequest;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class LinkCommand extends SimpleCommand {
    @Override
    public void execute ( final INotification notification ) {
        Utils.MVC_TRACE_LOGGER.d("GalleryCommand");
        ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
        GroupContentRequest request = (GroupContentRequest) notification.getBody();
        // Which content kind comes back depends only on the request's type; the proxy call is the
        // same one the file and gallery commands make.
        sdkProxy.listGroupContentItems(request.getGroupId(), request.getType(),request.getSkipAmountOfUsers());
    }
}
