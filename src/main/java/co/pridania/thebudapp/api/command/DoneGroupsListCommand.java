package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.api.mediators.core.CoreGroupsMediator;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.group.SdkGroupsUpdate;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

/**
 * Hands the received groups list to the groups mediator and ends its progress.
 */
public class DoneGroupsListCommand extends SimpleCommand
{
	public static final String RELATED_MEDIATOR_NAME = "GroupsListMediator";

	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("DoneGroupsListCommand");
		final SdkGroupsUpdate groupsUpdate = (SdkGroupsUpdate) notification.getBody();
		final CoreGroupsMediator mediator = (CoreGroupsMediator) getFacade().retrieveMediator(RELATED_MEDIATOR_NAME);
		// The mediator stores the groups and the connection state; the top group comes with them.
		App.preferenceManager.setTopGroup(groupsUpdate.getTopGroup());
		mediator.onFullDumpAcquired(groupsUpdate);
		mediator.actionDoneOk();
	}
}
