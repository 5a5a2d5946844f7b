/*
 * Joins the group whose GroupId arrives as the notification body by forwarding it to the SDK
 * proxy's joinToGroup.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.group.GroupId;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class JoinGroupCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("JoinGroupCommand");
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		// The body is cast without a check, so any type other than GroupId throws here.
		final GroupId groupId = (GroupId) notification.getBody();
		sdkProxy.joinToGroup(groupId);
	}
}
