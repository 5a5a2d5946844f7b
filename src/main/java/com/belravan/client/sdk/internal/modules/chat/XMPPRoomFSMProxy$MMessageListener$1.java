/*
 * Runnable that, when run, tells the proxy of the owning MMessageListener to process its outgoing
 * messages queue.
 */
package com.belravan.client.sdk.internal.modules.chat;

class XMPPRoomFSMProxy$MMessageListener$1 implements Runnable {

    final XMPPRoomFSMProxy.MMessageListener owner;

    XMPPRoomFSMProxy$MMessageListener$1(XMPPRoomFSMProxy.MMessageListener listener)
    {
        owner = listener;
    }

    @Override
    public void run() {
        owner.proxy.processOutgoingMessagesQueue();
    }
}
