/*
 * Requests a page of users for one organization. Unlike most commands here, the organization name
 * travels in the notification type, and only the Integer skip count is in the body.
 */
package co.pridania.thebudapp.api.command;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class OrganizationUserListCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		super.execute(notification);
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		final Integer skip = (Integer) notification.getBody();
		final String organizationName = notification.getType();
		sdkProxy.listOrganizationUsers(organizationName, skip);
	}
}
