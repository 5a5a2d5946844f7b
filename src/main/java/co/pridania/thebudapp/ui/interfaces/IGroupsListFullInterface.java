/*
 * Combines the progress, networking, groups-list mediator extension and groups-list callback
 * contracts, so one object can be passed wherever all four are needed.
 */
package co.pridania.thebudapp.ui.interfaces;

import co.pridania.thebudapp.api.interfaces.IGroupsListCallback;
import co.pridania.thebudapp.api.interfaces.INetworkingMediator;

import com.belravan.client.sdk.mediators.IProgressMediator;

public interface IGroupsListFullInterface extends IProgressMediator, INetworkingMediator, IGroupsListMediatorExtension, IGroupsListCallback {
}
