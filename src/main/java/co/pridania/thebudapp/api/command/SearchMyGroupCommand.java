/*
 * Starts a search in the user's own groups, using the string body as the filter.
 */
package co.pridania.thebudapp.api.command;

import android.text.TextUtils;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class SearchMyGroupCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("SearchMyGroupCommand");
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		String filter = (String) notification.getBody();
		// TextUtils.isEmpty is true for both null and zero length, so a null body becomes "" while
		// "abc" passes unchanged; the proxy never receives null.
		if (TextUtils.isEmpty(filter))
		{
			filter = "";
		}
		sdkProxy.startSearchInMyGroups(filter);
	}
}
