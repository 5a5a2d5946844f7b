/*
 * Reacts to a login error by sending ActivationInitialize, but only when the notification type
 * equals SdkUserLoggedInTypeRegular ignoring case; any other type does nothing beyond the log
 * line.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.util.Utils;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class LoginErrorCommand extends SimpleCommand
{
	@Override
	public void execute(INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("Login error command started... logging out");
		if (notification.getType().equalsIgnoreCase("SdkUserLoggedInTypeRegular"))
		{
			sendNotification("ActivationInitialize");
		}
	}
}
