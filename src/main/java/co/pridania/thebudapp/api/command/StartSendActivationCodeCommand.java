/*
 * Asks the SDK to send an activation code to a phone number. It shows progress on the phone-number
 * mediator if one is registered, then passes the PhoneNo from the notification body to the proxy's
 * sendActivationCode.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.api.mediators.IPhoneNumberMediator;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.user.PhoneNo;
import com.belravan.client.sdk.mediators.IProgressMediator;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;
import org.puremvc.java.multicore.patterns.facade.Facade;

public class StartSendActivationCodeCommand extends SimpleCommand {
    /**
     * StartLoginCommand uses the same phone-number mediator NAME, so sending a code and logging in
     * both report progress on that screen.
     */
    public static final String RELATED_PROGRESS_MEDIATOR_NAME = IPhoneNumberMediator.NAME;

    @Override
    public void execute(INotification notification) {
        Facade facade = this.getFacade();

        PhoneNo phoneNo = (PhoneNo) notification.getBody();
        IProgressMediator progressMediator = (IProgressMediator) facade.retrieveMediator(RELATED_PROGRESS_MEDIATOR_NAME);
        if (progressMediator != null) {
            progressMediator.actionInProgress(null);
        }

        // The phone number is logged through its toString.
        Utils.MVC_TRACE_LOGGER.d("StartSendActivationCode with phoneNo=" + phoneNo);
        ISdkProxy proxy = (ISdkProxy) facade.retrieveProxy("SdkProxy");
        proxy.sendActivationCode(phoneNo);
    }
}
