/*
 * Picks the first screen at startup from the SDK proxy's state. With no stored credentials it
 * opens activation. With credentials and an active login it opens the groups list. The proxy and
 * the top-level mediator are both looked up by name from the facade, so both must be registered
 * before this command runs.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.mediators.ITopLevelNavigateMediator;
import com.belravan.client.sdk.util.Logger;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;
import org.puremvc.java.multicore.patterns.facade.Facade;

public class StartupRedirectCommand extends SimpleCommand {

    private Logger mLogger = new Logger(this);

    @Override
    public void execute(INotification notification) {
        Utils.MVC_TRACE_LOGGER.d("StartupRedirectCommand");
        Facade facade = getFacade();
        ISdkProxy sdkProxy = (ISdkProxy) facade.retrieveProxy("SdkProxy");
        ITopLevelNavigateMediator topLevelMediator = (ITopLevelNavigateMediator) facade.retrieveMediator("TopLevelMediator");

        // When credentials exist but isLoggedIn returns false, neither branch navigates and the
        // current screen stays as it is.
        if (sdkProxy.hasCredentials()) {
            if (sdkProxy.isLoggedIn()) {
                mLogger.d("SdkProxy already logged-in just listing");
                topLevelMediator.showGroupsList();
            }
        } else {
            topLevelMediator.showActivation();
        }
    }
}
