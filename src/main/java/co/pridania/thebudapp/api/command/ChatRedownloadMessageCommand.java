/*
 * Runs when its notification fires: it takes the group and chat message from the ResendMessage
 * body and asks the SDK proxy to download that message again.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.model.ResendMessage;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

/**
 * Downloads again the media of a chat message that has no local file.
 */
public class ChatRedownloadMessageCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("ChatRedownloadMessageCommand");
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		// Shares the ResendMessage body type with the resend command; a null body fails on the
		// getters below.
		final ResendMessage redownloadMessage = (ResendMessage) notification.getBody();
		// Both values come from the one body, so the message is looked up within that group.
		sdkProxy.redownloadChatMessage(redownloadMessage.getGroupId(), redownloadMessage.getChatMessage());
	}
}
