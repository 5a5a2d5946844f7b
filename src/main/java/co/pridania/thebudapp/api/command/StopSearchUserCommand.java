/*
 * Asks the SDK proxy registered under "SdkProxy" to stop its users search; the notification's body
 * and name are not read.
 */
package co.pridania.thebudapp.api.command;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class StopSearchUserCommand extends SimpleCommand {
    @Override
    public void execute(INotification notification) {
        super.execute(notification);
        ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
        sdkProxy.stopUsersSearch();
    }
}
