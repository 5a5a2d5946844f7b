/*
 * Asks the SDK proxy to start the application login process. It ignores the notification's body
 * and type, and runs on the "LoginApp" notification registered by StartupCommand.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class StartLoginAppDataCommand extends SimpleCommand {
    @Override
    public void execute(INotification notification) {
        Utils.MVC_TRACE_LOGGER.d("StartLoginAppDataCommand");
        ISdkProxy proxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
        proxy.startLoginApplication();
    }
}
