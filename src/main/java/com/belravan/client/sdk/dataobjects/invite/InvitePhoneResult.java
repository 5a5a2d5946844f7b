package com.belravan.client.sdk.dataobjects.invite;

/**
 * The phone number an invite went to and the user's invite points after it.
 */
public class InvitePhoneResult {
    private final InvitePhoneNo phoneNo;
    private final int updatedInvitePoints;

    public InvitePhoneResult(InvitePhoneNo phoneNo, int updatedInvitePoints) {
        this.phoneNo = phoneNo;
        this.updatedInvitePoints = updatedInvitePoints;
    }

    public InvitePhoneNo getPhoneNo() {
        return phoneNo;
    }

    public int getUpdatedInvitePoints() {
        return updatedInvitePoints;
    }
}
