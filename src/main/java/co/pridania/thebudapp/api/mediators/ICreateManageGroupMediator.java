/*
 * Marker interface that adds nothing to the SDK's manage-group mediator contract.
 */
package co.pridania.thebudapp.api.mediators;

import com.belravan.client.sdk.mediators.IManageGroupMediator;

public interface ICreateManageGroupMediator extends IManageGroupMediator {
}
