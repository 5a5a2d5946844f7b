package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.api.mediators.core.CoreGroupsMediator;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

/**
 * The groups list could not be loaded: ends the groups mediator's progress with the error type,
 * shows the retry state and passes the SdkErrorMessage body back to the SDK.
 */
public class ErrorGroupsListCommand extends SimpleCommand
{
	public static final String RELATED_MEDIATOR_NAME = "GroupsListMediator";

	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("ErrorGroupsListCommand");
		final CoreGroupsMediator mediator = (CoreGroupsMediator) getFacade().retrieveMediator(RELATED_MEDIATOR_NAME);
		mediator.actionDoneWithError(notification.getType());
		mediator.onLoadGroupFail();

		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		sdkProxy.informAboutFailedGroupsListRelatedRequest((SdkErrorMessage) notification.getBody());
	}
}
