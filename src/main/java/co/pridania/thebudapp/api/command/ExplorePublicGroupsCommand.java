package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

/**
 * Requests a page of public groups. The body is the number of groups already shown, 0 for the
 * first page.
 */
public class ExplorePublicGroupsCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("ExplorePublicGroupsCommand");
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		final int shownGroupsCount = (Integer) notification.getBody();
		sdkProxy.listPublicGroups(false, shownGroupsCount);
	}
}
