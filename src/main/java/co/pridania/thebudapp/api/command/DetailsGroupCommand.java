/*
 * Runs when its notification fires: it looks up the SDK proxy and requests details for the group
 * given as the body.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.group.GroupId;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

/**
 * Requests the details of the group whose GroupId is the body.
 */
public class DetailsGroupCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("DetailsGroupCommand");
		// If no proxy is registered as "SdkProxy", this returns null and the call below fails.
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		// A body of any other type throws ClassCastException here.
		final GroupId groupId = (GroupId) notification.getBody();
		sdkProxy.getGroupDetailsById(groupId);
	}
}
