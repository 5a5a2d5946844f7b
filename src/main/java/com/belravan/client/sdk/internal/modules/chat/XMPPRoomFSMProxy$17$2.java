/*
 * Runnable that tells the owning XMPPRoomFSMProxy$17's proxy to process its outgoing messages
 * queue.
 */
package com.belravan.client.sdk.internal.modules.chat;

class XMPPRoomFSMProxy$17$2 implements Runnable {

    final XMPPRoomFSMProxy$17 owner;

    XMPPRoomFSMProxy$17$2(XMPPRoomFSMProxy$17 owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.proxy.processOutgoingMessagesQueue();
    }
}
