package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.util.Utils;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

/**
 * The activation code was accepted: tells the activation flow, passing on the ActivationData body.
 */
public class DoneActivationCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("DoneActivationCommand");
		sendNotification("ActivationFlowUserActivated", notification.getBody());
	}
}
