package co.pridania.thebudapp.api.mediators;

import com.belravan.client.sdk.mediators.IProgressMediator;

/**
 * Interface for mediator that deals with group details.
 */
public interface IGroupMediator extends IProgressMediator {

    String NAME = IGroupMediator.class.getSimpleName();
    /**
     * Same value as IJoinMediator.DETAIL_REQUEST, so the two strings cannot be told apart.
     */
    String GROUP_DETAIL_REQUEST = "DetailRequest";

}
