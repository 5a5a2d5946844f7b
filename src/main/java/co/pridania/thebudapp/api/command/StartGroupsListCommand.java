/*
 * Starts loading the groups list through the SDK proxy. It works out from the notification whether
 * the load is manual and whether it is a reload, and shows progress only for reloads that are not
 * manual.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.mediators.IProgressMediator;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

/**
 * Requests the groups list from the SDK.
 */
public class StartGroupsListCommand extends SimpleCommand {
    public static final String RELATED_MEDIATOR_NAME = "GroupsListMediator";

    @Override
    public void execute(INotification notification) {
        Utils.MVC_TRACE_LOGGER.d("StartGroupsListCommand");
        ISdkProxy proxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
        // The proxy turns the notification type into a trigger kind. Only MANUAL_USER_TRIGGER
        // counts as a manual refresh.
        ISdkProxy.OperationTriggerType triggerType = proxy.operationTriggerTypeByNotificationType(notification.getType());

        boolean isManualRefreshing = (triggerType == ISdkProxy.OperationTriggerType.MANUAL_USER_TRIGGER);
        boolean isReloading = false;

        // Only a Boolean body can mark a reload. A null or non-Boolean body leaves isReloading
        // false.
        Object objectTrigger = notification.getBody();
        if (objectTrigger != null && objectTrigger instanceof Boolean) {
            isReloading = (Boolean) objectTrigger;
        }

        // With body true, a manual trigger shows no progress, while any other trigger shows
        // progress on the groups list mediator. With body false, no progress is shown at all.
        if (!isManualRefreshing && isReloading) {
            IProgressMediator mediator = (IProgressMediator) getFacade().retrieveMediator(RELATED_MEDIATOR_NAME);
            mediator.actionInProgress(null);
        }

        proxy.listGroups(triggerType, isReloading);
    }
}
