/*
 * Keeps one Smack XMPP connection for group chats and routes chat work between a stream state
 * machine (XMPPStreamFSMContext), one XMPPRoomFSMProxy per group, and other PureMVC proxies looked
 * up through the facade. Public stream calls such as connect or reconnect go to the state machine,
 * which calls back into connectToStream, authenticateOnStream and disconnectFromStream. Those run
 * in submission order on a single-thread executor, and Smack connection events return through
 * XMPPConnectionListener as further state-machine events. Room joins wait in a lock-guarded join
 * queue until processJoinQueue, while out-of-band history loads are queued and started one task
 * per pass on a second single-thread executor. Outgoing multi-file, multi-group batches are driven
 * through a chain of upload and link-extraction callbacks, then posted through ApiProxy.
 */
package com.belravan.client.sdk.internal.modules.chat;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ChatMessageParsedTextBody;
import com.belravan.client.sdk.dataobjects.chat.ChatUserReceiptInfo;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.chat.ContentProgress;
import com.belravan.client.sdk.dataobjects.chat.GroupChatRoom;
import com.belravan.client.sdk.dataobjects.chat.GroupMissedMessagesMetadata;
import com.belravan.client.sdk.dataobjects.chat.LinkData;
import com.belravan.client.sdk.dataobjects.group.ChatMedia;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.ApiProxy;
import com.belravan.client.sdk.internal.IApiProxy;
import com.belravan.client.sdk.internal.SdkProxy;
import com.belravan.client.sdk.internal.UserNotificationsProxy;
import com.belravan.client.sdk.internal.modules.chat.extensions.HistoryLastReadInfoProvider;
import com.belravan.client.sdk.internal.modules.chat.extensions.ReadRecvStateElementProvider;
import com.belravan.client.sdk.internal.modules.chat.extensions.SimpleExtensionProvider;
import com.belravan.client.sdk.internal.session.SessionProxy;
import com.belravan.client.sdk.util.Foreground;
import com.belravan.client.sdk.util.Logger;
import com.belravan.client.sdk.util.LoggerPrintStream;
import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.debugger.ReflectionDebuggerFactory;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sm.StreamManagementException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.ping.PingManager;
import org.puremvc.java.multicore.interfaces.IFacade;
import org.puremvc.java.multicore.patterns.proxy.Proxy;

/**
 * Implements the history-task listener so XMPPOOBHistoryLoadTask instances report through
 * onFinished and onReceivedMetadata. Shared state has three guards: connectionLock for the
 * connection reference, the object monitor for roomProxies, and roomsToJoinQueueLock for the join
 * queue. Where a method takes both the queue lock and the monitor, it takes the queue lock first;
 * keep that order when adding code.
 */
public class XMPPChatProxy extends Proxy implements IXMPPChatProxy, XMPPOOBHistoryLoadTask.HistoryLoadTaskListener {

