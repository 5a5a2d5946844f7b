/*
 * Sends an email through the SDK proxy by passing the SendEmailRequest body straight to sendEmail;
 * a body of another type fails the cast before the proxy is called.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.model.SendEmailRequest;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class SetUpEmailCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("SetUpEmailCommand");
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		SendEmailRequest body = (SendEmailRequest) notification.getBody();
		sdkProxy.sendEmail(body);
	}
}
