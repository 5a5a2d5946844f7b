/*
 * Runs when its notification fires: it hands the ChatFileMessageContent body to the SDK proxy
 * unchanged, so that content object alone says where the message goes.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.internal.modules.chat.ChatFileMessageContent;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

/**
 * Sends a chat message with an image, video, document or voice file.
 */
public class ChatSendMediaCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("ChatSendMediaCommand");
		// If no proxy is registered as "SdkProxy", this returns null and the call below fails.
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		// A body of any other type throws ClassCastException here.
		final ChatFileMessageContent messageContent = (ChatFileMessageContent) notification.getBody();
		sdkProxy.sendChatFileMessage(messageContent);
	}
}
