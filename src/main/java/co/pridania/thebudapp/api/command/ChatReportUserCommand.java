/*
 * Runs when its notification fires: it passes the reported user, the group and the reason from the
 * ReportUser body to the SDK proxy's report call.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.model.ReportUser;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

/**
 * Reports a group member, with the reason given in the ReportUser body.
 */
public class ChatReportUserCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("ChatReportUserCommand");
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		// A null body fails on the getters below; another type throws ClassCastException.
		final ReportUser reportUser = (ReportUser) notification.getBody();
		// The SDK call takes the user id first, then the group id, then the reason.
		sdkProxy.reportUser(reportUser.getUserId(), reportUser.getGroupId(), reportUser.getReportReason());
	}
}
