/*
 * Logs the user out. It clears the stored theme and user, sets the explorer-group flag back to
 * true, drops the cached state proxy, and tells the SDK proxy to log out. It then shows the
 * activation screen through the top-level mediator if one is registered.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.api.proxy.CachedStateProxy;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.mediators.ITopLevelNavigateMediator;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;
import org.puremvc.java.multicore.patterns.facade.Facade;

public class LogoutCommand extends SimpleCommand
{

	@Override
	public void execute(final INotification notification)
	{
		final Facade facade = getFacade();
		Utils.MVC_TRACE_LOGGER.d("LogoutCommand");
		App.preferenceManager.setCurrentTheme(null);
		App.preferenceManager.setCurrentUser(null);
		App.preferenceManager.setShouldExplorerGroupBeShown(true);
		facade.removeProxy(CachedStateProxy.NAME);

		final ISdkProxy sdkProxy = (ISdkProxy) facade.retrieveProxy("SdkProxy");
		sdkProxy.logout();
		
		final ITopLevelNavigateMediator topMediator = (ITopLevelNavigateMediator) facade.retrieveMediator("TopLevelMediator");
		// The mediator is optional here; without it the logout still completes, but no screen
		// change happens.
		if (topMediator != null)
		{
			topMediator.showActivation();
		}
	}
}
