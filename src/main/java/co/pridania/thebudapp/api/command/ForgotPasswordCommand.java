package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

/**
 * Asks the SDK to send a password reset to the e-mail address that arrives as the body.
 */
public class ForgotPasswordCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("ForgotPasswordCommand");
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		final String email = (String) notification.getBody();
		sdkProxy.forgotPassword(email);
	}
}
