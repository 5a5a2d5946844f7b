/*
 * Loads one group chat room's message history over XMPP on an AsyncTask, then works out the user's
 * last-read position and hands the result to a listener held by weak reference. doInBackground
 * first syncs read and received markers for locally stored messages. It then picks a starting
 * date, and sometimes a starting message number, from the database or from a server last-read
 * query, registers a groupchat message listener, sends the history IQ and polls until the task
 * finishes or stops. The history arrives as ordinary groupchat messages that MMessageListener
 * stores and collects until an end-of-history marker, and an optional second request then fetches
 * the page before. A final last-read query produces GroupMissedMessagesMetadata, and the success,
 * failure and connection-closed paths end in completeTask, which detaches the listeners and calls
 * onFinished.
 */
package com.belravan.client.sdk.internal.modules.chat;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ChatUserReceiptInfo;
import com.belravan.client.sdk.dataobjects.chat.GroupChatRoom;
import com.belravan.client.sdk.dataobjects.chat.GroupMissedMessagesMetadata;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.internal.ApiUtil;
import com.belravan.client.sdk.internal.IApiProxy;
import com.belravan.client.sdk.internal.SdkProxy;
import com.belravan.client.sdk.internal.SdkUtils;
import com.belravan.client.sdk.internal.modules.chat.extensions.HistoryLastReadInfoIQ;
import com.belravan.client.sdk.internal.modules.chat.extensions.HistoryWithPaginationElement;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ExceptionCallback;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.muc.packet.MUCInitialPresence;
import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.puremvc.java.multicore.interfaces.IFacade;

/**
 * Holds all state for one load of one room, so each load needs its own task, since an AsyncTask
 * instance runs only once. Work started in doInBackground continues on Smack listener threads and
 * in IQ callbacks, and the flags read from both sides are atomics.
 */
class XMPPOOBHistoryLoadTask extends AsyncTask<Void, Void, Void> {
    private Logger mLogger = new Logger(this);

    /**
     * The listener, facade and chat proxy are held weakly, so the task does not keep them alive;
     * getLoadTaskListener and getXmppConnection return null once the referent is gone.
     */
    private WeakReference<HistoryLoadTaskListener> loadTaskListener;
    private WeakReference<IFacade> facadeWeakReference;
    private WeakReference<XMPPChatProxy> xmppChatProxyWeakReference;

    /**
     * The pending register-to-messaging HTTP call, kept so that cancelRegisterToMessaging can
     * abort it from completeTask.
     */
    private final AtomicReference<Call> registerToMessagingCall = new AtomicReference<>();
    /**
     * The since date used by the next history request; startLoadingHistory reads it when the IQ
     * XML is built, together with the optional since message number and the page-before flag
     * declared below.
     */
    private final AtomicReference<java.util.Date> historyStartingDate = new AtomicReference<>();
    /**
     * The newest successfully stored message when the load began; it is used as the last room
     * message when the history brings none.
     */
    private final AtomicReference<ChatMessage> historyStartingMessage = new AtomicReference<>();
    private final AtomicReference<Integer> historySincemsgnum = new AtomicReference<>();
    private final AtomicBoolean historyMustLoadPageBefore = new AtomicBoolean();

    /**
     * Server id and date of the message last sent as read; they are written into the stored
     * receipt once the server answers that IQ.
     */
    private String setLastReadMessageId;
    private Long setLastReadMessageDate;

    /**
     * Per-request progress: the end-of-history marker sets this flag, and lastReceivedMessageId
     * names a body message still waiting to be accumulated. A request counts as complete only when
     * the marker has arrived and nothing is pending.
     */
    private boolean endOfHistoryReceived;
    /**
     * The last read id reported by the server; completeTask passes it to onFinished.
     */
    private String lastReadMessageId;
    private String lastReceivedMessageId;

    /**
     * mFailed makes shouldStop true; mFinished ends the polling loop in doInBackground and is set
     * only while the final last-read answer is handled.
     */
    private final AtomicBoolean mFailed = new AtomicBoolean();
    private final AtomicBoolean mFinished = new AtomicBoolean();

    /**
     * willLoadHistory is true from construction until the history IQ is sent, and false at once
     * for last-read-only rooms; loadingChatHistory is true while a history request is receiving
     * messages, and pagingChatHistory while the extra page-before request is.
     */
    private final AtomicBoolean willLoadHistory = new AtomicBoolean();
    private final AtomicBoolean loadingChatHistory = new AtomicBoolean();
    private final AtomicBoolean pagingChatHistory = new AtomicBoolean();

    /**
     * newHistoryMessages collects the first request's messages; pagingHistoryMessages collects the
     * page-before request's messages and is merged in front of the first list when paging ends.
     */
    private List<ChatMessage> newHistoryMessages;
    private List<ChatMessage> pagingHistoryMessages;

    /**
     * Listener instances are kept so the same objects can later be removed from the connection;
     * the two IQ listeners are created lazily on first use.
     */
    private MMessageListener mMessageListener;
    private MConnectionListener mConnectionListener;
    private MIQResultListener mLastReadMessageListener;
    private MAuthIQResultListener mAuthIQResultListener;

    /**
     * Stanza ids that route IQ answers and errors to their handlers: the history id is fixed for
     * the task and reused for every history request, while the others get a new UUID per request.
     */
    private String uniqueHistoryId;
    private String uniqueSetLastReadMessageId;
    private String uniqueGetLastReadMessageId;
    private String uniqueGetLastReadMessageIdForHistoryDate;
    private GroupChatRoom chatRoom;
    private boolean isToLoadOnlyLastRead;

    /**
     * Callbacks to the owner: onReceivedMetadata comes first, while the final last-read answer is
     * processed, and completeTask then delivers onFinished with isCancelled taken from the
     * AsyncTask state.
     */
    interface HistoryLoadTaskListener {
        void onReceivedMetadata(GroupChatRoom room, GroupMissedMessagesMetadata metadata);
        void onFinished(GroupChatRoom groupChatRoom, String lastReadMessageId, boolean isCancelled);
    }

    /**
     * Null when no listener was set, when it was collected, or after completeTask cleared it.
     */
    public HistoryLoadTaskListener getLoadTaskListener() {
        return  loadTaskListener != null ? loadTaskListener.get() : null;
    }

    public void setLoadTaskListener(HistoryLoadTaskListener loadTaskListener) {
        this.loadTaskListener = new WeakReference<>(loadTaskListener);
    }

