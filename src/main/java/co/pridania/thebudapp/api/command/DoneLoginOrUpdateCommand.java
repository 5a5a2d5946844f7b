package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.api.interfaces.ITopLevelMediatorExtended;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.user.User;

import java.util.Map;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

/**
 * Keeps the logged in or updated user as the current user. After a login it moves on to the
 * groups list, or to the forced group creation when the server asks for it.
 */
public class DoneLoginOrUpdateCommand extends SimpleCommand
{
	@Override
	@SuppressWarnings("unchecked")
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("DoneLoginOrUpdateCommand " + notification.getName());
		// The body maps "userParameter" to the User and "extraParameters" to the server's extras.
		final Map<String, Object> parameters = (Map<String, Object>) notification.getBody();
		App.preferenceManager.setCurrentUser((User) parameters.get("userParameter"));

		if ("SdkUserLoggedIn".equals(notification.getName()))
		{
			final Map<String, String> extraParameters = (Map<String, String>) parameters.get("extraParameters");
			final ITopLevelMediatorExtended topLevelMediator =
					(ITopLevelMediatorExtended) getFacade().retrieveMediator("TopLevelMediator");
			if (extraParameters != null && "true".equals(extraParameters.get("shouldForceGroupCreation")))
			{
				topLevelMediator.showForcedCreateGroup();
			}
			else
			{
				topLevelMediator.showGroupsList();
			}
		}
	}
}
