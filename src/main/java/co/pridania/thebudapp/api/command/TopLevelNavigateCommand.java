/*
 * Shows the groups list through the top-level mediator, but only when the notification is named
 * "ToGroups"; any other name routed to this command is ignored.
 */
package co.pridania.thebudapp.api.command;

import com.belravan.client.sdk.mediators.ITopLevelNavigateMediator;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class TopLevelNavigateCommand extends SimpleCommand {
    @Override
    public void execute(final INotification notification) {
        ITopLevelNavigateMediator topLevelMediator = (ITopLevelNavigateMediator) getFacade().retrieveMediator ( "TopLevelMediator" );
        // Calling equals on the literal keeps a null notification name from throwing.
        if ( "ToGroups".equals ( notification.getName() ) ) {
            topLevelMediator.showGroupsList();
        }
    }
}
