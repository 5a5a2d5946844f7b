/*
 * Names the link mediator for registration and lookup, plus the notification names for loading a
 * group's links and for searching them.
 */
package co.pridania.thebudapp.ui.media.link;

import com.belravan.client.sdk.mediators.IProgressMediator;

public interface ILinkMediator extends IProgressMediator {

    String NAME = "ILinkMediator";
    String DETAIL_LINK = "DETAIL_LINK";
    String SEARCH_LINK = "SEARCH_LINK";

}
