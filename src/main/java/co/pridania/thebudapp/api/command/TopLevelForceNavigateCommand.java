/*
 * Shows the groups list in its forced form through the top-level mediator, but only when the
 * notification is named "ForceToGroups"; any other name routed here does nothing.
 */
package co.pridania.thebudapp.api.command;

import com.belravan.client.sdk.mediators.ITopLevelNavigateMediator;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class TopLevelForceNavigateCommand extends SimpleCommand {
    @Override
    public void execute(final INotification notification) {
        ITopLevelNavigateMediator topLevelMediator = (ITopLevelNavigateMediator) getFacade().retrieveMediator ( "TopLevelMediator" );
        // Calling equals on the literal keeps a null notification name from throwing.
        if ( "ForceToGroups".equals ( notification.getName() ) ) {
            topLevelMediator.forceShowGroupsList();
        }
    }
}
