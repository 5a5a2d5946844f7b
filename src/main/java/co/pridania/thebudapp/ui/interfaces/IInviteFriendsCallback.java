/*
 * Reports the outcome of inviting friends together with the affected group.
 */
package co.pridania.thebudapp.ui.interfaces;

import com.belravan.client.sdk.dataobjects.group.SdkGroup;

public interface IInviteFriendsCallback {
    void onInviteFriends(boolean success, SdkGroup group);
}