    /**
     * These three getters look up a proxy from the facade by its registered name and cast it.
     */
    private ChatDatabaseProxy getDatabaseProxy() {
        return (ChatDatabaseProxy) facadeWeakReference.get().retrieveProxy("ChatDatabaseProxy");
    }

    private SdkProxy getSdkProxy() {
        return (SdkProxy) facadeWeakReference.get().retrieveProxy("SdkProxy");
    }

    private IConfigurationsProxy getConfigurationsProxy() {
        return (IConfigurationsProxy) facadeWeakReference.get().retrieveProxy("ConfigurationsProxy");
    }

    public GroupChatRoom getChatRoom() {
        return chatRoom;
    }

    public String getLastReadMessageId() {
        return lastReadMessageId;
    }

    public boolean isToLoadOnlyLastRead() {
        return isToLoadOnlyLastRead;
    }

    /**
     * Returns null when the chat proxy is gone; callers either check for null or catch the
     * resulting NullPointerException.
     */
    private XMPPConnection getXmppConnection() {
        XMPPConnection connection = null;
        XMPPChatProxy xmppChatProxy = xmppChatProxyWeakReference.get();
        if (xmppChatProxy != null) {
            connection = xmppChatProxy.getXMPPTCPConnection();
        }
        return connection;
    }

    /**
     * Rooms flagged to load only the last read position skip history, so
     * hasValidLoadingHistoryInProgress reports no pending history for them from the start.
     */
    public XMPPOOBHistoryLoadTask(IFacade facade, XMPPChatProxy xmppChatProxy, GroupChatRoom chatRoom) {
        this.facadeWeakReference = new WeakReference<>(facade);
        this.xmppChatProxyWeakReference = new WeakReference<>(xmppChatProxy);
        this.chatRoom = new GroupChatRoom(chatRoom);
        uniqueHistoryId = SdkUtils.generateUUIDWithDefaultFormat();
        willLoadHistory.set(true);

        if(chatRoom.isToLoadOnlyLastRead()) {
            this.isToLoadOnlyLastRead = true;
            willLoadHistory.set(false);
        }

        mMessageListener = new MMessageListener();
        mConnectionListener = new MConnectionListener();
    }

    public final boolean isFailed() {
        return mFailed.get();
    }

    /**
     * Cancellation and failure are treated alike: most steps check this before going on and call
     * completeTask instead.
     */
    private boolean shouldStop() {
        return isCancelled() || isFailed();
    }

    /**
     * True when the task is stopping and there is still a listener to notify.
     */
    boolean willStopAndReport() {
        return shouldStop() && getLoadTaskListener() != null;
    }

    /**
     * True while a history request is waiting to be sent or is in flight and the task has not
     * stopped.
     */
    boolean hasValidLoadingHistoryInProgress() {
        return (willLoadHistory.get() || loadingChatHistory.get()) && !shouldStop();
    }

    /**
     * Listens only to groupchat Message stanzas from this room's JID; the listener is synchronous,
     * so Smack hands it messages one at a time in arrival order, which keeps the pending-message
     * bookkeeping in sequence.
     */
    private void registerListenersToConnection() {
        XMPPConnection connection = getXmppConnection();
        if(connection != null) {
            StanzaFilter MFilters = FromMatchesFilter.create(chatRoom.getRoomJID());
            MFilters = new AndFilter(MFilters, MessageTypeFilter.GROUPCHAT, new StanzaTypeFilter(Message.class));
            connection.addSyncStanzaListener(mMessageListener, MFilters);
            connection.addConnectionListener(mConnectionListener);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        mLogger.d("-doInBackground has started- " + chatRoom.getGroupId());
        // Already cancelled or failed before any work began: report and stop.
        if(shouldStop()) {
            mLogger.d("-doInBackground has cancelled- isCancelled on start of doInBackground " + chatRoom.getGroupId());
            completeTask();
        } else {
            XMPPChatProxy xmppChatProxy = xmppChatProxyWeakReference.get();
            // For a group not yet in the marked set, the newest stored message is sent as read,
            // local unread messages are marked read, and the receipt is stored with read and recv
            // both set to that message; the group is then marked.
            if(!xmppChatProxy.getMarkedGroups().contains(chatRoom.getGroupId().getIdentifier())) {
                ChatDatabaseProxy databaseProxy = getDatabaseProxy();
                ChatMessage lastMessage = databaseProxy.getMostRecentSuccessfulMessageForRoom(chatRoom.getRoomJID());
                if(lastMessage != null) {
                    setLastReadRecvMessage(lastMessage, true);
                    databaseProxy.updateAllUnreadMessagesInRoom(chatRoom.getRoomJID(), chatRoom.getJoiningUser().getUserId());
                    xmppChatProxy.updateMissedMessagesMetadataFromHistory(new ImmutableList.Builder<ChatMessage>().add(lastMessage).build(), true, false, chatRoom);

                    ChatUserReceiptInfo currentUserReceiptInfo = new ChatUserReceiptInfo();
                    currentUserReceiptInfo.setUserId(chatRoom.getJoiningUser().getUserId());
                    currentUserReceiptInfo.setRead(lastMessage.getServerId());
                    currentUserReceiptInfo.setReadTimestamp(lastMessage.getDate());
                    currentUserReceiptInfo.setRecv(currentUserReceiptInfo.getRead());
                    currentUserReceiptInfo.setRecvTimestamp(currentUserReceiptInfo.getReadTimestamp());
                    databaseProxy.updateCurrentUserReceiptInfo(currentUserReceiptInfo, chatRoom.getRoomJID());
                }
                xmppChatProxy.addMarkedGroupReadAndUpdate(chatRoom.getGroupId());
            }

            // Last-read-only rooms skip history: this method returns at once, and the answer to
            // the last-read query finishes the task from a listener thread.
            if (isToLoadOnlyLastRead) {
                registerListenersToConnection();
                getLastReadMessage();
            } else {
                ChatDatabaseProxy databaseProxy = getDatabaseProxy();
                boolean registeredForMessaging = false;

                mLogger.d("-load lastOfflineMessage : " + chatRoom.getGroupId() + " thread: " + Thread.currentThread().getName());
                // A stored message that was read while offline is reported to the server as read
                // first; registeredForMessaging records that the listeners are already attached,
                // so they are not added twice below.
                ChatMessage lastOfflineMessageInRoom = databaseProxy.getMostRecentOfflineReadMessageFromRoom(chatRoom.getRoomJID());
                if (lastOfflineMessageInRoom != null) {
                    registerListenersToConnection();
                    registeredForMessaging = true;
                    setLastReadRecvMessage(lastOfflineMessageInRoom, true);
                }

                if (shouldStop()) {
                    completeTask();
                    return null;
                }

                mLogger.d("-load mostRecentMessageForRoom : " + chatRoom.getGroupId());
                // the history starts at the most recent successful message in the room
                historyStartingMessage.set(databaseProxy.getMostRecentSuccessfulMessageForRoom(chatRoom.getRoomJID()));
                if (shouldStop()) {
                    completeTask();
                    return null;
                }

                // The start date is taken from the newest stored message if there is one, and
                // otherwise from the stored receipt. With no receipt either, the server is asked
                // for its last-read info and this method returns;
                // handleFetchHistoryLastReadMessageResponse then picks the date and starts the
                // history.
                if (historyStartingMessage.get() != null) {
                    mLogger.d("most recent message for room is " + historyStartingMessage.get()
                            + " : " + chatRoom.getGroupId());
                    historyStartingDate.set(new Date(historyStartingMessage.get().getDate().longValue()));
                } else {
                    ChatUserReceiptInfo currentUserReceiptInfo = databaseProxy
                            .getCurrentUserReceiptInfo(chatRoom.getRoomJID(), chatRoom.getJoiningUser().getUserId().getIdentifier());
                    if (currentUserReceiptInfo == null) {
                        if (!registeredForMessaging) {
                            registerListenersToConnection();
                        }
                        getLastReadMessage(true);
                        return null;
                    } else {
                        setInitialHistoryStartingDate(currentUserReceiptInfo);
                    }
                }

                // Falls back to the time the user joined the group if no date was set.
                if (historyStartingDate.get() == null) {
                    historyStartingDate.set(chatRoom.getJoiningUser().getJoinedToGroupAt().toDate());
                }

                if (!registeredForMessaging) {
                    registerListenersToConnection();
                }

                startLoadingHistory();

                // Keeps the background thread alive, checking every 200 ms, until the final
                // last-read answer marks the task finished or the task stops; the real work runs
                // on Smack threads. Interrupts are ignored, so only these two flags end the loop.
                while(!shouldStop() && !mFinished.get()) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                }
            }
        }

        return null;
    }

