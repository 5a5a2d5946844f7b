/*
 * Runs on "SettingsUpdateUserRequest" and sends the User from the notification body to the SDK
 * proxy's updateUser. Unlike the login-flow update, it touches no progress mediator.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.api.mediators.ISettingsMediator;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.user.User;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;
import org.puremvc.java.multicore.patterns.facade.Facade;

public class StartUpdateUserCommand extends SimpleCommand {
    public static final String RELATED_PROGRESS_MEDIATOR_NAME = ISettingsMediator.NAME;

    @Override
    public void execute(INotification notification) {
        Utils.MVC_TRACE_LOGGER.d("StartUpdateUserCommand");
        Facade facade = this.getFacade();

        // The body must be a User, or the cast throws ClassCastException.
        User user = (User) notification.getBody();

        ISdkProxy proxy = (ISdkProxy) facade.retrieveProxy("SdkProxy");
        proxy.updateUser(user);
    }
}
