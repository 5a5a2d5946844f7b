/*
 * Handles the request to activate a phone with an entered code. It first puts the activation-code
 * screen's mediator into its progress state. It then passes the ActivationData from the
 * notification body to the SDK proxy's activateUser.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.api.mediators.IActivationCodeMediator;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.ActivationData;
import com.belravan.client.sdk.mediators.IProgressMediator;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;
import org.puremvc.java.multicore.patterns.facade.Facade;

public class StartActivatePhoneWithCodeCommand extends SimpleCommand {
    /**
     * The activation-code mediator's own NAME is the lookup name, so this command and that
     * mediator resolve to the same registration.
     */
    public static final String RELATED_PROGRESS_MEDIATOR_NAME = IActivationCodeMediator.NAME;

    @Override
    public void execute(INotification notification) {
        Facade facade = this.getFacade();

        ActivationData activationData = (ActivationData) notification.getBody();
        // The result is used without a check, so that mediator must already be registered when
        // this command runs.
        IProgressMediator progressMediator= (IProgressMediator) getFacade().retrieveMediator(RELATED_PROGRESS_MEDIATOR_NAME);
        progressMediator.actionInProgress(null);

        Utils.MVC_TRACE_LOGGER.d("StartActivatePhoneWithCode with activationData=" + activationData);
        // Each command in this package fetches the SDK proxy by the same fixed name, "SdkProxy".
        ISdkProxy proxy = (ISdkProxy) facade.retrieveProxy("SdkProxy");
        proxy.activateUser(activationData);
    }
}
