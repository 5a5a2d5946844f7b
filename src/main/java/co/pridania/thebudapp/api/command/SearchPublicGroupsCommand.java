/*
 * Starts a public-groups search with the string body as the filter and null as the proxy's second
 * argument; the filter skips the null-to-empty step used for own groups.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class SearchPublicGroupsCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("SearchPublicGroupsCommand");
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		String filter = (String) notification.getBody();
		sdkProxy.startSearchInPublicGroups(filter, null);
	}
}
