/*
 * Handles a group-disconnect request. The switch-groups body carries both the group being left and
 * the group to move to, both ids are logged, and the whole object goes to the SDK proxy's
 * disconnectFromGroup.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.SwitchGroupsActionData;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

class GroupDisconnectStartCommand extends SimpleCommand
{

	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("GroupDisconnectStartCommand");
		// A null body fails at the log line below, before the proxy is reached.
		SwitchGroupsActionData disconnectGroupData = (SwitchGroupsActionData) notification.getBody();
		Utils.MVC_TRACE_LOGGER.d("disconnecting from group " + disconnectGroupData.getDisconnectGroupId() + ", to group "
				+ disconnectGroupData.getConnectGroupId());
		ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		sdkProxy.disconnectFromGroup(disconnectGroupData);
	}
}
