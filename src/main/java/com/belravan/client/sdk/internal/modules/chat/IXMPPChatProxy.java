/*
 * Contract between the XMPP stream state machine and the chat proxy. It covers the connection
 * steps (connect, authenticate, go online, disconnect, reset and reinitialize), a reconnect flag,
 * a queue of rooms waiting to be joined, leaving rooms, loading cached room history, and reporting
 * connect failures to the client.
 */
package com.belravan.client.sdk.internal.modules.chat;

import com.belravan.client.sdk.dataobjects.chat.GroupChatRoom;

/**
 * Actions the XMPP stream state machine calls on the chat proxy.
 */
public interface IXMPPChatProxy {
    boolean shouldReconnect();

    void setShouldReconnect(boolean newVal);

    void manuallyAutoReconnectStream();

    void resetStream();

    void resetConnectRetries();

    void connectToStream();

    void authenticateOnStream();

    void disconnectFromStream();

    void reinitializeStreamConnection(boolean forceDisconnect);

    void goOnline();

    void queueJoinRoom(GroupChatRoom chatRoom, boolean beginLoadChatHistory);

    void removeJoinFromQueue(GroupChatRoom chatRoom, boolean pauseChatHistory);

    void resetJoinQueue();

    void processJoinQueue();

    void leaveAllRooms();

    void leaveAllRoomsAndMoveToJoinQueue();

    void loadCachedRoomHistoryAndJoin(GroupChatRoom chatRoom, boolean andLoadHistory);

    void cancelLoadingCachedRoomHistoryAndLeave(GroupChatRoom chatRoom, boolean force);

    void notifyClientAboutConnectFailure(Exception exception);

    void processOOBHistoryQueue(boolean onConnect);
}
