/*
 * Handles a group-connect request: it takes the switch-groups data from the notification body,
 * logs the target group id, and hands the whole object to the SDK proxy's connectToGroup.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.SwitchGroupsActionData;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

class GroupConnectStartCommand extends SimpleCommand
{

	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("GroupConnectStartCommand");
		// The body must be a SwitchGroupsActionData; a null body fails at the getter on the next
		// line.
		SwitchGroupsActionData connectGroupData = (SwitchGroupsActionData) notification.getBody();
		Utils.MVC_TRACE_LOGGER.d("connecting to group with id " + connectGroupData.getConnectGroupId());
		ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		sdkProxy.connectToGroup(connectGroupData);
	}
}
