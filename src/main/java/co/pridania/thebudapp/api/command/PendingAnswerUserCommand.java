/*
 * Answers a pending request to join a group by passing the AnswearModel body's group id, user id
 * and accept flag, in that order, to the SDK proxy's answerJoinGroupRequest.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.model.AnswearModel;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class PendingAnswerUserCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		super.execute(notification);
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		final AnswearModel model = (AnswearModel) notification.getBody();
		sdkProxy.answerJoinGroupRequest(model.getGroupId(), model.getUserId(), model.isAccept());
	}

}
