/*
 * Forwards the three activation-flow screen calls of the SDK mediator interface to the register
 * activity callback, one call each. showActivationCodeScreen maps to showActivationCodeLayout.
 */
package co.pridania.thebudapp.api.mediators.ui;

import co.pridania.thebudapp.ui.interfaces.IRegisterActivityCallback;

import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.mediators.IActivationFlowMediator;

import org.puremvc.java.multicore.patterns.mediator.Mediator;

public class ActivationFlowMediator extends Mediator implements IActivationFlowMediator {

    private IRegisterActivityCallback mRegisterActivityCallback;

    public ActivationFlowMediator(String mediatorName, IRegisterActivityCallback registerActivityCallback) {
        // The callback is also given to Mediator as its view component, and is kept in a typed
        // field so calls need no cast.
        super(mediatorName, registerActivityCallback);
        mRegisterActivityCallback = registerActivityCallback;
    }

    @Override
    public void showPhoneNoScreen(){
        mRegisterActivityCallback.showPhoneNoScreen();
    }

    @Override
    public void showActivationCodeScreen() {
        mRegisterActivityCallback.showActivationCodeLayout();
    }

    @Override
    public void onCodeValid(User user) {
        mRegisterActivityCallback.onCodeValid(user);
    }
}
