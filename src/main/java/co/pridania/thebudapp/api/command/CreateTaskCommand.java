/*
 * Runs when its notification fires: it passes the task and the group from the CreateTaskModel body
 * to the SDK proxy.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.model.CreateTaskModel;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

/**
 * Creates the model's task in the model's group.
 */
public class CreateTaskCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("CreateTaskCommand");
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		// A null body fails on the getters below; another type throws ClassCastException.
		final CreateTaskModel model = (CreateTaskModel) notification.getBody();
		// The SDK call takes the task first and the group id second, the reverse of the other
		// group calls.
		sdkProxy.createGroupTask(model.getGroupTask(), model.getGroupId());
	}
}
