/*
 * Progress-mediator contract with NAME from its simple class name.
 */
package co.pridania.thebudapp.api.mediators;

import com.belravan.client.sdk.mediators.IProgressMediator;

public interface IPlusBudMediator extends IProgressMediator {
    String NAME = IPlusBudMediator.class.getSimpleName();
}
