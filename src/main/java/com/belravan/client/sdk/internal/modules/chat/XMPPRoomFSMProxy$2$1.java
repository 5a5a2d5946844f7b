/*
 * Runnable that tells the owning XMPPRoomFSMProxy$2's proxy to process its outgoing messages
 * queue.
 */
package com.belravan.client.sdk.internal.modules.chat;

class XMPPRoomFSMProxy$2$1 implements Runnable {

    final XMPPRoomFSMProxy$2 owner;

    XMPPRoomFSMProxy$2$1(XMPPRoomFSMProxy$2 owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.proxy.processOutgoingMessagesQueue();
    }
}
