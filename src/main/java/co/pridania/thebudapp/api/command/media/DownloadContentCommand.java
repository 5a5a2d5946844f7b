/*
 * Starts a content download, cancels one, or cancels all of a group's downloads through the SDK
 * proxy, depending on the DownloadContentRequest in the notification body.
 */
package co.pridania.thebudapp.api.command.media;

import co.pridania.thebudapp.ui.media.models.DownloadContentRequest;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class DownloadContentCommand extends SimpleCommand {
    @Override
    public void execute ( final INotification notification ) {
        Utils.MVC_TRACE_LOGGER.d("DownloadContentCommand");
        ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
        DownloadContentRequest request = (DownloadContentRequest) notification.getBody();
        // A request without a content item cancels every download for its group. The cancel flag
        // is not checked on this path, so a null item never starts a download.
        if(request.getContentItem() == null){
            sdkProxy.cancelAllContentDownloads(request.getGroupId());
        }else{
            // With an item present, the cancel flag chooses between stopping that item's download
            // and starting it.
            if(request.isCancel()) {
                sdkProxy.cancelDownloadingContentItem(request.getContentItem());
            }else{
                sdkProxy.downloadContentItem(request.getContentItem());
            }
        }
    }
}
