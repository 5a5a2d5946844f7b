/*
 * Requests a page of organizations from the SDK proxy, using the Integer body as the skip count;
 * for example, a body of 20 passes 20 to listOrganizations.
 */
package co.pridania.thebudapp.api.command;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class OrganizationListCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		super.execute(notification);
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		final Integer skip = (Integer) notification.getBody();
		sdkProxy.listOrganizations(skip);
	}
}
