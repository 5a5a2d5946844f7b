/*
 * Runnable that asks the owning proxy's user notifications proxy to process chat message
 * notifications for the room's group id, passing the last message's server id.
 */
package com.belravan.client.sdk.internal.modules.chat;

class XMPPRoomFSMProxy$17$1 implements Runnable {

    final XMPPRoomFSMProxy$17 owner;

    XMPPRoomFSMProxy$17$1(XMPPRoomFSMProxy$17 owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A null lastMessage passes null as the server id instead of dereferencing it.
        owner.proxy.getUserNotificationsProxy().processChatMessageNotifications(owner.proxy.chatRoom.getGroupId(), owner.lastMessage != null ? owner.lastMessage.getServerId() : null);
    }
}
