/*
 * No-op implementation of the progress and networking mediator contracts: every callback has an
 * empty body. It can therefore be passed wherever an IProgressMediator or INetworkingMediator is
 * required without showing messages, progress or notifications. Registration and removal still
 * write their debug lines through BaseMediator.
 */
package co.pridania.thebudapp.api.mediators;

import co.pridania.thebudapp.api.interfaces.INetworkingMediator;

import com.belravan.client.sdk.dataobjects.BudNotificationData;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.mediators.IProgressMediator;

public class ProgressNetworkingMediatorStub extends BaseMediator implements IProgressMediator,
        INetworkingMediator {

    public ProgressNetworkingMediatorStub(String mediatorName, Object viewComponent) {
        super(mediatorName, viewComponent);
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void actionInProgress(String message) {

    }

    @Override
    public void actionDoneOk() {

    }

    @Override
    public void actionDoneWithError(String error) {

    }

    @Override
    public void actionInProgressForceDisplay() {

    }

    @Override
    public void showNotification(BudNotificationData budNotificationData) {

    }

    @Override
    public void hideNotification() {

    }

    @Override
    public void showNetworkUnavailableMessage() {

    }

    @Override
    public void showServiceUnavailableMessage() {

    }

    /**
     * The error argument is never read, so null is accepted here.
     */
    @Override
    public void showNetworkErrorMessageFromError(SdkErrorMessage sdkErrorMessage) {

    }

    /**
     * Both arguments are ignored; no overlay appears whatever showNoNetworkOverlay holds.
     */
    @Override
    public void onNetworkError(String methodName, boolean showNoNetworkOverlay) {

    }

    @Override
    public void onNetworkAvailable() {

    }
}
