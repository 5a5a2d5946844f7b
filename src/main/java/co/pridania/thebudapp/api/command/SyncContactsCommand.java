/*
 * Hands the list of contact strings from the notification body to the SDK proxy, which saves them
 * as the user's contacts.
 */
package co.pridania.thebudapp.api.command;

import com.belravan.client.sdk.ISdkProxy;

import java.util.List;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class SyncContactsCommand extends SimpleCommand {
    @Override
    public void execute(INotification notification) {
        super.execute(notification);
        ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
        // The cast is unchecked, so a list holding non-String elements passes here and fails only
        // where an element is read as a String.
        List<String> contacts = (List<String>) notification.getBody();
        sdkProxy.saveUserContacts(contacts);
    }
}
