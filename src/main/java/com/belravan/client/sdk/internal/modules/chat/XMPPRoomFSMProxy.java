/*
 * Drives one group chat room over XMPP. It joins the room on a background thread, turns incoming
 * MultiUserChat stanzas into ChatMessage objects, merges them with the in-memory room list and map
 * and with the chat database, and publishes the results as facade notifications. Sending uses a
 * single slot: outgoingMessageIdInProcess names the message in flight and outgoingMessagesQueue
 * holds the rest; an echo, an error echo or the end of processing clears the slot and posts
 * processOutgoingMessagesQueue to the main thread. History comes in three stages: cached database
 * pages, the server replay during join (gathered by accumulateMessages until the last-history tag)
 * and older pages requested with a custom IQ. Join, leave and failure events are forwarded to the
 * XMPPRoomFSMContext built around this instance.
 */
package com.belravan.client.sdk.internal.modules.chat;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.dataobjects.chat.ChatHistory;
import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ChatOccupantsStateInfo;
import com.belravan.client.sdk.dataobjects.chat.ChatUserReceiptInfo;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.chat.ContentProgress;
import com.belravan.client.sdk.dataobjects.chat.GroupChatRoom;
import com.belravan.client.sdk.dataobjects.chat.GroupChatRoomOccupant;
import com.belravan.client.sdk.dataobjects.chat.GroupMissedMessagesMetadata;
import com.belravan.client.sdk.dataobjects.chat.LinkData;
import com.belravan.client.sdk.dataobjects.chat.ResendMessageInfo;
import com.belravan.client.sdk.dataobjects.group.ChatMedia;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.ApiUtil;
import com.belravan.client.sdk.internal.IApiProxy;
import com.belravan.client.sdk.internal.SdkProxy;
import com.belravan.client.sdk.internal.SdkUtils;
import com.belravan.client.sdk.internal.UserNotificationsProxy;
import com.belravan.client.sdk.internal.modules.chat.extensions.EmptyExtensionElement;
import com.belravan.client.sdk.internal.modules.chat.extensions.HistoryLastReadInfoIQ;
import com.belravan.client.sdk.internal.modules.chat.extensions.HistoryWithPaginationElement;
import com.belravan.client.sdk.internal.modules.chat.extensions.ReadRecvStateExtensionElement;
import com.belravan.client.sdk.internal.modules.chat.extensions.SimpleExtensionElement;
import com.belravan.client.sdk.internal.modules.chat.processing.ChatMessageProcessInputData;
import com.belravan.client.sdk.internal.modules.chat.processing.ChatMessageProcessing;
import com.belravan.client.sdk.util.Foreground;
import com.belravan.client.sdk.util.Logger;
import com.belravan.client.sdk.util.LoggerPrintStream;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;

import org.jivesoftware.smack.ExceptionCallback;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PresenceListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.filter.ToFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.ReadRecvState;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.muc.DefaultParticipantStatusListener;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.packet.MUCInitialPresence;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jxmpp.util.XmppStringUtils;
import org.puremvc.java.multicore.interfaces.IFacade;

/**
 * Proxy class that works with xmpp for chat room.
 */
public class XMPPRoomFSMProxy implements IXMPPRoomFSMProxy, ChatMessageProcessing.Listener {

    /**
     * internal muc history managing
     */
    private boolean      endOfHistoryReceived;
    /**
     * Server counter of the first real message in memory when an older page is requested;
     * processMessage treats any incoming message with a smaller counter as part of that page, and
     * onStopReceivingMoreRoomHistory resets it to 0.
     */
    private int         loadingMoreFirstRealMessageIndex;
    /**
     * Unique id of the last message with a body seen by MMessageListener. The last-history tag
     * only completes a history load once this is null again, which accumulateMessages does when
     * that same message has been processed, so the final replayed message is never dropped by an
     * early completion.
     */
    private String      lastReceivedMessageId;

    /**
     * internal muc join retry managing
     */
    private int         joinRetriesCounter;

    /**
     * Thread running the join or rejoin runnable. cancelJoinToRoom interrupts it, and the
     * runnables check Thread.interrupted between steps to stop early; startRejoin runs inline when
     * already on this thread instead of starting another.
     */
    private Thread      mJoinThread;

    /**
     * xmpp chat center
     */
    private MultiUserChat xmppChat;

    /**
     * puremvc facade
     */
    WeakReference<IFacade> facadeWeakReference;

    /**
     * xmpp chat proxy
     */
    private WeakReference<XMPPChatProxy> chatProxyWeakReference;

    /**
     * main chatRoom object
     */
    GroupChatRoom         chatRoom;

    /**
     * Stanza id of the pending last-read query from getLastReadMessage. The callbacks in sendIQ
     * compare response ids with it and set it to null on the first match, so a response is applied
     * only once and replies to other IQs are ignored.
     */
    private String uniqueGetLastReadMessageId;
    /**
     * Stanza id of the most recent older-history IQ. Each new request overwrites it, so the error
     * callback of an earlier request no longer matches and does nothing.
     */
    private String uniqueMoreHistoryId;

    /**
     * Passed into LoggerPrintStream in the constructor, so the state context's debug output goes
     * to the same log as this room's messages.
     */
    private Logger mLogger = new Logger(this);

    /**
     * fsm object
     */
    private XMPPRoomFSMContext _fsm;

    /**
     * main handler
     */
    protected final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * xmpp room occupant listeners
     */
    private MParticipantStatusListener mParticipantStatusListener;
    /**
     * Registered on the MultiUserChat as the participant listener; it turns the user's own
     * presence into a removal event and forwards other occupants' presence to
     * mParticipantStatusListener.
     */
    private MPresenceListener           mPresenceListener;
    /**
     * Installed on the connection only for presence addressed to this room and nickname, where it
     * adds extra extensions to outgoing join presence.
     */
    private MPresenceInterceptor        mPresenceInterceptor;

    /**
     * xmppm message listener for current room
     */
    private MMessageListener            mMessageListener;

    /**
     * listener for read/received state updates
     */
    private MReadRecvStateListener      mReadRecvStateListener;

    /**
     * chat media uploading proxy
     */
    private ChatMediaProxy            mChatMediaProxy;


    /**
     * messages processing object
     */
    private ChatMessageProcessing messageProcessing;

    /**
     * queue of messages to send
     */
    private final List<ChatMessage> outgoingMessagesQueue = new ArrayList<>();
    /**
     * Guards outgoingMessagesQueue and outgoingMessageIdInProcess. It must stay reentrant:
     * processOutgoingMessagesQueue holds it while hasMessagesToSend and queuePreparedMessage lock
     * it again, and the send paths hold it while queuePreparedMessage locks it.
     */
    private final Lock outgoingMessagesQueueAccessLock = new ReentrantLock();
    /**
     * Id of the one message now being sent or processed; null means the slot is free. New messages
     * go out at once only when this is null and the queue is empty, otherwise they wait in the
     * queue, which keeps outgoing order.
     */
    private String outgoingMessageIdInProcess;

    /**
     * current logged user settings
     */
    private String      currentUserId = "";
    /**
     * Nickname used both to join and to address join presence; fullfillChatRoomMessage regenerates
     * and stores it when it is empty.
     */
    private String      currentUserNickName = null;

    /**
     * Id of the JoinedUntilSent state, read once so isInJoinedUntilSentState only compares
     * integers.
     */
    private final int joinedUntilSentStateId;

    /**
     * The facade must be alive here because it is dereferenced at once to fetch the ChatMediaProxy
     * and to build ChatMessageProcessing. The listener objects are created once and reused for
     * every join, so the remove calls in joinToRoom and unsubcribeRoom find the same instances the
     * add calls registered.
     */
    public XMPPRoomFSMProxy(IFacade facade, XMPPChatProxy chatProxy, GroupChatRoom room) {
        facadeWeakReference = new WeakReference<>(facade);
        chatProxyWeakReference = new WeakReference<>(chatProxy);

        chatRoom = room;
        currentUserId = room.getJoiningUser().getUserId().getIdentifier();
        currentUserNickName = room.getJoiningUser().createChatNickname();

        // The state context is created before the listeners, and receives this instance, so its
        // events can reach the interface methods of this class.
        _fsm = new XMPPRoomFSMContext(this);

        // Debug output of the state context is switched on and routed through mLogger.
        LoggerPrintStream stream = new LoggerPrintStream(mLogger);
        _fsm.setDebugStream(stream);
        _fsm.setDebugFlag(true);

        String name = "ChatMediaProxy";
        mChatMediaProxy = (ChatMediaProxy) facadeWeakReference.get().retrieveProxy(name);

        mPresenceInterceptor = new MPresenceInterceptor();
        mPresenceListener = new MPresenceListener();
        mParticipantStatusListener = new MParticipantStatusListener();
        mReadRecvStateListener = new MReadRecvStateListener();
        mMessageListener = new MMessageListener();

        // Cached so the state check in isInJoinedUntilSentState needs no map lookup.
        joinedUntilSentStateId = XMPPRoomFSMContext.XMPPRoomMap.JoinedUntilSent.getId();

        // Registering this instance as listener is what makes onMessageProcessingFinished run when
        // a message's processing tasks end.
        messageProcessing = new ChatMessageProcessing(facadeWeakReference.get(), this);
    }

    /**
     * These helpers look up a proxy by name on every call instead of caching it, so each call
     * needs the facade to still be reachable.
     */
    private SdkProxy getSdkProxy() {
        String name = "SdkProxy";
        return (SdkProxy) facadeWeakReference.get().retrieveProxy(name);
    }

    private ChatDatabaseProxy getDatabaseProxy() {
        return (ChatDatabaseProxy) facadeWeakReference.get().retrieveProxy("ChatDatabaseProxy");
    }

    private IConfigurationsProxy getConfigurationsProxy() {
        String name = "ConfigurationsProxy";
        return (IConfigurationsProxy) facadeWeakReference.get().retrieveProxy(name);
    }

    final UserNotificationsProxy getUserNotificationsProxy() {
        String name = "UserNotificationsProxy";
        return (UserNotificationsProxy) facadeWeakReference.get().retrieveProxy(name);
    }

    /**
     * Group info is looked up by the room's group id each time; some callers below check the
     * result for null and some use it directly.
     */
    private SdkGroup sdkGroupInfo() {
        return getSdkProxy().currentGroupInfoById(chatRoom.getGroupId());
    }

    private XMPPRoomFSMContext getFSMContext() {
        return _fsm;
    }

    /**
     * The group id is appended to every line so logs of several rooms can be told apart; any level
     * other than DEBUG, WARN or ERROR is logged as verbose.
     */
    private void log(final int logLevel, String msg) {
        msg = msg + " in :" + chatRoom.getGroupId() + ":";
        switch (logLevel) {
            case Log.DEBUG:
                mLogger.d(msg);
                break;
            case Log.WARN:
                mLogger.w(msg);
                break;
            case Log.ERROR:
                mLogger.e(msg);
                break;
            default:
                mLogger.v(msg);
                break;
        }
    }

    private void debug(String msg) {
        log(Log.DEBUG, msg);
    }

    private void warn(String msg) {
        log(Log.WARN, msg);
    }

    private void error(String msg) {
        log(Log.ERROR, msg);
    }

    public GroupChatRoom getChatRoom() {
        return chatRoom;
    }

    /**
     * additional variables that manage different processes
     */
    private final AtomicBoolean shouldJoinToRoom = new AtomicBoolean();
    /**
     * Cleared together with the join flag in onJoinedRoom and
     * cancelLoadingCachedRoomHistoryAndJoin; otherwise it changes only through
     * setShouldReloadRoom.
     */
    private final AtomicBoolean shouldReloadRoom = new AtomicBoolean();

    @Override
    public boolean shouldJoinToRoom() {
        // The join flag is set by joinToRoom and cleared on join success or cancel; the join,
        // rejoin and registration callbacks read it to decide whether to go on.
        return shouldJoinToRoom.get();
    }

    @Override
    public void setShouldJoinToRoom(boolean shouldJoinToRoom) {
        this.shouldJoinToRoom.set(shouldJoinToRoom);
    }

    @Override
    public boolean shouldReloadRoom() {
        return shouldReloadRoom.get();
    }

    @Override
    public void setShouldReloadRoom(boolean shouldReloadRoom) {
        this.shouldReloadRoom.set(shouldReloadRoom);
    }

    /**
     * Does nothing when the chat proxy has already been collected.
     */
    @Override
    public void reportToSystemAboutDoubleJoin() {
        XMPPChatProxy proxy = chatProxyWeakReference.get();
        if (proxy != null) {
            proxy.onDoubleJoinToRoom(getChatRoom().getGroupId());
        }
    }

    /**
     * Returns false in every case, whatever the value of joinRetriesCounter.
     */
    @Override
    public boolean canRetryJoin() {
        return false;
    }

    /**
     * The counter is only logged and reset in this class.
     */
    @Override
    public void incrementNumberOfJoinRetries() {
        joinRetriesCounter++;
        debug("incrementNumberOfJoinRetries: " + joinRetriesCounter);
    }

    private void resetJoinRetries() {
        debug("-resetJoinRetries-");
        joinRetriesCounter = 0;
    }

    /**
     * True while a join is pending, while the initial history replay is loading, or while the
     * MultiUserChat reports it is joined.
     */
    public boolean isActive() {
        boolean result = shouldJoinToRoom() || loadingChatHistory.get() || (xmppChat != null && xmppChat.isJoined());
        debug("-isActive with result = " + result);
        return result;
    }

    /**
     * Same as isActive without the joined check, so a room that is joined and idle returns false.
     */
    public boolean isWaitingForHistory() {
        boolean result = shouldJoinToRoom() || loadingChatHistory.get();
        debug("-isWaitingForHistory with result = " + result);
        return result;
    }

    /**
     * False when no MultiUserChat exists yet, for example before the first join or after
     * unsubcribeRoom.
     */
    public boolean isJoined() {
        boolean result = (xmppChat != null && xmppChat.isJoined());
        debug("-isJoined with result = " + result);
        return result;
    }

