package co.pridania.thebudapp.api.command;

import com.belravan.client.sdk.ISdkProxy;

import java.util.List;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

/**
 * Asks for the invite state of the phone numbers in the body.
 */
public class InvitePhoneStatusesCommand extends SimpleCommand {
    @Override
    @SuppressWarnings("unchecked")
    public void execute(INotification notification) {
        ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
        sdkProxy.listInvitePhoneStatuses((List<String>) notification.getBody());
    }
}