    /**
     * Only logs; reporting is done by completeTask.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        mLogger.d("-onPostExecute called- " + chatRoom.getGroupId());
        super.onPostExecute(aVoid);
    }

    /**
     * Reports here only if the task had already finished; otherwise the stop checks on the other
     * paths call completeTask.
     */
    @Override
    protected void onCancelled(Void o) {
        super.onCancelled(o);
        mLogger.d("-onCancelled called- " + chatRoom.getGroupId());
        if (mFinished.get()) {
            completeTask();
        }
    }

    /**
     * Clears both loading flags, cancels any pending registration call, detaches all four
     * listeners and reports onFinished. A missing connection or listener shows up as a caught
     * NullPointerException. Because loadTaskListener is cleared at the end, a second call finds no
     * listener and only logs, so onFinished is delivered at most once unless setLoadTaskListener
     * is called again.
     */
    private void completeTask() {
        mLogger.d("-completeTask : " + chatRoom.getGroupId());

        willLoadHistory.set(false);
        loadingChatHistory.set(false);
        cancelRegisterToMessaging();

        XMPPConnection connection;
        try {
            connection = getXmppConnection();
            connection.removeSyncStanzaListener(mMessageListener);
            connection.removeConnectionListener(mConnectionListener);
            connection.removeAsyncStanzaListener(mLastReadMessageListener);
            connection.removeAsyncStanzaListener(mAuthIQResultListener);
        } catch (NullPointerException e) {
            mLogger.d("xmpp no connection on removing listener");
        }

        try {
            getLoadTaskListener().onFinished(chatRoom, getLastReadMessageId(), isCancelled());
        } catch (NullPointerException e) {
            mLogger.d("no load task listener onFinished " + chatRoom.getGroupId());
        }

        loadTaskListener = null;
    }

    /**
     * Sets the initial_since date for requesting history pages. Also sets the initial_sincenum if
     * necessary.
     *
     * @param currentUserReceiptInfo the ChatUserReceiptInfo for the loading task user
     */
    private void setInitialHistoryStartingDate(@NonNull ChatUserReceiptInfo currentUserReceiptInfo) {
        // Example of the recent-read case with a page size of 20: a read id whose counter is 45
        // becomes 46, which is above 20, so the request starts at message 26, twenty before 46. A
        // counter of 10 becomes 11, which is not above 20, so the request starts at message 1.
        DateTime todayDate = DateTime.now();
        DateTime aWeekAgoDate = todayDate.minusWeeks(1);
        historyStartingDate.set(chatRoom.getJoiningUser().getJoinedToGroupAt().toDate());
        int messagingPageSize = getConfigurationsProxy().getMessagingPageSize();
        // Stays 0 when there is no positive read timestamp, so the older-read branch below runs
        // only when a read timestamp exists and is older than a week; with a recv timestamp alone
        // the code falls through to the one-week-ago fallback.
        int isReadTimestampNewerThanAWeekAgo = 0;

        // if the last read date is within the last week, the last page up to the last read message
        // is loaded. Otherwise, if the join date is newer than a week ago, the history is loaded
        // since that join date; if there is a recv/read date, the history is loaded from just
        // before it plus a page before; and if none of those applies it steps back a week from now.

        if (!(currentUserReceiptInfo.getReadTimestamp() == null || currentUserReceiptInfo.getReadTimestamp() <= 0)) {
            // verify if read timestamp is newer than a week ago
            isReadTimestampNewerThanAWeekAgo = DateTimeComparator.getInstance()
                    .compare(new DateTime(currentUserReceiptInfo.getReadTimestamp()), aWeekAgoDate);

            // A read within the last week (comparison result 0 or more) is located by message
            // number with the join date as the since date, and it never asks for a page before.
            if (isReadTimestampNewerThanAWeekAgo >= 0) {
                int lastMessageReadNumber = SdkUtils.readCounterFromString(currentUserReceiptInfo.getRead());
                lastMessageReadNumber++;
                if (lastMessageReadNumber > messagingPageSize) {
                    int firstNumberForLastPage = lastMessageReadNumber - messagingPageSize;
                    historySincemsgnum.set(firstNumberForLastPage);
                } else {
                    // otherwise, just the start of the history
                    historySincemsgnum.set(1);
                }
                historyStartingDate.set(chatRoom.getJoiningUser().getJoinedToGroupAt().toDate());
                return;
            }
        }

        // join datetime newer than a week to latest
        boolean isJoinNewerThanAWeekAgo = DateTimeComparator.getInstance().compare(
                chatRoom.getJoiningUser().getJoinedToGroupAt(), aWeekAgoDate) > 0;

        if (isJoinNewerThanAWeekAgo) {
            historyStartingDate.set(chatRoom.getJoiningUser().getJoinedToGroupAt().toDate());
        } else if (isReadTimestampNewerThanAWeekAgo < 0 &&
                (currentUserReceiptInfo.getRecvTimestamp() != null || currentUserReceiptInfo.getReadTimestamp() != null)) {
            // read date is older than a week and a page before last read/recv must be loaded
            Long lastDate = currentUserReceiptInfo.getRecvTimestamp() != null ? currentUserReceiptInfo.getRecvTimestamp()
                    : currentUserReceiptInfo.getReadTimestamp();
            // Example: a recv timestamp of 1000 ms gives a since date of 999 ms, one millisecond
            // before the last received message, and recv is preferred over read. This branch and
            // the fallback below both set historyMustLoadPageBefore, so a second request follows
            // the first.
            lastDate--;
            historyStartingDate.set(new Date(lastDate));
            historyMustLoadPageBefore.set(true);
        } else {
            //otherwise, load initial history from one week ago
            historyStartingDate.set(aWeekAgoDate.toDate());
            historyMustLoadPageBefore.set(true);
        }
    }

