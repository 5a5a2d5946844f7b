/*
 * Loads the next page of a user search, reading the term from the body and the organization name
 * from the type, the same split used when the search starts.
 */
package co.pridania.thebudapp.api.command;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class SearchUserNextPageCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		super.execute(notification);
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		final String term = (String) notification.getBody();
		final String organizationName = notification.getType();
		sdkProxy.loadNextPageForSearchUsers(term, organizationName);
	}
}
