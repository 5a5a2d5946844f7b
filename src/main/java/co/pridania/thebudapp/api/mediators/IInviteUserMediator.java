package co.pridania.thebudapp.api.mediators;

import com.belravan.client.sdk.mediators.IProgressMediator;

/**
 * Interface for mediator that deals with user invites.
 */
public interface IInviteUserMediator extends IProgressMediator {

    String INVITE_REQUEST = "InviteRequest";
    String LIST_DETAIL_REQUEST = "ListDetailRequest";
    /**
     * NAME derives from the simple class name; the request names are fixed literals.
     */
    String NAME = IInviteUserMediator.class.getSimpleName();
}
