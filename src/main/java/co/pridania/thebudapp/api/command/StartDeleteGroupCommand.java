/*
 * Deletes a group. It shows progress on the group-management mediator chosen by the notification
 * type, then asks the SDK proxy to delete the group by the id of the Group in the body.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.mediators.IProgressMediator;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class StartDeleteGroupCommand extends SimpleCommand {
    @Override
    public void execute(INotification notification) {
        Group group = (Group) notification.getBody();
        Utils.MVC_TRACE_LOGGER.d("StartDeleteGroupCommand " + group);

        // The name is "ManageGroupMediator" plus the notification type, so a type "A" looks up
        // "ManageGroupMediatorA". A null type gives "ManageGroupMediatornull".
        IProgressMediator progressMediator =
                (IProgressMediator) getFacade().retrieveMediator("ManageGroupMediator" + notification.getType());
        progressMediator.actionInProgress(null);

        ISdkProxy proxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
        proxy.deleteGroup(group.getGroupId());
    }
}
