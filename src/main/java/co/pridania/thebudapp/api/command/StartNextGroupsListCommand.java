/*
 * Requests a further page of groups from the SDK proxy. The page index comes from the notification
 * body, and the request is always marked as a manual user trigger.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

/**
 * Requests the next page of the groups list from the SDK.
 */
public class StartNextGroupsListCommand extends SimpleCommand {
    public static final String RELATED_MEDIATOR_NAME = "GroupsListMediator";

    @Override
    public void execute(INotification notification) {
        Utils.MVC_TRACE_LOGGER.d("StartNextGroupsListCommand");
        ISdkProxy proxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
        Object o = notification.getBody();
        // The body must be a boxed Integer. A null body throws NullPointerException on unboxing,
        // and any other type throws ClassCastException.
        int pageIndex = (int) o;
        proxy.listNextGroupsPage(ISdkProxy.OperationTriggerType.MANUAL_USER_TRIGGER, pageIndex);
    }
}
