package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.util.Utils;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

/**
 * The activation code was sent: tells the activation flow to show the code screen. The body, the
 * PhoneNo the code went to, is passed on.
 */
public class DoneSendActivationCodeCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("DoneSendActivationCodeCommand");
		sendNotification("ActivationFlowTokenSent", notification.getBody());
	}
}
