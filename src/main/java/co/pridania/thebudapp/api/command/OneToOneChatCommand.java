/*
 * Opens a one-on-one group with a user: the body is a raw user id string, which is wrapped in a
 * UserId before it goes to the SDK proxy's openOneOnOneGroupWithUser.
 */
package co.pridania.thebudapp.api.command;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.user.UserId;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class OneToOneChatCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		super.execute(notification);
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		final String userId = (String) notification.getBody();
		sdkProxy.openOneOnOneGroupWithUser(new UserId(userId));
	}
}
