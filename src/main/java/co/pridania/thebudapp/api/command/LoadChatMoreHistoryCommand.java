/*
 * Asks the SDK proxy for more chat history: the ChatHistoryRequest body is split into its group id
 * and size, which become the two arguments of loadMoreMessagesFromHistory.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.model.ChatHistoryRequest;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class LoadChatMoreHistoryCommand extends SimpleCommand
{

	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("LoadChatMoreHistoryCommand");
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		// The request object itself is not passed on; only those two fields reach the proxy.
		final ChatHistoryRequest moreChatHistoryRequest = (ChatHistoryRequest) notification.getBody();
		sdkProxy.loadMoreMessagesFromHistory(moreChatHistoryRequest.getGroupId(), moreChatHistoryRequest.getSize());
	}
}
