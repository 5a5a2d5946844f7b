package co.pridania.thebudapp.api.mediators;

import com.belravan.client.sdk.mediators.IProgressMediator;

/**
 * Interface for mediator that deals with group details and joining a group.
 */
public interface IJoinMediator extends IProgressMediator {

    String NAME = "IJoinMediator";
    /**
     * Same value as IGroupMediator.GROUP_DETAIL_REQUEST; the strings are indistinguishable.
     */
    String DETAIL_REQUEST = "DetailRequest";
    String JOIN_REQUEST = "JoinRequest";

}
