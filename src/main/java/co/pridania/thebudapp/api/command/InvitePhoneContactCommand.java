package co.pridania.thebudapp.api.command;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.user.PhoneNo;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

/**
 * Invites the phone number in the body to the organization whose id is the notification's type.
 */
public class InvitePhoneContactCommand extends SimpleCommand {
    @Override
    public void execute(INotification notification) {
        ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
        sdkProxy.invitePhoneContact((PhoneNo) notification.getBody(), notification.getType());
    }
}
