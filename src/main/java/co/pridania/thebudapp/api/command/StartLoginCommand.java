/*
 * Starts an email-and-password login. It shows progress on the phone-number mediator when one is
 * registered, then passes the credentials to the SDK proxy's login.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.api.mediators.IPhoneNumberMediator;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.mediators.IProgressMediator;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;
import org.puremvc.java.multicore.patterns.facade.Facade;

public class StartLoginCommand extends SimpleCommand {
    public static final String RELATED_PROGRESS_MEDIATOR_NAME = IPhoneNumberMediator.NAME;

    @Override
    public void execute(INotification notification) {
        Facade facade = this.getFacade();

        // The email travels in the notification body and the password in its type field, so anyone
        // sending "LoginRequest" must pack them that way.
        String email = (String) notification.getBody();
        String password = notification.getType();
        IProgressMediator progressMediator = (IProgressMediator) facade.retrieveMediator(RELATED_PROGRESS_MEDIATOR_NAME);
        if (progressMediator != null) {
            progressMediator.actionInProgress(null);
        }

        // Only the email goes to the trace log. The password stays out of it.
        Utils.MVC_TRACE_LOGGER.d("StartLoginCommand with email=" + email);
        ISdkProxy proxy = (ISdkProxy) facade.retrieveProxy("SdkProxy");
        proxy.login(email, password);
    }
}
