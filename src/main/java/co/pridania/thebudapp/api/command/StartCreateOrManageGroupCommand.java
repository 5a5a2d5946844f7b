/*
 * Handles both group creation and group update, telling them apart only by the notification name.
 * It first shows progress on the create or manage screen's mediator, if one is registered. It then
 * hands the Group from the notification body to the SDK proxy: updateGroup for an update, or
 * createGroup with the members' emails for a new group.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.api.mediators.ui.CreateManageGroupMediator;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.mediators.IProgressMediator;
import com.google.common.collect.Lists;

import java.util.List;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;
import org.puremvc.java.multicore.patterns.facade.Facade;

public class StartCreateOrManageGroupCommand extends SimpleCommand {
    @Override
    public void execute(INotification notification) {
        Facade facade = this.getFacade();

        Group group = (Group) notification.getBody();
        Utils.MVC_TRACE_LOGGER.d("StartCreateGroup " + group);

        // StartupCommand maps both "CreateGroupRequest" and "UpdateGroupRequest" here, so any name
        // other than the update one is treated as a create.
        boolean manage = notification.getName().equals("UpdateGroupRequest");

        // The mediator name depends on the mode, so create and manage screens each get their own
        // progress display. A missing mediator is simply skipped.
        IProgressMediator progressMediator = (IProgressMediator) getFacade().retrieveMediator(CreateManageGroupMediator.getMediatorName(manage));
        if (progressMediator != null) {
            progressMediator.actionInProgress(null);
        }

        ISdkProxy proxy = (ISdkProxy) facade.retrieveProxy("SdkProxy");

        if (manage) {
            proxy.updateGroup(group);
        } else {
            // Guava's Lists.transform returns a live view that maps each User through
            // User.GET_EMAIL as it is read, not a filled list.
            List<String> users = Lists.transform(group.getUsers(), User.GET_EMAIL);
            proxy.createGroup(group, users);
        }
    }
}
