/*
 * Runnable that tells the owning XMPPRoomFSMProxy$23's proxy to send its occupants list when run.
 */
package com.belravan.client.sdk.internal.modules.chat;

class XMPPRoomFSMProxy$23$1 implements Runnable {

    final XMPPRoomFSMProxy$23 owner;

    XMPPRoomFSMProxy$23$1(XMPPRoomFSMProxy$23 owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.proxy.sendOccupantsList();
    }
}
