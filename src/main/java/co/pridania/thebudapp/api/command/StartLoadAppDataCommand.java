/*
 * Asks the SDK proxy to start loading application data. StartupCommand sends "LoadAppSettings",
 * which is mapped here, right after creating and starting the proxy; this is the first step of the
 * app's life cycle.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class StartLoadAppDataCommand extends SimpleCommand {
    @Override
    public void execute(INotification notification) {
        Utils.MVC_TRACE_LOGGER.d("StartLoadAppDataCommand");
        ISdkProxy proxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
        proxy.startLoadingApplicationData();
    }
}