    /**
     * Any exception thrown while reading the current state is printed and treated as not being in
     * JoinedUntilSent. processMessage and onAppForegroundStateChanged use this to avoid marking
     * messages read in that state.
     */
    boolean isInJoinedUntilSentState() {
        boolean result;
        try {
            result = getFSMContext().getState().getId() == joinedUntilSentStateId;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * The queue is dropped before onLeftRoom so no queued send is attempted while listeners are
     * being removed; statuses of dropped messages are left as they are.
     */
    @Override
    public void deactivateRoom() {
        debug("-deactivateRoom-");
        resetOutgoingMessageQueue();
        onLeftRoom();
    }

    /**
     * A null or empty id returns null without taking the lock. The lock is reentrant, so callers
     * that already hold it, such as getLastMessage and redownloadChatMessage, can call this.
     */
    @Nullable
    private ChatMessage messageById(String identifier) {
        ChatMessage result;
        if (Strings.isNullOrEmpty(identifier)) {
            result = null;
        } else {
            chatMessagesAccessLock.lock();
            result = chatRoom.getChatMessagesMap().get(identifier);
            chatMessagesAccessLock.unlock();
        }
        return result;
    }

    /**
     * Result order follows ids; ids with no map entry are skipped, so the list can be shorter than
     * ids.
     */
    @NonNull
    private List<ChatMessage> messagesByIds(List<String> ids) {
        List<ChatMessage> result = new ArrayList<>();
        chatMessagesAccessLock.lock();
        for (String identifier : ids) {
            ChatMessage message = chatRoom.getChatMessagesMap().get(identifier);
            if (message != null) {
                result.add(message);
            }
        }
        chatMessagesAccessLock.unlock();
        return result;
    }

    /**
     * A new list in room order, but it holds the same ChatMessage objects as the map, so changes
     * to them are shared.
     */
    @NonNull
    private List<ChatMessage> currentMessages() {
        chatMessagesAccessLock.lock();
        List<ChatMessage> result = messagesByIds(chatRoom.getChatMessageIds());
        chatMessagesAccessLock.unlock();
        return result;
    }

    /**
     * Returns null when the id list is empty or its last id has no map entry.
     */
    @Nullable
    private ChatMessage getLastMessage() {
        chatMessagesAccessLock.lock();
        try {
            if (chatRoom.getChatMessageIds().isEmpty()) {
                return null;
            } else {
                return messageById(chatRoom.getChatMessageIds().get(chatRoom.getChatMessageIds().size() - 1));
            }
        } finally {
            chatMessagesAccessLock.unlock();
        }
    }

    /**
     * Compares the resource part of the sender JID, the text after the slash, with the current
     * nickname; a presence without a resource is not ours.
     */
    private boolean isMyPresence(Presence presence) {
        String nick = XmppStringUtils.parseResource(presence.getFrom());
        return nick != null && nick.equals(currentUserNickName);
    }


    /**
     * Merges one incoming stanza with the in-memory entry and database row for messageId. A
     * parsed, non-error message that is new to both stores is saved and either shown live or
     * gathered as history; a known message, such as the echo of our own send, takes the server id,
     * is raised to SENT and frees the send slot; an error stanza or unparsable message marks a
     * SENDING or SENT message as failed and moves the queue on.
     */
    private void processMessage(String messageId, org.jivesoftware.smack.packet.Message.Type xmppMessageType, @Nullable final ChatMessage cm) {
        ChatDatabaseProxy databaseProxy = getDatabaseProxy();
        ChatMessage chatMessageInDB = databaseProxy.messageInDatabase(messageId);
        ChatMessage chatMessageLocal = chatRoom.getChatMessagesMap().get(messageId);

        final boolean isLocalMessagePresent = chatMessageLocal != null;
        if (isLocalMessagePresent) {
            debug("-chatMessageLocal exists-");
        }

        // The in-memory copy wins over the database copy, so status changes apply to the object
        // the room map shares with its readers.
        ChatMessage cm2 = isLocalMessagePresent ? chatMessageLocal : chatMessageInDB;

        // Error stanzas and stanzas that could not be parsed both take the failure branch, even
        // when they carry a body.
        if (cm != null && xmppMessageType != org.jivesoftware.smack.packet.Message.Type.error) {
            boolean messageIsFromCurrentUser = !Strings.isNullOrEmpty(cm.getSenderID()) && cm.getSenderID().equals(chatRoom.getJoiningUser().getUserId().getIdentifier());

            if (cm2 == null) {
                cm.setReadStatus(ChatMessage.ReadStatus.NOT_READ);

                // Own messages unknown locally start as SENT so receipts can raise them later;
                // messages from other users start as DELIVERED.
                if (messageIsFromCurrentUser) {
                    cm.setDeliveryStatus(ChatMessage.DeliveryStatus.SENT);
                } else {
                    cm.setDeliveryStatus(ChatMessage.DeliveryStatus.DELIVERED);
                }
                // Example: with an older page in flight and loadingMoreFirstRealMessageIndex at
                // 120, a message with counter 95 belongs to that page and is gathered, while
                // counter 130 is handled as a live message; with no older page loading this flag
                // is always false.
                int counter = SdkUtils.readCounterFromString(cm.getServerId());
                boolean isLoadingMoreMessage = loadingMoreChatHistory.get() && counter < loadingMoreFirstRealMessageIndex;
                // Saved to the database before choosing between live and gathered handling, so
                // gathered history messages are persisted too.
                addMessageToDB(cm);

                // Live handling only when neither the initial replay nor an older page is being
                // gathered for this message.
                if (!loadingChatHistory.get() && !isLoadingMoreMessage) {
                    addMessageLocally(cm);

                    // Read only in the foreground and outside JoinedUntilSent; this value drives
                    // both the read/recv IQ and the missed-messages metadata below.
                    boolean isRead = Foreground.get().isForeground() && !isInJoinedUntilSentState();
                    // For messages from other users with a valid server id this sends a read or
                    // recv IQ; for own messages it only records the current user's receipt.
                    setLastReadRecvMessage(cm, isRead);
                    // Own messages get their status recomputed from other members' receipts;
                    // messages from others are stored as READ right away.
                    if (isFromMe(cm)) {
                        updateReceiptsOnMessage(cm);
                    } else {
                        cm.setReadStatus(ChatMessage.ReadStatus.READ);
                        getDatabaseProxy().updateMessage(cm);
                    }
                    // May preload a thumbnail or start a media download for the new message.
                    handleContentInChatMessage(cm);
                    // Still needed: a message newer than the first real counter can arrive live
                    // while an older page loads, and then it is stored and shown without the
                    // received notification.
                    if (!loadingMoreChatHistory.get()) {
                        facadeWeakReference.get().sendNotification("SdkGroupChatMessageReceived", cm);
                    }

                    GroupId groupId = chatRoom.getGroupId();
                    debug("-onProcessMessage -> updateMissedMessagesMetadataForGroup : " + groupId  +  " with message id "
                            + cm.getServerId() +
                            " _length:" +cm.getServerId().length());
                    // The read id in the metadata is the message's server id only when it counted
                    // as read; otherwise null with the message attached.
                    GroupMissedMessagesMetadata missedMessagesMetadata = new GroupMissedMessagesMetadata(isRead ? cm.getServerId() : null, cm);
                    getSdkProxy().updateMissedMessagesMetadataForGroup(groupId, missedMessagesMetadata);
                } else {
                    // Gathered during the initial replay or as part of an older page, to be
                    // published in one batch when the history ends.
                    accumulateMessages(cm, cm.getId());
                }
            } else {
                // The incoming copy carries the server id, so the stored copy takes it; this is
                // how a locally created message learns its server id.
                cm2.setServerId(cm.getServerId());

                // Held across the in-memory add and the database insert so the list, map and
                // database stay consistent for this message.
                chatMessagesAccessLock.lock();
                if (chatMessageLocal == null) {
                    debug("-message exists but no chatMessageLocal-");
                    // A message known only in the database is put into memory only when no history
                    // is loading, and only if it is newer than the first real message in memory.
                    if (!loadingMoreChatHistory.get() && !loadingChatHistory.get()) {
                        if (chatRoom.getChatMessageIds().isEmpty()) {
                            addMessageLocally(cm2);
                        } else {
                            int idx=0;
                            List<ChatMessage> currentMessages = currentMessages();
                            int firstCounter = SdkUtils.readCounterFromString(currentMessages.get(idx).getServerId());
                            // Messages whose counter reads as 0 are skipped. Example: counters 0,
                            // 0, 50, 51 give firstCounter 50; a stored message with counter 60 is
                            // appended and one with counter 40 is left out of memory. If every
                            // counter is 0 the message is appended.
                            while(firstCounter == 0 && idx + 1 < currentMessages.size() ) {
                                idx += 1;
                                firstCounter = SdkUtils.readCounterFromString(currentMessages.get(idx).getServerId());
                            }

                            if (firstCounter == 0 || SdkUtils.readCounterFromString(cm2.getServerId()) > firstCounter) {
                                addMessageLocally(cm2);
                            }
                        }

                    }
                    // From here chatMessageLocal names the stored copy even when it was not put
                    // into the list.
                    chatMessageLocal = cm2;
                }
                if (chatMessageInDB == null) {
                    debug("-message exists but no chatMessageInDB-");
                    addMessageToDB(chatMessageLocal);
                }
                // Aliasing both names to the same object makes the isFromMe check and receipt
                // update below act on the copy that was just changed.
                chatMessageInDB = chatMessageLocal;

                chatMessagesAccessLock.unlock();

                // An image or video already marked FAILED_TO_SEND that comes back from the server
                // is logged as an error with a stack trace; its status is then set to SENT below.
                if ((cm.getMediaType() == ChatMessage.MediaType.IMAGE || cm.getMediaType() == ChatMessage.MediaType.VIDEO) && chatMessageLocal.getDeliveryStatus() == ChatMessage.DeliveryStatus.FAILED_TO_SEND) {
                    String errorMsg = "MMessageListener processMessage: existed image/video with state failed_to_send id=" + chatMessageLocal.getId();
                    mLogger.e(errorMsg, new Throwable("XMPP Room: fake failed_to_send state of image/video message"));
                }

                debug("-onProcessMessage -> received existed message: " + chatMessageLocal);

                chatMessageLocal.copyInfoFromIncomingMessage(cm);
                boolean updateStatus = false;
                // Any status that was not yet confirmed, FAILED_TO_SEND, SENDING or READY, becomes
                // SENT; updateStatus records whether a delivered notification is due.
                if (chatMessageLocal.getDeliveryStatus() == ChatMessage.DeliveryStatus.FAILED_TO_SEND || chatMessageLocal.getDeliveryStatus() == ChatMessage.DeliveryStatus.SENDING || chatMessageLocal.getDeliveryStatus() == ChatMessage.DeliveryStatus.READY) {
                    updateStatus = true;
                    chatMessageLocal.setDeliveryStatus(ChatMessage.DeliveryStatus.SENT);
                }

                getDatabaseProxy().updateMessage(chatMessageLocal);

                // Outside the initial replay, a confirmed own message updates the user's receipt,
                // a delivered notification is posted to the main thread, and the send slot is
                // freed if this was the message in flight.
                if (!loadingChatHistory.get()) {
                    debug("-onProcessMessage -> not loadingChatHistory -> next");
                    if (updateStatus) {
                        if (isFromMe(chatMessageInDB)) {
                            updateCurrentUserReceipt(chatMessageInDB, true);
                        }

                        final ChatMessage fMessage = chatMessageLocal;
                        mMainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                facadeWeakReference.get().sendNotification("SdkGroupChatMessageDelivered", fMessage);
                            }
                        });
                    }

                    // Called even when the status did not change, so an echo of the in-flight
                    // message always frees the slot.
                    checkMessageAndProcessOutgoing(chatMessageLocal);
                } else {
                    debug("-onProcessMessage -> loadingChatHistory - will accumulate message");
                    // During the initial replay only a state-updated notification is sent; the
                    // slot is not freed here.
                    if (updateStatus) {
                        facadeWeakReference.get().sendNotification("SdkGroupChatMessageStateUpdated", chatMessageLocal);
                    }
                }

                // During the initial replay only messages that were new to memory join the
                // gathered list; the id is still passed so completion tracking sees it. During an
                // older page the message is always gathered.
                if (loadingChatHistory.get()) {
                    accumulateMessages(!isLocalMessagePresent ? cm2 : null,
                            cm.getId());
                } else if (loadingMoreChatHistory.get()) {
                    accumulateMessages(chatMessageLocal,
                            cm.getId());
                }
            }

        } else {
            debug("-received error message: " + cm);

            if (cm2 != null) {
                // Only SENDING or SENT messages turn into FAILED_TO_SEND; messages already failed
                // or delivered are left as they are.
                if (cm2.getDeliveryStatus() == ChatMessage.DeliveryStatus.SENDING || cm2.getDeliveryStatus() == ChatMessage.DeliveryStatus.SENT) {
                    cm2.setDeliveryStatus(ChatMessage.DeliveryStatus.FAILED_TO_SEND);
                    getDatabaseProxy().updateMessage(cm2);
                    chatMessageInDB = cm2;
                    facadeWeakReference.get().sendNotification("SdkGroupChatMessageFailedToSend", cm2);

                    // If the failed message was in flight the slot is freed and the next queued
                    // message is sent from the main thread.
                    if (outgoingMessageIdInProcess != null && outgoingMessageIdInProcess.equals(messageId)) {
                        outgoingMessageIdInProcess = null;

                        mMainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                processOutgoingMessagesQueue();
                            }
                        });
                    }
                }

                // Makes sure a failed message known in only one store ends up in both.
                if (chatMessageLocal == null) {
                    addMessageLocally(cm2);
                }
                if (chatMessageInDB == null) {
                    addMessageToDB(cm2);
                }
            }

            // During the initial replay an error stanza still counts for completion tracking,
            // passed with a null message so nothing is added.
            if (loadingChatHistory.get()) {
                accumulateMessages(null, messageId);
            }
        }
    }

    /**
     * Frees the send slot when the given message is the one in flight. The lock is released before
     * posting, and the next send runs later on the main thread, after the current message handling
     * has finished.
     */
    private void checkMessageAndProcessOutgoing(@Nullable final ChatMessage chatMessageLocal) {
        if (chatMessageLocal != null) {
            outgoingMessagesQueueAccessLock.lock();
            if (outgoingMessageIdInProcess != null && outgoingMessageIdInProcess.equals(chatMessageLocal.getId())) {
                debug("-onProcessMessage: outgoingMessageIdInProcess is same " + outgoingMessageIdInProcess);
                outgoingMessageIdInProcess = null;
                outgoingMessagesQueueAccessLock.unlock();

                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        processOutgoingMessagesQueue();
                    }
                });
            } else {
                outgoingMessagesQueueAccessLock.unlock();
            }
        }
    }

    /**
     * Builds the base outgoing message: sender id and name from the given user, TEXT media type,
     * READY delivery and NOT_READ read status.
     */
    private static ChatMessage prepareNewMessage(String message, User currentChatUser) {
        ChatMessage chatMessage = new ChatMessage(message);
        chatMessage.setSenderID(currentChatUser.getUserId().getIdentifier());
        chatMessage.setSenderName(currentChatUser.getDisplayName());
        chatMessage.setMediaType(ChatMessage.MediaType.TEXT);
        chatMessage.setDeliveryStatus(ChatMessage.DeliveryStatus.READY);
        chatMessage.setReadStatus(ChatMessage.ReadStatus.NOT_READ);

        return chatMessage;
    }

    /**
     * Adds the room JID and replaces the sender name with one derived from the room nickname.
     */
    private ChatMessage prepareNewMessage(String message) {
        ChatMessage chatMessage = prepareNewMessage(message, chatRoom.getJoiningUser());
        fullfillChatRoomMessage(chatMessage);
        return chatMessage;
    }

    /**
     * The nickname comes from the joined MultiUserChat first, then from the cached value; if both
     * are empty it is rebuilt from the joining user and cached for later joins and presence.
     */
    private void fullfillChatRoomMessage(ChatMessage chatMessage) {
        chatMessage.setRoomJid(chatRoom.getRoomJID());

        String nickname = xmppChat != null ? xmppChat.getNickname() : currentUserNickName;
        if (Strings.isNullOrEmpty(nickname)) {
            nickname = chatRoom.getJoiningUser().createChatNickname();
            currentUserNickName = nickname;
        }
        chatMessage.setSenderName(User.senderNameFromNickname(nickname));
    }


    /**
     * Mentions are copied into a new list so the message does not share the caller's list.
     */
    public static ChatMessage createTextMessage(ChatTextMessageContent messageContent, User currentChatUser) {
        ChatMessage chatMessage = prepareNewMessage(messageContent.getText(), currentChatUser);
        if (messageContent.getTextMentions() != null) {
            chatMessage.setTextMentions(new ArrayList<>(messageContent.getTextMentions()));
        }
        return chatMessage;
    }

    /**
     * The message is stored in memory and in the database as READY before processing, then
     * processing may return a changed message that replaces the map entry. The send-or-queue
     * choice and the notification run under the queue lock, so concurrent sends keep their order.
     */
    void sendTextMessage(final ChatTextMessageContent messageContent) {
        debug("-sendMessage with text: " + messageContent.getText());

        ChatMessage chatMessage = createTextMessage(messageContent, chatRoom.getJoiningUser());
        fullfillChatRoomMessage(chatMessage);
        addMessage(chatMessage);
        ChatMessageProcessInputData inputData = new ChatMessageProcessInputData(chatMessage);
        inputData.setSdkGroup(sdkGroupInfo());
        inputData.setShouldAddMentionedNewUsersToGroup(messageContent.shouldAddMentionedNewUsersToGroup());

        // From here the object returned by processing is used; updateMessageLocally only replaces
        // an entry whose id is already in the map.
        chatMessage = messageProcessing.processMessage(inputData);
        updateMessageLocally(chatMessage);

        outgoingMessagesQueueAccessLock.lock();

        debug("-sendMessage when outgoingMessageIdInProcess=" + outgoingMessageIdInProcess + " and outgoingMessagesQueueSize=" + outgoingMessagesQueue.size());
        // Sent at once only when nothing is in flight and nothing waits; otherwise queued behind
        // earlier messages.
        if (outgoingMessageIdInProcess == null && outgoingMessagesQueue.isEmpty()) {
            processSendingPreparedMessage(chatMessage);
        } else {
            queuePreparedMessage(chatMessage);
        }

        // The notification is chosen from the message's state after the send attempt.
        processQueuedMessage(chatMessage);
        outgoingMessagesQueueAccessLock.unlock();
    }


    /**
     * The message starts as SENDING. A supplied content item is reused and given the new message
     * id; without one, a LINK item is built from the link URL. The title is cleared in both cases
     * and the item is added to the message's links.
     */
    public static ChatMessage createLinkMessage(ChatTextMessageContent linkMessageContent, final ContentItem linkContentItem, User currentChatUser) {
        ChatMessage chatMessage = createTextMessage(linkMessageContent, currentChatUser);
        chatMessage.setDeliveryStatus(ChatMessage.DeliveryStatus.SENDING);

        ContentItem contentItem;
        if (linkContentItem != null) {
            contentItem = linkContentItem;
            contentItem.setIdentifier(chatMessage.getId());
        } else {
            contentItem = new ContentItem(chatMessage.getId());
            contentItem.setUrl(linkMessageContent.getLink());
            contentItem.setType(ContentItem.Type.LINK);
        }
        contentItem.setTitle("");
        contentItem.setGroupId(linkMessageContent.getGroupId());
        contentItem.setUserId(currentChatUser.getUserId());
        contentItem.setMessageId(chatMessage.getId());
        contentItem.setMessageText(chatMessage.getBody());
        chatMessage.getLinks().add(contentItem);

        return chatMessage;
    }

    /**
     * When link data is supplied, a content item is built from it, which makes the overload below
     * skip the preview request.
     */
    ChatMessage sendLinkMessage(ChatTextMessageContent linkMessageContent) {
        ContentItem contentItem = null;

        if (linkMessageContent.getLinkData() != null) {
            contentItem = new ContentItem((String) null);
            contentItem.setupFromLinkData(linkMessageContent.getLinkData());
        }

        return sendLinkMessage(linkMessageContent, contentItem);
    }

    /**
     * Stores and announces the message first, then sends it. Without a content item the ApiProxy
     * extracts a preview and the send runs inside that callback, so this method may return before
     * anything is sent; with an item the send runs right away.
     */
    ChatMessage sendLinkMessage(final ChatTextMessageContent linkMessageContent, ContentItem linkContentItem) {
        final String link = linkMessageContent.getLink();
        debug("-sendLinkMessage: " + link);

        final ChatMessage chatMessage = createLinkMessage(linkMessageContent, linkContentItem, chatRoom.getJoiningUser());
        fullfillChatRoomMessage(chatMessage);

        addMessage(chatMessage);
        processQueuedMessage(chatMessage);

        // Same send-or-queue step as sendTextMessage; if the message then has a status other than
        // SENDING or READY, a failure is reported and the slot is freed when it was in flight.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ChatMessageProcessInputData inputData = new ChatMessageProcessInputData(chatMessage);
                inputData.setSdkGroup(sdkGroupInfo());
                inputData.setShouldAddMentionedNewUsersToGroup(linkMessageContent.shouldAddMentionedNewUsersToGroup());

                ChatMessage cs = messageProcessing.processMessage(inputData);
                updateMessageLocally(cs);

                outgoingMessagesQueueAccessLock.lock();
                if (outgoingMessageIdInProcess == null && outgoingMessagesQueue.isEmpty()) {
                    processSendingPreparedMessage(cs);
                } else {
                    queuePreparedMessage(cs);
                }

                if (cs.getDeliveryStatus() != ChatMessage.DeliveryStatus.SENDING && cs.getDeliveryStatus() != ChatMessage.DeliveryStatus.READY) {
                    facadeWeakReference.get().sendNotification("SdkGroupChatMessageFailedToSend", cs);
                    String messageId = cs.getId();
                    if (outgoingMessageIdInProcess != null && outgoingMessageIdInProcess.equals(messageId)) {
                        outgoingMessageIdInProcess = null;

                        mMainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                processOutgoingMessagesQueue();
                            }
                        });
                    }
                }

                outgoingMessagesQueueAccessLock.unlock();
            }
        };

        if (linkContentItem == null) {
            String name = "ApiProxy";
            IApiProxy apiProxy = (IApiProxy) facadeWeakReference.get().retrieveProxy(name);
            apiProxy.extractLink(link, new IApiProxy.ExtractLinkListener() {
                @Override
                public void onLinkExtracted(Call aCall, boolean isSuccess, LinkData linkData) {
                    // On a valid preview the link item with the same URL is updated, or a new one
                    // is added; otherwise the message falls back to plain TEXT and its links are
                    // dropped.
                    if (isSuccess && linkData != null && linkData.hasValidPreviewInfo()) {
                        ContentItem linkContentItem = null;
                        for (ContentItem contentItem : chatMessage.getLinks()) {
                            if (contentItem.getUrl().equals(linkData.getUrl())) {
                                linkContentItem = contentItem;
                                break;
                            }
                        }

                        if (linkContentItem == null) {
                            linkContentItem = new ContentItem(chatMessage.getId());
                            chatMessage.getLinks().add(linkContentItem);
                        }

                        linkContentItem.setupFromLinkData(linkData);
                        linkContentItem.setGroupId(chatRoom.getGroupId());
                        linkContentItem.setUserId(chatRoom.getJoiningUser().getUserId());
                        linkContentItem.setMessageId(chatMessage.getId());
                        linkContentItem.setMessageText(chatMessage.getBody());
                    } else {
                        chatMessage.setMediaType(ChatMessage.MediaType.TEXT);
                        chatMessage.getLinks().clear();
                    }

                    // Persisted with the preview result before the send step runs.
                    updateMessage(chatMessage);
                    runnable.run();
                }
            });
        } else {
            runnable.run();
        }

        return chatMessage;
    }


    /**
     * Fills in a default text when none is given: media types use MEDIA_CONTENT_SENT_STRINGS and
     * FILE content uses "Sent file"; otherwise the text stays as given. One content item is built
     * and goes into the files list for FILE content, with thumbnail data when a thumbnail URI
     * exists, or into the media list for any other type.
     */
    public static ChatMessage createFileMessage(ChatFileMessageContent fileMessageContent, User currentChatUser) {
        String messageText = fileMessageContent.getText();
        if (Strings.isNullOrEmpty(messageText)) {
            if (fileMessageContent.getMediaType().isContentMedia()) {
                messageText = ChatMessage.MEDIA_CONTENT_SENT_STRINGS.get(fileMessageContent.getMediaType());
            } else if (fileMessageContent.getContentType() == ContentItem.Type.FILE) {
                messageText = "Sent file";
            }
        }
        ChatMessage chatMessage = prepareNewMessage(messageText, currentChatUser);
        chatMessage.setMediaType(fileMessageContent.getMediaType());
        chatMessage.setDeliveryStatus(ChatMessage.DeliveryStatus.SENDING);

        // VOICE media also changes the message type, not only the media type.
        if (fileMessageContent.getMediaType() == ChatMessage.MediaType.VOICE) {
            chatMessage.setType(ChatMessage.MessageType.VOICE);
        }

        ContentItem contentItem = new ContentItem(chatMessage.getId());
        contentItem.setType(fileMessageContent.getContentType());
        contentItem.setGroupId(fileMessageContent.getGroupId());
        contentItem.setUserId(currentChatUser.getUserId());
        contentItem.setMessageId(chatMessage.getId());
        contentItem.setMessageText(chatMessage.getBody());
        contentItem.setMediaType(chatMessage.getMediaType());
        contentItem.setLocalFilePath(fileMessageContent.getUri().toString());
        contentItem.setSize(fileMessageContent.getContentSize());
        contentItem.setMimeType(fileMessageContent.getContentMimeType());
        contentItem.setDescription(fileMessageContent.getContentDescription() != null ? fileMessageContent.getContentDescription() : "");
        // The content length is cast to int to be stored as the voice play length.
        contentItem.setVoicePlayLength((int) fileMessageContent.getContentLength());
        contentItem.setTitle("");

        if (fileMessageContent.getContentType() == ContentItem.Type.FILE) {
            if (fileMessageContent.getThumbnailUri() != null) {
                contentItem.setLocalThumbnailFilePath(fileMessageContent.getThumbnailUri().toString());
                contentItem.setThumbnailWidth(fileMessageContent.getThumbnailWidth());
                contentItem.setThumbnailHeight(fileMessageContent.getThumbnailHeight());
            }
            chatMessage.getFiles().add(contentItem);
        } else {
            chatMessage.getMedia().add(contentItem);
        }

        // Upload progress starts at 0 for the new item.
        contentItem.setUploadProgress(0);

        return chatMessage;
    }


    /**
     * Stores and announces the message, then hands it to ChatMediaProxy for upload; no XMPP
     * message is sent here, sendMedia is the entry that sends a media message.
     */
    void sendFileMessage(final ChatFileMessageContent fileMessageContent) {
        debug("-sendChatFileMessage: " + fileMessageContent.getUri().toString());

        ChatMessage chatMessage = createFileMessage(fileMessageContent, chatRoom.getJoiningUser());
        fullfillChatRoomMessage(chatMessage);

        addMessage(chatMessage);
        processQueuedMessage(chatMessage);

        mChatMediaProxy.uploadFile(chatMessage);
    }

    /**
     * Claims the send slot and marks the message SENDING. A message that still has processing
     * tasks starts its next task instead of being sent, and its end comes back through
     * onMessageProcessingFinished. When the room is not joined or the initial replay is loading,
     * an exception is thrown and caught below. Returns true when the message should stay queued.
     */
    private boolean processSendingPreparedMessage(ChatMessage chatMessage) {
        boolean shouldBeInQueue = false;
        debug("-processSendingPreparedMessage: " + chatMessage);

        // Remembered before the overwrite, so the database is written only when the status really
        // changed to SENDING.
        boolean updateMessage = chatMessage.getDeliveryStatus() != ChatMessage.DeliveryStatus.SENDING;
        chatMessage.setDeliveryStatus(ChatMessage.DeliveryStatus.SENDING);

        try {
            outgoingMessageIdInProcess = chatMessage.getId();
            debug("_outgoingMessageIdInProcess=" + outgoingMessageIdInProcess);

            if (!chatMessage.hasToBeProcessed()) {
                // Sending during the initial replay is refused, so new messages never mix with
                // gathered history.
                if (xmppChat != null && xmppChat.isJoined() && !loadingChatHistory.get()) {
                    xmppChat.sendMessage(chatMessage.toXMPPMessage());
                    debug("-processSendingPreparedMessage- message sent");
                } else {
                    String reason = !loadingChatHistory.get() ? "chat is not joined yet" : "chat is loading history";
                    throw new UnsupportedOperationException(reason);
                }
            } else {
                messageProcessing.startNextTaskForMessage(outgoingMessageIdInProcess);
            }
        } catch (SmackException e) {
            error("xmpp.SendMessage(): msg not sent! -SmackException!: " + e);
            shouldBeInQueue = true;
            outgoingMessageIdInProcess = null;
            queuePreparedMessage(chatMessage);
        } catch (Exception e) {
            error("xmpp.SendMessage(): exception: " + e);
            shouldBeInQueue = true;
            queuePreparedMessage(chatMessage);
            outgoingMessageIdInProcess = null;
        }

        if (updateMessage) {
            getDatabaseProxy().updateMessage(chatMessage);
        }

        return shouldBeInQueue;
    }

    /**
     * Ignores ids not in the room map. On failure or cancel the message is marked failed, removed
     * from the queue and, if in flight, the slot is freed and the queue advanced. On success the
     * in-flight message is sent again from the main thread, where hasToBeProcessed is now false so
     * it goes out over XMPP. Locks are taken in the order room lock, then queue lock.
     */
    @Override
    public void onMessageProcessingFinished(String messageId, boolean failed, boolean cancelled) {
        chatMessagesAccessLock.lock();
        if (chatRoom.getChatMessagesMap().containsKey(messageId)) {
            final ChatMessage message = chatRoom.getChatMessagesMap().get(messageId);
            message.setHasToBeProcessed(false);

            if (failed || cancelled) {
                failedMessage(message, "sdk_update_group_failed_message_error_type");
                outgoingMessagesQueueAccessLock.lock();
                outgoingMessagesQueue.remove(message);
                if (outgoingMessageIdInProcess != null && outgoingMessageIdInProcess.equals(messageId)) {
                    outgoingMessageIdInProcess = null;

                    mMainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            processOutgoingMessagesQueue();
                        }
                    });
                }
                outgoingMessagesQueueAccessLock.unlock();
            } else {
                outgoingMessagesQueueAccessLock.lock();
                if (outgoingMessageIdInProcess != null && outgoingMessageIdInProcess.equals(messageId)) {
                    mMainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            processSendingPreparedMessage(message);
                        }
                    });
                }
                outgoingMessagesQueueAccessLock.unlock();
            }
        }
        chatMessagesAccessLock.unlock();
    }

    /**
     * Sends SdkGroupChatMessageSent or SdkGroupChatMessageFailedToSend depending on
     * isInSendingState, then updates the group's missed-messages metadata with the message and its
     * current server id.
     */
    private void processQueuedMessage(ChatMessage chatMessage) {
        debug("-processQueuedMessage: " + chatMessage);
        if (chatMessage.isInSendingState()) {
            facadeWeakReference.get().sendNotification("SdkGroupChatMessageSent", chatMessage);
        } else {
            facadeWeakReference.get().sendNotification("SdkGroupChatMessageFailedToSend", chatMessage);
        }

        debug("-processQueuedMessage -> updateMissedMessagesMetadataForGroup-");
        GroupMissedMessagesMetadata missedMessagesMetadata = new GroupMissedMessagesMetadata(chatMessage.getServerId(), chatMessage);
        getSdkProxy().updateMissedMessagesMetadataForGroup(chatRoom.getGroupId(), missedMessagesMetadata);
    }

    /**
     * Sends a media message whose content is ready: the read status is reset, the message is
     * persisted when it has a main content item, then it is sent or queued. A status other than
     * SENDING or READY afterwards is reported as a failure and frees the slot if it was in flight.
     */
    void sendMedia(ChatMedia chatMedia) {
        ChatMessage chatMessage = chatMedia.getChatMessage();
        chatMessage.setReadStatus(ChatMessage.ReadStatus.NOT_READ);

        ContentItem contentItem = chatMessage.mainContentItem();
        if (contentItem != null) {
            updateMessage(chatMessage);
        }

        outgoingMessagesQueueAccessLock.lock();
        if (outgoingMessageIdInProcess == null && outgoingMessagesQueue.isEmpty()) {
            processSendingPreparedMessage(chatMessage);
        } else {
            queuePreparedMessage(chatMessage);
        }

        if (chatMessage.getDeliveryStatus() != ChatMessage.DeliveryStatus.SENDING && chatMessage.getDeliveryStatus() != ChatMessage.DeliveryStatus.READY) {
            facadeWeakReference.get().sendNotification("SdkGroupChatMessageFailedToSend", chatMessage);
            String messageId = chatMessage.getId();
            if (outgoingMessageIdInProcess != null && outgoingMessageIdInProcess.equals(messageId)) {
                outgoingMessageIdInProcess = null;

                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        processOutgoingMessagesQueue();
                    }
                });
            }
        }
        outgoingMessagesQueueAccessLock.unlock();
    }

    /**
     * The owning message is found through the item's message id; an unknown id does nothing.
     */
    void cancelUploadingContentItem(ContentItem contentItem) {
        ChatMessage chatMessage;
        chatMessagesAccessLock.lock();
        chatMessage = chatRoom.getChatMessagesMap().get(contentItem.getMessageId());
        chatMessagesAccessLock.unlock();
        if (chatMessage != null) {
            mChatMediaProxy.cancelUploadingProcessForMessage(chatMessage);
        }
    }


    /**
     * Finds the owning message in memory, then in the database, and prefers that message's main
     * content item over the given one. LINK and NOT_DEFINED items make Preconditions throw
     * IllegalArgumentException. An item with a local file completes at once; otherwise the
     * ContentDownloader reports progress, errors and completion as notifications.
     */
    void downloadContentItem(final ContentItem contentItem) {
        ChatMessage chatMessage = null;

        if (!Strings.isNullOrEmpty(contentItem.getMessageId())) {
            chatMessage = chatRoom.getChatMessagesMap().get(contentItem.getMessageId());

            if (chatMessage == null) {
                ChatDatabaseProxy databaseProxy = getDatabaseProxy();
                chatMessage = databaseProxy.messageInDatabase(contentItem.getMessageId());
            }
        }

        ContentItem currentContentItem = null;
        if (chatMessage != null) {
            currentContentItem = chatMessage.mainContentItem();
        }
        if (currentContentItem == null) {
            currentContentItem = contentItem;
        }

        Preconditions.checkArgument(currentContentItem.getType() != ContentItem.Type.LINK && currentContentItem.getType() != ContentItem.Type.NOT_DEFINED);

        if (!Strings.isNullOrEmpty(currentContentItem.getLocalFilePath())) {
            facadeWeakReference.get().sendNotification("SdkGroupContentDownloadingCompleted", currentContentItem);
        } else {
            currentContentItem.getGroupId();
            final ChatMessage msg = chatMessage;

            ContentDownloader contentDownloader = (ContentDownloader) facadeWeakReference.get().retrieveProxy("ContentDownloader");
            contentDownloader.downloadContentItem(currentContentItem, new ContentDownloader.OnContentLoadListener() {
                @Override
                public void onProgressChange(ContentItem contentItem, float progress) {
                    // Progress notifications are sent for every media type except IMAGE.
                    if (!(contentItem.getMediaType() == ChatMessage.MediaType.IMAGE)) {
                        ContentProgress contentProgress = new ContentProgress(contentItem.getMessageId(), progress);
                        contentProgress.setItem(contentItem);
                        facadeWeakReference.get().sendNotification("SdkGroupContentProgress", contentProgress);
                    }
                }

                @Override
                public void onError(ContentItem contentItem) {
                    if (msg != null) {
                        XMPPChatProxy chatProxy = (XMPPChatProxy) facadeWeakReference.get().retrieveProxy("XMPPChatProxy");
                        chatProxy.failedUpload(msg);
                    }

                    facadeWeakReference.get().sendNotification("SdkGroupContentDownloadingError", contentItem);
                }

                @Override
                public void onComplete(ContentItem contentItem) {
                    // With a known message, completion goes through
                    // XMPPChatProxy.mediaMessageReceived; without one the downloaded path is
                    // stored in the database by message id.
                    if (msg != null) {
                        XMPPChatProxy chatProxy = (XMPPChatProxy) facadeWeakReference.get().retrieveProxy("XMPPChatProxy");
                        chatProxy.mediaMessageReceived(msg);
                    } else if (!Strings.isNullOrEmpty(contentItem.getMessageId())) {
                        getDatabaseProxy().updateFileMessage(contentItem.getMessageId(), contentItem.getLocalFilePath());
                    }

                    facadeWeakReference.get().sendNotification("SdkGroupContentDownloadingCompleted", contentItem);
                }
            });
        }
    }

    private void updateMessage(ChatMessage chatMessage) {
        updateMessage(chatMessage, false);
    }

    /**
     * The map entry is replaced only when the id is already present, while the database update
     * always runs; the state-updated notification is optional.
     */
    void updateMessage(final ChatMessage chatMessage, boolean sendNotification) {
        updateMessageLocally(chatMessage);
        updateMessageToDB(chatMessage);

        if (sendNotification) {
            facadeWeakReference.get().sendNotification("SdkGroupChatMessageStateUpdated", chatMessage);
        }
    }

    /**
     * Drops both the in-flight id and every queued message; their delivery statuses are not
     * changed.
     */
    private void resetOutgoingMessageQueue() {
        debug("-resetOutgoingMessageQueue-");
        outgoingMessagesQueueAccessLock.lock();
        outgoingMessageIdInProcess = null;
        outgoingMessagesQueue.clear();
        outgoingMessagesQueueAccessLock.unlock();
    }

    /**
     * has messages to send
     *
     * @return boolean
     */
    @Override
    public boolean hasMessagesToSend() {
        // True while a message is in flight or queued, or while ChatMediaProxy still has uploads
        // for this group, even with an empty queue.
        outgoingMessagesQueueAccessLock.lock();
        try {
            if (outgoingMessageIdInProcess == null && outgoingMessagesQueue.isEmpty()) {
                if (!mChatMediaProxy.hasMessagesForUploading(chatRoom.getGroupId())) {
                    return false;
                }
            }
            return true;
        } finally {
            outgoingMessagesQueueAccessLock.unlock();
        }
    }

    /**
     * Sends a read marker for the last message, then publishes a ChatHistory with no messages but
     * the current occupant ids under the room page type.
     */
    @Override
    public void setLastMessageAsRead() {
        setLastReadRecvMessage(getLastMessage(), true);
        ChatHistory chatHistory = new ChatHistory(chatRoom.getGroupId());
        chatHistory.setMessages(new ArrayList<ChatMessage>());
        chatHistory.setOccupantUserIds(occupantUserIdsForChatRoom(xmppChat));
        facadeWeakReference.get().sendNotification("SdkGroupChatReceivedHistoryMessages", chatHistory, "SdkGroupChatHistoryRoomPageType");
    }

    /**
     * A position of -1 means append at the end.
     */
    private void queuePreparedMessage(ChatMessage chatMessage) {
        queuePreparedMessage(chatMessage, -1);
    }

    /**
     * A message already in the queue (by equals) is not added again, so it keeps its first
     * position. Example: position 0 puts a message at the head, ahead of everything waiting.
     */
    private void queuePreparedMessage(ChatMessage chatMessage, int position) {
        outgoingMessagesQueueAccessLock.lock();
        if (!outgoingMessagesQueue.contains(chatMessage)) {
            debug("-queuePreparedMessage: " + chatMessage);
            if (position != -1) {
                outgoingMessagesQueue.add(position, chatMessage);
            } else {
                outgoingMessagesQueue.add(chatMessage);
            }
        } else {
            debug("-queuePreparedMessage (message already exists): " + chatMessage);
        }
        outgoingMessagesQueueAccessLock.unlock();
    }

    private void removeMessageFromQueue(ChatMessage chatMessage) {
        outgoingMessagesQueueAccessLock.lock();
        outgoingMessagesQueue.remove(chatMessage);
        outgoingMessagesQueueAccessLock.unlock();
    }

    /**
     * With nothing in flight, queued or uploading, the state context gets the empty-queue event.
     * With an empty queue but something in flight or uploading, it does nothing. Otherwise it
     * tries the head of the queue and removes it only if it was sent or handed to processing; a
     * failed head stays first.
     */
    final void processOutgoingMessagesQueue() {
        debug("-processOutgoingMessagesQueue-");
        outgoingMessagesQueueAccessLock.lock();
        try {
            if (!hasMessagesToSend()) {
                onEmptyOutgoingMessages();
            } else if (outgoingMessagesQueue.isEmpty()) {
                return;
            } else {
                debug("process next outgoing message in queue");
                ChatMessage chatMessage = outgoingMessagesQueue.get(0);
                boolean shouldBeInQueue = processSendingPreparedMessage(chatMessage);
                if (!shouldBeInQueue) {
                    debug("-processOutgoingMessagesQueue: remove message from queue-");
                    outgoingMessagesQueue.remove(0);
                }
            }
        } finally {
            outgoingMessagesQueueAccessLock.unlock();
        }
    }

    /**
     * Sends a chat-state-only stanza for typing status; every failure, including a missing
     * MultiUserChat, is only logged.
     */
    void sendUserState(ChatMessage chatMessage) {
        try {
            chatMessage.setSenderID(chatRoom.getJoiningUser().getUserId().getIdentifier());
            chatMessage.setRoomJid(chatRoom.getRoomJID());
            xmppChat.sendMessage(chatMessage.toXMPPMessageState(chatMessage.getChatState()));
        } catch (SmackException.NotConnectedException e) {
            error("xmpp.sendUserState(): msg not sent!-Not Connected!");
        } catch (Exception e) {
            error("xmpp.sendUserState(): " + e);
        }
    }


    /**
     * Media from other users is marked READ and DELIVERED; own media gets its status recomputed
     * from receipts. Both are then persisted and announced as delivered.
     */
    void mediaMessageReceived(ChatMessage chatMessage) {
        if (!isFromMe(chatMessage)) {
            chatMessage.setReadStatus(ChatMessage.ReadStatus.READ);
            chatMessage.setDeliveryStatus(ChatMessage.DeliveryStatus.DELIVERED);
        } else {
            updateReceiptsOnMessage(chatMessage);
        }

        getDatabaseProxy().updateMessage(chatMessage);
        facadeWeakReference.get().sendNotification("SdkGroupChatMessageDelivered", chatMessage);
    }

    void onProgressChanged(ChatMessage chatMessage, ContentProgress progress) {
        facadeWeakReference.get().sendNotification("SdkGroupContentProgress", progress);
    }

    /**
     * Marks the message FAILED_TO_SEND in the database and reports it with the given error type.
     */
    void failedMessage(ChatMessage chatMessage, String errorType) {
        chatMessage.setDeliveryStatus(ChatMessage.DeliveryStatus.FAILED_TO_SEND);
        getDatabaseProxy().updateMessage(chatMessage);
        facadeWeakReference.get().sendNotification("SdkGroupChatMessageFailedToSend", chatMessage, errorType);
    }

    /**
     * Appends to the end of the room list and map, then inserts into the database.
     */
    void addMessage(ChatMessage message) {
        addMessageLocally(message);
        addMessageToDB(message);
    }

    private void addMessageLocally(ChatMessage message) {
        chatMessagesAccessLock.lock();
        chatRoom.getChatMessageIds().add(message.getId());
        chatRoom.getChatMessagesMap().put(message.getId(), message);
        chatMessagesAccessLock.unlock();
    }

    private void addMessageToDB(ChatMessage message) {
        debug("addMessageToDB: " + message);
        getDatabaseProxy().insertMessage(message);
    }

    /**
     * Only replaces an existing map entry; a message not yet added is ignored here.
     */
    private void updateMessageLocally(ChatMessage message) {
        chatMessagesAccessLock.lock();
        if (chatRoom.getChatMessagesMap().containsKey(message.getId())) {
            chatRoom.getChatMessagesMap().put(message.getId(), message);
        }
        chatMessagesAccessLock.unlock();
    }

    private void updateMessageToDB(ChatMessage message) {
        getDatabaseProxy().updateMessage(message);
    }

    /**
     * TEXT messages are recreated and resent; any other media type is uploaded again.
     */
    void resendChatMessage(ChatMessage chatMessage) {
        if (chatMessage.getMediaType() == ChatMessage.MediaType.TEXT) {
            resendTextMessage(chatMessage);
        } else {
            resendFileMessage(chatMessage);
        }
    }

    /**
     * Builds a new message with a new id from the old body and sends or queues it. If it then has
     * a status other than SENDING or READY, it is taken off the queue and the failure is reported
     * for the old message, which stays. Otherwise the old message is removed from list, map and
     * database, the new one is added, and both are reported in a ResendMessageInfo.
     */
    private void resendTextMessage(ChatMessage oldMessage) {
        ChatMessage chatMessage = prepareNewMessage(oldMessage.getBody());
        chatMessage.setReadStatus(ChatMessage.ReadStatus.NOT_READ);

        outgoingMessagesQueueAccessLock.lock();
        if (outgoingMessageIdInProcess == null && outgoingMessagesQueue.isEmpty()) {
            processSendingPreparedMessage(chatMessage);
        } else {
            queuePreparedMessage(chatMessage);
        }
        outgoingMessagesQueueAccessLock.unlock();

        if (chatMessage.getDeliveryStatus() != ChatMessage.DeliveryStatus.SENDING && chatMessage.getDeliveryStatus() != ChatMessage.DeliveryStatus.READY) {
            removeMessageFromQueue(chatMessage);
            facadeWeakReference.get().sendNotification("SdkGroupChatMessageFailedToSend", oldMessage);
        } else {
            chatMessagesAccessLock.lock();
            int idx = chatRoom.getChatMessageIds().indexOf(oldMessage.getId());
            if (idx != -1) {
                chatRoom.getChatMessageIds().remove(idx);
                getDatabaseProxy().removeMessage(oldMessage);
            }
            chatRoom.getChatMessagesMap().remove(oldMessage.getId());
            chatMessagesAccessLock.unlock();
            addMessage(chatMessage);
            ResendMessageInfo resendMessageInfo = new ResendMessageInfo(chatRoom.getGroupId());
            resendMessageInfo.setOldFailedMessage(oldMessage);
            resendMessageInfo.setNewSentMessage(chatMessage);
            facadeWeakReference.get().sendNotification("SdkGroupChatMessageResendSucceeded", resendMessageInfo);

            debug("-resendTextMessage -> updateMissedMessagesMetadataForGroup-");
            GroupMissedMessagesMetadata missedMessagesMetadata = new GroupMissedMessagesMetadata(chatMessage.getServerId(), chatMessage);
            getSdkProxy().updateMissedMessagesMetadataForGroup(chatRoom.getGroupId(), missedMessagesMetadata);
        }

    }

    /**
     * The old message is removed from memory and database before the new one is built. The new
     * message gets new lists holding the same content item objects, so changing the main item's
     * identifier and message id below also changes the item seen through the old message. The
     * upload starts before the new message is stored.
     */
    private void resendFileMessage(ChatMessage oldMessage) {
        debug("-resendFileMessage- server url " + oldMessage.getServerUrl());

        chatMessagesAccessLock.lock();
        int idx = chatRoom.getChatMessageIds().indexOf(oldMessage.getId());
        if (idx != -1) {
            chatRoom.getChatMessageIds().remove(idx);
            getDatabaseProxy().removeMessage(oldMessage);
        }
        chatRoom.getChatMessagesMap().remove(oldMessage.getId());
        chatMessagesAccessLock.unlock();

        ChatMessage chatMessage = prepareNewMessage(oldMessage.getBody());

        chatMessage.setType(oldMessage.getType());
        chatMessage.setMediaType(oldMessage.getMediaType());
        chatMessage.setLinks(new ArrayList<>(oldMessage.getLinks()));
        chatMessage.setFiles(new ArrayList<>(oldMessage.getFiles()));
        chatMessage.setMedia(new ArrayList<>(oldMessage.getMedia()));
        chatMessage.setReadStatus(ChatMessage.ReadStatus.NOT_READ);
        chatMessage.setDeliveryStatus(ChatMessage.DeliveryStatus.SENDING);

        ContentItem contentItem = chatMessage.mainContentItem();
        if (contentItem != null) {
            contentItem.setIdentifier(chatMessage.getId());
            contentItem.setMessageId(chatMessage.getId());
            contentItem.setUploadProgress(0);
        }

        mChatMediaProxy.uploadFile(chatMessage);

        addMessage(chatMessage);

        ResendMessageInfo resendMessageInfo = new ResendMessageInfo(chatRoom.getGroupId());
        resendMessageInfo.setOldFailedMessage(oldMessage);
        resendMessageInfo.setNewSentMessage(chatMessage);
        facadeWeakReference.get().sendNotification("SdkGroupChatMessageResendSucceeded", resendMessageInfo);
    }

    /**
     * When the message is in the room list, the stored copy is set to SENT and the passed object
     * to SENDING, receipts are recomputed and the media download starts. When it is not in the
     * list, a failure is reported for the passed message.
     */
    void redownloadChatMessage(ChatMessage chatMessage) {
        ChatMessage message = null;
        chatMessagesAccessLock.lock();
        int idx = chatRoom.getChatMessageIds().indexOf(chatMessage.getId());
        if (idx != -1) {
            message = messageById(chatRoom.getChatMessageIds().get(idx));
            if (message != null) {
                message.setDeliveryStatus(ChatMessage.DeliveryStatus.SENT);
                chatMessage.setDeliveryStatus(ChatMessage.DeliveryStatus.SENDING);
            }
        }
        chatMessagesAccessLock.unlock();

        if (message != null) {
            updateReceiptsOnMessage(message);
            getDatabaseProxy().updateMessage(message);
            mChatMediaProxy.downloadMedia(getChatRoom().getGroupId(), message);
            facadeWeakReference.get().sendNotification("SdkGroupChatMessageStateUpdated", message);
        } else {
            facadeWeakReference.get().sendNotification("SdkGroupChatMessageFailedToSend", chatMessage);
        }
    }

    /**
     * Holds the pending registration call so cancelRegisterToMessaging can cancel it.
     */
    private final AtomicReference<Call> currentRegisterToMessagingCall = new AtomicReference<>();
    /**
     * Used after a join is refused with registration required. Success and failure of the
     * registration both call joinFailed with a null error, and only while a join is still wanted;
     * the weak reference keeps this instance from being held by the pending call.
     */
    private void registerToMessagingInActiveGroup() {
        GroupId groupId = chatRoom.getGroupId();
        IApiProxy apiProxy = (IApiProxy) facadeWeakReference.get().retrieveProxy("ApiProxy");
        debug("-start to register for messaging in group chat-");

        final WeakReference<XMPPRoomFSMProxy> roomFSMProxyWeakReference = new WeakReference<XMPPRoomFSMProxy>(this);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                XMPPRoomFSMProxy roomFSMProxy = roomFSMProxyWeakReference.get();
                if (roomFSMProxy != null && roomFSMProxy.shouldJoinToRoom()) {
                    roomFSMProxy.joinFailed(null);
                }
            }
        };
        currentRegisterToMessagingCall.set(apiProxy.registerToMessagingInGroup(groupId, new IApiProxy.RegisterToMessagingListener() {
            @Override
            public void registeredToMessaging(GroupId groupId) {
                runnable.run();
            }

            @Override
            public void registrationToMessagingFailed(GroupId groupId, Exception error) {
                runnable.run();
            }
        }));
    }


    public void cancelRegisterToMessaging() {
        ApiUtil.cancelOperation(currentRegisterToMessagingCall, "RegisterToMessaging", mLogger);
    }


    /**
     * muc history receiving operations
     */
    private final AtomicInteger historyStartingMessageIndex = new AtomicInteger(-1);
    /**
     * Since date passed in DiscussionHistory on join, paired with historyStartingMessageIndex, the
     * position of the start message in the room list. A null date makes joinToRoom compute one
     * first; it is cleared after the initial replay completes and on cancel.
     */
    private final AtomicReference<Date> historyStartingDate = new AtomicReference<>();

    /**
     * While true, joinToRoom only sets the join flag and does not start the join thread.
     */
    private final AtomicBoolean isLoadingCachedHistory = new AtomicBoolean();
    /**
     * Checked before and after the cached page replaces the room list, so a cancel at either point
     * discards the result.
     */
    private final AtomicBoolean isCurrentHistoryLoadingCancelled = new AtomicBoolean();

    /**
     * Id from the last-history tag; an empty string means the tag carried none, and then no
     * receipt or read marker is updated on completion.
     */
    private String lastHistoryMessageId = "";
    private ChatMessage lastFromMeMessageInHistory = null;
    /**
     * Messages gathered during a history run. Several places assign a new list instead of
     * clearing, so a list already handed out keeps its contents.
     */
    private List<ChatMessage> newHistoryMessages = new ArrayList<>();

    /**
     * True from onStartJoiningToRoom until the replay completes, stops or is cancelled. While it
     * is set, incoming messages are gathered, sends are refused and older pages cannot start.
     */
    private final AtomicBoolean loadingChatHistory = new AtomicBoolean();

    /**
     * True while an older page requested by loadHistory is being gathered.
     */
    private final AtomicBoolean loadingMoreChatHistory = new AtomicBoolean();

    /**
     * Message whose date became historyStartingDate; updateHistoryStartingDate falls back to it
     * when no better start is found.
     */
    private AtomicReference<ChatMessage> historyStartMessage = new AtomicReference<>();

    /**
     * Guards the room's id list and map. It is reentrant, so helpers such as messagesByIds can be
     * called while it is held.
     */
    private final Lock chatMessagesAccessLock = new ReentrantLock();

    /**
     * Resets gathering state for a new replay; a new list is assigned so earlier references keep
     * their old contents.
     */
    public void onStartJoiningToRoom() {
        debug("-onStartJoiningToRoom-");
        loadingChatHistory.set(true);

        lastFromMeMessageInHistory = null;
        lastReceivedMessageId = null;
        endOfHistoryReceived = false;
        newHistoryMessages = new ArrayList<>();
    }

    /**
     * getAndSet makes only the call that actually ended a loading replay hand the OOB history
     * queue on to XMPPChatProxy.
     */
    public void onStopJoiningToRoom() {
        debug("-onStopJoiningToRoom-");
        boolean joining = loadingChatHistory.getAndSet(false);

        if (joining) {
            XMPPChatProxy chatProxy = chatProxyWeakReference.get();
            if (chatProxy != null) {
                chatProxy.processOOBHistoryQueue(false);
            }
        }

        lastFromMeMessageInHistory = null;
        lastReceivedMessageId = null;
        endOfHistoryReceived = false;
        newHistoryMessages.clear();
    }

    /**
     * Requests an older page with a get IQ in namespace "urn:xmpp:muchistory" holding the group
     * JID and a MUC presence element with the page limits. The response handler only logs; the
     * page's messages are handled by processMessage while loadingMoreChatHistory is set.
     */
    private void startLoadingMoreHistory(final MUCInitialPresence.History history) {
        debug("-startLoadingMoreHistory-");

        final IQ iq = new IQ("query", "urn:xmpp:muchistory") {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                xml.rightAngleBracket();
                xml.element("group", chatRoom.getRoomJID());
                MUCInitialPresence mucPresence = new MUCInitialPresence();
                mucPresence.setHistory(history);
                xml.element(mucPresence);

                return xml;
            }
        };
        debug("-send get history element-");
        iq.setType(IQ.Type.get);

        // A new id for each request, stored so the error callback can check it belongs to the
        // latest request.
        uniqueMoreHistoryId = SdkUtils.generateUUIDWithDefaultFormat();
        iq.setStanzaId(uniqueMoreHistoryId);

        // If the connection or send fails right away, the older-page state ends and a loading
        // failure is reported.
        try {
            XMPPConnection connection = chatProxyWeakReference.get().getXMPPTCPConnection();
            final WeakReference<XMPPRoomFSMProxy> taskWeakReference = new WeakReference<>(this);
            connection.sendIqWithResponseCallback(iq, new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                    debug("-processPacket iq get history element-");
                }
            }, new ExceptionCallback() {
                @Override
                public void processException(Exception exception) {
                    final XMPPRoomFSMProxy task = taskWeakReference.get();
                    if (task != null) {
                        String packetId = iq.getStanzaId();
                        if (task.uniqueMoreHistoryId != null && packetId.equals(task.uniqueMoreHistoryId)) {
                            task.debug("-more history error : " + exception);
                            onStopReceivingMoreRoomHistory();
                            failedOnSendingMoreHistoryIq(iq);
                        }
                    }
                }
            });
        } catch (Exception e) {
            error("exception while sending get more history :" + e);
            onStopReceivingMoreRoomHistory();
            failedOnSendingMoreHistoryIq(iq);
        }
    }

    /**
     * The IQ argument is not used; listeners get the group id with the more-page type.
     */
    private void failedOnSendingMoreHistoryIq(IQ iq) {
        debug("-failedOnSendingMoreHistoryIq history in group-");
        facadeWeakReference.get().sendNotification("SdkGroupChatHistoryLoadingFailed", chatRoom.getGroupId(), "SdkGroupChatHistoryMorePageType");
    }


    /**
     * Null messages and messages without a sender id count as not from the current user.
     */
    private boolean isFromMe(@Nullable ChatMessage chatMessage) {
        return chatMessage != null && chatMessage.getSenderID() != null && currentUserId.equals(chatMessage.getSenderID());
    }

    /**
     * Sends a read or recv IQ only for a message from another user with a valid server id. The
     * current user's receipt is updated in both branches, and updateCurrentUserReceipt itself
     * ignores a null message or one without a valid server id.
     */
    private void setLastReadRecvMessage(@Nullable final ChatMessage message, boolean isRead) {
        if (message != null && !Strings.isNullOrEmpty(message.getSenderID()) && !currentUserId.equals(message.getSenderID()) && message.hasValidServerId()) {
            debug("-setLastReadRecvMessage with isRead=" + isRead + "; with message = " + message);
            IQ iq = message.readRecvQuery(chatRoom.getRoomJID(), isRead);

            String packetId = SdkUtils.generateUUIDWithDefaultFormat();
            iq.setStanzaId(packetId);

            sendIQ(iq);
            updateCurrentUserReceipt(message, isRead);
        } else {
            debug("-setLastReadRecvMessage with isRead=" + isRead + "; invalid message = " + message + " -> return; ");
            updateCurrentUserReceipt(message, isRead);
        }
    }

    /**
     * Asks the server for the user's last read and received ids in this room; the response is
     * handled in sendIQ by matching uniqueGetLastReadMessageId.
     */
    private void getLastReadMessage() {
        IQ iq = new IQ("query", "urn:xmpp:mucreadrecv") {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                xml.rightAngleBracket();
                xml.element("group", chatRoom.getRoomJID());

                return xml;
            }
        };
        mLogger.d("-getLastReadMessage : " + chatRoom.getGroupId());

        uniqueGetLastReadMessageId = SdkUtils.generateUUIDWithDefaultFormat();
        iq.setType(IQ.Type.get);
        iq.setStanzaId(uniqueGetLastReadMessageId);

        sendIQ(iq);
    }


    /**
     * Recv is always set to this message's server id and date, read only when isRead. Example: a
     * message with server counter 42 and isRead false moves recv to 42 and leaves read as stored.
     */
    private void updateCurrentUserReceipt(@Nullable ChatMessage message, boolean isRead) {
        if (message != null && message.hasValidServerId()) {
            ChatUserReceiptInfo readReceiptInfo = new ChatUserReceiptInfo();
            readReceiptInfo.setUserId(chatRoom.getJoiningUser().getUserId());
            if (isRead) {
                readReceiptInfo.setRead(message.getServerId());
                readReceiptInfo.setReadTimestamp(message.getDate());
            }
            readReceiptInfo.setRecv(message.getServerId());
            readReceiptInfo.setRecvTimestamp(message.getDate());

            ChatDatabaseProxy databaseProxy = getDatabaseProxy();
            databaseProxy.updateCurrentUserReceiptInfo(readReceiptInfo, chatRoom.getRoomJID());
        }
    }

    /**
     * Starts from the stored receipt of the current user, then raises recv to the latest
     * successful message when that message's counter is higher. Example: stored recv counter 40
     * and a latest counter of 45 give recv 45. Returns null when nothing is stored and no valid
     * latest message exists.
     */
    @Nullable
    private ChatUserReceiptInfo getCurrentUserReceipt() {
        ChatDatabaseProxy databaseProxy = getDatabaseProxy();
        ChatUserReceiptInfo currentUserInfo = null;
        List<ChatUserReceiptInfo> infos = databaseProxy.getReceiptInfosFromRoom(chatRoom.getRoomJID());
        for (ChatUserReceiptInfo receiptInfo : infos) {
            if (receiptInfo.getUserId().getIdentifier().equals(currentUserId)) {
                currentUserInfo = receiptInfo;
                break;
            }
        }

        ChatMessage lastSuccessfullyDeliveredMessage = databaseProxy.getMostRecentSuccessfulMessageForRoom(chatRoom.getRoomJID());
        if (lastSuccessfullyDeliveredMessage != null && lastSuccessfullyDeliveredMessage.hasValidServerId()) {
            if (currentUserInfo == null) {
                currentUserInfo = new ChatUserReceiptInfo();
            }
            if (SdkUtils.readCounterFromString(currentUserInfo.getRecv()) < SdkUtils.readCounterFromString(lastSuccessfullyDeliveredMessage.getServerId())) {
                currentUserInfo.setRecv(lastSuccessfullyDeliveredMessage.getServerId());
                currentUserInfo.setRecvTimestamp(lastSuccessfullyDeliveredMessage.getDate());
            }
        }

        return currentUserInfo;
    }

    /**
     * Shared sender for every IQ here. Only the response to the pending last-read query is used,
     * and only when it comes from this room's JID; replies and errors for other IQs are ignored.
     */
    private void sendIQ(final IQ iq) {
        try {
            XMPPConnection connection = chatProxyWeakReference.get().getXMPPTCPConnection();
            final WeakReference<XMPPRoomFSMProxy> task = new WeakReference<>(this);
            connection.sendIqWithResponseCallback(iq, new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                    if (packet instanceof IQ) {
                        XMPPRoomFSMProxy proxy = task.get();
                        if (proxy != null) {
                            IQ iq = (IQ) packet;
                            String packetId = iq.getStanzaId();
                            if (proxy.uniqueGetLastReadMessageId != null && packetId.equals(proxy.uniqueGetLastReadMessageId)) {
                                proxy.uniqueGetLastReadMessageId = null;
                                if (proxy.chatRoom.getRoomJID().equals(iq.getFrom())) {
                                    proxy.debug("received getLastReadMessageId iq response -");
                                    // The response is cast to HistoryLastReadInfoIQ, and its
                                    // timestamps are stored only when present.
                                    HistoryLastReadInfoIQ lastReadInfoIQ = (HistoryLastReadInfoIQ) iq;
                                    ChatUserReceiptInfo readReceiptInfo = new ChatUserReceiptInfo();
                                    readReceiptInfo.setUserId(proxy.chatRoom.getJoiningUser().getUserId());
                                    readReceiptInfo.setRecv(lastReadInfoIQ.getLastRecvMessageId());
                                    if (lastReadInfoIQ.getLastRecvMessageTimestamp() != null) {
                                        readReceiptInfo.setRecvTimestamp(lastReadInfoIQ.getLastRecvMessageTimestamp().getTime());
                                    }
                                    readReceiptInfo.setRead(lastReadInfoIQ.getLastReadMessageId());
                                    if (lastReadInfoIQ.getLastReadMessageTimestamp() != null) {
                                        readReceiptInfo.setReadTimestamp(lastReadInfoIQ.getLastReadMessageTimestamp().getTime());
                                    }
                                    proxy.getDatabaseProxy().updateCurrentUserReceiptInfo(readReceiptInfo, proxy.chatRoom.getRoomJID());
                                }
                            }
                        }
                    }
                }
            }, new ExceptionCallback() {
                @Override
                public void processException(Exception exception) {
                    XMPPRoomFSMProxy proxy = task.get();
                    if (proxy != null) {
                        String packetId = iq.getStanzaId();
                        if (proxy.uniqueGetLastReadMessageId != null && packetId.equals(proxy.uniqueGetLastReadMessageId)) {
                            proxy.failedOnSendingIq(iq);
                        }
                    }
                }
            });
        } catch (Exception e) {
            error("exception while sending set last read or recv message :" + e);
            failedOnSendingIq(iq);
        }
    }

    /**
     * Only logs; no retry follows a failed IQ.
     */
    private void failedOnSendingIq(IQ iq) {
        debug("-failedOnSendingIq iq = " + iq);
    }

    /**
     * A null message is allowed: the id still counts for completion tracking. When the
     * end-of-history tag has already arrived and the last body message has now been seen, loading
     * stops and the batch is published as an older page or as the initial replay. Example: the tag
     * arrives before the last replayed message is handled, so the listener waits and completion
     * runs here when that message comes through.
     */
    private void accumulateMessages(ChatMessage chatMessage, String messageID) {
        debug("-accumulateMessages: " + messageID);

        if (chatMessage != null) {
            if (isFromMe(chatMessage)) {
                lastFromMeMessageInHistory = chatMessage;
            }
            newHistoryMessages.add(chatMessage);
        }

        if (lastReceivedMessageId != null && messageID.equals(lastReceivedMessageId)) {
            debug("-messageID.equals- lastReceivedMessageId set null");
            lastReceivedMessageId = null;
        }

        if (endOfHistoryReceived && lastReceivedMessageId == null) {
            loadingChatHistory.set(false);

            if (loadingMoreChatHistory.get()) {
                onStopReceivingMoreRoomHistory();
                onReceivedMoreRoomHistory();
            } else {
                onReceivedCompleteInitialRoomHistory();
            }
        }
    }

    /**
     * more history loading objects
     */
    private List<ChatMessage> preloadedMoreMessages;

    /**
     * With existedSize 0 the first cached page is handed to the listener. With existedSize above 0
     * an older page before the oldest shown message is built from the cache and, when the cache
     * has gaps, from the server.
     */
    void loadHistory(final int existedSize, final XMPPChatProxy.CachedHistoryLoadingListener listener) {
        debug("-loadHistory for chat room with existedSize size = " + existedSize);
        final int messagingPageSize = getConfigurationsProxy().getMessagingPageSize();
        final List<ChatMessage> currentChatMessages = currentMessages();

        final int messagesCount = currentChatMessages.size();
        ChatMessage chatMessageInDB = null;
        if (existedSize > 0) {
            // The anchor is the oldest shown message. Example: 100 messages in memory and
            // existedSize 30 give index 70; with fewer than 30 in memory the first message is
            // used.
            if (messagesCount - existedSize >= 0) {
                chatMessageInDB = currentChatMessages.get(messagesCount - existedSize);
            } else if (messagesCount > 0) {
                chatMessageInDB = currentChatMessages.get(0);
            }
        }

        debug("--unread-- start with --chatMessageInDB-- " + chatMessageInDB);
        final ChatMessage initialChatMessageInDB = chatMessageInDB;

        XMPPChatProxy.CachedHistoryLoadingListener cachedHistoryListener = new XMPPChatProxy.CachedHistoryLoadingListener() {
            @Override
            public void onCachedHistoryLoaded(List<ChatMessage> dbMessages, int lastIndex, final ChatMessage historyStart) {
                if (existedSize > 0) {
                    preloadedMoreMessages = new ArrayList<>(dbMessages);
                    int firstRealCounter = 0;
                    // Scans the cached page from newest to oldest for the first nonzero counter,
                    // which is the newest counted cached message.
                    int idx = preloadedMoreMessages.size();
                    while (firstRealCounter == 0 && idx - 1 >= 0) {
                        idx -= 1;
                        ChatMessage cm = preloadedMoreMessages.get(idx);
                        firstRealCounter = SdkUtils.readCounterFromString(cm.getServerId());
                    }

                    debug("-loadHistory: firstCachedRealCounter = " + firstRealCounter + "; preloadcount = " + preloadedMoreMessages.size());

                    // A full page whose messages all read counter 0 is published as is; every
                    // other page is checked against the in-memory counters.
                    if (firstRealCounter != 0 || preloadedMoreMessages.size() != messagingPageSize) {
                        boolean useServerHistory = false;
                        final HistoryWithPaginationElement resultHistory = new HistoryWithPaginationElement();
                        resultHistory.setMaxStanzas(messagingPageSize);

                        ChatMessage chatMessage = initialChatMessageInDB;
                        if (chatMessage == null) {
                            idx = messagesCount - existedSize;
                            chatMessage = currentChatMessages.get(idx);
                        }
                        int firstCurrentCounter = SdkUtils.readCounterFromString(chatMessage.getServerId());

                        // Walks forward past in-memory messages whose counter is 0 to find the
                        // first real server counter.
                        while(firstCurrentCounter == 0 && idx + 1 < messagesCount ) {
                            idx += 1;
                            chatMessage = currentChatMessages.get(idx);
                            firstCurrentCounter = SdkUtils.readCounterFromString(chatMessage.getServerId());
                        }

                        int firstRealMessageIndex = firstCurrentCounter;
                        debug("-loadHistory: firstRealCounter = " + firstCurrentCounter);
                        if (firstCurrentCounter > 0) {
                            useServerHistory = true;
                            // The server is asked when the cached page does not end right before
                            // the first in-memory counter, or is short. Example: page size 30,
                            // first in-memory counter 101 and a full cached page ending at 100 use
                            // the cache; a page ending at 90 goes to the server.
                            if (firstCurrentCounter - 1 != firstRealCounter || preloadedMoreMessages.size() != messagingPageSize) {
                                // The cached page is dropped, so pageCount equals the full page
                                // size.
                                preloadedMoreMessages = new ArrayList<>();
                                int pageCount = messagingPageSize - preloadedMoreMessages.size();
                                // Example with page size 30: first counter 101 asks for 30
                                // messages since counter 71. First counter 20 gives -10, so the
                                // request starts at 1 with 19 messages. First counter 1 means
                                // nothing older exists and an empty list goes to the listener.
                                int sinceMessageCounter = firstCurrentCounter - pageCount;
                                if (sinceMessageCounter <= 0) {
                                    if (firstCurrentCounter - 1 > preloadedMoreMessages.size()) {
                                        sinceMessageCounter = 1;
                                        resultHistory.setMaxStanzas(firstCurrentCounter - 1);
                                    } else {
                                        if (listener != null) {
                                            validateChatMediaMessage(preloadedMoreMessages);
                                            updateReceiptsOnMessages(preloadedMoreMessages);
                                            listener.onCachedHistoryLoaded(preloadedMoreMessages, lastIndex, historyStart);
                                        }

                                        preloadedMoreMessages = null;
                                        return;
                                    }
                                } else {
                                    resultHistory.setMaxStanzas(pageCount);
                                }
                                resultHistory.setSinceMsgNumber(sinceMessageCounter);

                                SdkGroup sdkGroup = sdkGroupInfo();
                                // For groups that are not public the server history is also
                                // limited by date: the user's join date when known, otherwise
                                // historyStartingDate.
                                if (sdkGroup != null && !sdkGroup.getGroup().isPublic()) {
                                    Date since = historyStartingDate.get();
                                    if (chatRoom.getJoiningUser() != null && chatRoom.getJoiningUser().getJoinedToGroupAt() != null) {
                                        since = chatRoom.getJoiningUser().getJoinedToGroupAt().toDate();
                                    }

                                    resultHistory.setSince(since);
                                }
                            } else {
                                onReceivedMoreRoomHistory(preloadedMoreMessages);
                                preloadedMoreMessages = null;
                                return;
                            }
                        }

                        // Without any counter in memory the request is date based from
                        // historyStartingDate; with no date either, an empty list goes to the
                        // listener.
                        if (!useServerHistory) {
                            if (historyStartingDate.get() == null) {
                                if (listener != null) {
                                    listener.onCachedHistoryLoaded(new ArrayList<ChatMessage>(), -1, null);
                                }
                                return;
                            }
                            resultHistory.setSince(historyStartingDate.get());
                        }

                        // An older page cannot start during the initial replay; a loading failure
                        // is reported instead.
                        if (loadingChatHistory.get()) {
                            debug("cant retrieve more page: loadingChatHistory=true");
                            failedOnSendingMoreHistoryIq(null);
                            return;
                        }
                        // Gathering state is set before the IQ is sent so processMessage routes
                        // the page's messages to accumulateMessages.
                        loadingMoreChatHistory.set(true);
                        loadingMoreFirstRealMessageIndex = firstRealMessageIndex;
                        lastReceivedMessageId = null;
                        lastFromMeMessageInHistory = null;
                        endOfHistoryReceived = false;
                        newHistoryMessages = new ArrayList<>();
                        startLoadingMoreHistory(resultHistory);
                    } else {
                        onReceivedMoreRoomHistory(preloadedMoreMessages);
                        preloadedMoreMessages = null;
                    }
                } else {
                    // For the initial page, media and receipts are checked before the listener
                    // gets a copy of the list.
                    if (listener != null) {
                        validateChatMediaMessage(dbMessages);
                        updateReceiptsOnMessages(dbMessages);
                        listener.onCachedHistoryLoaded(new ArrayList<>(dbMessages), lastIndex, historyStart);
                    }
                }
            }
        };

        // One page of at most messagingPageSize stored messages is read, with the anchor's date
        // passed when an anchor exists; results arrive in the listener above.
        getDatabaseProxy().getMessagesFromRoom(chatRoom.getRoomJID(), currentUserId, null, initialChatMessageInDB == null ? null : new Date(initialChatMessageInDB.getDate()), messagingPageSize, cachedHistoryListener);
    }


    /**
     * Runs when the join replay ends. The user's own receipt is updated, recv is raised to
     * lastHistoryMessageId, a read or recv marker is sent for the last message, and stored
     * messages are marked read or offline-read by foreground state. Then all stored messages since
     * historyStartingDate are loaded and merged, stale sends are failed, the first unread index is
     * found, the history is published and the queue advanced.
     */
    private void onReceivedCompleteInitialRoomHistory() {
        debug("-onReceivedCompleteInitialRoomHistory : lastmsgid=" + lastHistoryMessageId + ",  with new messages count = " + newHistoryMessages.size());

        final boolean isAppInForeground = Foreground.get().isForeground();
        ChatMessage lastMessage = null;
        boolean isLastMessageReadByUser = false;

        if (isFromMe(lastFromMeMessageInHistory)) {
            debug("--unread-- isFromMe -> updateCurrentUserReceipt: " + lastFromMeMessageInHistory);
            updateCurrentUserReceipt(lastFromMeMessageInHistory, true);
        }

        ChatDatabaseProxy databaseProxy = getDatabaseProxy();
        UserId oCurrentUserId = new UserId(currentUserId);
        ChatUserReceiptInfo currentUserInfo = databaseProxy.getCurrentUserReceiptInfo(chatRoom.getRoomJID(), currentUserId);
        if (currentUserInfo == null) {
            currentUserInfo = new ChatUserReceiptInfo();
            currentUserInfo.setUserId(oCurrentUserId);
        }

        if (!Strings.isNullOrEmpty(lastHistoryMessageId)) {
            if (newHistoryMessages.isEmpty()) {
                lastMessage = getLastMessage();
            } else {
                lastMessage = newHistoryMessages.get(newHistoryMessages.size()-1);
            }
            debug("--unread--  lastFromMeMessageInHistory: " + lastFromMeMessageInHistory + " ; vs currentUserInfo: " + currentUserInfo);
            // Example: stored recv counter 40 and last history counter 52 set recv to 52 with the
            // last message's date.
            if (SdkUtils.readCounterFromString(currentUserInfo.getRecv()) < SdkUtils.readCounterFromString(lastHistoryMessageId)) {
                currentUserInfo.setRecv(lastHistoryMessageId);
                currentUserInfo.setRecvTimestamp(lastMessage.getDate());
            }

            // The last message counts as read only when the app is in the foreground.
            isLastMessageReadByUser = isAppInForeground;

            setLastReadRecvMessage(lastMessage, isLastMessageReadByUser);
            if (!isAppInForeground) {
                databaseProxy.updateAllOfflineReadMessagesInRoom(chatRoom.getRoomJID(), oCurrentUserId);
            } else {
                databaseProxy.updateAllUnreadMessagesInRoom(chatRoom.getRoomJID(), oCurrentUserId);
            }
        }

        final ChatUserReceiptInfo fCurrentUserInfo = currentUserInfo;
        final boolean fSeenLastMessage = isLastMessageReadByUser;
        final ChatMessage fLastMessage = lastMessage;
        XMPPChatProxy.CachedHistoryLoadingListener cachedHistoryLoadingListener = new XMPPChatProxy.CachedHistoryLoadingListener() {
            @Override
            public void onCachedHistoryLoaded(List<ChatMessage> dbMessages, int messageReadActionIndex, @Nullable ChatMessage historyStart) {
                // Keeps only stored messages that are not already in the room list.
                List<ChatMessage> additionalDBMessages = new ArrayList<>(dbMessages);
                List<Integer> indexesToRemove = new ArrayList<>();

                chatMessagesAccessLock.lock();
                for (int idx = 0; idx < additionalDBMessages.size(); idx++) {
                    ChatMessage tempChatMessage = additionalDBMessages.get(idx);
                    if (chatRoom.getChatMessageIds().contains(tempChatMessage.getId())) {
                        indexesToRemove.add(idx);
                    }
                }
                chatMessagesAccessLock.unlock();

                if (!indexesToRemove.isEmpty()) {
                    // Positions are removed from last to first so earlier removals do not shift
                    // later ones; the loop variable is a primitive int, so List.remove(int)
                    // removes by position. Example: positions 1 and 3 are removed as 3 then 1.
                    List<Integer> reverseIndexes = new ArrayList<>(Lists.reverse(indexesToRemove));
                    for (int idx : reverseIndexes) {
                        additionalDBMessages.remove(idx);
                    }
                }

                // Messages from the history start onward plus the newly merged ones are checked.
                // One still SENDING or READY that is not in flight, not queued and not uploading
                // becomes FAILED_TO_SEND; the in-flight one with no registered processing tasks
                // frees the slot and is put back at the head of the queue to be sent again.
                int index = historyStartingMessageIndex.get();
                if (index != -1 && index < chatRoom.getChatMessageIds().size()) {
                    List<ChatMessage> alreadyLoadedChatMessages;
                    alreadyLoadedChatMessages = messagesByIds(chatRoom.getChatMessageIds().subList(index, chatRoom.getChatMessageIds().size()));
                    alreadyLoadedChatMessages.addAll(additionalDBMessages);

                    outgoingMessagesQueueAccessLock.lock();
                    List<ChatMessage> tempChatMessages = new ArrayList<>(outgoingMessagesQueue);
                    outgoingMessagesQueueAccessLock.unlock();

                    Map<String, ChatMessage> messagesToUpdate = new HashMap<>();
                    for (int idx = 0; idx < alreadyLoadedChatMessages.size(); idx++) {
                        ChatMessage tempChatMessage = alreadyLoadedChatMessages.get(idx);
                        if (tempChatMessage.getDeliveryStatus() == ChatMessage.DeliveryStatus.SENDING || tempChatMessage.getDeliveryStatus() == ChatMessage.DeliveryStatus.READY) {
                            if (!(outgoingMessageIdInProcess != null && outgoingMessageIdInProcess.equals(tempChatMessage.getId()))) {
                                if (!tempChatMessages.contains(tempChatMessage) && !mChatMediaProxy.isMessageUploadInProgress(tempChatMessage.getId())) {
                                    tempChatMessage.setDeliveryStatus(ChatMessage.DeliveryStatus.FAILED_TO_SEND);
                                    debug("-onReceivedCompleteInitialRoomHistory : updateMessage sending -> FAILED_TO_SEND with id: " + tempChatMessage.getId());
                                    messagesToUpdate.put(tempChatMessage.getId(), tempChatMessage);
                                }
                            } else if (!messageProcessing.messageHasRegisteredTasksToProcess(tempChatMessage)) {
                                outgoingMessageIdInProcess = null;
                                queuePreparedMessage(tempChatMessage, 0);
                            }
                        }
                    }

                    if (!messagesToUpdate.isEmpty()) {
                        debug("-onReceivedCompleteInitialRoomHistory : messagesToUpdate sending -> FAILED_TO_SEND with size = " + messagesToUpdate.size());
                        getDatabaseProxy().updateMessages(new ArrayList<>(messagesToUpdate.values()));
                        facadeWeakReference.get().sendNotification("SdkGroupChatMessagesStatesUpdated", messagesToUpdate);
                    }
                }

                int size = additionalDBMessages.size();
                getConfigurationsProxy().getMessagingPageSize();

                debug("--unread-- mustFoundUnread: when firstUnreadIndex= " + messageReadActionIndex);
                int firstUnreadIndex = -1;
                // The first unread message is the first later message from another user with a
                // valid server id after the one matching the user's read id.
                for (int idx = 0; idx < size; idx++) {
                    ChatMessage cm = additionalDBMessages.get(idx);
                    if (cm.hasValidServerId() && cm.getServerId().equals(fCurrentUserInfo.getRead())) {
                        for (int i = idx + 1; i < size; i++) {
                            ChatMessage cm2 = additionalDBMessages.get(i);
                            if (cm2.hasValidServerId() && !isFromMe(cm2)) {
                                firstUnreadIndex = i;
                                break;
                            }
                        }
                        break;
                    }
                }

                // Fallback when the read message itself is not in the list. Example: read counter
                // 40 and a first message with counter 41 from another user give index 0.
                if (firstUnreadIndex == -1 && size > 0) {
                    ChatMessage cm = additionalDBMessages.get(0);
                    if (cm.hasValidServerId() && SdkUtils.readCounterFromString(cm.getServerId()) == SdkUtils.readCounterFromString(fCurrentUserInfo.getRead()) + 1 && !isFromMe(cm)) {
                        firstUnreadIndex = 0;
                    }
                }

                debug("--unread-- found firstUnreadIndex is %lu and msg count= " + firstUnreadIndex + "; " + size);

                lastFromMeMessageInHistory = null;

                newHistoryMessages = new ArrayList<>();
                // Cleared so the next join computes a new since date.
                historyStartingDate.set(null);

                // Merged messages are appended after those already in memory.
                chatMessagesAccessLock.lock();
                for (ChatMessage cm : additionalDBMessages) {
                    chatRoom.getChatMessagesMap().put(cm.getId(), cm);
                    chatRoom.getChatMessageIds().add(cm.getId());
                }
                chatMessagesAccessLock.unlock();

                validateChatMediaMessage(additionalDBMessages);
                updateReceiptsOnMessages(additionalDBMessages);

                ChatHistory chatHistory = new ChatHistory(chatRoom.getGroupId());
                chatHistory.setMessages(additionalDBMessages);
                chatHistory.setOccupantUserIds(occupantUserIdsForChatRoom(xmppChat));
                chatHistory.setFirstUnreadIndex(firstUnreadIndex);
                chatHistory.setCurrentUserInfo(fCurrentUserInfo);

                facadeWeakReference.get().sendNotification("SdkGroupChatReceivedHistoryMessages", chatHistory, "SdkGroupChatHistoryRoomPageType");

                debug("-onReceivedCompleteInitialRoomHistory -> updateMissedMessagesMetadataForGroup-");
                XMPPChatProxy chatProxy = chatProxyWeakReference.get();
                chatProxy.updateMissedMessagesMetadataFromHistory(additionalDBMessages, fSeenLastMessage, false, chatRoom);

                chatProxy.processOOBHistoryQueue(false);

                // In the foreground, chat notifications are processed now with the last message's
                // server id; in the background they wait for the next read/recv state update
                // through shouldProcessChatMessageNotificationsAfterJoin.
                if (isAppInForeground) {
                    mMainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getUserNotificationsProxy().processChatMessageNotifications(chatRoom.getGroupId(), fLastMessage != null ? fLastMessage.getServerId() : null);
                        }
                    });
                } else {
                    shouldProcessChatMessageNotificationsAfterJoin.set(true);
                }

                // Sending resumes after the replay, when queued messages can leave again.
                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        processOutgoingMessagesQueue();
                    }
                });
            }
        };

        // All stored messages since historyStartingDate are read, with a limit of 0.
        getDatabaseProxy().getMessagesFromRoom(chatRoom.getRoomJID(), currentUserId, historyStartingDate.get(), null, 0, cachedHistoryLoadingListener);
    }

    private Map<String, ChatMessage> updateReceiptsOnMessage(ChatMessage message) {
        return updateReceiptsOnMessages(new ImmutableList.Builder<ChatMessage>().add(message).build());
    }

    private Map<String, ChatMessage> updateReceiptsOnMessages(List<ChatMessage> messages) {
        return updateReceiptsOnMessages(messages, false);
    }

    /**
     * Candidates are own, not READ messages with a valid server id that are SENT, or DELIVERED
     * when skipReadItems is false. Receipts from the database are completed with entries for
     * current non-transient members and their join dates; the current user and non-members are
     * dropped. Returns the messages whose status changed, or null when there were no candidates.
     */
    private Map<String, ChatMessage> updateReceiptsOnMessages(List<ChatMessage> messages, boolean skipReadItems) {
        debug("-updateReceiptsOnMessages with size =" + messages.size());
        List<ChatMessage> messagesToProcess = new ArrayList<>();
        for (ChatMessage message : messages) {
            if (isFromMe(message) && message.getReadStatus() != ChatMessage.ReadStatus.READ &&
                    (!skipReadItems && message.getDeliveryStatus() == ChatMessage.DeliveryStatus.DELIVERED ||
                            message.getDeliveryStatus() == ChatMessage.DeliveryStatus.SENT) &&
                    message.hasValidServerId()) {
                messagesToProcess.add(message);
            }
        }

        if (!messagesToProcess.isEmpty()) {
            ChatDatabaseProxy databaseProxy = getDatabaseProxy();
            List<ChatUserReceiptInfo> infos = databaseProxy.getReceiptInfosFromRoom(chatRoom.getRoomJID());

            Map<UserId, ChatUserReceiptInfo> infosDict = new HashMap<>();
            for (ChatUserReceiptInfo info : infos) {
                infosDict.put(info.getUserId(), info);
            }
            SdkGroup sdkGroup = sdkGroupInfo();

            List<User> users = sdkGroup.getGroup().getUsers();
            Set<String> actualUserIds = new HashSet<>();
            for (User user : users) {
                if (!user.isTransient()) {
                    actualUserIds.add(user.getUserId().getIdentifier());
                    if (!infosDict.containsKey(user.getUserId())) {
                        ChatUserReceiptInfo info = new ChatUserReceiptInfo();
                        info.setUserId(user.getUserId());
                        info.setUserJoinedAt(user.getJoinedToGroupAt());
                        infosDict.put(user.getUserId(), info);
                    } else {
                        ChatUserReceiptInfo info = infosDict.get(user.getUserId());
                        info.setUserJoinedAt(user.getJoinedToGroupAt());
                    }
                }
            }

            List<UserId> idsToRemove = new ArrayList<>();
            idsToRemove.add(new UserId(currentUserId));
            for (UserId userId : infosDict.keySet()) {
                if (!actualUserIds.contains(userId.getIdentifier())) {
                    idsToRemove.add(userId);
                }
            }
            for (UserId idToRemove : idsToRemove) {
                infosDict.remove(idToRemove);
            }

            List<ChatUserReceiptInfo> tempInfos = new ArrayList<>(infosDict.values());
            Map<String, ChatMessage> updatedMessages = new HashMap<>();
            Map<String, ChatMessage> tempMessages = new HashMap<>();
            for (ChatMessage cm : messagesToProcess) {
                if (updateMessageStatesByReceiptInfos(tempInfos, cm)) {
                    updatedMessages.put(cm.getId(), cm);
                }
                tempMessages.put(cm.getId(), cm);
            }

            // All candidates are announced 100 ms later on the main thread, changed or not.
            if (tempMessages.size() > 0) {
                final Map<String, ChatMessage> fTempMessages = tempMessages;
                mMainThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        facadeWeakReference.get().sendNotification("SdkGroupChatMessageReceiptsUpdated", fTempMessages);
                    }
                }, 100);
            }

            return updatedMessages;
        } else {
            return null;
        }
    }

    /**
     * Users who joined at or after the message date are skipped. A user with neither recv nor read
     * blocks both outcomes. Example with counter 50: A has recv 55 and read 50, B has recv 52 and
     * read 48, so the message is DELIVERED and NOT_READ. With no remaining users both flags stay
     * true and the message becomes READ. The database is written only on a change.
     */
    private boolean updateMessageStatesByReceiptInfos(List<ChatUserReceiptInfo> receiptInfos, ChatMessage message) {
        boolean result = false;
        int counter = SdkUtils.readCounterFromString(message.getServerId());
        boolean isReadByEveryone = true;
        boolean isDeliveredForEveryone = true;
        for (ChatUserReceiptInfo info : receiptInfos) {
            boolean skipReceipt = false;
            if (info.getUserJoinedAt() != null) {
                skipReceipt = message.getDate() <= info.getUserJoinedAt().getMillis();
            }

            if (skipReceipt) {
                continue;
            }

            if (Strings.isNullOrEmpty(info.getRecv()) && Strings.isNullOrEmpty(info.getRead())) {
                isReadByEveryone = false;
                isDeliveredForEveryone = false;
                break;
            }

            if (isReadByEveryone) {
                if (SdkUtils.readCounterFromString(info.getRead()) < counter) {
                    isReadByEveryone = false;
                }
            }

            if (isDeliveredForEveryone) {
                if (SdkUtils.readCounterFromString(info.getRecv()) < counter) {
                    isDeliveredForEveryone = false;
                }
            }

            if (!isReadByEveryone && !isDeliveredForEveryone) {
                break;
            }
        }

        if (isReadByEveryone || isDeliveredForEveryone) {
            ChatMessage.DeliveryStatus deliveryStatus = ChatMessage.DeliveryStatus.DELIVERED;
            ChatMessage.ReadStatus readStatus = isReadByEveryone ? ChatMessage.ReadStatus.READ : ChatMessage.ReadStatus.NOT_READ;
            if (message.getDeliveryStatus() != deliveryStatus || message.getReadStatus() != readStatus) {
                message.setDeliveryStatus(deliveryStatus);
                message.setReadStatus(readStatus);
                getDatabaseProxy().updateMessage(message);
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns null for a null message, another user's message or one without a valid server id.
     * For each current member who joined before the message, recv below its counter clears all
     * four fields and read below it clears the read fields; the receipt objects from the database
     * are changed in place.
     */
    @Nullable
    Map<UserId, ChatUserReceiptInfo> receiptInfosForMessage(ChatMessage message) {
        if (message == null || !isFromMe(message) || !message.hasValidServerId()) {
            return null;
        }

        Map<UserId, ChatUserReceiptInfo> result;

        ChatDatabaseProxy databaseProxy = getDatabaseProxy();
        List<ChatUserReceiptInfo> infos = databaseProxy.getReceiptInfosFromRoom(chatRoom.getRoomJID());

        Map<UserId, ChatUserReceiptInfo> infosDict = new HashMap<>();
        for (ChatUserReceiptInfo info : infos) {
            infosDict.put(info.getUserId(), info);
        }
        SdkGroup sdkGroup = sdkGroupInfo();

        List<User> users = sdkGroup.getGroup().getUsers();
        Set<String> actualUserIds = new HashSet<>();
        for (User user : users) {
            if (!user.isTransient()) {
                actualUserIds.add(user.getUserId().getIdentifier());
                if (!infosDict.containsKey(user.getUserId())) {
                    ChatUserReceiptInfo info = new ChatUserReceiptInfo();
                    info.setUserId(user.getUserId());
                    info.setUserJoinedAt(user.getJoinedToGroupAt());
                    infosDict.put(user.getUserId(), info);
                } else {
                    ChatUserReceiptInfo info = infosDict.get(user.getUserId());
                    info.setUserJoinedAt(user.getJoinedToGroupAt());
                }
            }
        }

        List<UserId> idsToRemove = new ArrayList<>();
        idsToRemove.add(new UserId(currentUserId));
        for (UserId userId : infosDict.keySet()) {
            if (!actualUserIds.contains(userId.getIdentifier())) {
                idsToRemove.add(userId);
            }
        }
        for (UserId idToRemove : idsToRemove) {
            infosDict.remove(idToRemove);
        }

        List<ChatUserReceiptInfo> tempInfos = new ArrayList<>(infosDict.values());
        result = new HashMap<>();

        int counter = SdkUtils.readCounterFromString(message.getServerId());
        for (ChatUserReceiptInfo info : tempInfos) {
            boolean skipReceipt = false;
            if (info.getUserJoinedAt() != null) {
                skipReceipt = message.getDate() <= info.getUserJoinedAt().getMillis();
            }

            if (skipReceipt) {
                continue;
            }

            if (info.getRecv() != null && SdkUtils.readCounterFromString(info.getRecv()) < counter) {
                info.setRecv(null);
                info.setRecvTimestamp(null);
                info.setRead(null);
                info.setReadTimestamp(null);
            }

            if (info.getRead() != null && SdkUtils.readCounterFromString(info.getRead()) < counter) {
                info.setRead(null);
                info.setReadTimestamp(null);
            }

            result.put(info.getUserId(), info);
        }

        return result;
    }

    /**
     * Builds one occupant from each occupant's presence; a null MultiUserChat gives an empty list.
     */
    private List<UserId> occupantUserIdsForChatRoom(MultiUserChat chat) {
        List<GroupChatRoomOccupant> result = new ArrayList<>();

        if (chat != null) {
            List<String> fullJIDs = chat.getOccupants();
            for (String fullJID : fullJIDs) {
                Presence presence = chat.getOccupantPresence(fullJID);
                result.add(new GroupChatRoomOccupant(presence));
            }
        }

        return userIdsFromOccupants(result);
    }

    /**
     * Background occupants, occupants without a user id and the current user are left out; the set
     * removes duplicates, so the order is not fixed.
     */
    private List<UserId> userIdsFromOccupants(List<GroupChatRoomOccupant> occupants) {
        Set<UserId> userIds = new HashSet<>();
        for (GroupChatRoomOccupant occupant : occupants) {
            if (!occupant.isBackground() && !Strings.isNullOrEmpty(occupant.getUserIdentifier()) && !occupant.getUserIdentifier().equals(currentUserId)) {
                userIds.add(new UserId(occupant.getUserIdentifier()));
            }
        }

        return new ArrayList<>(userIds);
    }

    /**
     * Ends the older-page mode so later messages are handled as live again.
     */
    private void onStopReceivingMoreRoomHistory() {
        loadingMoreChatHistory.set(false);
        loadingMoreFirstRealMessageIndex = 0;
    }

    /**
     * Publishes the gathered page, then resets gathering state for the next run.
     */
    private void onReceivedMoreRoomHistory() {
        onReceivedMoreRoomHistory(newHistoryMessages);
        lastFromMeMessageInHistory = null;
        newHistoryMessages = new ArrayList<>();
    }

    /**
     * The page is inserted at the front of the room list in its own order, since it is older than
     * everything shown. The notification is sent even for an empty page.
     */
    private void onReceivedMoreRoomHistory(List<ChatMessage> chatMessages) {
        debug("-onReceivedMoreRoomHistory : with new messages count = " + chatMessages.size());
        if (chatMessages.size() > 0) {
            int insertPosition = 0;

            chatMessagesAccessLock.lock();
            Map<String, ChatMessage> tempMessages = new HashMap<>();
            List<String> tempIds = new ArrayList<>();
            for (ChatMessage te : chatMessages) {
                tempMessages.put(te.getId(), te);
                tempIds.add(te.getId());
            }
            chatRoom.getChatMessageIds().addAll(insertPosition, tempIds);
            chatRoom.getChatMessagesMap().putAll(tempMessages);
            chatMessagesAccessLock.unlock();

            validateChatMediaMessage(chatMessages);
            updateReceiptsOnMessages(chatMessages);
        }

        ChatHistory chatHistory = new ChatHistory(chatRoom.getGroupId());
        chatHistory.setMessages(chatMessages);
        facadeWeakReference.get().sendNotification("SdkGroupChatReceivedHistoryMessages", chatHistory, "SdkGroupChatHistoryMorePageType");
    }

    /**
     * The flag is read by the cached-history callback in loadCachedHistoryFromRoom; clearing the
     * date also makes the next join compute a new one.
     */
    @Override
    public void cancelLoadingCachedRoomHistory() {
        debug("-cancelLoadingCachedRoomHistory-");
        isCurrentHistoryLoadingCancelled.set(true);
        historyStartingDate.set(null);
    }

    /**
     * Also clears both join flags, ends the replay and cancels a pending registration call; the
     * OOB history queue is handed on only if a replay was loading.
     */
    @Override
    public void cancelLoadingCachedRoomHistoryAndJoin() {
        debug("-cancelLoadingCachedRoomHistoryAndJoin-");
        cancelLoadingCachedRoomHistory();
        setShouldReloadRoom(false);
        setShouldJoinToRoom(false);
        boolean joining = loadingChatHistory.getAndSet(false);

        cancelRegisterToMessaging();

        if (joining) {
            XMPPChatProxy chatProxy = chatProxyWeakReference.get();
            if (chatProxy != null) {
                chatProxy.processOOBHistoryQueue(false);
            }
        }
    }

    /**
     * Set when the initial replay completes in the background and consumed once by the next
     * successful read/recv state update.
     */
    private final AtomicBoolean shouldProcessChatMessageNotificationsAfterJoin = new AtomicBoolean();


    /**
     * Loads the first cached page, replaces the room list and map with it, records where history
     * should start, checks for a gap against the last notification id, publishes the page and
     * posts the cached-history-loaded event.
     */
    @Override
    public void loadCachedHistoryFromRoom() {
        isCurrentHistoryLoadingCancelled.set(false);
        isLoadingCachedHistory.set(true);
        loadHistory(0, new XMPPChatProxy.CachedHistoryLoadingListener() {
            @Override
            public void onCachedHistoryLoaded(List<ChatMessage> dbMessages, int messageReadActionIndex, ChatMessage historyStart) {
                debug("--unread-- loadCachedHistoryFromRoom succeeded -> process with unreadIndex: " + messageReadActionIndex + "; start=" + historyStart);
                if (isCurrentHistoryLoadingCancelled.get()) {
                    debug("loadCachedHistoryFromRoom succeeded -> isCurrentHistoryLoadingCancelled true");
                    isLoadingCachedHistory.set(false);
                    historyStartingDate.set(null);
                    historyStartingMessageIndex.set(-1);
                    historyStartMessage.set(null);
                    return;
                }

                debug("loadCachedHistoryFromRoom -> save lastSeenMessage metadata for group");
                XMPPChatProxy chatProxy = chatProxyWeakReference.get();
                chatProxy.updateMissedMessagesMetadataFromHistory(dbMessages, true, true, chatRoom);
                debug("loadCachedHistoryFromRoom -> set chat messages");
                int idx = -1;
                historyStartingMessageIndex.set(-1);
                Map<String, ChatMessage> tempMessages = new HashMap<>();
                List<String> tempIds = new ArrayList<>();

                for (ChatMessage te : dbMessages) {
                    idx++;
                    // Records the position of the history start message inside the page.
                    if (historyStart != null && historyStart.getId().equals(te.getId())) {
                        historyStartingMessageIndex.set(idx);
                    }

                    tempMessages.put(te.getId(), te);
                    tempIds.add(te.getId());
                }

                chatMessagesAccessLock.lock();
                chatRoom.getChatMessageIds().clear();
                chatRoom.getChatMessageIds().addAll(tempIds);
                chatRoom.getChatMessagesMap().clear();
                chatRoom.getChatMessagesMap().putAll(tempMessages);
                chatMessagesAccessLock.unlock();

                if (isCurrentHistoryLoadingCancelled.get()) {
                    debug("loadCachedHistoryFromRoom succeeded -> isCurrentHistoryLoadingCancelled true 2");
                    isLoadingCachedHistory.set(false);
                    historyStartingDate.set(null);
                    historyStartingMessageIndex.set(-1);
                    historyStartMessage.set(null);
                    return;
                }

                // A missing start message leaves the date to updateHistoryStartingDate.
                Date since = historyStart != null ? new Date(historyStart.getDate()) : null;
                historyStartingDate.set(since);
                historyStartMessage.set(historyStart);
                if (historyStart == null) {
                    debug("loadCachedHistoryFromRoom -> updateHistoryStartingDate");
                    updateHistoryStartingDate(dbMessages);
                }
                isLoadingCachedHistory.set(false);

                ChatHistory chatHistory = new ChatHistory(chatRoom.getGroupId());
                chatHistory.setMessages(dbMessages);
                chatHistory.setFirstUnreadIndex(messageReadActionIndex);
                chatHistory.setCurrentUserInfo(getCurrentUserReceipt());

                // Example: a last notification counter of 80 and a newest counted cached message
                // of 72 mark a gap; without a notification counter the gap flag is not set.
                int lastServerIdCounter = SdkUtils.readCounterFromString(getSdkProxy().lastChatNotificationMessageId(chatRoom.getGroupId()));
                if (lastServerIdCounter > 0) {
                    idx = dbMessages.size();
                    int currentCounter = 0;
                    while (idx - 1 >= 0) {
                        ChatMessage cm = dbMessages.get(idx - 1);
                        currentCounter = SdkUtils.readCounterFromString(cm.getServerId());
                        if (currentCounter > 0) {
                            break;
                        }
                        idx -= 1;
                    }

                    debug("loadCachedHistoryFromRoom -> setHasMessagesGap: " + lastServerIdCounter + " and counter=" + currentCounter);
                    boolean fHasMessagesGap = lastServerIdCounter > 0 && lastServerIdCounter > currentCounter;
                    chatHistory.setHasMessagesGap(fHasMessagesGap);
                }

                facadeWeakReference.get().sendNotification("SdkGroupChatReceivedHistoryMessages", chatHistory, "SdkGroupChatHistoryCachedPageType");

                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cachedHistoryLoaded();
                    }
                });
            }
        });
    }

    /**
     * Picks the since date for the join replay. If a SENDING message is found, the last counted
     * message at or before it is used, else historyStartMessage. Without SENDING messages the last
     * message is used; with no messages the previous start message. Without any, public groups
     * start from Date(0) and other groups from the user's join date, if known.
     */
    private void updateHistoryStartingDate(List<ChatMessage> messages) {
        debug("-updateHistoryStartingDate-");
        if (messages == null) {
            messages = currentMessages();
        }

        int messagesCount = messages.size();
        Date since = null;
        if (messagesCount > 0) {
            ChatMessage chatMessage = null;
            int bestIndex = -1;
            historyStartingMessageIndex.set(-1);
            for (int idx=0, len = messages.size(); idx < len; idx++) {
                ChatMessage tempChatMessage = messages.get(idx);
                if (tempChatMessage.hasValidServerId() && SdkUtils.readCounterFromString(tempChatMessage.getServerId()) > 0) {
                    bestIndex = idx;
                }

                // Example: counters 10, 11 and a SENDING message with counter 0 give bestIndex 1,
                // so the date of the message with counter 11 is used.
                if (tempChatMessage.getDeliveryStatus() == ChatMessage.DeliveryStatus.SENDING) {
                    idx = bestIndex != -1 ? bestIndex : 0;

                    ChatMessage tempChatMessage2 = messages.get(idx);
                    if (tempChatMessage2.hasValidServerId() && SdkUtils.readCounterFromString(tempChatMessage2.getServerId()) > 0) {
                        chatMessage = tempChatMessage2;
                        historyStartingMessageIndex.set(idx);
                        historyStartMessage.set(chatMessage);
                    } else {
                        chatMessage = historyStartMessage.get();
                    }
                    break;
                }
            }

            if (chatMessage == null) {
                chatMessage = messages.get(messagesCount - 1);
                historyStartingMessageIndex.set(messagesCount - 1);
                historyStartMessage.set(chatMessage);
                debug("-updateHistoryStartingDate: take last message -");
            }

            since = new Date(chatMessage.getDate());
            debug("-updateHistoryStartingDate: since from message is " + since);
        } else if (historyStartMessage.get() != null) {
            since = new Date(historyStartMessage.get().getDate());
            historyStartingMessageIndex.set(-1);
        }

        if (since == null) {
            historyStartMessage.set(null);
            historyStartingMessageIndex.set(-1);
            SdkGroup sdkGroup = sdkGroupInfo();
            if (sdkGroup != null && sdkGroup.getGroup().isPublic()) {
                since = new Date(0);
            } else if (chatRoom.getJoiningUser() != null && chatRoom.getJoiningUser().getJoinedToGroupAt() != null) {
                since = chatRoom.getJoiningUser().getJoinedToGroupAt().toDate();
            }
        }
        debug("-updateHistoryStartingDate: with new historyStartingDate = " + since);

        historyStartingDate.set(since);
    }

    /**
     * join to room on a separate join thread
     */
    @Override
    public void joinToRoom() {
        // Starts a fresh join. Any earlier join thread is interrupted and the last-read query is
        // sent first. The join thread starts only when no cached history load is running; without
        // a since date one is computed before it starts.
        debug("-joinToRoom-");
        isCurrentHistoryLoadingCancelled.set(false);
        cancelJoinToRoom();

        getLastReadMessage();

        // Removes the old listeners and interceptor, then joins with a DiscussionHistory since
        // historyStartingDate. It checks for interruption at three points; success posts joined()
        // to the main thread and exceptions go to handleExceptionOnJoin.
        final Runnable joinRunnable = new Runnable() {
            @Override
            public void run() {
                assert chatRoom != null;
                debug("-joinToRoom: initial point");

                final XMPPChatProxy chatProxy = chatProxyWeakReference.get();
                final String roomID = chatRoom.getRoomJID();

                try {
                    // Cleanup errors are ignored because the previous chat or connection may
                    // already be gone; xmppChat is cleared in any case.
                    if (xmppChat != null) {
                        xmppChat.removeMessageListener(mMessageListener);
                        xmppChat.removeParticipantListener(mPresenceListener);
                        xmppChat = null;
                    }

                    chatProxy.getXMPPTCPConnection().removePacketInterceptor(mPresenceInterceptor);
                    chatProxy.getXMPPTCPConnection().removeSyncStanzaListener(mReadRecvStateListener);
                } catch (Exception e) {
                    // ignore cleanup errors
                } finally {
                    xmppChat = null;
                }

                if (Thread.interrupted()) {
                    debug("-joinToRoom: interrupted at initial point");
                    onStopJoiningToRoom();
                    return;
                }

                try {

                    DiscussionHistory history = new DiscussionHistory();
                    history.setSince(historyStartingDate.get());
                    chatProxy.cancelOOBHistoryLoadingOperationForRoom(chatRoom);
                    // Called before joining so the replayed messages are gathered instead of shown
                    // live.
                    onStartJoiningToRoom();
                    xmppChat = chatProxy.getOrCreateChat(roomID);
                    xmppChat.addParticipantListener(mPresenceListener);
                    xmppChat.addMessageListener(mMessageListener);

                    if (Thread.interrupted()) {
                        debug("-joinToRoom: interrupted at point 2");
                        unsubcribeRoom();
                        onStopJoiningToRoom();
                        return;
                    }

                    XMPPConnection connection = chatProxy.getXMPPTCPConnection();
                    // The interceptor only sees presence addressed to this room and nickname.
                    connection.addPacketInterceptor(mPresenceInterceptor, new AndFilter(new ToFilter(chatRoom.getRoomJID() + "/" + currentUserNickName), StanzaTypeFilter.PRESENCE));

                    // Read/recv state stanzas are matched against the lowercased room JID.
                    connection.addSyncStanzaListener(mReadRecvStateListener, new AndFilter(FromMatchesFilter.create(chatRoom.getRoomJID().toLowerCase(Locale.US)), StanzaTypeFilter.READRECVSTATE));

                    // Blocks this thread for up to the connection's packet reply timeout.
                    xmppChat.join(currentUserNickName, null, history, connection.getPacketReplyTimeout());
                } catch (Exception e) {
                    handleExceptionOnJoin(e);
                    return;
                }

                if (Thread.interrupted()) {
                    debug("-joinToRoom: interrupted at point 3");
                    onStopJoiningToRoom();
                } else if (xmppChat != null && xmppChat.isJoined()) {
                    mMainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            joined();
                        }
                    });
                }
            }
        };

        setShouldJoinToRoom(true);
        // While a cached history load runs nothing starts here; only the join flag is set.
        if (historyStartingDate.get() == null && !isLoadingCachedHistory.get()) {
            updateHistoryStartingDate(null);
            mJoinThread = new Thread(joinRunnable);
            mJoinThread.start();
        } else if (!isLoadingCachedHistory.get()) {
            setShouldJoinToRoom(true);
            mJoinThread = new Thread(joinRunnable);
            mJoinThread.start();
        }
    }

    /**
     * No response means a failed join. A registration-required AUTH error starts registration on
     * the main thread, which ends by calling joinFailed. An interrupt only stops the replay. Every
     * other error, including other SmackExceptions, is a failed join.
     */
    private void handleExceptionOnJoin(Exception error) {
        debug("-handleExceptionOnJoin-");
        if (error instanceof SmackException) {
            error("Smack error on joining to room! " + error);
            if (error instanceof SmackException.NoResponseException) {
                debug("Smack error on joining to room - detected no response exception -> failed and retry");
                joinFailed(error);
                return;
            }
        } else if (error instanceof XMPPException.XMPPErrorException) {
            error("XMPPException on joining to room " + error);
            XMPPException.XMPPErrorException xmppException = (XMPPException.XMPPErrorException) error;
            XMPPError xmppError = xmppException.getXMPPError();
            if (xmppError != null && xmppError.getCondition() == XMPPError.Condition.registration_required && xmppError.getType() == XMPPError.Type.AUTH) {
                debug("Membership is required to enter this room");
                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        registerToMessagingInActiveGroup();
                    }
                });
                return;
            }
        } else if (error instanceof InterruptedException) {
            debug("InterruptedException on joining to room " + error);
            onStopJoiningToRoom();
            return;
        }

        debug("handleExceptionOnJoin on joining to room - detected unknown exception -> failed ");
        joinFailed(error);
    }

    /**
     * Waits 200 ms, then joins the existing MultiUserChat again with the same since date. It runs
     * inline when called on the join thread and otherwise on a new thread. A missing MultiUserChat
     * shows up as a NullPointerException and is handled like any join error unless the join was
     * cancelled or interrupted.
     */
    public void startRejoin() {
        debug("-startRejoin after delay-");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                    debug("-startRejoin-");
                    if (!shouldJoinToRoom()) {
                        debug("-startRejoin: should not join to room");
                        onStopJoiningToRoom();
                        return;
                    }

                    XMPPChatProxy chatProxy = chatProxyWeakReference.get();

                    DiscussionHistory history = new DiscussionHistory();
                    history.setSince(historyStartingDate.get());
                    xmppChat.join(currentUserNickName, null, history, chatProxy.getXMPPTCPConnection().getPacketReplyTimeout());
                } catch (InterruptedException | NullPointerException | SmackException | XMPPException e) {
                    if (Thread.interrupted() || !shouldJoinToRoom()) {
                        debug("-startRejoin: after exception Thread.interrupted() || !shouldJoinToRoom()");
                        onStopJoiningToRoom();
                        return;
                    } else {
                        handleExceptionOnJoin(e);
                        return;
                    }
                }


                if (xmppChat != null && xmppChat.isJoined()) {
                    debug("-startRejoin: joined");
                    mMainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            joined();
                        }
                    });
                } else {
                    debug("-startRejoin: not joined");
                    if (shouldJoinToRoom()) {
                        debug("-startRejoin: but should continue join to room");
                        joinFailed(null);
                    }
                }
            }
        };

        if (mJoinThread != null && mJoinThread == Thread.currentThread()) {
            runnable.run();
        } else {
            mJoinThread = new Thread(runnable);
            mJoinThread.start();
        }
    }

    /**
     * Interrupting only sets the flag; the runnable stops at its next interruption check.
     */
    private void cancelJoinToRoom() {
        debug("-cancelJoinToRoom-");
        if (mJoinThread != null) {
            mJoinThread.interrupt();
            mJoinThread = null;
        }
    }

    /**
     * Clears both join flags and the retry counter once the room is joined.
     */
    @Override
    public void onJoinedRoom() {
        debug("-onJoinedRoom-");
        setShouldJoinToRoom(false);
        setShouldReloadRoom(false);
        resetJoinRetries();
    }

    /**
     * Only acts while joined. Coming to the foreground outside JoinedUntilSent marks the last
     * message read in the metadata, the database and on the server. In both directions a new
     * presence is sent so the interceptor can add or omit the background marker.
     */
    void onAppForegroundStateChanged(boolean inForeground) {
        if (xmppChat != null && xmppChat.isJoined()) {
            debug("-onAppForegroundStateChanged: " + inForeground);
            if (inForeground && !isInJoinedUntilSentState()) {
                ChatMessage message = getLastMessage();
                if (message != null) {
                    debug("-updateMissedMessagesMetadataForGroup onAppForegroundStateChanged :  with message id "+message.getServerId());
                    GroupMissedMessagesMetadata missedMessagesMetadata = new GroupMissedMessagesMetadata(message.getServerId(), message);
                    getSdkProxy().updateMissedMessagesMetadataForGroup(chatRoom.getGroupId(), missedMessagesMetadata);

                    getDatabaseProxy().updateAllUnreadMessagesInRoom(chatRoom.getRoomJID(), new UserId(currentUserId));
                    setLastReadRecvMessage(message, true);
                }
            }
            sendAdditionalJoinRoomPresence();
        }
    }

    /**
     * Sends a presence with a MUC element to this room and nickname and waits for a presence from
     * that full JID within the reply timeout, blocking the caller. Errors are only logged.
     */
    private void sendAdditionalJoinRoomPresence() {
        debug("-sendAdditionalJoinRoomPresence-");
        Presence presence = new Presence(Presence.Type.available);
        String to = chatRoom.getRoomJID() + "/" + currentUserNickName;
        presence.setTo(to);
        presence.addExtension(new MUCInitialPresence());
        StanzaFilter responseFilter = new AndFilter(FromMatchesFilter.createFull(to), new StanzaTypeFilter(Presence.class));
        XMPPChatProxy chatProxy = chatProxyWeakReference.get();
        try {
            chatProxy.getXMPPTCPConnection().createPacketCollectorAndSend(responseFilter, presence).nextResultOrThrow(chatProxy.getXMPPTCPConnection().getPacketReplyTimeout());
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
            error("Exception on sending additional join room presence " + e);
        }
    }


    /**
     * Only the message listener and the queue are dropped; presence listeners stay until
     * unsubcribeRoom.
     */
    @Override
    public void doCleanupOnLeaving() {
        if (xmppChat != null) {
            xmppChat.removeMessageListener(mMessageListener);
        }
        resetOutgoingMessageQueue();
    }

    /**
     * The leave runs on its own thread and then publishes the occupant list, while the left event
     * is posted to the main thread at once without waiting for it. A missing MultiUserChat is
     * caught and logged.
     */
    @Override
    public void leaveRoom() {
        debug("-leaveRoom-");
        cancelJoinToRoom();

        new Thread(new Runnable() {
            @Override
            public void run() {
                debug("-leaveRoom inside leave thread-");
                try {
                    xmppChat.leave();
                } catch (Exception e) {
                    warn("Exception on leaving chat room! with exc = " + e);
                }

                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendOccupantsList();
                    }
                });
            }
        }).start();

        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                left();
            }
        });
    }

    /**
     * Messages are checked from the end of the list back to the start.
     */
    private void validateChatMediaMessage(List<ChatMessage> messages) {
        if (messages != null && !messages.isEmpty()) {
            for (int i=messages.size()-1; i >= 0; i--) {
                handleContentInChatMessage(messages.get(i));
            }
        }

    }

    /**
     * Acts only when the main content item lacks a local file or thumbnail. MEDIA items are fully
     * downloaded only for IMAGE or VOICE without a local file; FILE and LINK items never are;
     * other types are. A thumbnail is preloaded when a full download is due or when a thumbnail
     * URL exists with no local thumbnail, and the full download also needs the message's server
     * URL.
     */
    private void handleContentInChatMessage(ChatMessage message) {
        ContentItem contentItem = message.mainContentItem();
        if (contentItem != null && (Strings.isNullOrEmpty(contentItem.getLocalFilePath()) || Strings.isNullOrEmpty(contentItem.getLocalThumbnailFilePath()))) {
            boolean skipDownloading = false;
            if (contentItem.getType() == ContentItem.Type.MEDIA) {
                if (contentItem.getMediaType() != ChatMessage.MediaType.IMAGE && contentItem.getMediaType() != ChatMessage.MediaType.VOICE || !Strings.isNullOrEmpty(contentItem.getLocalFilePath())) {
                    skipDownloading = true;
                }
            } else if (contentItem.getType() == ContentItem.Type.FILE || contentItem.getType() == ContentItem.Type.LINK) {
                skipDownloading = true;
            }

            if (!skipDownloading || !Strings.isNullOrEmpty(contentItem.getThumbnailUrl()) && Strings.isNullOrEmpty(contentItem.getLocalThumbnailFilePath())) {
                ContentDownloader contentDownloader = (ContentDownloader) facadeWeakReference.get().retrieveProxy("ContentDownloader");
                contentDownloader.preloadThumbnailForItem(contentItem);

                if (!skipDownloading && !Strings.isNullOrEmpty(message.getServerUrl())) {
                    mChatMediaProxy.downloadMedia(getChatRoom().getGroupId(), message);
                }
            }
        }
    }

    /**
     * Cleanup errors are ignored; xmppChat is null afterwards in any case.
     */
    @Override
    public void unsubcribeRoom() {
        debug("-unsubscribeRoom-");
        try {
            if (xmppChat != null) {
                xmppChat.removeParticipantListener(mPresenceListener);
                xmppChat.removeMessageListener(mMessageListener);
                xmppChat = null;
            }

            chatProxyWeakReference.get().getXMPPTCPConnection().removePacketInterceptor(mPresenceInterceptor);
            chatProxyWeakReference.get().getXMPPTCPConnection().removeSyncStanzaListener(mReadRecvStateListener);
        } catch (Exception e) {
            // ignore cleanup errors
        } finally {
            xmppChat = null;
        }
    }

    /**
     * An older page still loading is ended and reported as failed before listeners are removed.
     */
    @Override
    public void onLeftRoom() {
        debug("-onLeftRoom-");
        resetJoinRetries();

        if (loadingMoreChatHistory.get()) {
            onStopReceivingMoreRoomHistory();
            failedOnSendingMoreHistoryIq(null);
        }

        unsubcribeRoom();
    }

    /**
     * Publishes the current occupants without the current user and background occupants.
     */
    final void sendOccupantsList() {
        List<UserId> usersId = occupantUserIdsForChatRoom(xmppChat);
        ChatOccupantsStateInfo occupantsStateInfo = new ChatOccupantsStateInfo();
        occupantsStateInfo.setOccupantsUserIds(usersId);
        occupantsStateInfo.setGroupId(chatRoom.getGroupId());

        facadeWeakReference.get().sendNotification("SdkGroupChatOccupantsStateChanged", occupantsStateInfo);
    }

    /**
     * Stanzas with a body record lastReceivedMessageId first. A bodiless stanza with the
     * last-history tag marks the end of the replay and completes it if nothing is pending. Other
     * stanzas are parsed: bodiless composing or paused states from other users become user-state
     * notifications, everything else goes to processMessage. Exceptions are rethrown as
     * RuntimeException.
     */
    class MMessageListener implements MessageListener {
        /**
         * message listener for chat messages
         */

        @Override
        public void processMessage(Message message) {
            debug("MMessageListener: xmpp message received : " + message);

            if (message.getBodies() != null && !message.getBodies().isEmpty()) {
                lastReceivedMessageId = SdkUtils.getUniqueIdFromIdentifier(message.getStanzaId());
                debug("-lastReceivedMessageId=" + lastReceivedMessageId);
            } else {
                if (ChatMessage.lastHistoryTagExists(message)) {
                    debug("-lastHistoryTagExists-");

                    endOfHistoryReceived = true;
                    lastHistoryMessageId = ChatMessage.getLastHistoryMessageId(message);
                    // A missing id is stored as an empty string, which skips receipt updates on
                    // completion.
                    lastHistoryMessageId = lastHistoryMessageId == null ? "" : lastHistoryMessageId;
                    debug("-lastReceivedMessageId=" + lastReceivedMessageId);
                    if (lastReceivedMessageId == null) {
                        loadingChatHistory.set(false);
                        try {
                            if (loadingMoreChatHistory.get()) {
                                onStopReceivingMoreRoomHistory();
                                onReceivedMoreRoomHistory();
                            } else {
                                onReceivedCompleteInitialRoomHistory();
                            }
                        } catch (Exception e) {
                            error("exception on handling last id: " + e);
                            throw new RuntimeException("exception on handling last id");
                        }
                    }
                    return;
                }
            }

            ChatMessage cm = null;
            try {
                cm = new ChatMessage(message);
            } catch (Exception e) {
                error("exception on parsing message: " + e.getMessage());
            }

            String messageId;
            if (cm != null) {
                messageId = cm.getId();
            } else {
                // When parsing fails the id falls back to the last body message id.
                messageId = SdkUtils.getUniqueIdFromIdentifier(lastReceivedMessageId);
            }

            if ((cm != null) && Strings.isNullOrEmpty(cm.getBody()) && ((cm.getChatState() == ChatState.composing) || (cm.getChatState() == ChatState.paused))) {
                if (!Strings.isNullOrEmpty(cm.getSenderID()) && !cm.getSenderID().equals(currentUserId)) {
                    facadeWeakReference.get().sendNotification("SdkGroupChatUserState", cm);
                }
            } else {

                try {
                    XMPPRoomFSMProxy.this.processMessage(messageId, message.getType(), cm);
                } catch (Exception e) {
                    error("exception on processMessage: " + e + " :id: " + messageId);
                    throw new RuntimeException("exception on processMessage");
                }
            }
        }
    }

    /**
     * Collects receipts from ReadRecvStateExtensionElement entries named "state" in
     * "jabber:client", keyed by user id, so a later entry for the same user wins. They are saved
     * on the main thread; on success receipts are recomputed for all messages in memory, deferred
     * chat notifications are processed once, and changed statuses are published.
     */
    private class MReadRecvStateListener implements StanzaListener {
        @Override
        public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
            if (packet instanceof ReadRecvState) {
                ReadRecvState state = (ReadRecvState) packet;
                String nspace = "jabber:client";
                String elementName = "state";
                Set<ExtensionElement> extensionsElements = state.getExtensions(elementName, nspace);
                if (extensionsElements != null) {
                    final Map<String, ChatUserReceiptInfo> updatedReceiptInfos = new HashMap<>();
                    for (ExtensionElement extensionElement : extensionsElements) {
                        if (extensionElement instanceof ReadRecvStateExtensionElement) {
                            ReadRecvStateExtensionElement readRecvStateExtensionElement = (ReadRecvStateExtensionElement) extensionElement;
                            ChatUserReceiptInfo receiptInfo = readRecvStateExtensionElement.getReceiptInfo();
                            if (receiptInfo != null && receiptInfo.getUserId() != null) {
                                updatedReceiptInfos.put(receiptInfo.getUserId().getIdentifier(), receiptInfo);
                            }
                        }
                    }

                    if (updatedReceiptInfos.size() > 0) {
                        debug("updateReceiptInfos with received infos: " + updatedReceiptInfos);
                        final ChatDatabaseProxy databaseProxy = getDatabaseProxy();
                        mMainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                databaseProxy.updateReceiptInfos(chatRoom.getRoomJID(), updatedReceiptInfos, new ChatDatabaseProxy.DatabaseTransactionCompletionListener() {
                                    @Override
                                    public void onTransactionCompleted(boolean succeeded, Object additionalData) {
                                        if (succeeded) {
                                            // The transaction passes a Boolean in additionalData
                                            // to choose skipReadItems; null means false.
                                            boolean skipReadItems = additionalData != null ? (boolean) additionalData : false;
                                            Map<String, ChatMessage> updatedMessages = updateReceiptsOnMessages(currentMessages(), skipReadItems);
                                            if (shouldProcessChatMessageNotificationsAfterJoin.getAndSet(false)) {
                                                final ChatUserReceiptInfo currentUserInfo = updatedReceiptInfos.get(currentUserId);

                                                mMainThreadHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        getUserNotificationsProxy().processChatMessageNotifications(chatRoom.getGroupId(), currentUserInfo != null ? currentUserInfo.getRead() : null);
                                                    }
                                                });
                                            }
                                            if (updatedMessages != null && !updatedMessages.isEmpty()) {
                                                facadeWeakReference.get().sendNotification("SdkGroupChatMessagesStatesUpdated", updatedMessages);
                                            }
                                        }
                                    }
                                });

                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * occupants status listener
     */
    private class MParticipantStatusListener extends DefaultParticipantStatusListener {
        /**
         * Ignored while not joined or during the replay. A join by another user publishes the
         * occupant list; a join without a user id is only logged.
         */
        @Override
        public void joined(String participant) {
            super.joined(participant);
            if (xmppChat != null && xmppChat.isJoined() && !loadingChatHistory.get()) {
                String userIdentifier;

                Presence presence = xmppChat.getOccupantPresence(participant);
                GroupChatRoomOccupant occupant = new GroupChatRoomOccupant(presence);
                userIdentifier = occupant.getUserIdentifier();

                if (!Strings.isNullOrEmpty(userIdentifier)) {
                    if (userIdentifier.equals(currentUserId)) {
                        debug("occupantDidJoin for current user -> skip " + userIdentifier);
                    } else {
                        sendOccupantsList();
                    }
                } else {
                    log(Log.WARN, "MParticipantStatusListener.joined -NO USERID- on participant " + participant);
                }
            }
        }

        /**
         * The presence may already be gone; then the user id stays null and the occupant list is
         * still published.
         */
        @Override
        public void left(String participant) {
            super.left(participant);
            if (xmppChat != null && xmppChat.isJoined() && !loadingChatHistory.get()) {
                String userIdentifier = null;
                Presence presence = xmppChat.getOccupantPresence(participant);
                if (presence != null) {
                    GroupChatRoomOccupant occupant = new GroupChatRoomOccupant(presence);
                    userIdentifier = occupant.getUserIdentifier();
                }

                if (!Strings.isNullOrEmpty(userIdentifier) && userIdentifier.equals(currentUserId)) {
                    debug("occupantDidLeave for current user -> skip " + userIdentifier);
                } else {
                    sendOccupantsList();
                }
            }
        }
    }

    /**
     * internal presence listener
     */
    private class MPresenceListener implements PresenceListener {
        /**
         * Error presence is only logged. Our own presence with a destroy element or status 321
         * triggers removed(); status 332 and other own unavailable presence are only logged. Other
         * occupants' available and unavailable presence is forwarded with its full JID.
         */
        @Override
        public void processPresence(Presence presence) {
            if (presence.getType() == Presence.Type.error) {
                error("Error presence from my room:  " + presence);
            } else {
                debug("processPresence: " + presence);

                if (isMyPresence(presence)) {
                    MUCUser mucUser = MUCUser.from(presence);
                    boolean isLeft = mucUser.getDestroy() != null;

                    Set<Integer> codes = new HashSet<>();
                    if (mucUser.hasStatus()) {
                        Set<MUCUser.Status> status = mucUser.getStatus();
                        for (MUCUser.Status s : status) {
                            codes.add(s.getCode());
                            if (s.getCode() == 321) {
                                isLeft = true;
                            }
                        }
                    }

                    if (isLeft) {
                        debug("-left (user not part of chat) presence detected-");
                        removed();
                    } else if (!codes.contains(332) && presence.getType() == Presence.Type.unavailable) {
                        debug("-user is unavailable (-> leftremote()) in currentRoom = " + xmppChat);
                    }
                } else if (presence.getType() == Presence.Type.available || presence.getType() == Presence.Type.unavailable) {
                    String from = presence.getFrom();
                    if (presence.getType() == Presence.Type.available) {
                        mParticipantStatusListener.joined(from);
                    } else {
                        mParticipantStatusListener.left(from);
                    }
                }
            }

        }
    }

    /**
     * Only presence with a MUC x element is changed. In the background a background element is
     * added, and a presence whose MUC element has history settings also asks for read/recv state
     * with a "getreadrecvstate" element.
     */
    private class MPresenceInterceptor implements StanzaListener {
        @Override
        public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
            if (packet instanceof Presence) {
                Presence presence = (Presence) packet;

                MUCInitialPresence mucInitialPresence = (MUCInitialPresence) presence.getExtension("x", "http://jabber.org/protocol/muc");
                if(mucInitialPresence != null ) {
                    if(Foreground.get().isBackground()) {
                        debug("MPresenceInterceptor in background: " + presence);
                        presence.addExtension(new EmptyExtensionElement("background") {
                            @Override
                            public String getNamespace() {
                                return "jabber:client";
                            }
                        });
                    }

                    if (mucInitialPresence.getHistory() != null) {
                        presence.addExtension(new SimpleExtensionElement("getreadrecvstate", "true") {
                            @Override
                            public String getNamespace() {
                                return "jabber:client";
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * state machine specific actions
     */

    public void join() {
        // This and the following methods each forward one event to the state context built in the
        // constructor.
        getFSMContext().join();
    }

    /**
     * autoJoinAfter is passed through to the context unchanged.
     */
    public void loadCachedHistory(boolean autoJoinAfter) {
        getFSMContext().loadCachedHistory(autoJoinAfter);
    }

    /**
     * Posted to the main thread by loadCachedHistoryFromRoom once the cached page is published.
     */
    private void cachedHistoryLoaded() {
        getFSMContext().cachedHistoryLoaded();
    }

    public void leave(boolean force) {
        getFSMContext().leave(force);
    }


    private void left() {
        getFSMContext().left();
    }

    private void leftRemote() {
        getFSMContext().leftRemote();
    }

    public void chatDisconnected(){
        getFSMContext().chatDisconnected();
    }

    private void removed() {
        getFSMContext().removed();
    }

    private void joined() {
        getFSMContext().joined();
    }

    /**
     * Probes the current state first; if reading it throws, the event is posted to the main
     * thread, otherwise it is delivered at once. Called from the join thread, the rejoin thread
     * and the registration callback.
     */
    private void joinFailed(final Exception error) {
        try {
            getFSMContext().getState();
        } catch (Exception e) {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getFSMContext().joinFailed(error);
                }
            });
            return;
        }
        getFSMContext().joinFailed(error);
    }

    /**
     * Sent by processOutgoingMessagesQueue when nothing is in flight, queued or uploading.
     */
    private void onEmptyOutgoingMessages() {
        getFSMContext().emptyMessagesQueue();
    }

    @Override
    public void notifyClientAboutJoinedState() {
        facadeWeakReference.get().sendNotification("SdkGroupChatJoined", getChatRoom().getGroupId());
    }

    @Override
    public void notifyClientAboutJoinFailure(Exception error) {
        // The error text is null when the failure has no exception, as for joinFailed(null).
        facadeWeakReference.get().sendNotification("SdkGroupChatJoinFailed", getChatRoom().getGroupId(), error != null ? error.getMessage() : null);
    }

    @Override
    public void notifyClientAboutUserRemovedFromChat(Exception error) {
        facadeWeakReference.get().sendNotification("SdkGroupChatUserRemoved", getChatRoom().getGroupId());
    }

    @Override
    public void notifySystemAboutJoinFailure(Exception error) {
        // The chat proxy is read when this is called; the call to it is posted to the main thread
        // only if it still exists.
        final XMPPChatProxy proxy = chatProxyWeakReference.get();
        if (proxy != null) {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    proxy.onJoinToRoomFailed(getChatRoom().getGroupId());
                }
            });
        }
    }
}