    /**
     * Sends the IQ with a response callback that holds the task weakly and routes by stanza id.
     * Answers to the history IQ are not handled here, because the history arrives as groupchat
     * messages. An error for the history id or for any stored id fails the task, while errors for
     * received-only markers match no stored id and are ignored. A send that throws at once also
     * fails the task.
     */
    private void sendIQ(final IQ iqRequest) {
        try {
            final WeakReference<XMPPOOBHistoryLoadTask> taskWeakReference = new WeakReference<>(this);
            getXmppConnection().sendIqWithResponseCallback(iqRequest, new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                    if(packet instanceof IQ) {
                        XMPPOOBHistoryLoadTask task = taskWeakReference.get();
                        if (task != null) {
                            IQ iqResponse = (IQ) packet;
                            String stanzaId = iqResponse.getStanzaId();
                            if (task.uniqueGetLastReadMessageId != null
                                    && stanzaId.equals(task.uniqueGetLastReadMessageId)) {
                                task.mLogger.i("-handle uniqueGetLastReadMessageId: " + task.uniqueGetLastReadMessageId);
                                if (task.shouldStop()) {
                                    task.completeTask();
                                } else
                                if(task.chatRoom.getRoomJID().equals(iqResponse.getFrom())) {
                                    task.handleFetchLastReadMessageResponse(iqResponse);
                                }
                            } else if (task.uniqueGetLastReadMessageIdForHistoryDate != null
                                    && stanzaId.equals(task.uniqueGetLastReadMessageIdForHistoryDate)) {
                                task.mLogger.i("-handle uniqueGetLastReadMessageIdForHistoryDate: " + task.uniqueGetLastReadMessageIdForHistoryDate);
                                if (task.shouldStop()) {
                                    task.completeTask();
                                } else
                                if(task.chatRoom.getRoomJID().equals(iqResponse.getFrom())) {
                                    task.handleFetchHistoryLastReadMessageResponse(iqResponse);
                                }
                            } else if (task.uniqueSetLastReadMessageId != null
                                    && stanzaId.equals(task.uniqueSetLastReadMessageId)) {
                                task.mLogger.d("- received uniqueSetLastReadMessageId iq response " + iqResponse + " : " + task.chatRoom.getGroupId());
                                // The server accepted the read marker: offline-read messages in
                                // the room are updated, and the receipt stores the id and date
                                // saved in setLastReadRecvMessage.
                                task.getDatabaseProxy().updateAllOfflineReadMessagesInRoom(task.chatRoom.getRoomJID(),
                                        task.chatRoom.getJoiningUser().getUserId());

                                ChatUserReceiptInfo currentUserReceiptInfo = new ChatUserReceiptInfo();
                                currentUserReceiptInfo.setUserId(task.chatRoom.getJoiningUser().getUserId());
                                currentUserReceiptInfo.setRead(task.setLastReadMessageId);
                                currentUserReceiptInfo.setReadTimestamp(task.setLastReadMessageDate);
                                task.getDatabaseProxy().updateCurrentUserReceiptInfo(currentUserReceiptInfo, task.chatRoom.getRoomJID());

                                if (task.shouldStop()) {
                                    task.completeTask();
                                }
                            }
                        }
                    }
                }
            }, new ExceptionCallback() {
                @Override
                public void processException(Exception exception) {
                    XMPPOOBHistoryLoadTask task = taskWeakReference.get();
                    if (task != null) {
                        String stanzaId = iqRequest.getStanzaId();
                        if (task.uniqueHistoryId != null
                                && stanzaId.equals(task.uniqueHistoryId)) {
                            task.mLogger.d("-oob history error : " + exception + " in group " + task.chatRoom.getGroupId());
                            task.mFailed.set(true);
                            task.completeTask();
                        } else if ((task.uniqueGetLastReadMessageId != null
                                && stanzaId.equals(task.uniqueGetLastReadMessageId))
                                || (task.uniqueGetLastReadMessageIdForHistoryDate != null
                                && stanzaId.equals(task.uniqueGetLastReadMessageIdForHistoryDate))
                                || (task.uniqueSetLastReadMessageId != null
                                && stanzaId.equals(task.uniqueSetLastReadMessageId))) {
                            task.mLogger.d("-received iq exception : " + exception + " in group " + task.chatRoom.getGroupId());
                            task.failedOnSendingIq(iqRequest);
                        }
                    }
                }
            });
        } catch (SmackException | NullPointerException | IllegalArgumentException e) {
            mLogger.e("xmpp.sendIqWithResponseCallback iq Not sent!- exception -" + e + chatRoom.getGroupId());
            failedOnSendingIq(iqRequest);
        }
    }

    /**
     * Marking the failure first makes shouldStop true for any later callback, which then completes
     * instead of continuing.
     */
    private void failedOnSendingIq(IQ iq) {
        mLogger.d("-failedOnSendingIq in group : " + chatRoom.getGroupId());
        mFailed.set(true);
        completeTask();
    }

    /**
     * Sends a read marker (flag true) or a received-only marker (flag false) for the message, and
     * skips messages without a sender or a valid server id. Only the read case stores the stanza
     * id and the message's id and date, so only its answer updates the stored receipt.
     */
    private void setLastReadRecvMessage(ChatMessage chatMessage, boolean useThisMessageAsLastRead) {
        boolean lastMessageIsValid = chatMessage != null
                && !Strings.isNullOrEmpty(chatMessage.getSenderID())
                && chatMessage.hasValidServerId();

        if (!lastMessageIsValid) {
            mLogger.d("-setLastReadRecvMessage with isRead="+useThisMessageAsLastRead+"; invalid message = " + chatMessage + " -> return; groupid=" + chatRoom.getGroupId());
            return;
        }

        mLogger.d("-setLastReadRecvMessage with isRead="+useThisMessageAsLastRead
                +"; with message = " + chatMessage
                + "; groupid=" + chatRoom.getGroupId());

        IQ iq = chatMessage.readRecvQuery(chatRoom.getRoomJID(), useThisMessageAsLastRead);
        String uid = SdkUtils.generateUUIDWithDefaultFormat();
        if (useThisMessageAsLastRead) {
            uniqueSetLastReadMessageId = uid;

            setLastReadMessageId = chatMessage.getServerId();
            setLastReadMessageDate = chatMessage.getDate();
        }
        iq.setStanzaId(uid);
        sendIQ(iq);
    }

    /**
     * Resets the per-request state before each history IQ. The list is replaced only on the first
     * request; during the page-before request the first request's messages stay in
     * newHistoryMessages, and new ones go to pagingHistoryMessages.
     */
    private void onStartLoadingMessagesFromHistory() {
        mLogger.d("-onStartLoadingMessagesFromHistory : " + chatRoom.getGroupId());
        loadingChatHistory.set(true);
        lastReceivedMessageId = null;
        endOfHistoryReceived = false;
        if (!pagingChatHistory.get()) {
            newHistoryMessages = new ArrayList<>();
        }
    }

    /**
     * Builds the history query for the room: a group element plus a MUC initial presence history
     * element with the since date and, when set, the since message number. Smack builds this XML
     * when the IQ is serialized, so the values current at send time are used.
     */
    private void startLoadingHistory() {
        mLogger.d("-startLoadingHistory : " + chatRoom.getGroupId());
        final String namespace = "urn:xmpp:muchistory";
        final String element = "query";
        IQ iq = new IQ(element, namespace) {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                xml.rightAngleBracket();
                xml.element("group", chatRoom.getRoomJID());
                HistoryWithPaginationElement mucHistory = new HistoryWithPaginationElement();
                mucHistory.setSince(historyStartingDate.get());
                if (historySincemsgnum.get() != null) {
                    mucHistory.setSinceMsgNumber(historySincemsgnum.get());
                }

                MUCInitialPresence mucInitialPresence = new MUCInitialPresence();
                mucInitialPresence.setHistory(mucHistory);
                xml.element(mucInitialPresence);
                return xml;
            }
        };
        if(shouldStop()) {
            completeTask();
        } else {
            // The flags change before the IQ is sent, so messages that arrive right after sending
            // are already accumulated.
            willLoadHistory.set(false);
            onStartLoadingMessagesFromHistory();
            mLogger.d("-send get history element : " + chatRoom.getGroupId());
            iq.setType(IQ.Type.get);
            iq.setStanzaId(uniqueHistoryId);

            // Error answers to the history id from the room go to MAuthIQResultListener, which
            // handles the not-a-member case.
            XMPPConnection connection = getXmppConnection();
            if (connection != null) {
                if(mAuthIQResultListener == null) {
                    mAuthIQResultListener = new MAuthIQResultListener();
                }
                StanzaFilter filters = FromMatchesFilter.create(chatRoom.getRoomJID());
                filters = new AndFilter(filters, new StanzaIdFilter(uniqueHistoryId), IQTypeFilter.ERROR);
                connection.addAsyncStanzaListener(mAuthIQResultListener, filters);
            }

            sendIQ(iq);
        }
    }

    /**
     * The final-step query; its answer goes to handleFetchLastReadMessageResponse.
     */
    private void getLastReadMessage() {
        getLastReadMessage(false);
    }

    /**
     * Queries the server's read and recv info for the room. The flag picks the field that stores
     * the new stanza id, and that field picks the handler: true leads to
     * handleFetchHistoryLastReadMessageResponse, which picks the start date and loads history, and
     * false leads to handleFetchLastReadMessageResponse, which finishes the task.
     */
    private void getLastReadMessage(boolean get_last_date_from_history) {
        final String InfoNamespace = "urn:xmpp:mucreadrecv";
        final String InfoElement = "query";

        IQ iq = new IQ(InfoElement, InfoNamespace) {
            @Override
            protected IQ.IQChildElementXmlStringBuilder getIQChildElementBuilder(IQ.IQChildElementXmlStringBuilder xml) {
                xml.rightAngleBracket();
                xml.element("group", chatRoom.getRoomJID());
                return xml;
            }
        };

        if (shouldStop()) {
            completeTask();
            return;
        }

        mLogger.d("-getLastReadMessage : " + chatRoom.getGroupId());
        String uid = SdkUtils.generateUUIDWithDefaultFormat();
        if(get_last_date_from_history) {
            uniqueGetLastReadMessageIdForHistoryDate = uid;
        } else {
            uniqueGetLastReadMessageId = uid;
        }
        iq.setType(IQ.Type.get);
        iq.setStanzaId(uid);

        XMPPConnection connection = getXmppConnection();
        if (connection != null) {
            if(mLastReadMessageListener == null) {
                mLastReadMessageListener = new MIQResultListener();
            }

            // The listener sees only HistoryLastReadInfoIQ answers from the room with this stanza
            // id; it is added for each query and removed in completeTask.
            StanzaFilter filters = FromMatchesFilter.create(chatRoom.getRoomJID());
            filters = new AndFilter(filters, new StanzaIdFilter(uid), new StanzaTypeFilter(HistoryLastReadInfoIQ.class));
            connection.addAsyncStanzaListener(mLastReadMessageListener, filters);
        }

        sendIQ(iq);
    }

    /**
     * Stores the server's read and recv ids and timestamps, then derives the history start from
     * them in the same way as for a stored receipt and sends the history IQ. An answer of any
     * other IQ type fails the task.
     */
    private void handleFetchHistoryLastReadMessageResponse(IQ historyLastReadInfoResponse) {
        if (historyLastReadInfoResponse instanceof HistoryLastReadInfoIQ) {
            HistoryLastReadInfoIQ historyLastReadInfoIQ = (HistoryLastReadInfoIQ) historyLastReadInfoResponse;

            ChatUserReceiptInfo currentUserReceiptInfo = new ChatUserReceiptInfo();
            currentUserReceiptInfo.setUserId(chatRoom.getJoiningUser().getUserId());
            currentUserReceiptInfo.setRecv(historyLastReadInfoIQ.getLastRecvMessageId());
            if (historyLastReadInfoIQ.getLastRecvMessageTimestamp() != null) {
                currentUserReceiptInfo.setRecvTimestamp(historyLastReadInfoIQ.getLastRecvMessageTimestamp().getTime());
            }
            currentUserReceiptInfo.setRead(historyLastReadInfoIQ.getLastReadMessageId());
            if (historyLastReadInfoIQ.getLastReadMessageTimestamp() != null) {
                currentUserReceiptInfo.setReadTimestamp(historyLastReadInfoIQ.getLastReadMessageTimestamp().getTime());
            }

            getDatabaseProxy().updateCurrentUserReceiptInfo(currentUserReceiptInfo, chatRoom.getRoomJID());

            if(shouldStop()) {
                completeTask();
            } else {
                setInitialHistoryStartingDate(currentUserReceiptInfo);
                startLoadingHistory();
            }
        } else {
            mFailed.set(true);
            completeTask();
        }
    }

    /**
     * The final step: records the server's last read id, then compares it with the newest known
     * message to decide which id and message to pass on as missed-messages metadata.
     */
    private void handleFetchLastReadMessageResponse(IQ lastReadInfoResponse) {
        if (lastReadInfoResponse instanceof HistoryLastReadInfoIQ) {
            mLogger.d("-handleFetchLastReadMessageResponse received getLastReadMessageId iq response : " + chatRoom.getGroupId());
            HistoryLastReadInfoIQ historyLastReadInfoIQ = (HistoryLastReadInfoIQ) lastReadInfoResponse;

            lastReadMessageId = historyLastReadInfoIQ.getLastReadMessageId();
            ChatUserReceiptInfo currentUserReceiptInfo = new ChatUserReceiptInfo();
            currentUserReceiptInfo.setUserId(chatRoom.getJoiningUser().getUserId());
            currentUserReceiptInfo.setRecv(historyLastReadInfoIQ.getLastRecvMessageId());
            if (historyLastReadInfoIQ.getLastRecvMessageTimestamp() != null) {
                currentUserReceiptInfo.setRecvTimestamp(historyLastReadInfoIQ.getLastRecvMessageTimestamp().getTime());
            }
            if (historyLastReadInfoIQ.getLastReadMessageTimestamp() != null) {
                currentUserReceiptInfo.setReadTimestamp(historyLastReadInfoIQ.getLastReadMessageTimestamp().getTime());
            }
            currentUserReceiptInfo.setRead(lastReadMessageId);

            // Last-read-only rooms just store the receipt and finish.
            if(isToLoadOnlyLastRead) {
                getDatabaseProxy().updateCurrentUserReceiptInfo(currentUserReceiptInfo, chatRoom.getRoomJID());
                mFinished.set(true);
                completeTask();
                return;
            }

            boolean messageIsFromHistory = true;
            ChatMessage lastMessageInRoom;
            // The newest message is the last one of the collected history, which
            // onReceivedCompleteInitialRoomHistory sorted by date; without history it is the
            // newest stored message from the start of the load.
            if (newHistoryMessages != null && !newHistoryMessages.isEmpty()) {
                lastMessageInRoom = newHistoryMessages.get(newHistoryMessages.size()-1);
            } else {
                messageIsFromHistory = false;
                lastMessageInRoom = historyStartingMessage.get();
            }

            mLogger.d("-handleFetchLastReadMessageResponse : with last read messageId "+lastReadMessageId+" and message = " + lastMessageInRoom + " : " + chatRoom.getGroupId());

            // With no read id and no known message, the receipt is stored and the task finishes
            // without metadata.
            if (Strings.isNullOrEmpty(lastReadMessageId) && lastMessageInRoom == null) {
                getDatabaseProxy().updateCurrentUserReceiptInfo(currentUserReceiptInfo, chatRoom.getRoomJID());
                mFinished.set(true);
                completeTask();
                return;
            }

            int messageCounter = 0;
            if (lastMessageInRoom != null) {
                messageCounter = lastMessageInRoom.readCountNumberFromIdentifier();
            }

            // Example: a last message counter of 50 and a read counter of 45 give 5, and the
            // server's read id is kept as the new last read id.
            int readCount = messageCounter - SdkUtils.readCounterFromString(lastReadMessageId);

            String newLastReadId = lastReadMessageId;
            // When the read counter is ahead of the last message and that message has a counter, a
            // message from history sets the count to that counter; otherwise the database's most
            // recent message replaces it and the count is -1. Either way the new last read id is
            // that message's server id, or null. With no counter the count is -1.
            if (readCount < 0) {
                if (messageCounter > 0) {
                    if (messageIsFromHistory) {
                        readCount = messageCounter;
                    } else {
                        readCount = -1;
                        ChatMessage chatMessage = getDatabaseProxy().getMostRecentMessageForRoom(chatRoom.getRoomJID());
                        lastMessageInRoom = chatMessage;
                    }

                    if (lastMessageInRoom != null) {
                        newLastReadId = lastMessageInRoom.getServerId();
                    } else {
                        newLastReadId = null;
                    }
                } else {
                    readCount = -1;
                }
            } else if (readCount > 0 && Strings.isNullOrEmpty(newLastReadId)) {
                readCount = -1;
            }

            currentUserReceiptInfo.setRead(lastReadMessageId);
            getDatabaseProxy().updateCurrentUserReceiptInfo(currentUserReceiptInfo, chatRoom.getRoomJID());

            mLogger.d("-handleFetchLastReadMessageResponse: new readcount is = " + readCount + " for room :" + chatRoom.getGroupId());

            // If the referent was collected, getLoadTaskListener returns null and the call throws
            // a caught NullPointerException; the finally block still marks the task finished and
            // completes it in both cases.
            if (loadTaskListener != null) {
                GroupMissedMessagesMetadata missedMessagesMetadata =
                        new GroupMissedMessagesMetadata(newLastReadId, lastMessageInRoom);

                try {
                    mLogger.d("call onReceivedMetadata : " + chatRoom.getGroupId());
                    getLoadTaskListener().onReceivedMetadata(chatRoom, missedMessagesMetadata);
                } catch (NullPointerException e) {
                    mLogger.d("no load task listener onReceivedMetadata : " + chatRoom.getGroupId());
                    return;
                } finally {
                    mFinished.set(true);
                    completeTask();
                }
                return;
            }
        } else {
            // An answer of another IQ type fails the task, which then falls through to finish.
            mFailed.set(true);
        }

        mFinished.set(true);
        completeTask();
    }

    /**
     * Registers the user for messaging in the group through the API proxy; the returned call is
     * stored so completeTask can cancel it.
     */
    private void registerToMessagingInActiveGroup(IApiProxy.RegisterToMessagingListener listener) {
        GroupId groupId = chatRoom.getGroupId();
        IApiProxy apiProxy = (IApiProxy) facadeWeakReference.get().retrieveProxy("ApiProxy");

        if(shouldStop()) {
            completeTask();
        } else {
            mLogger.d("-start to register for messaging in group chat -- (" + groupId + ")");
            registerToMessagingCall.set(apiProxy.registerToMessagingInGroup(groupId, listener));
        }
    }

    private void cancelRegisterToMessaging() {
        ApiUtil.cancelOperation(registerToMessagingCall, "RegisterToMessaging", mLogger);
    }

    /**
     * Call this once all messages from the current loading iteration were received (meaning all
     * messages from the history iq)
     */
    private void onReceivedCompleteInitialRoomHistory() {
        // The history request is fully answered, so its error listener is removed;
        // startLoadingHistory adds it again if another request follows.
        XMPPConnection connection = getXmppConnection();
        if (connection != null && mAuthIQResultListener != null) {
            connection.removeAsyncStanzaListener(mAuthIQResultListener);
        }

        // Sorts the collected messages oldest first and sends a received-only marker for the
        // newest one.
        if (newHistoryMessages != null && !newHistoryMessages.isEmpty()) {
            Collections.sort(newHistoryMessages, new Comparator<ChatMessage>() {
                @Override
                public int compare(ChatMessage lhs, ChatMessage rhs) {
                    return lhs.getDate().compareTo(rhs.getDate());
                }
            });
            setLastReadRecvMessage(newHistoryMessages.get(newHistoryMessages.size() - 1), false);
        } else if (pagingHistoryMessages != null && !pagingHistoryMessages.isEmpty()) {
            Collections.sort(pagingHistoryMessages, new Comparator<ChatMessage>() {
                @Override
                public int compare(ChatMessage lhs, ChatMessage rhs) {
                    return lhs.getDate().compareTo(rhs.getDate());
                }
            });
            setLastReadRecvMessage(pagingHistoryMessages.get(pagingHistoryMessages.size()-1), false);
        }

        // Page-before request: switch to paging, reset the per-request markers and ask for the
        // page just before the oldest message received. With a page size of 20, an oldest counter
        // of 30 becomes 31, so the request starts at message 11; with no messages the counter is
        // 0, which becomes 1, so it starts at message 1. The since date is reset to the join date.
        if (historyMustLoadPageBefore.get()) {
            historyMustLoadPageBefore.set(false);
            pagingChatHistory.set(true);
            pagingHistoryMessages = new ArrayList<>();
            lastReceivedMessageId = null;
            endOfHistoryReceived = false;
            // trigger a new oob
            int messagingPageSize = getConfigurationsProxy().getMessagingPageSize();

            ChatMessage oldestMessageFromNewHistory = null;
            if (newHistoryMessages != null && !newHistoryMessages.isEmpty()) {
                oldestMessageFromNewHistory = newHistoryMessages.get(0);
            }

            int oldestMessageNumber = 0;
            if (oldestMessageFromNewHistory != null) {
                oldestMessageNumber = SdkUtils.readCounterFromString(oldestMessageFromNewHistory.getServerId());
            }

            int firstNumberForLastPage = 1;
            oldestMessageNumber++;
            if (oldestMessageNumber > messagingPageSize) {
                firstNumberForLastPage = oldestMessageNumber - messagingPageSize;
            }
            historySincemsgnum.set(firstNumberForLastPage);
            historyStartingDate.set(chatRoom.getJoiningUser().getJoinedToGroupAt().toDate());
            startLoadingHistory();
        } else {
            // continue to finish the task
            loadingChatHistory.set(false);

            if (pagingChatHistory.get()) {
                pagingChatHistory.set(false);
                pagingHistoryMessages.addAll(newHistoryMessages);
                newHistoryMessages = pagingHistoryMessages;
            }

            getLastReadMessage();
        }
    }

    /**
     * Adds a stored message to the current request's list and clears the pending id when it
     * matches. It completes the request once the end marker has arrived and no message is pending;
     * a null message still clears the pending id.
     */
    private void accumulateMessages(@Nullable ChatMessage chatMessage, @Nullable String messageId) {
        if (chatMessage != null) {
            if (pagingChatHistory.get()) {
                pagingHistoryMessages.add(chatMessage);
            } else {
                newHistoryMessages.add(chatMessage);
            }
        }
        if (messageId != null && messageId.equals(lastReceivedMessageId)) {
            lastReceivedMessageId = null;
        }

        if (endOfHistoryReceived && lastReceivedMessageId == null) {
            onReceivedCompleteInitialRoomHistory();
        }
    }

    /**
     * Only a closed connection matters here: either kind of close fails and completes the task,
     * and the other connection events are ignored.
     */
    public class MConnectionListener implements ConnectionListener {
        public MConnectionListener() {
        }

        @Override
        public void connected(XMPPConnection connection) {

        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {

        }

        @Override
        public void connectionClosed() {
            mLogger.d("xmpp ConnectionClosed!");
            mFailed.set(true);
            completeTask();
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            mLogger.d("xmpp ConnectionClosedOn Error!");
            mFailed.set(true);
            completeTask();
        }

        @Override
        public void reconnectingIn(int seconds) {
        }

        @Override
        public void reconnectionFailed(Exception e) {

        }

        @Override
        public void reconnectionSuccessful() {

        }
    }

    private class MMessageListener implements StanzaListener {
        public MMessageListener() {
        }

        @Override
        public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
            mLogger.i("MMessageListener - xmpp packet received: " + packet);
            // A message that arrives after a stop triggers completeTask instead of being stored.
            if (shouldStop()) {
                completeTask();
                return;
            }

            Message message = (Message) packet;
            boolean hasMessageBody = !message.getBodies().isEmpty();
            if (hasMessageBody) {
                // Marks this message as pending; accumulateMessages clears it, and the end marker
                // completes the request only when nothing is pending.
                lastReceivedMessageId = SdkUtils.getUniqueIdFromIdentifier(message.getStanzaId());

                ChatMessage chatMessage = null;
                try {
                    chatMessage = new ChatMessage(message);
                } catch (Exception e) {
                    mLogger.e("exception on parsing message: " + e.getMessage());
                }

                ChatMessage chatMessageInDb = null;
                ChatDatabaseProxy db = getDatabaseProxy();
                if (chatMessage != null) {
                    chatMessageInDb = db.messageInDatabase(chatMessage.getId());
                }

                // A message already stored that was still in a transient state takes the server's
                // data and becomes SENT. It only clears the pending marker and is not added to the
                // list again.
                if (chatMessageInDb != null) {
                    //this message is one of the messages that the app knows about already.
                    //it needs to be marked as sent if it was in a transient state.
                    if (chatMessageInDb.getDeliveryStatus() == ChatMessage.DeliveryStatus.FAILED_TO_SEND
                            || chatMessageInDb.getDeliveryStatus() == ChatMessage.DeliveryStatus.SENDING
                            || chatMessageInDb.getDeliveryStatus() == ChatMessage.DeliveryStatus.READY) {
                        chatMessageInDb.copyInfoFromIncomingMessage(chatMessage);
                        chatMessageInDb.setDeliveryStatus(ChatMessage.DeliveryStatus.SENT);
                        db.updateMessage(chatMessageInDb);
                    }

                    if (loadingChatHistory.get()) {
                        accumulateMessages(null, chatMessage.getId());
                    }
                } else {
                    // A new message is stored as unread: SENT when the joining user is the sender,
                    // otherwise DELIVERED. If the insert throws, the message is dropped, but its
                    // stanza-derived id still clears the pending marker.
                    if (chatMessage != null) {
                        boolean ownMessage = !Strings.isNullOrEmpty(chatMessage.getSenderID())
                                && chatMessage.getSenderID().equals(chatRoom.getJoiningUser()
                                .getUserId().getIdentifier());

                        chatMessage.setReadStatus(ChatMessage.ReadStatus.NOT_READ);

                        if (ownMessage) {
                            chatMessage.setDeliveryStatus(ChatMessage.DeliveryStatus.SENT);
                        } else {
                            chatMessage.setDeliveryStatus(ChatMessage.DeliveryStatus.DELIVERED);
                        }

                        try {
                            db.insertMessage(chatMessage, true);
                        } catch (Exception e) {
                            chatMessage = null;
                            mLogger.e("cant insert message to db: " + e.getMessage());
                        }
                    }

                    if (loadingChatHistory.get()) {
                        String messageId = chatMessage != null ? chatMessage.getId() : lastReceivedMessageId;
                        accumulateMessages(chatMessage, messageId);
                    }
                }
            } else {
                // A message with no body matters only if it carries the last-history tag; the
                // request then completes at once unless a message is still pending.
                if (ChatMessage.lastHistoryTagExists(message)) {
                    endOfHistoryReceived = true;
                    if (lastReceivedMessageId == null) {
                        onReceivedCompleteInitialRoomHistory();
                    }
                }
            }
        }
    }

    /**
     * Routes the two last-read query ids in the same way as the sendIQ response callback; other
     * ids are ignored.
     */
    private class MIQResultListener implements StanzaListener {
        public MIQResultListener() {
        }

        @Override
        public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
            mLogger.i("MIQResultListener - xmpp packet received: " + packet);
            IQ iqResponse = (IQ) packet;
            String stanzaId = iqResponse.getStanzaId();
            if (uniqueGetLastReadMessageId != null
                    && stanzaId.equals(uniqueGetLastReadMessageId)) {
                mLogger.i("-handle uniqueGetLastReadMessageId: " + uniqueGetLastReadMessageId);
                if (shouldStop()) {
                    completeTask();
                } else
                if(chatRoom.getRoomJID().equals(iqResponse.getFrom())) {
                    handleFetchLastReadMessageResponse(iqResponse);
                }
            } else if (uniqueGetLastReadMessageIdForHistoryDate != null
                    && stanzaId.equals(uniqueGetLastReadMessageIdForHistoryDate)) {
                mLogger.i("-handle uniqueGetLastReadMessageIdForHistoryDate: " + uniqueGetLastReadMessageIdForHistoryDate);
                if (shouldStop()) {
                    completeTask();
                } else
                if(chatRoom.getRoomJID().equals(iqResponse.getFrom())) {
                    handleFetchHistoryLastReadMessageResponse(iqResponse);
                }
            }
        }
    }

    /**
     * Handles error answers to the history IQ; any error other than bad_request with type MODIFY
     * fails the task.
     */
    private class MAuthIQResultListener implements StanzaListener {
        @Override
        public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
            mLogger.i("MAuthIQResultListener - xmpp error packet received: " + packet);
            IQ errorIq = (IQ) packet;
            String stanzaId = errorIq.getStanzaId();
            if (uniqueHistoryId != null
                    && stanzaId.equals(uniqueHistoryId)) {
                mLogger.d("-received history iq error response : " + chatRoom.getGroupId());
                XMPPError error = errorIq.getError();
                if (error != null
                        && error.getCondition() == XMPPError.Condition.bad_request
                        && error.getType() == XMPPError.Type.MODIFY) {
                    // a bad_request/modify error on the history iq means the user is not a member
                    // of the group: register to messaging in the group on the main thread and
                    // request the history again.
                    mLogger.d("-oob history loading notamember-");

                    // Registration starts from the main thread. On success this listener is
                    // removed, and the history IQ is sent again with the same stanza id, which
                    // adds the listener back; a failed registration fails the task.
                    Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
                    mMainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            registerToMessagingInActiveGroup(new IApiProxy.RegisterToMessagingListener() {
                                @Override
                                public void registeredToMessaging(GroupId groupId) {
                                    XMPPConnection connection = getXmppConnection();
                                    if (connection != null) {
                                        connection.removeAsyncStanzaListener(mAuthIQResultListener);
                                    }
                                    startLoadingHistory();
                                }

                                @Override
                                public void registrationToMessagingFailed(GroupId groupId, Exception error) {
                                    mFailed.set(true);
                                    completeTask();
                                }
                            });
                        }
                    });
                } else {
                    mFailed.set(true);
                    completeTask();
                }
            }
        }
    }
}
