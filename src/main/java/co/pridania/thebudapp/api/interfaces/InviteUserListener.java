/*
 * Renders one contact's invite with its resend amount, or the statuses of many invites keyed by
 * string.
 */
package co.pridania.thebudapp.api.interfaces;

import com.belravan.client.sdk.dataobjects.invite.InvitePhoneNo;

import java.util.Map;

public interface InviteUserListener {

    void renderInvite(String contactId, InvitePhoneNo invitePhoneNo, int resendAmount);
    void renderStatuses(Map<String, InvitePhoneNo> invitePhoneNoList);

}
