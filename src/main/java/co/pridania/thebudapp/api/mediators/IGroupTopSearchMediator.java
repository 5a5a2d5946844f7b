package co.pridania.thebudapp.api.mediators;

import com.belravan.client.sdk.mediators.IProgressMediator;

/**
 * Interface for mediator that deals with the top group search.
 */
public interface IGroupTopSearchMediator extends IProgressMediator {

    /**
     * NAME is a literal, so renaming the interface leaves it unchanged.
     */
    String NAME = "IGroupTopSearchMediator";
    String EXPLORE_FIXED_REQUEST = "ExploreFixedRequest";

}
