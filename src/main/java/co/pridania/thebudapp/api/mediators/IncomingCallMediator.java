/*
 * Progress-mediator contract whose NAME is the interface's simple class name.
 */
package co.pridania.thebudapp.api.mediators;

import com.belravan.client.sdk.mediators.IProgressMediator;

public interface IncomingCallMediator extends IProgressMediator {
    String NAME = IncomingCallMediator.class.getSimpleName();
}
