/*
 * Loads the next page of a public-groups search with the string body as the filter; the proxy's
 * second argument is always null, and a null body reaches the proxy unchanged.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class SearchPublicGroupNextGroupCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("SearchPublicGroupNextGroupCommand");
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		String filter = (String) notification.getBody();
		sdkProxy.loadNextPageForSearchInPublicGroups(filter, null);
	}
}
