/*
 * Updates the user from activation data during the first-login flow. It shows progress on the
 * user-name mediator, or on the activation-code mediator when the first is not registered. It then
 * passes the ActivationData from the body to the SDK proxy's updateUserFromActivationData.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.api.mediators.IActivationCodeMediator;
import co.pridania.thebudapp.api.mediators.IUserNameMediator;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.ActivationData;
import com.belravan.client.sdk.mediators.IProgressMediator;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;
import org.puremvc.java.multicore.patterns.facade.Facade;

public class StartUpdateUserInLoginFlowCommand extends SimpleCommand {
    private static final String RELATED_PROGRESS_MEDIATOR_NAME = IUserNameMediator.NAME;
    private static final String SECONDARY_PROGRESS_MEDIATOR_NAME = IActivationCodeMediator.NAME;

    @Override
    public void execute(INotification notification) {
        Utils.MVC_TRACE_LOGGER.d("StartUpdateUserInLoginFlowCommand");
        Facade facade = this.getFacade();

        ActivationData activationData = (ActivationData) notification.getBody();
        IProgressMediator progressMediator = (IProgressMediator) facade.retrieveMediator(RELATED_PROGRESS_MEDIATOR_NAME);
        // The fallback lets the same request show progress on whichever of the two screens is
        // registered. At least one of them must be, since actionInProgress is called on the result
        // without a further check.
        if (progressMediator == null) {
            progressMediator = (IProgressMediator) facade.retrieveMediator(SECONDARY_PROGRESS_MEDIATOR_NAME);
        }
        progressMediator.actionInProgress(null);

        ISdkProxy proxy = (ISdkProxy) facade.retrieveProxy("SdkProxy");
        proxy.updateUserFromActivationData(activationData);
    }
}
