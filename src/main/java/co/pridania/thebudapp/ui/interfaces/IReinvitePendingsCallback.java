/*
 * Reports whether re-inviting users succeeded, along with the affected group.
 */
package co.pridania.thebudapp.ui.interfaces;

import com.belravan.client.sdk.dataobjects.group.SdkGroup;

public interface IReinvitePendingsCallback {
    void onUsersReInvite(boolean success, SdkGroup group);
}
