/*
 * Extends IGroupsListMediator and MutableListener with a NAME constant, which is implicitly public
 * static final, and two group notifications.
 */
package co.pridania.thebudapp.ui.interfaces;

import co.pridania.thebudapp.api.mediators.ui.MutableListener;

import com.belravan.client.sdk.mediators.IGroupsListMediator;

public interface IGroupsListMediatorExtension extends IGroupsListMediator, MutableListener {
    String NAME = "IGroupsListMediatorExtension";
    void onUserWasRemovedFromGroup();
    void onGroupNotFoundError();
}
