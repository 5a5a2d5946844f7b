/*
 * Registers an activation-flow mediator bound to the register activity carried in the notification
 * body, so other code can retrieve it from the facade by that name.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.api.mediators.ui.ActivationFlowMediator;
import co.pridania.thebudapp.ui.activity.RegisterActivity;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;
import org.puremvc.java.multicore.patterns.facade.Facade;

public class StartupRegisterCommand extends SimpleCommand {
    public static final String NAME = "AndroidStartupRegisterCommand";

    @Override
    public void execute(INotification notification) {
        Facade facade = getFacade();
        // The body must be a RegisterActivity or the cast throws a ClassCastException; a null body
        // is passed on to the mediator unchanged.
        RegisterActivity registerActivity = (RegisterActivity)notification.getBody();
        facade.registerMediator(new ActivationFlowMediator("ActivationFlowMediator", registerActivity));
    }
}
