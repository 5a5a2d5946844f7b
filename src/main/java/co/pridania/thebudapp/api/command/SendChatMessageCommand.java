/*
 * Sends a chat text message: the body must already be a built ChatTextMessageContent, which is
 * handed unchanged to the SDK proxy's sendChatTextMessage.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.internal.modules.chat.ChatTextMessageContent;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class SendChatMessageCommand extends SimpleCommand
{
	public static final String KEY_MENTIONS = "mentions";

	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("SendChatMessageCommand");
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		// Cast without a check, so any other body type throws ClassCastException before anything
		// is sent.
		ChatTextMessageContent message = (ChatTextMessageContent) notification.getBody();
		sdkProxy.sendChatTextMessage(message);
	}
}
