/*
 * Starts an organization search by passing the string body as keywords to
 * startSearchOrganizations; unlike the own-groups searches, no null-to-empty conversion is done.
 */
package co.pridania.thebudapp.api.command;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class SearchOrganizationCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		super.execute(notification);
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		final String keywords = (String) notification.getBody();
		sdkProxy.startSearchOrganizations(keywords);
	}
}
