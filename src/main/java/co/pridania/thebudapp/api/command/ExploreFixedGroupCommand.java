/*
 * Runs when its notification fires: it looks up the SDK proxy and requests the explore section's
 * public groups; the body is ignored.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

/**
 * Requests the public groups of the explore section's fixed lists.
 */
public class ExploreFixedGroupCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("ExploreFixedGroupCommand");
		// If no proxy is registered as "SdkProxy", this returns null and the call below fails.
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		sdkProxy.listPublicGroupsInExploreSection();
	}
}
