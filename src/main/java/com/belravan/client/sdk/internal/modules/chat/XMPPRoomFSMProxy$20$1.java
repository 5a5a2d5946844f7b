/*
 * Runnable that hands the owning XMPPRoomFSMProxy$20's proxy to XMPPRoomFSMProxy.access$8400 when
 * run.
 */
package com.belravan.client.sdk.internal.modules.chat;

class XMPPRoomFSMProxy$20$1 implements Runnable {

    final XMPPRoomFSMProxy$20 owner;

    XMPPRoomFSMProxy$20$1(XMPPRoomFSMProxy$20 owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        XMPPRoomFSMProxy.access$8400(owner.proxy);
    }
}
