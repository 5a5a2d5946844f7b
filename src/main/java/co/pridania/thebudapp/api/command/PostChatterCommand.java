/*
 * Posts a chatter feed item: the PostChatterModel body supplies the description text and the group
 * id, which are passed to postChatterFeedItem in that order, text first.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.model.PostChatterModel;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class PostChatterCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("PostChatterCommand");
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		final PostChatterModel model = (PostChatterModel) notification.getBody();
		sdkProxy.postChatterFeedItem(model.getDesc(), model.getGroupId());
	}
}
