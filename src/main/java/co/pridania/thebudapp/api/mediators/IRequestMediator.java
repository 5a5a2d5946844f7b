package co.pridania.thebudapp.api.mediators;

import com.belravan.client.sdk.mediators.IProgressMediator;

/**
 * Interface for mediator that deals with pending requests and their answers.
 */
public interface IRequestMediator extends IProgressMediator {

    /**
     * NAME and the request names are fixed literals, unaffected by renaming the interface.
     */
    String NAME = "IRequestMediator";
    String REQUEST_ANSWEAR = "RequestAnwsear";
    String REQUEST_PENDING_LIST = "PendingList";


}
