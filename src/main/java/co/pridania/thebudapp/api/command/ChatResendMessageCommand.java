/*
 * Runs when its notification fires: it takes the group and chat message from the ResendMessage
 * body and asks the SDK proxy to send that message again.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.model.ResendMessage;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

/**
 * Sends a chat message that failed to send once more.
 */
public class ChatResendMessageCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("ChatResendMessageCommand");
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		// A null body fails on the getters below; another type throws ClassCastException.
		final ResendMessage resendMessage = (ResendMessage) notification.getBody();
		// The group and message are read from the same body and passed in that order.
		sdkProxy.resendChatMessage(resendMessage.getGroupId(), resendMessage.getChatMessage());
	}
}
