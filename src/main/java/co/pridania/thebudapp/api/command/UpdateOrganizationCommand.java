/*
 * Sets or clears the default organization through the SDK proxy, choosing the action by whether
 * the UpdateOrganization body holds an organization.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.model.UpdateOrganization;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class UpdateOrganizationCommand extends SimpleCommand {
    @Override
    public void execute(final INotification notification) {
        Utils.MVC_TRACE_LOGGER.d ( "UpdateOrganizationCommand" );
        ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
        UpdateOrganization organization = (UpdateOrganization) notification.getBody();
        // A non-null organization sends the body's user to the proxy for the update. A null
        // organization deletes the current user's default organization, and the user value is
        // never read on that path.
        if(organization.getOrganization() != null){
            sdkProxy.updateDefaultOrganizationForUser(organization.getUser());
        } else {
            sdkProxy.deleteDefaultOrganizationForCurrentUser();
        }

    }
}
