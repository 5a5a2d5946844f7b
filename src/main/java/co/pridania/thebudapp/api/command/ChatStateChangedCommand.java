/*
 * Runs when its notification fires: it passes the group and the chat state from the ChatStateInfo
 * body to the SDK proxy.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.model.ChatStateInfo;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

/**
 * Sends the user's chat state (typing, paused) to the group's chat.
 */
public class ChatStateChangedCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("ChatStateChangedCommand");
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		// A null body fails on the getters below; another type throws ClassCastException.
		final ChatStateInfo chatStateInfo = (ChatStateInfo) notification.getBody();
		// Each state change is sent as it arrives; nothing here compares it with the previous
		// state.
		sdkProxy.sendChatUserState(chatStateInfo.getGroupId(), chatStateInfo.getChatState());
	}
}
