/*
 * Contract between a chat room's state machine and its room proxy. It covers the join and reload
 * flags, join retries, joining and leaving a room, loading or cancelling its cached history,
 * marking the last message as read, and reporting join results and removal from the chat to the
 * client or the system.
 */
package com.belravan.client.sdk.internal.modules.chat;

/**
 * Actions the chat room state machine calls on its room proxy.
 */
public interface IXMPPRoomFSMProxy {
    boolean shouldJoinToRoom();

    void setShouldJoinToRoom(boolean shouldJoinToRoom);

    boolean shouldReloadRoom();

    void setShouldReloadRoom(boolean shouldReloadRoom);

    void reportToSystemAboutDoubleJoin();

    boolean canRetryJoin();

    void incrementNumberOfJoinRetries();

    void deactivateRoom();

    boolean hasMessagesToSend();

    void setLastMessageAsRead();

    void cancelLoadingCachedRoomHistory();

    void cancelLoadingCachedRoomHistoryAndJoin();

    void loadCachedHistoryFromRoom();

    void joinToRoom();

    void onJoinedRoom();

    void doCleanupOnLeaving();

    void leaveRoom();

    void unsubcribeRoom();

    void onLeftRoom();

    void notifyClientAboutJoinedState();

    void notifyClientAboutJoinFailure(Exception error);

    void notifyClientAboutUserRemovedFromChat(Exception error);

    void notifySystemAboutJoinFailure(Exception error);
}
