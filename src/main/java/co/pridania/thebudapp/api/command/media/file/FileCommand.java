/*
 * Asks the SDK proxy to list a group's content items, passing the group id, content type and skip
 * amount taken from the GroupContentRequest body.
 */
package co.pridania.thebudapp.api.command.media.file;

import co.pridania.thebudapp.ui.media.models.GroupContentRequest;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class FileCommand extends SimpleCommand {
    @Override
    public void execute(final INotification notification) {
        Utils.MVC_TRACE_LOGGER.d("GalleryCommand");
        ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
        GroupContentRequest request = (GroupContentRequest) notification.getBody();
        // The request's type, not this command, decides which kind of content is listed; the
        // gallery and link commands make the same call with the same three values.
        sdkProxy.listGroupContentItems(request.getGroupId(), request.getType(),request.getSkipAmountOfUsers());
    }
}
