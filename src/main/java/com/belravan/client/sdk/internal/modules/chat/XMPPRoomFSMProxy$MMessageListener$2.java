/*
 * Runnable that posts the SdkGroupChatMessageDelivered notification through the facade held by
 * weak reference in the owning listener's proxy.
 */
package com.belravan.client.sdk.internal.modules.chat;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;

import org.puremvc.java.multicore.interfaces.IFacade;

class XMPPRoomFSMProxy$MMessageListener$2 implements Runnable {

    final XMPPRoomFSMProxy.MMessageListener owner;
    /**
     * Message captured at construction and passed as the notification body when run.
     */
    final ChatMessage message;

    XMPPRoomFSMProxy$MMessageListener$2(XMPPRoomFSMProxy.MMessageListener listener, ChatMessage chatMessage)
    {
        owner = listener;
        message = chatMessage;
    }

    @Override
    public void run() {
        ((IFacade)owner.proxy.facadeWeakReference.get()).sendNotification("SdkGroupChatMessageDelivered", message);
    }
}