    private static final int MAXIMUM_POOL_SIZE = 17;
    private static final int CORE_POOL_SIZE = 8;
    private static final int KEEP_ALIVE = 1;
    /**
     * Kept as its own field so the cancel paths can remove still-queued history work from it
     * directly.
     */
    private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<>(128 * 2);
    /**
     * Shared by all history AsyncTasks. With the bounded 256-slot queue, ThreadPoolExecutor runs
     * up to 8 threads and queues further work. It adds threads up to 17 only when the queue is
     * full and rejects work beyond that; threads above the core count end after 1 idle second.
     */
    private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sWorkQueue);
    /**
     * SharedPreferences key for the string set of group identifiers written by
     * addMarkedGroupReadAndUpdate.
     */
    private static final String MARK_CHAT_MESSAGES_KEY = "markedChatMessagesRead";

    /**
     * Name under which PureMVC registers and retrieves this proxy.
     */
    public static final String NAME = "XMPPChatProxy";


    /**
     * Held weakly so this proxy does not keep the facade alive; every facade access below
     * dereferences it without a null check, so each relies on the facade still being reachable.
     */
    private WeakReference<IFacade> facadeWeakReference;

    /**
     * Null before the first connectToStream and again after disconnectFromStream; it is created
     * and cleared while connectionLock is held.
     */
    private XMPPTCPConnection mXMPPTCPConnection;
    private String mServerAddress;
    private String mServiceName;
    /**
     * Bare user part passed to login; the constructor removes "@" plus the service name from the
     * given JID.
     */
    private String myJID;
    private String myPassword;
    private XMPPConnectionListener mConnectionListener;
    private PingManager mPingManager;
    private ReconnectionManager mReconnectionManager;
    private MultiUserChatManager mChatManager;
    private ChatMediaProxy mChatMediaProxy;
    private Logger mLogger = new Logger(this);
    /**
     * Guards creation and clearing of mXMPPTCPConnection across the stream executor, the history
     * executor and main-thread callbacks. Being reentrant, it can be locked again by its holder,
     * as initialiseConnection does inside connectToStream.
     */
    private final ReentrantLock connectionLock = new ReentrantLock();
    /**
     * Atomic so any thread may read or set it through the interface methods; resetStream clears
     * it.
     */
    private final AtomicBoolean shouldReconnect = new AtomicBoolean();
    /**
     * Counts failed reconnections reported to XMPPConnectionListener. It is zeroed for each new
     * connection, on disconnect and on reset; at 3, automatic reconnection is turned off.
     */
    private final AtomicInteger connectRetriesCounter = new AtomicInteger(0);

    /**
     * Group identifiers held in memory. addMarkedGroupReadAndUpdate keeps it in step with the
     * stored preference set, and getMarkedGroups hands out this instance itself.
     */
    private Set<String> markedGroups;

    /**
     * Used to deliver state-machine events, final actions and delayed retries on the Android main
     * thread.
     */
    protected final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * One worker thread, so connect, login and disconnect requests run one at a time in the order
     * they were submitted.
     */
    private final ExecutorService streamExecutorService = Executors.newSingleThreadExecutor();
    /**
     * One room state machine per group; every method here that reads or changes it is synchronized
     * on this proxy.
     */
    private final Map<GroupId, XMPPRoomFSMProxy> roomProxies = new HashMap<GroupId, XMPPRoomFSMProxy>();
    /**
     * Rooms waiting for processJoinQueue; every access holds roomsToJoinQueueLock.
     */
    private final List<GroupChatRoom> roomsToJoinQueue = new ArrayList<GroupChatRoom>();
    private final ReentrantLock roomsToJoinQueueLock = new ReentrantLock();
    /**
     * One worker thread that confines the out-of-band history queue: every read and write of
     * loadingOOBHistoryRooms happens in a runnable submitted here.
     */
    private final ExecutorService queueingBackgroundHistoryExecutorService = Executors.newSingleThreadExecutor();
    /**
     * Current or recently cancelled history task per group; entries leave in onFinished, in
     * processAddingRoomsToQueue when replaced, or in the bulk cancel.
     */
    private Map<GroupId, XMPPOOBHistoryLoadTask> loadingOOBHistoryTasks = Collections.synchronizedMap(new HashMap<GroupId, XMPPOOBHistoryLoadTask>());
    /**
     * Rooms waiting for a history task; processOOBHistoryQueue removes a room when it starts a
     * task for it.
     */
    private List<GroupChatRoom> loadingOOBHistoryRooms = new ArrayList<GroupChatRoom>();

    /**
     * Messages of the one outgoing batch built by sendChatMessagesWithContents; a new call clears
     * it, so only one batch is tracked at a time.
     */
    private final List<ChatMessage> outgoingMessagesQueue = new ArrayList<ChatMessage>();
    /**
     * Number of file messages in the batch; it is the divisor in calcOutProgress.
     */
    private int outgoingFilesNumber = 0;
    /**
     * Zero-based slot of the file being uploaded, -1 before the first upload; link extraction does
     * not advance it.
     */
    private int outgoingFileIndex = -1;
    private List<GroupId> outgoingGroupIds = new ArrayList<>();
    private ChatMessage outgoingFileMessage = null;
    private float outgoingFileProgress;

    private boolean isconnected = false;

    /**
     * Stream state machine whose transitions call back into this proxy; its debug output is routed
     * into mLogger.
     */
    private XMPPStreamFSMContext _fsm;

    /**
     * The facade must already hold "SdkProxy", because shared preferences are read through it
     * while constructing.
     */
    public XMPPChatProxy(IFacade facade, String myJID, String password, String hostName) {
        super(NAME);

        this.facadeWeakReference = new WeakReference<>(facade);

        this.mServerAddress = hostName;
        this.mServiceName = "chat.example";
        this.myJID = myJID.replace("@" + mServiceName, "");
        this.myPassword = password;

        this._fsm = new XMPPStreamFSMContext(this);
        LoggerPrintStream printStream = new LoggerPrintStream(mLogger);
        _fsm.setDebugStream(printStream);
        _fsm.setDebugFlag(true);

        configureSmack();

        // On first use the key is absent, so an empty set is stored; commit writes synchronously
        // before the constructor continues.
        SharedPreferences sharedPreferences = getSdkProxy().getSharedPreferences();
        markedGroups = sharedPreferences.getStringSet(MARK_CHAT_MESSAGES_KEY, null);
        if (markedGroups == null) {
            markedGroups = new HashSet<>();
            sharedPreferences.edit().putStringSet(MARK_CHAT_MESSAGES_KEY, markedGroups).commit();
        }
        // The set returned by SharedPreferences must not be changed in place, so a private copy is
        // kept for later additions.
        markedGroups = new HashSet<>(markedGroups);
    }

    /**
     * Updates the in-memory set and the stored set separately. The stored set is copied before
     * adding, because a set from SharedPreferences must not be modified, and a new instance is
     * written back. Adding an identifier already present leaves both sets unchanged.
     */
    public void addMarkedGroupReadAndUpdate(GroupId groupId) {
        markedGroups.add(groupId.getIdentifier());

        SharedPreferences sharedPreferences = getSdkProxy().getSharedPreferences();
        Set<String> mutationSet = new HashSet<>(sharedPreferences.getStringSet(MARK_CHAT_MESSAGES_KEY, new HashSet<String>()));
        mutationSet.add(groupId.getIdentifier());
        sharedPreferences.edit().putStringSet(MARK_CHAT_MESSAGES_KEY, mutationSet).commit();
    }

    // ---------------------------------------------
    // Private Helper Methods
    // ---------------------------------------------

    private XMPPStreamFSMContext getFSMContext() {
        return _fsm;
    }

    private void configureSmack() {
        mLogger.d("-configureSmack-");
        // Turns on Smack's global debug flag, which initialiseConnection reads again, and makes
        // XMPPChatDebugger the debugger class Smack instantiates reflectively for connections.
        SmackConfiguration.DEBUG = true;
        ReflectionDebuggerFactory.setDebuggerClass(XMPPChatDebugger.class);
    }

    /**
     * Builds a fresh connection and its per-connection managers. It is called from connectToStream
     * only when no connection exists. The ping, reconnection and chat managers are bound to one
     * connection, so they are rebuilt with it.
     */
    private void initialiseConnection() {

        // Nested inside connectToStream's hold of the same lock, so the null check there and the
        // creation here happen as one step.
        connectionLock.lock();

        XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration.builder();
        config.setServiceName(mServiceName);
        config.setHost(mServerAddress);
        // Port 443 with TLS required: a server that offers no TLS makes connect fail.
        config.setPort(443);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        config.setDebuggerEnabled(SmackConfiguration.DEBUG);
        config.setSendPresence(true);

        // Each new connection starts with zero counted reconnection failures.
        resetConnectRetries();

        mXMPPTCPConnection = new XMPPTCPConnection(config.build());

        mLogger.d("initialiseConnection: number " + mXMPPTCPConnection.getConnectionCounter());

        mXMPPTCPConnection.setUseStreamManagement(true);

        // The listener records this connection's counter so that connected() can reject events
        // from any other connection.
        mConnectionListener = new XMPPConnectionListener(mXMPPTCPConnection.getConnectionCounter());
        mXMPPTCPConnection.addConnectionListener(mConnectionListener);

        mLogger.d("initialiseConnection: configure ping and reconnection managers");

        // automatic pings are disabled
        PingManager.setDefaultPingInterval(0);
        mPingManager = PingManager.getInstanceFor(mXMPPTCPConnection);

        // These static defaults apply to managers created afterwards, so they are set before
        // getInstanceFor; Smack retries with a fixed 2-second delay.
        ReconnectionManager.setEnabledPerDefault(true);
        ReconnectionManager.setDefaultFixedDelay(2);
        mReconnectionManager = ReconnectionManager.getInstanceFor(mXMPPTCPConnection);
        mReconnectionManager.setReconnectionPolicy(ReconnectionManager.ReconnectionPolicy.FIXED_DELAY);
        mReconnectionManager.enableAutomaticReconnection();

        // Cleared again by disconnectFromStream, so getOrCreateChat needs a live connection.
        mChatManager = MultiUserChatManager.getInstanceFor(mXMPPTCPConnection);

        connectionLock.unlock();

        // Runs after the lock is released, because provider registration is process-wide and not
        // tied to this connection; each new connection registers the same element names again.
        configProvider();
    }


    /**
     * Registers parsers for custom elements in the jabber:client namespace: most use
     * SimpleExtensionProvider, "state" uses ReadRecvStateElementProvider, and "data" is parsed as
     * an IQ by HistoryLastReadInfoProvider.
     */
    private void configProvider() {
        ProviderManager.addExtensionProvider("senderID", "jabber:client", new SimpleExtensionProvider());
        ProviderManager.addExtensionProvider("isChatbot", "jabber:client", new SimpleExtensionProvider());
        ProviderManager.addExtensionProvider("timestamp", "jabber:client", new SimpleExtensionProvider());
        ProviderManager.addExtensionProvider("lasthistorymessage", "jabber:client", new SimpleExtensionProvider());
        ProviderManager.addExtensionProvider("lastmsgid", "jabber:client", new SimpleExtensionProvider());
        ProviderManager.addExtensionProvider("mediatype", "jabber:client", new SimpleExtensionProvider());
        ProviderManager.addIQProvider("data", "jabber:client", new HistoryLastReadInfoProvider());
        ProviderManager.addExtensionProvider("background", "jabber:client", new SimpleExtensionProvider());
        ProviderManager.addExtensionProvider("getreadrecvstate", "jabber:client", new SimpleExtensionProvider());
        ProviderManager.addExtensionProvider("state", "jabber:client", new ReadRecvStateElementProvider());
    }

    /**
     * Returns null when the group has no room state machine yet.
     */
    private synchronized XMPPRoomFSMProxy getRoomProxy(GroupId groupId) {
        return roomProxies.get(groupId);
    }

    /**
     * Check and insert happen under the monitor, so two callers for one group get the same
     * instance; chatRoom is used only when creating.
     */
    private synchronized XMPPRoomFSMProxy getOrCreateRoomProxy(GroupId groupId, GroupChatRoom chatRoom) {
        XMPPRoomFSMProxy roomFSMProxy = roomProxies.get(groupId);
        if (roomFSMProxy == null) {
            roomFSMProxy = new XMPPRoomFSMProxy(facadeWeakReference.get(), this, chatRoom);
            roomProxies.put(groupId, roomFSMProxy);
        }
        return roomFSMProxy;
    }

    /**
     * Smack's manager returns the existing MultiUserChat for this room JID or creates one.
     */
    public MultiUserChat getOrCreateChat(String roomID) {
        return mChatManager.getMultiUserChat(roomID);
    }

    public XMPPTCPConnection getXMPPTCPConnection() {
        return mXMPPTCPConnection;
    }

    /**
     * This and the following lookups retrieve a proxy by its registered name from the facade and
     * cast it.
     */
    private SdkProxy getSdkProxy() {
        return (SdkProxy) facadeWeakReference.get().retrieveProxy("SdkProxy");
    }

    private SessionProxy getSessionProxy() {
        return (SessionProxy) facadeWeakReference.get().retrieveProxy("SessionProxy");
    }

    private UserNotificationsProxy getUserNotificationsProxy() {
        return (UserNotificationsProxy) facadeWeakReference.get().retrieveProxy("UserNotificationsProxy");
    }

    private ChatDatabaseProxy getDatabaseProxy() {
        return (ChatDatabaseProxy) facadeWeakReference.get().retrieveProxy("ChatDatabaseProxy");
    }

    private ApiProxy getApiProxy() {
        return (ApiProxy) facadeWeakReference.get().retrieveProxy("ApiProxy");
    }

    /**
     * Hands out the live set, so a caller's change alters this proxy's state without being written
     * to preferences.
     */
    public Set<String> getMarkedGroups() {
        return markedGroups;
    }

    /**
     * Iterates under the monitor, so no room can be added or removed while each one is notified.
     */
    public synchronized void onAppForegroundStateChanged(boolean isForeground) {
        for (XMPPRoomFSMProxy roomFSMProxy : roomProxies.values()) {
            roomFSMProxy.onAppForegroundStateChanged(isForeground);
        }
    }

    // ---------------------------------------------
    // stream handling
    // ---------------------------------------------

    public boolean isStreamConnected() {
        boolean isStreamConnected;
        // Any failure, including a null connection, is reported as not connected.
        try {
            isStreamConnected = this.getXMPPTCPConnection().isConnected();
        } catch (Exception e) {
            mLogger.d("exception on getting isStreamConnected: " + e);
            isStreamConnected = false;
        }
        return isStreamConnected;
    }

    /**
     * True before the first connection and again after disconnectFromStream clears it.
     */
    public boolean streamHasToBeRestarted() {
        return mXMPPTCPConnection == null;
    }

    @Override
    public boolean shouldReconnect() {
        return shouldReconnect.get();
    }

    @Override
    public void setShouldReconnect(boolean newVal) {
        shouldReconnect.set(newVal);
    }

    @Override
    public void manuallyAutoReconnectStream() {
        if (mReconnectionManager != null) {
            mReconnectionManager.enableAutomaticReconnection();
        }
    }

    /**
     * Order: the reconnect flag and retry count are reset first. Cancelling history loads is
     * queued on the history executor and runs asynchronously. Every room is then deactivated and
     * dropped, and the disconnect is queued on the stream executor last.
     */
    @Override
    public synchronized void resetStream() {
        setShouldReconnect(false);
        resetConnectRetries();
        cancelAllOOBHistoryLoadingOperations();
        for (Map.Entry<GroupId, XMPPRoomFSMProxy> xmppRoomFSMProxyEntry : roomProxies.entrySet()) {
            XMPPRoomFSMProxy roomFSMProxy = xmppRoomFSMProxyEntry.getValue();
            roomFSMProxy.deactivateRoom();
        }
        roomProxies.clear();
        disconnectFromStream();
    }

    /**
     * Returns the new count, which reconnectionFailed compares against 3.
     */
    public int incrementNumberOfConnectRetries() {
        int num = connectRetriesCounter.incrementAndGet();
        mLogger.d("incrementNumberOfConnectRetries: " + num);
        return num;
    }

    @Override
    public void resetConnectRetries() {
        mLogger.d("-resetConnectRetries-");
        connectRetriesCounter.set(0);
    }


    /**
     * Runs on the stream executor, so it cannot overlap a queued login or disconnect. Connect
     * failures go to reportAboutConnectException.
     */
    @Override
    public void connectToStream() {
        streamExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                connectionLock.lock();
                if (mXMPPTCPConnection == null) {
                    initialiseConnection();
                }
                connectionLock.unlock();

                // The lock is already released here, so the blocking connect call does not hold up
                // other threads that check the connection.
                mLogger.d("connectToStream: XMPP connecting...." + mXMPPTCPConnection.getConnectionCounter());
                try {
                    mXMPPTCPConnection.connect();
                } catch (final IOException e) {
                    mLogger.e(" IOException: " + e.getMessage());
                    reportAboutConnectException(e);
                } catch (SmackException e) {
                    mLogger.e("SMACKException: " + e.getMessage());
                    // AlreadyConnectedException is only logged, since the connection is already up
                    // and nothing is reported.
                    if (!(e instanceof SmackException.AlreadyConnectedException)) {
                        reportAboutConnectException(e);
                    }
                } catch (final XMPPException e) {
                    mLogger.e("connect(XMPPException: " + e.getMessage());
                    reportAboutConnectException(e);
                }
            }
        });
    }

    /**
     * Starts Smack's reconnection cycle by looking up ReconnectionManager's declared method
     * "reconnect" and invoking it through reflection; a failure there is only logged. It then
     * delivers the disconnect, with its cause, to the state machine on the main thread.
     */
    private void reportAboutConnectException(Exception e) {
        try {
            Method method = mReconnectionManager.getClass().getDeclaredMethod("reconnect");
            method.setAccessible(true);
            method.invoke(mReconnectionManager);
        } catch (Exception e1) {
            mLogger.e("mReconnectionManager no reconnect", e1);
        }
        final Exception finalE = e;
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                disconnectedFromStream(finalE); // report about disconnect
            }
        });
    }

    /**
     * Queued on the stream executor, so it runs after any connect submitted before it.
     */
    @Override
    public void authenticateOnStream() {
        streamExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // With no connection the state machine gets authenticationFailed with a null
                // reason.
                if (mXMPPTCPConnection == null) {
                    authenticationFailed(null); // no auth when no connection with no exception reason
                } else if (mXMPPTCPConnection.isSmResumptionPossible()) {
                    mLogger.i("xmpp stream resumption is possible: will resume and should auth -> no login");
                } else {
                    try {
                        mXMPPTCPConnection.login(myJID, myPassword);
                        mLogger.i("XMPPConnection logged in to the xmpp server!");
                    } catch (final XMPPException | SmackException | IOException e) {
                        mLogger.i("XMPPException (leads to authenticationFailed transition) : " + e.getMessage());
                        e.printStackTrace();
                        authenticationFailed(e);
                    }
                }
            }
        });
    }

    @Override
    public void disconnectFromStream() {
        disconnectFromStream(null);
    }

    /**
     * Tears the connection down on the stream executor, then posts finalAction to the main thread;
     * the action runs whether or not a connection existed.
     */
    public void disconnectFromStream(final Runnable finalAction) {

        mLogger.d("-disconnectFromStream call-");

        streamExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                mLogger.d("xmpp disconnectFromStream runnable running-");
                connectionLock.lock();
                // The field and chat manager are cleared while the lock is held, so a
                // connectToStream queued later builds a new connection instead of reusing this
                // one.
                XMPPTCPConnection localConnection = mXMPPTCPConnection;
                if (localConnection == null) {
                    connectionLock.unlock();

                    mLogger.d("xmpp disconnectFromStream -> no connection -> post runnable-");

                    failAllHistoryRoomsinQueue();

                    if (finalAction != null) {
                        mMainThreadHandler.post(finalAction);
                    }
                } else {
                    mXMPPTCPConnection = null;
                    resetConnectRetries();
                    mChatManager = null;
                    connectionLock.unlock();

                    // Queued history rooms are failed in both branches, with or without a
                    // connection.
                    failAllHistoryRoomsinQueue();
                    int currentConnectionNumber = localConnection.getConnectionCounter();

                    mLogger.d("xmpp disconnectFromStream: disconnect actual connection: " + currentConnectionNumber);

                    //disconnect & remove connection listener first (as no more messages come)
                    try {
                        // Once the listener is removed, this connection's closing callbacks no
                        // longer reach the state machine; the disconnect is reported by the
                        // explicit call further down instead.
                        localConnection.removeConnectionListener(mConnectionListener);
                        mConnectionListener = null;
                        mLogger.d("xmpp calling xmppConnection.disconnect(): " + currentConnectionNumber);
                        localConnection.disconnect();
                    } catch (Exception e) {
                        mLogger.w("xmpp disconnectFromStream exception: " + e);
                    }

                    // Automatic reconnection is turned off so Smack does not bring this connection
                    // back; the finally block clears the manager even when disabling throws.
                    try {
                        mLogger.d("xmpp disconnectFromStream: stop ping and stop reconnect: " + currentConnectionNumber);
                        mPingManager = null;
                        mReconnectionManager.disableAutomaticReconnection();
                    } catch (Exception e) {
                        mLogger.w("xmpp (" + currentConnectionNumber + ") disconnectFromStream exception: " + e);
                    } finally {
                        mReconnectionManager = null;
                    }

                    if (mXMPPTCPConnection == null) {
                        // if still null here disconnect is called not in reinitializeStream context but reconnect should be yet done
                        disconnectedFromStream(null);
                    }

                    // The final action is posted after the disconnect event, so a connect passed
                    // by reinitializeStreamConnection runs on the main thread after the teardown.
                    if (finalAction != null) {
                        mMainThreadHandler.post(finalAction);
                    }
                }
            }
        });
    }

    @Override
    public void reinitializeStreamConnection(boolean forceDisconnect) {

        mLogger.d("reinitializeStreamConnection with forceDisconnect " + forceDisconnect);

        final Runnable doConnectRunnable = new Runnable() {
            @Override
            public void run() {
                mLogger.d("reinitializeStreamConnection at point: to connect! ");
                connect();
            }
        };
        // Example: forceDisconnect=false with no connection, or one not connected, calls connect()
        // right away. forceDisconnect=true, or a connected stream, disconnects first; connect()
        // then runs as the final action on the main thread.
        if (!forceDisconnect && (mXMPPTCPConnection == null || !mXMPPTCPConnection.isConnected())) { //check connected
            mLogger.d("reinitializeStreamConnection at point 1 ");
            doConnectRunnable.run();
        } else {
            mLogger.d("reinitializeStreamConnection: stream connected (or forceDisconnect=" + forceDisconnect + ")  -> disconnect first");
            disconnectFromStream(doConnectRunnable);
        }
    }

    @Override
    public void goOnline() {
        // no-op
    }

    /**
     * Sends an unavailable presence without closing the stream. The local copy keeps one reference
     * for the whole call even if a disconnect clears the field meanwhile.
     */
    public void goOffline() {
        XMPPTCPConnection connection = mXMPPTCPConnection;
        if (connection == null) {
            mLogger.e("xmpp.goOffline() no connection");
            return;
        }
        try {
            connection.sendStanza(new Presence(Presence.Type.unavailable));
        } catch (SmackException.NotConnectedException e) {
            mLogger.e("xmpp.goOffline() exception = " + e);
        }
    }

    // ---------------------------------------------
    // delegation to room proxies
    // ---------------------------------------------

    public void sendTextMessage(ChatTextMessageContent textMessageContent) {
        // This and the following delegations do nothing when the group has no room state machine.
        XMPPRoomFSMProxy roomFSMProxy = getRoomProxy(textMessageContent.getGroupId());
        if (roomFSMProxy != null) {
            roomFSMProxy.sendTextMessage(textMessageContent);
        }
    }

    public void sendLinkMessage(ChatTextMessageContent chatTextMessageContent) {
        XMPPRoomFSMProxy roomFSMProxy = getRoomProxy(chatTextMessageContent.getGroupId());
        if (roomFSMProxy != null) {
            roomFSMProxy.sendLinkMessage(chatTextMessageContent);
        }
    }

    public void sendFileMessage(ChatFileMessageContent fileMessageContent) {
        XMPPRoomFSMProxy roomFSMProxy = getRoomProxy(fileMessageContent.getGroupId());
        if (roomFSMProxy != null) {
            roomFSMProxy.sendFileMessage(fileMessageContent);
        }
    }

    public void downloadContentItem(ContentItem contentItem) {
        XMPPRoomFSMProxy roomFSMProxy = getRoomProxy(contentItem.getGroupId());
        if (roomFSMProxy != null) {
            roomFSMProxy.downloadContentItem(contentItem);
        }
    }

    public void cancelUploadingContentItem(ContentItem contentItem) {
        XMPPRoomFSMProxy roomFSMProxy = getRoomProxy(contentItem.getGroupId());
        if (roomFSMProxy != null) {
            roomFSMProxy.cancelUploadingContentItem(contentItem);
        }
    }

    public void redownloadChatMessage(GroupId groupId, final ChatMessage chatMessage) {
        XMPPRoomFSMProxy roomFSMProxy = getRoomProxy(groupId);
        if (roomFSMProxy != null) {
            roomFSMProxy.redownloadChatMessage(chatMessage);
        }
    }

    /**
     * Unlike the other delegations, an unknown group marks the message FAILED_TO_SEND and sends a
     * failure notification.
     */
    public void resendChatMessage(GroupId groupId, ChatMessage message) {
        XMPPRoomFSMProxy roomFSMProxy = getRoomProxy(groupId);
        if (roomFSMProxy != null) {
            roomFSMProxy.resendChatMessage(message);
        } else {
            message.setDeliveryStatus(ChatMessage.DeliveryStatus.FAILED_TO_SEND);
            facadeWeakReference.get().sendNotification("SdkGroupChatMessageFailedToSend", message);
        }
    }

    @Nullable
    public Map<UserId, ChatUserReceiptInfo> receiptInfosForMessage(GroupId groupId, ChatMessage message) {
        XMPPRoomFSMProxy roomFSMProxy = getRoomProxy(groupId);
        return roomFSMProxy != null ? roomFSMProxy.receiptInfosForMessage(message) : null;
    }

    public void sendChatState(GroupId groupId, ChatState chatState) {
        ChatMessage chatMessage = new ChatMessage(chatState);
        XMPPRoomFSMProxy roomFSMProxy = getRoomProxy(groupId);
        // The state message is dropped unless the connection is authenticated and the room exists.
        if (mXMPPTCPConnection != null && mXMPPTCPConnection.isAuthenticated() && roomFSMProxy != null) {
            roomFSMProxy.sendUserState(chatMessage);
        }
    }

    /**
     * Starts a batch. Each content becomes a ChatMessage marked external, so the upload callbacks
     * route it back here instead of to a room. If any message carries a link or file, the content
     * items are handled one after another, starting with the first message that has a main content
     * item; otherwise the batch is posted at once.
     */
    public void sendChatMessagesWithContents(List<ChatMessageContent> messageContents, List<GroupId> groupIds) {
        // Fetched for each batch; proceedWithNextMessage uploads files through it.
        mChatMediaProxy = (ChatMediaProxy) facadeWeakReference.get().retrieveProxy("ChatMediaProxy");
        ChatMessage message = null;
        boolean hasContent = false;
        outgoingFilesNumber = 0;
        outgoingMessagesQueue.clear();
        User user = getSdkProxy().loggedInUser();
        for (ChatMessageContent messageContent : messageContents) {
            if (messageContent instanceof ChatTextMessageContent) {
                ChatTextMessageContent textMessageContent = (ChatTextMessageContent) messageContent;
                if (!Strings.isNullOrEmpty(textMessageContent.getLink())) {
                    message = XMPPRoomFSMProxy.createLinkMessage(textMessageContent, null, user);
                    hasContent = true;
                } else {
                    message = XMPPRoomFSMProxy.createTextMessage(textMessageContent, user);
                }
            } else if (messageContent instanceof ChatFileMessageContent) {
                hasContent = true;
                message = XMPPRoomFSMProxy.createFileMessage((ChatFileMessageContent) messageContent, user);
                // Only file contents count towards the progress divisor; links set hasContent
                // without counting.
                ++outgoingFilesNumber;
            }
            if (message != null) {
                message.setExternalMessage(true);
                outgoingMessagesQueue.add(message);
            }
        }
        // Copied so later changes to the caller's list do not affect this batch.
        outgoingGroupIds = new ArrayList<>(groupIds);
        if (hasContent) {
            // Per-batch progress state is reset before the chain starts; it then advances through
            // callbacks, not in this method.
            outgoingFileProgress = 0;
            outgoingFileIndex = -1;
            outgoingFileMessage = null;
            for (ChatMessage chatMessage : outgoingMessagesQueue) {
                if (chatMessage.mainContentItem() != null) {
                    proceedWithNextMessage(chatMessage);
                    break;
                }
            }
        } else {
            sendPostMessagesRequest();
        }
    }

    /**
     * For each target group, collects the XMPP bodies of every message not marked FAILED_TO_SEND,
     * then posts all groups in one ApiProxy call. Local thumbnail and media files are deleted
     * first wherever the media helper yields a URI. Example: 2 groups and 3 messages, 1 failed,
     * give 2 bodies per group.
     */
    private void sendPostMessagesRequest() {
        List<GroupId> sendToGroupIdList = new ArrayList<>();
        List<List<ChatMessageParsedTextBody>> messageBodies = new ArrayList<>();
        boolean ok = false;
        for (GroupId groupId : outgoingGroupIds) {
            List<ChatMessageParsedTextBody> xmppBodies = new ArrayList<>();
            for (ChatMessage message : outgoingMessagesQueue) {
                ContentItem item = message.mainContentItem();
                if (item != null) {
                    Uri uri = ChatMediaProxy.uriUnderBudMediaFromPath(item.getLocalThumbnailFilePath());
                    if (uri != null) {
                        // Deletion repeats for each group; after the first pass the files are gone
                        // and the delete calls just return false.
                        new File(uri.getPath()).delete();
                    }
                    uri = ChatMediaProxy.uriUnderBudMediaFromPath(item.getLocalFilePath());
                    if (uri != null) {
                        new File(uri.getPath()).delete();
                    }
                }
                if (message.getDeliveryStatus() != ChatMessage.DeliveryStatus.FAILED_TO_SEND) {
                    ChatMessageParsedTextBody xmppBody = message.createXMPPBody(groupId);
                    if (xmppBody != null) {
                        xmppBodies.add(xmppBody);
                    }
                }
            }
            // A group with no bodies is left out; if every group is empty, a general-error
            // notification is sent instead of the request.
            if (xmppBodies.size() > 0) {
                ok = true;
                sendToGroupIdList.add(groupId);
                messageBodies.add(xmppBodies);
            }
        }
        if (!ok) {
            facadeWeakReference.get().sendNotification("SdkGroupChatSendMessagesRequestFailed", null, "SdkGeneralErrorType");
        } else {
            getApiProxy().sendChatMessagesWithBodies(messageBodies, sendToGroupIdList);
        }
    }

    /**
     * Advances the batch: it finds the next queued message after the given one that has a main
     * content item and handles it. When none remains, it reports 100% upload progress and posts
     * the batch. If the message is not in the queue, indexOf gives -1 and the search starts from
     * the beginning.
     */
    private void proceedWithNextMessageAfterMessage(ChatMessage chatMessage) {
        int ix = outgoingMessagesQueue.indexOf(chatMessage);
        ChatMessage nextMessage = null;
        if (ix + 1 < outgoingMessagesQueue.size()) {
            for (int i = ix + 1; i < outgoingMessagesQueue.size(); ++i) {
                nextMessage = outgoingMessagesQueue.get(i);
                if (nextMessage.mainContentItem() != null) {
                    proceedWithNextMessage(nextMessage);
                    break;
                }
                nextMessage = null;
            }
        }
        if (nextMessage == null) {
            ContentProgress progress = new ContentProgress(100);
            progress.setUpload(true);
            facadeWeakReference.get().sendNotification("SdkGroupContentProgress", progress);
            sendPostMessagesRequest();
        }
    }

    /**
     * Maps one file's 0–100 progress into the whole batch. Example: 4 files, second file (index 1)
     * at 50 gives 1 × 25 + 50 / 4 = 37.5.
     */
    private float calcOutProgress(float progress) {
        return outgoingFileIndex * (100 / (float) outgoingFilesNumber) + progress / (float) outgoingFilesNumber;
    }

    /**
     * Requires a main content item. Links are resolved through ApiProxy.extractLink and other
     * items are uploaded through ChatMediaProxy. Either way the chain resumes in
     * proceedWithNextMessageAfterMessage: for links from the extraction callback, for uploads from
     * sendChatMedia or failedUpload.
     */
    private void proceedWithNextMessage(final ChatMessage chatMessage) {
        ContentItem item = chatMessage.mainContentItem();
        outgoingFileMessage = null;
        if (item.getType() == ContentItem.Type.LINK) {
            IApiProxy apiProxy = (IApiProxy) facadeWeakReference.get().retrieveProxy("ApiProxy");
            apiProxy.extractLink(item.getUrl(), new IApiProxy.ExtractLinkListener() {
                @Override
                public void onLinkExtracted(Call aCall, boolean success, LinkData linkData) {
                    // If extraction fails or gives no usable preview, the message becomes plain
                    // text and its links are dropped.
                    if (!success || linkData == null || !linkData.hasValidPreviewInfo()) {
                        chatMessage.setMediaType(ChatMessage.MediaType.TEXT);
                        chatMessage.getLinks().clear();
                    } else {
                        ContentItem contentItem = null;
                        // Matched by exact URL; if no link matches, nothing is filled in and the
                        // chain still moves on.
                        for (ContentItem tempItem : chatMessage.getLinks()) {
                            if (tempItem.getUrl().equals(linkData.getUrl())) {
                                contentItem = tempItem;
                                break;
                            }
                        }
                        if (contentItem != null) {
                            contentItem.setupFromLinkData(linkData);
                            contentItem.setMessageId(chatMessage.getId());
                            contentItem.setMessageText(chatMessage.getBody());
                        }
                    }
                    proceedWithNextMessageAfterMessage(chatMessage);
                }
            });
        } else {
            // The slot is advanced before the upload starts, so the progress callbacks for this
            // file use its own slot in calcOutProgress.
            ++outgoingFileIndex;
            outgoingFileMessage = chatMessage;
            mChatMediaProxy.uploadFile(chatMessage, outgoingGroupIds);
        }
    }

    public void loadHistory(GroupId groupId, int count, CachedHistoryLoadingListener chatMessageHandler) {
        XMPPRoomFSMProxy roomFSMProxy = getRoomProxy(groupId);
        if (roomFSMProxy != null) {
            roomFSMProxy.loadHistory(count, chatMessageHandler);
        }
    }

    /**
     * Queued rooms are joined later by processJoinQueue. With beginLoadChatHistory the room state
     * machine is created now and loadCachedHistory is called with false, whereas
     * loadCachedRoomHistoryAndJoin passes true.
     */
    @Override
    public void queueJoinRoom(GroupChatRoom chatRoom, boolean beginLoadChatHistory) {
        // Queue lock first, then the monitor inside getOrCreateRoomProxy, matching the order of
        // the other queue methods.
        roomsToJoinQueueLock.lock();
        roomsToJoinQueue.add(chatRoom);
        if (beginLoadChatHistory) {
            XMPPRoomFSMProxy roomFSMProxy = getOrCreateRoomProxy(chatRoom.getGroupId(), chatRoom);
            roomFSMProxy.loadCachedHistory(false);
        }
        roomsToJoinQueueLock.unlock();
    }

    @Override
    public void removeJoinFromQueue(GroupChatRoom chatRoom, boolean pauseChatHistory) {
        roomsToJoinQueueLock.lock();
        // Removal uses equals, so a different GroupChatRoom instance that compares equal removes
        // the queued one.
        roomsToJoinQueue.remove(chatRoom);
        if (pauseChatHistory) {
            XMPPRoomFSMProxy roomFSMProxy = getRoomProxy(chatRoom.getGroupId());
            if (roomFSMProxy != null) {
                roomFSMProxy.leave(true);
            }
        }
        roomsToJoinQueueLock.unlock();
    }

    /**
     * Forces every queued room that already has a state machine to leave, then empties the queue.
     */
    @Override
    public void resetJoinQueue() {
        mLogger.d("-resetJoinQueue-");
        roomsToJoinQueueLock.lock();
        for (GroupChatRoom room : roomsToJoinQueue) {
            XMPPRoomFSMProxy roomFSMProxy = getRoomProxy(room.getGroupId());
            if (roomFSMProxy != null) {
                roomFSMProxy.leave(true);
            }
        }
        roomsToJoinQueue.clear();
        roomsToJoinQueueLock.unlock();
    }

    /**
     * Creates any missing state machine and joins each queued room; the queue is cleared only
     * after the loop, while the lock is still held.
     */
    @Override
    public void processJoinQueue() {
        mLogger.d("-processJoinQueue-");
        roomsToJoinQueueLock.lock();
        for (GroupChatRoom room : roomsToJoinQueue) {
            XMPPRoomFSMProxy roomFSMProxy = getOrCreateRoomProxy(room.getGroupId(), room);
            roomFSMProxy.join();
        }
        roomsToJoinQueue.clear();
        roomsToJoinQueueLock.unlock();
    }

    /**
     * Drops every state machine after a forced leave, so later joins create new ones.
     */
    @Override
    public synchronized void leaveAllRooms() {
        for (XMPPRoomFSMProxy roomFSMProxy : roomProxies.values()) {
            roomFSMProxy.leave(true);
        }
        roomProxies.clear();
    }

    /**
     * Unlike leaveAllRooms, this keeps the state machines. Active rooms not in the
     * joined-until-sent state are queued again for the next processJoinQueue, and every machine is
     * told the chat disconnected.
     */
    @Override
    public void leaveAllRoomsAndMoveToJoinQueue() {
        mLogger.d("-leaveAllRoomsAndMoveToJoinQueue-");
        roomsToJoinQueueLock.lock();
        synchronized (this) {
            for (XMPPRoomFSMProxy roomFSMProxy : roomProxies.values()) {
                if (roomFSMProxy.isActive() && !roomFSMProxy.isInJoinedUntilSentState()) {
                    roomsToJoinQueue.add(roomFSMProxy.getChatRoom());
                }
                roomFSMProxy.chatDisconnected();
            }
        }
        roomsToJoinQueueLock.unlock();
    }

    /**
     * Logs a Throwable to record the calling stack, discards all pending joins, and makes every
     * other active room leave without force; the given group stays joined.
     */
    public void onDoubleJoinToRoom(GroupId groupId) {
        mLogger.e("-onDoubleJoinToRoom: " + groupId + " and APP_FOREGROUND_STATE = " + Foreground.get().isForeground(), new Throwable("-onDoubleJoinToRoom-"));
        roomsToJoinQueueLock.lock();
        roomsToJoinQueue.clear();
        roomsToJoinQueueLock.unlock();
        // The queue lock is already released, so the synchronized call takes only the monitor.
        leaveAllRoomsExceptOne(groupId);
    }

    public void onJoinToRoomFailed(GroupId groupId) {
        mLogger.d("-onJoinToRoomFailed: " + groupId);
        // A failed join is answered by reconnecting the whole stream through the state machine.
        getFSMContext().reconnect(); //reinit the connection
    }

    private synchronized void leaveAllRoomsExceptOne(GroupId groupId) {

        for (XMPPRoomFSMProxy roomProxy : roomProxies.values()) {
            if (!roomProxy.getChatRoom().getGroupId().equals(groupId) && roomProxy.isActive()) {
                roomProxy.leave(false);
            }
        }
    }

    /**
     * processOOBHistoryQueue uses this to hold off background history while any room is still
     * waiting for its own.
     */
    private synchronized boolean anyRoomActiveAndWaitingForHistory() {
        for (XMPPRoomFSMProxy roomFSM : roomProxies.values()) {
            if (roomFSM.isWaitingForHistory()) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------
    // room history and join
    // ---------------------------------------------

    @Override
    public void loadCachedRoomHistoryAndJoin(GroupChatRoom chatRoom, boolean andLoadHistory) {
        // Makes sure a state machine exists, then either loads cached history with true or joins
        // directly.
        XMPPRoomFSMProxy roomFSMProxy = getOrCreateRoomProxy(chatRoom.getGroupId(), chatRoom);
        if (andLoadHistory) {
            roomFSMProxy.loadCachedHistory(true);
        } else {
            roomFSMProxy.join();
        }
    }

    @Override
    public void cancelLoadingCachedRoomHistoryAndLeave(GroupChatRoom chatRoom, boolean force) {
        XMPPRoomFSMProxy roomFSMProxy = getRoomProxy(chatRoom.getGroupId());
        if (roomFSMProxy != null) {
            roomFSMProxy.leave(force);
        }
    }

    @Override
    public void notifyClientAboutConnectFailure(Exception exception) {
        // Sends the exception's message, or null when no exception is given.
        facadeWeakReference.get().sendNotification("SdkGroupChatNotConnected", exception != null ? exception.getMessage() : null);
    }

    // ---------------------------------------------
    // class interactions with XMPPStreamFSM
    // ---------------------------------------------

    // interactions with states:

    // coming from receive:
    public void connect() {
        // These public methods feed events into the stream state machine; the private ones below
        // are driven by connection callbacks.
        getFSMContext().connect();
    }

    public void disconnect() {
        getFSMContext().disconnect();
    }

    public void disconnectAndReset() {
        getFSMContext().disconnectAndReset();
    }

    public void reconnect() {
        getFSMContext().reconnect();
    }

    // coming from listener:
    private void connectedToStream() {
        getFSMContext().connectedToStream();
    }

    private void authenticatedToStream() {
        getFSMContext().authenticatedToStream();
    }

    private void authenticationFailed(Exception reason) {
        getFSMContext().authenticationFailed(reason);
    }

    public void disconnectedFromStream(Exception reason) {
        // Public because the listener and reportAboutConnectException also report disconnects
        // through it.
        getFSMContext().disconnectedFromStream(reason);
    }

    // interactions with XMPPRoomFSM:
    // coming from stream fsm:
    public void joinRoom(GroupChatRoom chatRoom, boolean andLoadHistory) {
        // A null room or one without a room JID is ignored.
        if (chatRoom != null && chatRoom.getRoomJID() != null) {
            getFSMContext().joinRoom(chatRoom, andLoadHistory);
        }
    }

    public void leaveRoom(GroupId groupId, boolean force) {
        // Only the group id reaches the state machine; the room object is built from it.
        getFSMContext().leaveRoom(new GroupChatRoom(groupId), force);
    }

    //coming from room fsm:
    void loadOOBChatsHistory() {
        // Called from loadOOBHistoryForRooms only after it has seen a live connection.
        getFSMContext().loadOOBChatsHistory();
    }

    void mediaMessageReceived(ChatMessage chatMessage) {
        ContentItem item = chatMessage.mainContentItem();
        XMPPRoomFSMProxy roomFSMProxy = getRoomProxy(item.getGroupId());
        if (roomFSMProxy != null) {
            roomFSMProxy.mediaMessageReceived(chatMessage);
        }
    }

    //file sending wrappers:
    void sendChatMedia(ChatMedia chatMedia) {
        ChatMessage chatMessage = chatMedia.getChatMessage();
        ContentItem item = chatMessage.mainContentItem();
        // Messages marked external belong to the batch: they are marked not read, upload progress
        // is set to -1, and the batch moves on instead of sending media into a room.
        if (chatMessage.isExternalMessage()) {
            chatMessage.setReadStatus(ChatMessage.ReadStatus.NOT_READ);
            item.setUploadProgress(-1);
            proceedWithNextMessageAfterMessage(chatMessage);
        } else {
            XMPPRoomFSMProxy roomFSMProxy = getRoomProxy(item.getGroupId());
            if (roomFSMProxy != null) {
                roomFSMProxy.sendMedia(chatMedia);
            }
        }
    }

    void onProgressChanged(ChatMessage chatMessage, ContentProgress progress) {
        // For batch messages the item is detached and progress is rescaled through calcOutProgress
        // into a single batch figure.
        if (chatMessage.isExternalMessage()) {
            progress.setItem(null);
            progress.setProgress(calcOutProgress(progress.getProgress()));
            facadeWeakReference.get().sendNotification("SdkGroupContentProgress", progress);
        } else {
            XMPPRoomFSMProxy roomFSMProxy = getRoomProxy(progress.getItem().getGroupId());
            if (roomFSMProxy != null) {
                roomFSMProxy.onProgressChanged(chatMessage, progress);
            }
        }
    }

    void failedUpload(ChatMessage chatMessage) {
        ContentItem item = chatMessage.mainContentItem();
        // A failed batch upload is marked FAILED_TO_SEND, so sendPostMessagesRequest leaves it
        // out, and the batch continues.
        if (chatMessage.isExternalMessage()) {
            item.setUploadProgress(-1);
            chatMessage.setDeliveryStatus(ChatMessage.DeliveryStatus.FAILED_TO_SEND);
            proceedWithNextMessageAfterMessage(chatMessage);
        } else {
            XMPPRoomFSMProxy roomFSMProxy = getRoomProxy(item.getGroupId());
            if (roomFSMProxy != null) {
                roomFSMProxy.failedMessage(chatMessage, null);
            } else {
                chatMessage.setDeliveryStatus(ChatMessage.DeliveryStatus.FAILED_TO_SEND);
                facadeWeakReference.get().sendNotification("SdkGroupChatMessageFailedToSend", chatMessage);
            }
        }
    }

    void onMediaMessageUpdated(ChatMessage chatMessage) {
        // Batch messages have no room-side state to update.
        if (!chatMessage.isExternalMessage()) {
            ContentItem item = chatMessage.mainContentItem();
            XMPPRoomFSMProxy roomFSMProxy = getRoomProxy(item.getGroupId());
            if (roomFSMProxy != null) {
                roomFSMProxy.updateMessage(chatMessage, true);
            }
        }
    }

    // operations with rooms active/joined: (for OOBHistoryLoadTask)

    private boolean isRoomActiveById(GroupId groupId) {
        // Used by processAddingRoomsToQueue; an unknown group counts as neither active nor joined.
        XMPPRoomFSMProxy roomFSM = getRoomProxy(groupId);
        return roomFSM != null && roomFSM.isActive();
    }

    private boolean isRoomJoinedById(GroupId groupId) {
        XMPPRoomFSMProxy roomFSM = getRoomProxy(groupId);
        return roomFSM != null && roomFSM.isJoined();
    }

    private boolean isRoomActiveAndNotJoinedById(GroupId groupId) {
        XMPPRoomFSMProxy roomFSM = getRoomProxy(groupId);
        return roomFSM != null && roomFSM.isActive() && !roomFSM.isJoined();
    }

    // OOB historical chat messages receiving: (for OOBHistoryLoadTask)

    public void loadOOBHistoryForRooms(final List<GroupChatRoom> rooms) {
        mLogger.d("-loadOOBHistoryForRooms with new rooms " + rooms);
        // Runs on the history executor, so the queue list is changed on one thread. The state
        // machine is asked to load only when rooms are queued and a connection exists.
        queueingBackgroundHistoryExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                processAddingRoomsToQueue(rooms);
                if (loadingOOBHistoryRooms.isEmpty()) {
                    mLogger.d("-loadOOBHistoryForRooms: no call to loadOOBChatsHistory -empty rooms queue-");
                } else {
                    mLogger.d("-will call loadOOBChatsHistory with queued rooms: " + String.valueOf(loadingOOBHistoryRooms));
                    // The lock covers only the read of the connection and is released before the
                    // state-machine call.
                    connectionLock.lock();
                    if (mXMPPTCPConnection == null) {
                        mLogger.e("-loadOOBHistoryForRooms: no connection-");
                        connectionLock.unlock();
                    } else {
                        connectionLock.unlock();
                        loadOOBChatsHistory();
                    }
                }
            }
        });
    }

    /**
     * Decides per room how, if at all, to queue history. Rooms whose task is still loading validly
     * are skipped. Inactive rooms are queued for full history, replacing any metadata-only entry
     * or task. Joined rooms are queued metadata-only unless a full load is already queued, and
     * active but not joined rooms are left alone. Example: a joined room with nothing queued gets
     * its last-read flag set and is appended.
     */
    private void processAddingRoomsToQueue(List<GroupChatRoom> rooms) {
        for (GroupChatRoom chatRoom : rooms) {
            XMPPOOBHistoryLoadTask operation = loadingOOBHistoryTasks.get(chatRoom.getGroupId());
            if (operation == null || !operation.hasValidLoadingHistoryInProgress()) {
                // The index is kept so the queued entry can be removed by position below.
                int foundInQueueIndex = loadingOOBHistoryRooms.indexOf(chatRoom); //need separate variable to cancel
                GroupChatRoom roomInQueue = foundInQueueIndex != -1 ? loadingOOBHistoryRooms.get(foundInQueueIndex) : null;
                if (!isRoomActiveById(chatRoom.getGroupId())) {
                    // A queued metadata-only entry is dropped so the room can be queued again for
                    // full history.
                    if (roomInQueue != null && roomInQueue.isToLoadOnlyLastRead()) {
                        mLogger.d("roomInQueue && roomInQueue.toLoadOnlyLastRead == true at 1 : " + chatRoom.getGroupId());
                        loadingOOBHistoryRooms.remove(foundInQueueIndex);
                        roomInQueue = null;
                    }
                    if (operation != null && operation.isToLoadOnlyLastRead()) {
                        mLogger.d("operation.isToLoadOnlyLastRead at 1 : " + chatRoom.getGroupId());
                        operation.setLoadTaskListener(null);
                        cancelHistoryTask(operation);
                        loadingOOBHistoryTasks.remove(chatRoom.getGroupId());
                    }
                    if (roomInQueue == null) {
                        mLogger.d("-adding new room to loading queue : " + chatRoom.getGroupId());
                        // The exception is thrown inside an executor runnable, which ends
                        // processing of the remaining rooms for this call.
                        if (Strings.isNullOrEmpty(chatRoom.getRoomJID())) {
                            throw new RuntimeException("invalid room passed for queue at this point");
                        }
                        loadingOOBHistoryRooms.add(chatRoom);
                    }
                } else {
                    if (isRoomJoinedById(chatRoom.getGroupId())) {
                        // A queued metadata-only entry is replaced by this one; a queued full-load
                        // entry is left in place.
                        if (roomInQueue == null || roomInQueue.isToLoadOnlyLastRead()) {
                            mLogger.d("!roomInQueue || roomInQueue.toLoadOnlyLastRead == true with room = " + roomInQueue + " : " + chatRoom.getGroupId());
                            if (roomInQueue != null && roomInQueue.isToLoadOnlyLastRead()) {
                                loadingOOBHistoryRooms.remove(foundInQueueIndex);
                            }
                            if (operation != null && operation.isToLoadOnlyLastRead()) {
                                mLogger.d("operation.isToLoadOnlyLastRead at 2 : " + chatRoom.getGroupId());
                                operation.setLoadTaskListener(null);
                                cancelHistoryTask(operation);
                                loadingOOBHistoryTasks.remove(chatRoom.getGroupId());
                            }
                            chatRoom.setToLoadOnlyLastRead(true); //load metadata instead of whole history at this point
                            loadingOOBHistoryRooms.add(chatRoom);
                        }
                    } else {
                        mLogger.d("tried to add room to queue but there's task = " + operation + " : " + chatRoom.getGroupId());
                    }
                }
            }
        }
    }

    /**
     * Runs on the history executor. With onConnect, the queue is first rebuilt from all groups'
     * rooms; then, if no room is waiting for its own history, tasks are started.
     */
    @Override
    public void processOOBHistoryQueue(final boolean onConnect) {
        // Tasks receive this proxy through a weak reference, as owner and as listener.
        final WeakReference<XMPPChatProxy> weakReference = new WeakReference<>(this);
        queueingBackgroundHistoryExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                if (onConnect) {
                    mLogger.d("-processOOBHistoryQueue !onConnected!-");
                    List<GroupChatRoom> roomList = getSdkProxy().chatRoomsForAllGroups();
                    if (roomList != null) {
                        mLogger.d("-processOOBHistoryQueue merge queued list and allRooms list-");
                        // Rooms are removed first and then re-added, so each is judged again
                        // against its current active and joined state.
                        loadingOOBHistoryRooms.removeAll(roomList);
                        processAddingRoomsToQueue(roomList);
                    }
                }
                if (!anyRoomActiveAndWaitingForHistory()) {
                    // Iterates over a copy because started rooms are removed from the list inside
                    // the loop.
                    List<GroupChatRoom> roomList = new ArrayList<>(loadingOOBHistoryRooms);
                    for (GroupChatRoom chatRoom : roomList) {
                        XMPPOOBHistoryLoadTask currentOperation = loadingOOBHistoryTasks.get(chatRoom.getGroupId());
                        // && binds tighter than ||, so a task starts when there is none, or when
                        // the old one is cancelled or failed and will not stop and report.
                        if (currentOperation == null || (currentOperation.isCancelled() || currentOperation.isFailed()) && !currentOperation.willStopAndReport()) {
                            XMPPOOBHistoryLoadTask operation = new XMPPOOBHistoryLoadTask(facadeWeakReference.get(), weakReference.get(), chatRoom);
                            operation.setLoadTaskListener(weakReference.get());
                            loadingOOBHistoryTasks.put(chatRoom.getGroupId(), operation);
                            mLogger.d("start XMPPOOBHistoryLoadTask for group with id " + chatRoom.getGroupId() + " with new operations count " + loadingOOBHistoryTasks.size());
                            operation.executeOnExecutor(THREAD_POOL_EXECUTOR);
                            loadingOOBHistoryRooms.remove(chatRoom);
                            // After put the map holds at least one entry, so each pass starts at
                            // most one new task; the next room starts when onFinished calls this
                            // method again.
                            if (loadingOOBHistoryTasks.size() >= 1) {
                                mLogger.d("current operations count up to limit (1) -> quit : size=" + loadingOOBHistoryTasks.size());
                                break;
                            }
                        } else {
                            mLogger.d("-processOOBHistoryQueue valid operation in progress -> skip : " + chatRoom.getGroupId());
                        }
                    }
                }
            }
        });
    }

    /**
     * On the history executor, clears every task's listener, stops each task, and then empties
     * both the task map and the room queue.
     */
    void cancelAllOOBHistoryLoadingOperations() {
        queueingBackgroundHistoryExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                Set<Map.Entry<GroupId, XMPPOOBHistoryLoadTask>> entrySet = loadingOOBHistoryTasks.entrySet();
                for (Map.Entry<GroupId, XMPPOOBHistoryLoadTask> entry : entrySet) {
                    XMPPOOBHistoryLoadTask task = entry.getValue();
                    task.setLoadTaskListener(null);
                    // A pending task is removed from the shared work queue; any other task is
                    // cancelled with interruption.
                    if (task.getStatus() == AsyncTask.Status.PENDING) {
                        sWorkQueue.remove(task);
                    } else {
                        task.cancel(true);
                    }
                }
                loadingOOBHistoryTasks.clear();
                loadingOOBHistoryRooms.clear();
            }
        });
    }

    /**
     * Removes the room from the queue and stops its task; unlike the bulk cancel, the listener and
     * the map entry stay.
     */
    void cancelOOBHistoryLoadingOperationForRoom(final GroupChatRoom chatRoom) {
        queueingBackgroundHistoryExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                loadingOOBHistoryRooms.remove(chatRoom);

                XMPPOOBHistoryLoadTask loadTask = loadingOOBHistoryTasks.get(chatRoom.getGroupId());
                cancelHistoryTask(loadTask);
                //keep reference to proceed further in onFinished
            }
        });
    }

    /**
     * Accepts null; a pending task is removed from the work queue, any other is cancelled with
     * interruption.
     */
    void cancelHistoryTask(XMPPOOBHistoryLoadTask loadTask) {
        if (loadTask != null) {
            if (loadTask.getStatus() == AsyncTask.Status.PENDING) {
                sWorkQueue.remove(loadTask);
            } else {
                loadTask.cancel(true);
            }
        }
    }

    /**
     * Builds GroupMissedMessagesMetadata from the newest loaded message and the newest server id.
     * The server id comes from the last message if it has one, otherwise from the database's most
     * recent successful message for the room.
     */
    public void updateMissedMessagesMetadataFromHistory(List<ChatMessage> chatMessages, boolean loadedHistoryHasEnoughInfo, boolean fromCachedHistory, GroupChatRoom chatRoom) {
        ChatMessage lastMessageReal = null;
        ChatMessage lastMessageAny = null;

        // The last message is kept whether or not it has a server id.
        if (chatMessages != null && !chatMessages.isEmpty()) {
            lastMessageAny = chatMessages.get(chatMessages.size() - 1);
            if (lastMessageAny.hasValidServerId()) {
                lastMessageReal = lastMessageAny;
            }
        }

        if (lastMessageReal == null) {
            lastMessageReal = getDatabaseProxy().getMostRecentSuccessfulMessageForRoom(chatRoom.getRoomJID());
        }

        String lastServerIdReal = null;

        if (lastMessageReal != null) {
            lastServerIdReal = lastMessageReal.getServerId();
        }
        // Reports only when a server id is known or the history came from cache; otherwise nothing
        // is sent.
        if (lastServerIdReal != null || fromCachedHistory) {
            if (lastServerIdReal != null) {
                mLogger.d("-updateMissedMessagesMetadataFromHistory with last seen serverId=" + lastServerIdReal + " : in " + chatRoom.getGroupId());
            }
            if (fromCachedHistory) {
                mLogger.d("-updateMissedMessagesMetadataFromHistory with fromCachedHistory msg=" + lastMessageAny + " : in " + chatRoom.getGroupId());
            }
            if (!loadedHistoryHasEnoughInfo) { //not enough info yet: report no last seen server id
                lastServerIdReal = null;
            }
            // Cached history contributes no last message.
            if (fromCachedHistory) {
                lastMessageAny = null;
            }
            // Example: not cached, last message with server id S, loadedHistoryHasEnoughInfo=true
            // gives (S, message); with false it gives (null, message); cached with no server id
            // gives (null, null).
            GroupMissedMessagesMetadata metadata = new GroupMissedMessagesMetadata(lastServerIdReal, lastMessageAny);
            onReceivedMetadata(chatRoom, metadata);
        }
    }

    @Override
    public void onReceivedMetadata(GroupChatRoom chatRoom, GroupMissedMessagesMetadata metadata) {
        GroupId groupId = chatRoom.getGroupId();
        getSdkProxy().updateMissedMessagesMetadataForGroup(groupId, metadata);
    }

    @Override
    public void onFinished(final GroupChatRoom chatRoom, String lastReadMessageId, boolean cancelled) {
        // Runs on the history executor, so it is ordered with queue changes;
        // processOOBHistoryQueue queues a further runnable that runs after this one.
        queueingBackgroundHistoryExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                GroupId groupId = chatRoom.getGroupId();
                mLogger.d("load history operation for id " + groupId + " is finished -> remove from queue and continue");
                loadingOOBHistoryTasks.remove(groupId);
                mLogger.d("loadingOOBHistoryTasks new count : " + loadingOOBHistoryTasks.size());
                processOOBHistoryQueue(false);
            }
        });
    }

    /**
     * For each queued room without a task still running, posts notification processing with a null
     * argument to the main thread. It then empties the room queue and leaves the task map as it
     * is.
     */
    void failAllHistoryRoomsinQueue() {
        queueingBackgroundHistoryExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                List<GroupChatRoom> roomList = new ArrayList<>(loadingOOBHistoryRooms);
                for (final GroupChatRoom chatRoom : roomList) {
                    XMPPOOBHistoryLoadTask currentOperation = loadingOOBHistoryTasks.get(chatRoom.getGroupId());
                    // Same start condition as in processOOBHistoryQueue, with && binding tighter
                    // than ||.
                    if (currentOperation == null || (currentOperation.isCancelled() || currentOperation.isFailed()) && !currentOperation.willStopAndReport()) {
                        mMainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                getUserNotificationsProxy().processChatMessageNotifications(chatRoom.getGroupId(), null);
                            }
                        });
                    }
                }
                loadingOOBHistoryRooms.clear();
                mLogger.d("loadingOOBHistoryTasks new count after cleanup : " + loadingOOBHistoryTasks.size());
            }
        });
    }

    /**
     * Callback for cached history loaded through a room state machine.
     */
    public interface CachedHistoryLoadingListener {
        void onCachedHistoryLoaded(List<ChatMessage> loadedChatMessages, int loadedNotReadCount, @Nullable ChatMessage lastMessage);
    }

    /**
     * One listener per connection; Smack connection events become stream state-machine events,
     * arriving on Smack's threads rather than the main thread.
     */
    public class XMPPConnectionListener implements ConnectionListener {

        /**
         * Counter of the connection this listener was created for.
         */
        private int connectionNumber = -1;

        public XMPPConnectionListener(int number) {
            connectionNumber = number;
        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            mLogger.d("-xmpp authenticated!-");
            authenticatedToStream();
        }

        @Override
        public void connected(XMPPConnection connection) {
            // A connected event from any other connection throws instead of advancing the state
            // machine.
            if (connectionNumber != connection.getConnectionCounter()) {
                throw new RuntimeException("wrong connection connected state");
            }

            mLogger.d("xmpp did connected! on connection " + connection + " " + connection.getConnectionCounter());
            connectedToStream();
        }

        @Override
        public void connectionClosed() {
            mLogger.d("xmpp (" + connectionNumber + ") connectionClosed!");
            disconnectedFromStream(null); // report about disconnect
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            mLogger.e("xmpp (" + connectionNumber + ") : connectionClosedOn error = " + e);
            // On a stream-management error, calls Smack's non-public dropSmState by reflection on
            // the current connection; a failure there is only logged.
            if (e instanceof StreamManagementException) {
                try {
                    mLogger.d("xmpp: connectionClosedOnError -> drop Sm state ");
                    Method m = XMPPTCPConnection.class.getDeclaredMethod("dropSmState");
                    m.setAccessible(true);
                    m.invoke(mXMPPTCPConnection);
                } catch (Exception exception) {
                    mLogger.d("Exception while calling 'dropSmState' = " + exception);
                }
            }

            disconnectedFromStream(e); // report about disconnect
            // For a stream conflict, after 500 ms on the main thread, the stream is forced to
            // reinitialize, unless it was disconnected in the meantime.
            if (e instanceof XMPPException.StreamErrorException) {
                StreamError error = ((XMPPException.StreamErrorException) e).getStreamError();
                if (error != null && error.getCondition() == StreamError.Condition.conflict) {
                    mLogger.d("xmpp: connectionClosedOnError with stream conflict -> manually connect");
                    mMainThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLogger.d("xmpp: connectionClosedOnError with stream conflict -> reinitialize stream");
                            // The reference is read under the lock; a null means
                            // disconnectFromStream already ran, so nothing is restarted.
                            connectionLock.lock();
                            XMPPTCPConnection xmppTCPConnection = mXMPPTCPConnection;
                            connectionLock.unlock();
                            if (xmppTCPConnection != null) {
                                reinitializeStreamConnection(true);
                            }
                        }
                    }, 500);
                }
            }
        }

        @Override
        public void reconnectingIn(int seconds) {
            mLogger.d("xmpp: reconnecting in " + seconds);
        }

        /**
         * Ignores SmackExceptions whose message contains "anonymous" and AlreadyLoggedInException.
         * Any other failure is reported and counted. Example: after the first and second failure,
         * a connected but unauthenticated stream is force-reinitialized. On the third, automatic
         * reconnection stops, and after 200 ms the session proxy is told.
         */
        @Override
        public void reconnectionFailed(Exception e) {
            if ((e instanceof SmackException) && e.getMessage().contains("anonymous")) {
                // ignored
            } else if (e instanceof SmackException.AlreadyLoggedInException) {
                // ignored
            } else {
                mLogger.d("xmpp reconnectionFailed: " + e);
                disconnectedFromStream(e); // report about disconnect
                int num = incrementNumberOfConnectRetries();
                mLogger.d("xmpp reconnectionFailed and reconnect counter now is " + num);

                if (num >= 3) { //stop automatic reconnection and report to the system
                    mLogger.d("xmpp reconnectionFailed -> report to system ");
                    if (mReconnectionManager != null) {
                        mReconnectionManager.disableAutomaticReconnection();
                    }

                    // The session proxy is looked up now, before the delay, and captured by the
                    // posted runnable.
                    final SessionProxy sessionProxy = getSessionProxy();
                    mMainThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sessionProxy.sessionOtherRelatedAPIFailedAndShouldNotify(true);
                        }
                    }, 200);
                } else if (mXMPPTCPConnection != null && mXMPPTCPConnection.isConnected() && !mXMPPTCPConnection.isAuthenticated()) {
                    // A connected but unauthenticated stream below the limit is torn down and
                    // rebuilt.
                    mLogger.d("xmpp reconnectionFailed On connected but not isAuthenticated");
                    reinitializeStreamConnection(true);
                }
            }
        }

        @Override
        public void reconnectionSuccessful() {
            mLogger.d("-reconnectionSuccessful!-");
            connectedToStream();
        }
    }
}
