/*
 * Starts a user search: the body holds the search term and the notification type holds the
 * organization name, and both are passed to startSearchUsers in that order.
 */
package co.pridania.thebudapp.api.command;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class SearchUserCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		super.execute(notification);
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		final String term = (String) notification.getBody();
		final String organizationName = notification.getType();
		sdkProxy.startSearchUsers(term, organizationName);
	}
}
