package co.pridania.thebudapp.api.mediators;

import com.belravan.client.sdk.mediators.IProgressMediator;

/**
 * Interface for mediator that deals with network requests.
 */
public interface INetworkMediator extends IProgressMediator {

    String NAME = "INetworkMediator";
    /**
     * The request name is a fixed literal, independent of NAME.
     */
    String NETWORK_REQUEST = "NetworkRequest";

}
