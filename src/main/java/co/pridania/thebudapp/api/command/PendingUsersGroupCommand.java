/*
 * Asks the SDK proxy for the users waiting to join a group, identified by the GroupId carried as
 * the notification body.
 */
package co.pridania.thebudapp.api.command;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.group.GroupId;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class PendingUsersGroupCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		super.execute(notification);
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		final GroupId groupId = (GroupId) notification.getBody();
		sdkProxy.listPendingUsers(groupId);
	}
}
