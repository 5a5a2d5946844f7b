/*
 * Loads the next page of the own-groups search for the string filter in the body.
 */
package co.pridania.thebudapp.api.command;

import android.text.TextUtils;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class SearchNextMyGroupsCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("SearchNextMyGroupsCommand");
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		String filter = (String) notification.getBody();
		// A null filter becomes "", as in the search-start command, so an empty search pages with
		// the same filter it started with.
		if (TextUtils.isEmpty(filter))
		{
			filter = "";
		}
		sdkProxy.loadNextPageForSearchInMyGroups(filter);
	}
}
