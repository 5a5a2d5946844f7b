package co.pridania.thebudapp.api.mediators;

import com.belravan.client.sdk.mediators.IProgressMediator;

/**
 * Interface for mediator that deals with group details.
 */
public interface IGroupDetailsMediator extends IProgressMediator {

    String NAME = "IGroupDetailsMediator";
    /**
     * Differs from IGroupMediator.GROUP_DETAIL_REQUEST, whose value is "DetailRequest".
     */
    String GROUP_DETAIL_REQUEST = "GroupDetailRequest";

}
