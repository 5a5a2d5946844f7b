/*
 * Loads the next page of an organization search, forwarding the keyword string from the body, as
 * it arrives, to loadNextPageForSearchOrganizations.
 */
package co.pridania.thebudapp.api.command;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class SearchOrganizationNextPageCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		super.execute(notification);
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		final String keywords = (String) notification.getBody();
		sdkProxy.loadNextPageForSearchOrganizations(keywords);
	}
}
