/*
 * Progress-mediator contract whose NAME is the interface's own simple class name.
 */
package co.pridania.thebudapp.api.mediators;

import com.belravan.client.sdk.mediators.IProgressMediator;

public interface IActivationCodeMediator extends IProgressMediator {
    String NAME = IActivationCodeMediator.class.getSimpleName();
}
