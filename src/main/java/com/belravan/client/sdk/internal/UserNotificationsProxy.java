/*
 * Handles push notifications: device registration with Firebase, incoming call pushes, and chat
 * message and read/receipt pushes. Registration runs in an AsyncTask that fetches the token, puts
 * it on a copy of the current user profile for the backend, and saves it with the app version code
 * in private preferences. Call pushes are parked per group until
 * processNotificationsInQueueWithGroups receives a group listing. Chat pushes keep one listener
 * per group, fetch group details asynchronously, gather messages into a DelayedMessageInfo per
 * group, and then processChatMessageNotifications reports consolidated, single or reset
 * notifications and releases the listener. Sibling proxies are looked up by name from the PureMVC
 * facade on each use, so this proxy must be registered with a facade before its methods run.
 */
package com.belravan.client.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.ChatNotificationsInfo;
import com.belravan.client.sdk.dataobjects.DelayedMessageInfo;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ChatUserReceiptInfo;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.GroupUserState;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserSettings;
import com.belravan.client.sdk.internal.modules.chat.ChatDatabaseProxy;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.puremvc.java.multicore.patterns.proxy.Proxy;

public class UserNotificationsProxy extends Proxy implements IUserNotificationsProxy {
	private static final String LOG_TAG = UserNotificationsProxy.class.getSimpleName();
	private static final String REGISTRATION_ID = "REGISTRATION_ID";
	private static final String APP_VERSION = "APP_VERSION";

	/**
	 * Last notification id handed to queueChatMessageNotifications; used only when the stored
	 * ChatNotificationsInfo has no id yet. It is written without a lock, so the most recent
	 * caller's value wins.
	 */
	private int consolidatedChatMessageNotificationId;
	private Context context;
	/**
	 * Written on the AsyncTask's background thread and read on that same thread by
	 * sendRegistrationIdToBackend and storeRegistrationId, in that order.
	 */
	private String registrationId;
	private Logger logger = new Logger(this);

	/**
	 * Guards only delayedCallNotificationsQueue; chat state uses a separate lock, so call and chat
	 * processing never block each other.
	 */
	private final Lock delayedCallNotificationsAccessLock = new ReentrantLock();
	/**
	 * Holds one pending listener per group; a second call push for the same group replaces the
	 * earlier listener.
	 */
	private final Map<GroupId, OnRemoteNotificationProcessedListener>
			delayedCallNotificationsQueue = new HashMap<>();

	/**
	 * Guards both chatMessageListeners and delayedMessageNotificationsQueue. It is reentrant, and
	 * that matters: processChatMessageNotifications holds it while it calls
	 * removeChatGroupProcessingListener, which locks it again.
	 */
	private final Lock chatMessagesAccessLock = new ReentrantLock();
	private final Map<GroupId, OnRemoteChatMessageNotificationProcessedListener>
			chatMessageListeners = new HashMap<>();

	/**
	 * Per-group accumulation of pushed chat messages. Message ids and bundles are parallel lists
	 * that must stay index-aligned, and texts are keyed by message id. Access is guarded by
	 * chatMessagesAccessLock.
	 */
	private final Map<GroupId, DelayedMessageInfo> delayedMessageNotificationsQueue = new HashMap<>();

	/**
	 * Registered under the proxy name "UserNotificationsProxy". The context is kept for
	 * preferences, the package manager and PowerManager.
	 */
	UserNotificationsProxy(Context context) {
		super("UserNotificationsProxy");
		this.context = context;
	}

	@Override
	public void registerForPushNotifications() {
		// Returns at once; the token fetch, the backend update and the local store all run inside
		// the AsyncTask.
		registerInBackground();
	}

	@Override
	public void unregisterForPushNotifications() {
		// commit() clears the stored registration id and version synchronously before the
		// listeners are dropped. Listeners are discarded here without onLockCanBeReleased being
		// called, and delayed message entries are left in their map.
		getFcmPreferences().edit().clear().commit();
		chatMessagesAccessLock.lock();
		try {
			chatMessageListeners.clear();
		} finally {
			chatMessagesAccessLock.unlock();
		}
	}

	/**
	 * The preferences file is named after the class's simple name (LOG_TAG), so renaming the class
	 * would point to a new, empty file.
	 */
	private SharedPreferences getFcmPreferences() {
		return this.context.getSharedPreferences(LOG_TAG, Context.MODE_PRIVATE);
	}

	/**
	 * Looks up the running app's own package. The checked NameNotFoundException becomes a
	 * RuntimeException; when it happens inside the AsyncTask, it is caught there and only logged.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * The string result is only a log message; no onPostExecute is defined, so nothing acts on it
	 * on the main thread.
	 */
	private class RegisterInFcmAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String msg;
			try {
				FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
				// Sets the shared field before the two calls below, because both read
				// registrationId rather than taking it as a parameter.
				registrationId = instanceId.getToken();

				msg = "Device registered to notifications, registration token=" + registrationId
						+ " and id=" + instanceId.getId();
				// Backend update comes first. If it throws, storeRegistrationId is skipped and the
				// catch below turns the exception into the logged message.
				sendRegistrationIdToBackend();

				storeRegistrationId();
			} catch (Exception ex) {
				msg = "Error : " + ex.getMessage();
			}
			Log.i(LOG_TAG, "RegisterInFcmAsyncTask: " + msg);
			return msg;
		}
	}

	private void registerInBackground() {
		// Three nulls fill the Void varargs. Each call creates a new task, because an AsyncTask
		// instance can run only once.
		new RegisterInFcmAsyncTask().execute(null, null, null);
	}

	/**
	 * Sends the registration ID to the backend for the current user.
	 */
	private void sendRegistrationIdToBackend() {
		// Works on a copy from getCurrentUserCopy so the configured profile is not changed. If no
		// profile is present, nothing is sent.
		User currentUserInfo = getCurrentUserCopy();
		if (currentUserInfo != null) {
			currentUserInfo.setNotificationDeviceId(registrationId);
			getApiProxy().updatePushesInfoForUser(currentUserInfo);
		}
	}

	private SdkProxy getSdkProxy() {
		// Proxy lookups by registered name. The casts fail with ClassCastException if a different
		// type is registered under that name.
		return (SdkProxy) getFacade().retrieveProxy("SdkProxy");
	}

	private ApiProxy getApiProxy() {
		return (ApiProxy) getFacade().retrieveProxy("ApiProxy");
	}

	private ISessionProxy getSessionProxy() {
		return (ISessionProxy) getFacade().retrieveProxy("SessionProxy");
	}

	private MainDatabaseProxy getDatabaseProxy() {
		return (MainDatabaseProxy) getFacade().retrieveProxy("MainDatabaseProxy");
	}

	private ChatDatabaseProxy getChatDatabaseProxy() {
		return (ChatDatabaseProxy) getFacade().retrieveProxy("ChatDatabaseProxy");
	}

	private User getCurrentUserCopy() {
		IConfigurationsProxy configurationsProxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
		Optional<User> currentUserInfo = configurationsProxy.getUserProfile();
		// An absent profile becomes null; a present one is copied through the User copy
		// constructor.
		return currentUserInfo.isPresent() ? new User(currentUserInfo.get()) : null;
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 */
	private void storeRegistrationId() {
		int appVersion = getAppVersion(context);
		logger.i("Saving registrationId on app version " + appVersion);
		// apply() writes asynchronously, unlike the synchronous commit() in
		// unregisterForPushNotifications. The version code is stored with the token.
		getFcmPreferences().edit()
				.putString(REGISTRATION_ID, registrationId)
				.putInt(APP_VERSION, appVersion)
				.apply();
	}

	@Override
	public void processRemoteNotification(final GroupId groupId, OnRemoteNotificationProcessedListener listener) {
		final SdkProxy sdkProxy = getSdkProxy();
		boolean shouldProcess = (sdkProxy != null && sdkProxy.hasCredentials());
		if (shouldProcess) {
			// The RECEIVED call state is recorded whenever credentials exist, even when the push
			// is then ignored because the system is running.
			sdkProxy.setUserConnectCallState(GroupUserState.ConnectCallState.RECEIVED, groupId);

			ISessionProxy sessionProxy = getSessionProxy();
			// A missing session proxy counts as not running, so the push is queued in that case.
			shouldProcess = (sessionProxy == null || !sessionProxy.systemIsRunning());

			if (shouldProcess) {
				// -- add task to perform
				delayedCallNotificationsAccessLock.lock();
				try {
					logger.d("-adding to queue incoming call remote notification-");
					if (listener != null) {
						// A null listener is not queued, but the restart below is still posted.
						delayedCallNotificationsQueue.put(groupId, listener);
					}
				} finally {
					delayedCallNotificationsAccessLock.unlock();
				}
				// -- restart system
				Handler mHandler = new Handler(Looper.getMainLooper());
				// Posted to the main looper, so listGroups runs after this method returns. Login
				// is checked when the runnable runs, not when it is posted.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (sdkProxy.isLoggedIn()) {
							sdkProxy.listGroups(ISdkProxy.OperationTriggerType.SYSTEM_TRIGGER, false);
						}
					}
				});

				return;
			}
		}

		logger.d("incoming call notification has been ignored");
		if (listener != null) {
			listener.onNotificationProcessed(true);
		}
	}

	@Override
	public void processNotificationsInQueueWithGroups(Map<GroupId, SdkGroup> groupIdsKeys) {
		delayedCallNotificationsAccessLock.lock();
		try {
			logger.d("processNotificationsInQueue with count " + delayedCallNotificationsQueue.size());
			for (Map.Entry<GroupId, OnRemoteNotificationProcessedListener> remoteNotificationListener
					: delayedCallNotificationsQueue.entrySet()) {
				SdkGroup sdkGroupInfo = groupIdsKeys.get(remoteNotificationListener.getKey());
				// A group counts as live only if it appears in the map and has at least one online
				// user id. A group with an empty online list is skipped and stays queued.
				if (sdkGroupInfo == null || sdkGroupInfo.getOnlineUserIds() == null || sdkGroupInfo.getOnlineUserIds().size() <= 0) {
					continue;
				}
				logger.d("-going to process/show remote notification for live group " + sdkGroupInfo);
				// -- perform notification callback
				OnRemoteNotificationProcessedListener listener = remoteNotificationListener.getValue();
				if (listener != null) {
					// false here means the notification was not ignored, the opposite of the true
					// sent by processRemoteNotification when it ignores a push.
					listener.onNotificationProcessed(false);
				}
			}
		} finally {
			delayedCallNotificationsAccessLock.unlock();
		}
	}

	@Override
	public void resetDelayedNotificationsQueue() {
		// Queued listeners are dropped without any callback.
		delayedCallNotificationsAccessLock.lock();
		delayedCallNotificationsQueue.clear();
		delayedCallNotificationsAccessLock.unlock();
	}

	private void scheduleJob(String groupId) {}

	private void cancelJob(String groupId) {}

	/**
	 * Flow: replace this group's listener, then fetch group details asynchronously. The callback
	 * checks the group's notify flags and mute state, queues the message into DelayedMessageInfo,
	 * and writes the group to the database. It then either posts a receipt and processes when that
	 * completes, or processes directly for the user's own message. Finally it syncs history or
	 * restarts the system. If nothing is queued, this call's listener is reported as ignored and
	 * released.
	 */
	void queueChatMessageNotifications(GroupId groupId,
									   User loggedInUser,
									   int newConsolidateNotificationId,
									   boolean isRefreshAddedToQueue,
									   boolean isInForeground,
									   boolean isSameUserNotification,
									   Long groupSortOrder,
									   String serverMessageId,
									   String messageText,
									   DateTime lastMessageAt,
									   Bundle notificationBundle,
									   String token,
									   final OnRemoteChatMessageNotificationProcessedListener listener) {
		scheduleJob(groupId.getIdentifier());
		chatMessagesAccessLock.lock();
		// Only the newest listener per group is kept. The one it replaces is told it may release
		// its lock and will not get onNotificationProcessed from this proxy.
		OnRemoteChatMessageNotificationProcessedListener oldListener = chatMessageListeners.get(groupId);
		if (oldListener != null) {
			logger.d("release oldListener lock : " + serverMessageId + " :for groupId=" + groupId);
			oldListener.onLockCanBeReleased();
		}
		chatMessageListeners.put(groupId, listener);
		chatMessagesAccessLock.unlock();

		consolidatedChatMessageNotificationId = newConsolidateNotificationId;
		int freeMemory = 0;
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Diagnostics only: power-save, idle and memory figures in KiB are logged and affect no
		// decision. They are skipped below API 21, and idle mode is read only from API 23.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			boolean isPowerSaveMode = pm.isPowerSaveMode();
			boolean isDeviceIdleMode = false;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				isDeviceIdleMode = pm.isDeviceIdleMode();
			}
			int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			freeMemory = (int) (Runtime.getRuntime().freeMemory() / 1024);
			logger.d("onMessageReceived: queueChatMessageNotifications in isPowerSaveMode = "+isPowerSaveMode+"; isDeviceIdleMode = "+isDeviceIdleMode+"; with maxMemory="+maxMemory+" and freememory="+freeMemory);
		}

		logger.d("queueChatMessageNotification : " + serverMessageId + " :for groupId=" + groupId);
		final SdkProxy sdkProxy = getSdkProxy();
		final MainDatabaseProxy databaseProxy = getDatabaseProxy();
		sdkProxy.getGroupDetailsById(groupId, new ISdkProxy.onGroupDetailsReceivedListener() {
			@Override
			public void onGroupDetailsReceived(SdkGroup group, SdkErrorMessage error) {
				logger.d("queueChatMessageNotifications: onGroupDetailsReceived :for groupId=" + groupId);
				// Group details are updated with the sort order and last-message time carried by
				// the push before any notification decision is made.
				sdkProxy.updateGroupDetails(group, groupSortOrder, lastMessageAt);

				boolean notificationAddedToQueue = false;
				boolean notificationReqToProcess = false;
				// Both group-level and user-level notify flags must be true. A null group (for
				// example, on a details error) never notifies.
				if (group != null && group.getGroup().getNotifyUsersOnNewMessages() && group.getGroup().getNotifyUserOnNewMessages()) {
					notificationReqToProcess = true;
				}
				if (notificationReqToProcess) {
					DateTime mutedUntilDate = group.getGroup().getMutedUntilDate();
					// Notifications stay off while server time is strictly before mutedUntilDate,
					// that is, while compare returns -1. Example: at 10:00 with a mute until 12:00
					// the push is suppressed; at exactly 12:00 compare returns 0 and it is shown.
					if (mutedUntilDate != null && DateTimeComparator.getInstance().compare(getApiProxy().serverTime(), mutedUntilDate) == -1) {
						notificationReqToProcess = false;
					}
				}

				// -- queue notification request
				if (isRefreshAddedToQueue && notificationReqToProcess) {
					chatMessagesAccessLock.lock();

					logger.d("queueChatMessageNotifications: added delayed chat notif messageId=" + serverMessageId + " :for groupId=" + groupId);
					DelayedMessageInfo delayedMessageInfo = delayedMessageNotificationsQueue.get(groupId);
					if (delayedMessageInfo == null) {
						delayedMessageInfo = new DelayedMessageInfo();
					}
					delayedMessageInfo.setGroupId(groupId);
					delayedMessageInfo.setSdkGroup(group);
					// Id and bundle are appended at the same index and the count is incremented.
					// Example: two pushes a and b give ids [a,b], bundles [Ba,Bb] and a count of
					// 2. The reset flag is overwritten by the latest push.
					delayedMessageInfo.getMessageIds().add(serverMessageId);
					delayedMessageInfo.getMessageTexts().put(serverMessageId, messageText);
					delayedMessageInfo.getMessageBundles().add(notificationBundle);
					delayedMessageInfo.setMessagesNumber(delayedMessageInfo.getMessagesNumber()+1);
					delayedMessageInfo.setShouldResetNotification(isSameUserNotification);
					delayedMessageNotificationsQueue.put(groupId, delayedMessageInfo);

					notificationReqToProcess = false;
					notificationAddedToQueue = true;
					chatMessagesAccessLock.unlock();
				}

				// The database is updated for any non-null group, whether or not a notification
				// was queued.
				if (group != null) {
					List<SdkGroup> groups = new ImmutableList.Builder<SdkGroup>()
							.add(group)
							.build();

					logger.d("-update database with group info after receiving chat message for group " + groupId);
					databaseProxy.updateDatabaseWithGroups(groups);
					// -- add notification to queue for processing
					if (!isRefreshAddedToQueue) {
						if (notificationReqToProcess) {
							chatMessagesAccessLock.lock();

							logger.d("queueChatMessageNotifications: added delayed notif (isRefreshAddedToQueue was false) for groupId=" + groupId);
							DelayedMessageInfo delayedMessageInfo = delayedMessageNotificationsQueue.get(groupId);
							if (delayedMessageInfo == null) {
								delayedMessageInfo = new DelayedMessageInfo();
							}
							delayedMessageInfo.setGroupId(groupId);
							delayedMessageInfo.setSdkGroup(group);
							delayedMessageInfo.getMessageIds().add(serverMessageId);
							delayedMessageInfo.getMessageTexts().put(serverMessageId, messageText);
							delayedMessageInfo.getMessageBundles().add(notificationBundle);
							delayedMessageInfo.setMessagesNumber(delayedMessageInfo.getMessagesNumber() + 1);
							delayedMessageInfo.setShouldResetNotification(isSameUserNotification);
							delayedMessageNotificationsQueue.put(groupId, delayedMessageInfo);

							notificationAddedToQueue = true;
							chatMessagesAccessLock.unlock();
						}
						logger.d("-syncGroupsChatHistoryForGroups after receiving chat message for group " + groupId);
					}
				}

				// -- process queue
				if (group != null && notificationAddedToQueue) {
					// For another user's message, a receipt with the received id and timestamp is
					// posted, and processing waits for the API callback with the read id it
					// returns (null if no info). The user's own message was queued with
					// shouldResetNotification set, so it is processed at once.
					if(!isSameUserNotification) {
						ChatUserReceiptInfo info = new ChatUserReceiptInfo();
						info.setUserId(loggedInUser.getUserId());
						info.setRecv(serverMessageId);
						// Joda DateTime.toString() produces ISO-8601 text.
						info.setCustomRecvTimestamp(lastMessageAt.toString());
						getApiProxy().setUserLastMessageState(info, groupId, token, new IApiProxy.setUserLastMessageStateListener() {
							@Override
							public void onCompleted(boolean status, GroupId groupId, SdkGroup group, ChatUserReceiptInfo info) {
								logger.d("-setUserLastMessageState finished -> on groupid=" + groupId + " ; with info=" + info);
								processChatMessageNotifications(groupId, info != null ? info.getRead() : null);
								if(info != null && group != null) {
									// The returned receipt info is saved in the chat database
									// under the group's room, and only when both the info and the
									// group came back.
									getChatDatabaseProxy().updateCurrentUserReceiptInfo(info, group.getGroup().getJabberRoom());
								}
							}
						});
					}else{
						processChatMessageNotifications(groupId, serverMessageId);
					}

					// -- check if should restart messages lookup
					ISessionProxy sessionProxy = getSessionProxy();
					// If the system is already running, a history sync for this one group is
					// enough. Otherwise, with credentials, a group listing is posted to the main
					// thread to restart it.
					if (sessionProxy != null && sessionProxy.systemIsRunning()) {
						List<SdkGroup> groups = new ImmutableList.Builder<SdkGroup>()
								.add(group)
								.build();
						sdkProxy.syncGroupsChatHistoryForGroups(groups, true);
					} else {
						logger.d("-notification added to queue with valid group -> restart system by groupid=" + groupId);
						if (sdkProxy.hasCredentials()) {
							Handler mHandler = new Handler(Looper.getMainLooper());
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (sdkProxy.isLoggedIn()) {
										sdkProxy.listGroups(ISdkProxy.OperationTriggerType.SYSTEM_TRIGGER, false);
									}
								}
							});
						}
					}
				} else {
					// Nothing was queued (no group, notifications disabled, or muted). The ignore
					// report and removal happen only if this call's listener is still the
					// registered one; if a newer push replaced it, no report is made. The release
					// and cancel still run.
					chatMessagesAccessLock.lock();
					OnRemoteChatMessageNotificationProcessedListener oldListener = chatMessageListeners.get(groupId);
					if (oldListener != null && oldListener == listener) {
						listener.onNotificationProcessed(true, null, null, messageText, notificationBundle, false, false);
						chatMessageListeners.remove(groupId);
					}
					chatMessagesAccessLock.unlock();
					if (listener != null) {
						listener.onLockCanBeReleased();
					}
					cancelJob(groupId.getIdentifier());
				}
			}
		});
	}

	/**
	 * Handles a read/receipt push for a group. It always puts the group's entry into reset mode
	 * with the push bundle as the reset bundle, so processing clears the group's shown
	 * notifications instead of showing new ones.
	 */
	void queueReadRecvMessageInfoNotification(GroupId groupId,
											  final Bundle notificationBundle,
											  User loggedInUser,
											  boolean isRefreshAddedToQueue,
											  final OnRemoteChatMessageNotificationProcessedListener listener) {
		scheduleJob(groupId.getIdentifier());
		chatMessagesAccessLock.lock();
		OnRemoteChatMessageNotificationProcessedListener oldListener = chatMessageListeners.get(groupId);
		if (oldListener != null) {
			oldListener.onLockCanBeReleased();
		}
		chatMessageListeners.put(groupId, listener);
		chatMessagesAccessLock.unlock();

		logger.d("queueChatMessageNotifications for groupId=" + groupId);
		final SdkProxy sdkProxy = getSdkProxy();
		final MainDatabaseProxy databaseProxy = getDatabaseProxy();
		sdkProxy.getGroupDetailsById(groupId, new ISdkProxy.onGroupDetailsReceivedListener() {
			@Override
			public void onGroupDetailsReceived(SdkGroup group, SdkErrorMessage error) {
				boolean notificationAddedToQueue = false;
				if (group != null) {
					// The boolean returned by updateGroupDetails decides whether the database
					// write below happens.
					notificationAddedToQueue = sdkProxy.updateGroupDetails(group, group.getGroup().getSortOrder(), group.getGroup().getLastMessageAt());
				}

				if (group != null) {
					chatMessagesAccessLock.lock();
					DelayedMessageInfo delayedMessageInfo = delayedMessageNotificationsQueue.get(groupId);
					if (delayedMessageInfo == null) {
						delayedMessageInfo = new DelayedMessageInfo();
					}
					delayedMessageInfo.setGroupId(groupId);
					delayedMessageInfo.setSdkGroup(group);
					// Forcing reset here means processChatMessageNotifications skips its counter
					// comparison and takes one of its reset paths.
					delayedMessageInfo.setResetNotificationBundle(notificationBundle); // set always sure
					delayedMessageInfo.setShouldResetNotification(true); // set always sure
					delayedMessageNotificationsQueue.put(groupId, delayedMessageInfo);
					chatMessagesAccessLock.unlock();

					List<SdkGroup> groups = new ImmutableList.Builder<SdkGroup>()
							.add(group)
							.build();

					if (notificationAddedToQueue) {
						logger.d("-update database with group info after receiving  message redrecv for group " + groupId);
						databaseProxy.updateDatabaseWithGroups(groups);
					}
					// -- process queued notifications
					String serverMessageId = notificationBundle.getString("message_id");
					processChatMessageNotifications(groupId, serverMessageId);

					// Unlike the chat-message path, history is synced whenever this is not a
					// refresh, whether or not the system is running.
					if (!isRefreshAddedToQueue) {
						// -- sync chat history for the group
						logger.d("-syncGroupsChatHistoryForGroups after receiving chat message for group " + groupId);
						sdkProxy.syncGroupsChatHistoryForGroups(groups, true);
					}
				}

				// -- process queue
				if (group == null) {
					chatMessagesAccessLock.lock();
					OnRemoteChatMessageNotificationProcessedListener oldListener = chatMessageListeners.get(groupId);
					if (oldListener != null && oldListener == listener) {
						listener.onNotificationProcessed(true, null, null, null, notificationBundle, true, true);
						chatMessageListeners.remove(groupId);
					}
					chatMessagesAccessLock.unlock();
					if (listener != null) {
						listener.onLockCanBeReleased();
					}
					cancelJob(groupId.getIdentifier());
				} else {
					ISessionProxy sessionProxy = getSessionProxy();
					// When the system is not running, a group listing is posted to restart it,
					// provided credentials exist.
					if (sessionProxy == null || !sessionProxy.systemIsRunning()) {
						logger.d("-notification added to queue with valid group -> restart system by groupid=" + groupId);
						if (sdkProxy.hasCredentials()) {
							Handler mHandler = new Handler(Looper.getMainLooper());
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (sdkProxy.isLoggedIn()) {
										sdkProxy.listGroups(ISdkProxy.OperationTriggerType.SYSTEM_TRIGGER, false);
									}
								}
							});
						}
					}
				}
			}
		});
	}

	/**
	 * Reads the map size under the chat lock so the answer agrees with concurrent queue and
	 * process calls.
	 */
	public boolean hasDelayedMessageNotifications() {
		chatMessagesAccessLock.lock();
		try {
			return delayedMessageNotificationsQueue.size() > 0;
		} finally {
			chatMessagesAccessLock.unlock();
		}
	}

	/**
	 * Processes only the onlyForGroupId entry, and runs entirely under the chat lock. Paths: with
	 * no logged-in user, everything is dropped. In consolidated mode without reset, mentions are
	 * shown separately and the rest is folded into the shared ChatNotificationsInfo. In
	 * consolidated reset mode, the group is marked removed. In single mode, each message is shown
	 * or the group is reset. The queue entry is removed at the end, and the listener is released
	 * and removed whenever one was present.
	 */
	public void processChatMessageNotifications(GroupId onlyForGroupId, String lastReadMessageId) {
		chatMessagesAccessLock.lock();
		try {
			logger.d("processMessageNotificationsInQueue with size=" + delayedMessageNotificationsQueue.size());
			SdkProxy sdkProxy = getSdkProxy();
			User loggedInUser = sdkProxy.loggedInUser();
			// With no logged-in user, every queued entry is cleared and every listener is
			// released, whatever onlyForGroupId names.
			if (loggedInUser == null) {
				logger.d("processMessageNotificationsInQueue: no loggedIn user");
				delayedMessageNotificationsQueue.clear();
				// -- remove
				for (Map.Entry<GroupId, OnRemoteChatMessageNotificationProcessedListener> listenerEntry : chatMessageListeners.entrySet()) {
					OnRemoteChatMessageNotificationProcessedListener oldListener = listenerEntry.getValue();
					if (oldListener != null) {
						oldListener.onLockCanBeReleased();
						cancelJob(listenerEntry.getKey().getIdentifier());
					}
				}
				chatMessageListeners.clear();
				return;
			}

			UserSettings settings = loggedInUser.getSettings();
			MainDatabaseProxy databaseProxy = getDatabaseProxy();
			ChatDatabaseProxy chatDatabaseProxy = getChatDatabaseProxy();

			// A null onlyForGroupId, or one with no queued entry, falls to the final else branch,
			// which drops that group's listener when the id is non-null.
			if (onlyForGroupId != null && delayedMessageNotificationsQueue.containsKey(onlyForGroupId)) {
				ChatNotificationsInfo resultingChatNotificationsInfo = null;
				DelayedMessageInfo delayedMessageInfo = delayedMessageNotificationsQueue.get(onlyForGroupId);
				SdkGroup group = delayedMessageInfo.getSdkGroup();
				// removeChatGroupProcessingListener locks again while this method holds the lock,
				// which the reentrant lock allows.
				if (group == null) {
					logger.d("processMessageNotificationsInQueue: groupId= " + onlyForGroupId + " and/or no delayed chat push message");
					delayedMessageNotificationsQueue.remove(onlyForGroupId);
					removeChatGroupProcessingListener(onlyForGroupId);
					return;
				}

				logger.d("processMessageNotificationsInQueue: going to process delayed chat notification for groupId = " + onlyForGroupId);
				boolean shouldResetConsolidatedGroupNotifications = false;
				boolean shouldResetAllSingleGroupNotifications = false;
				List<String> serverMessageIds = delayedMessageInfo.getMessageIds();
				// Switches to reset when the last queued message is already read. Example: a
				// last-read counter of 15 and a last queued counter of 12 gives 12 <= 15, so
				// reset; a counter of 18 keeps the notification. Counters of 0 or below disable
				// the check.
				if(!delayedMessageInfo.isShouldResetNotification()) {
					int counterA = SdkUtils.readCounterFromString(lastReadMessageId);
					String lastServerMessageId = serverMessageIds.get(serverMessageIds.size() - 1);
					int counterB = SdkUtils.readCounterFromString(lastServerMessageId);
					if(counterA > 0 && counterB > 0 && counterB <= counterA){
						logger.d("processChatMessageNotifications: shouldResetNotification set to YES with counter = "+counterB);
						delayedMessageInfo.setShouldResetNotification(true);
						if(delayedMessageInfo.getResetNotificationBundle() == null) {
							// Without an explicit reset bundle, the bundle of the last queued
							// message is used, which relies on ids and bundles staying aligned.
							delayedMessageInfo.setResetNotificationBundle(delayedMessageInfo.getMessageBundles().get(serverMessageIds.size()-1));
						}
					}
				}
				OnRemoteChatMessageNotificationProcessedListener listener = chatMessageListeners.get(onlyForGroupId);
				// Consolidation applies only when the user setting is on and the group is not
				// one-on-one; one-on-one chats always take the single-group branch.
				if (settings.isConsolidateGroupNotifications() && group.getGroup().getType() != Group.GroupType.ONE_ON_ONE) {
					logger.d("processMessageNotificationsInQueue: process delayed chat notification for group="
							+ onlyForGroupId + " : isConsolidateGroupNotifications=true");

					if(!delayedMessageInfo.isShouldResetNotification()) {
						// -- collect unique message ids from the identifiers
						List<String> approvedJabberIds = new ArrayList<>();
						// Identifiers that yield no unique id are skipped. Only messages already
						// persisted in the chat database can be checked for mentions, so
						// unpersisted ones stay in the consolidated count.
						for (String identifier : delayedMessageInfo.getMessageIds()) {
							String jabberId = SdkUtils.getUniqueIdFromIdentifier(identifier);
							if (!Strings.isNullOrEmpty(jabberId)) {
								approvedJabberIds.add(jabberId);
							}
						}

						List<ChatMessage> persistedMessages =
								chatDatabaseProxy.existingMessagesByIDs(approvedJabberIds, group.getGroup().getJabberRoom());

						List<ChatMessage> mentionedMessages = new ArrayList<>();
						List<String> mentionedMessageTexts = new ArrayList<>();
						List<Bundle> mentionedMessageBundles = new ArrayList<>();
						for (ChatMessage persistedMessage : persistedMessages) {
							if (persistedMessage.textMentionByUserId(loggedInUser.getUserId()) != null) {
								// Mentioned messages are removed from the ids, texts and bundles
								// at the same index so the lists stay aligned. Example: ids
								// [a,b,c] with b mentioning the user leaves [a,c], and the count
								// drops from 3 to 2.
								int index = delayedMessageInfo.getMessageIds().indexOf(persistedMessage.getServerId());
								if(index != -1) {
									mentionedMessages.add(persistedMessage);
									mentionedMessageTexts.add(delayedMessageInfo.getMessageTexts().get(persistedMessage.getServerId()));
									mentionedMessageBundles.add(delayedMessageInfo.getMessageBundles().get(index));
									// -- remove processed message
									delayedMessageInfo.getMessageIds().remove(index);
									delayedMessageInfo.getMessageTexts().remove(persistedMessage.getServerId());
									delayedMessageInfo.getMessageBundles().remove(index);
									delayedMessageInfo.setMessagesNumber(delayedMessageInfo.getMessagesNumber()-1);
								}
							}
						}
						logger.d("processMessageNotificationsInQueue: messagesWithMentions size = "+mentionedMessages.size());
						// The consolidated update runs only when non-mention messages remain. A
						// push made up only of mentions reports just the mentions.
						if (delayedMessageInfo.getMessagesNumber() > 0) {
							resultingChatNotificationsInfo = databaseProxy.loadChatNotificationsInfo();

							String lastPersistedMessageId =
									delayedMessageInfo.getMessageIds().get(delayedMessageInfo.getMessageIds().size() - 1);
							resultingChatNotificationsInfo.setLastNotificationText(delayedMessageInfo.getMessageTexts().get(lastPersistedMessageId));

							int oldGroupNum = resultingChatNotificationsInfo.getChatGroupIds().size();
							// -- chatGroupIds
							if (!resultingChatNotificationsInfo.getChatGroupIds().contains(onlyForGroupId.getIdentifier())) {
								logger.d("-consolidateGroupNotifications: chatsNumber++");
								resultingChatNotificationsInfo.getChatGroupIds().add(onlyForGroupId.getIdentifier());
							}
							logger.d("-consolidateGroupNotifications: chatgroupids is " + resultingChatNotificationsInfo.getChatGroupIds());
							// Removing the group from the removed list brings back a group that an
							// earlier reset had marked as read.
							resultingChatNotificationsInfo.getRemovedGroupIds().remove(onlyForGroupId.getIdentifier());

							// -- chatsNumber check
							int groupNum = resultingChatNotificationsInfo.getChatGroupIds().size();
							// With one group, the message count accumulates and the group name is
							// shown. Example: 1 existing + 2 new gives 3 and sets
							// hadNewMessages1toManyChange. Once a second group joins (groupNum
							// grows from 1 to 2), the name is cleared, the count is zeroed and the
							// change flag is set.
							if (groupNum == 1) {
								int num = resultingChatNotificationsInfo.getGroupNewMessages();
								if (num == 1) {
									resultingChatNotificationsInfo.setHadNewMessages1toManyChange(true);
								}
								resultingChatNotificationsInfo.setGroupNewMessages(num + delayedMessageInfo.getMessagesNumber());
								logger.d("ChatNotificationsInfo show on group name: " + group.getGroup().getName()
										+ " with new messages: " + resultingChatNotificationsInfo.getGroupNewMessages());
								resultingChatNotificationsInfo.setGroupName(group.getGroup().getName());
							} else {
								if (groupNum > oldGroupNum) {
									resultingChatNotificationsInfo.setHadNewMessages1toManyChange(true);
								}
								resultingChatNotificationsInfo.setGroupName(null);
								resultingChatNotificationsInfo.setGroupNewMessages(0);
							}

							// -- check for notificationId
							if (resultingChatNotificationsInfo.getNotificationId() == ChatNotificationsInfo.NOT_DEFINED_NOTIFICATION_ID) {
								resultingChatNotificationsInfo.setNotificationId(consolidatedChatMessageNotificationId);
							}

							// -- listener report
							logger.d("processMessageNotificationsInQueue: process delayed chat notification for group="
									+ onlyForGroupId + " -> call onNotificationProcessed -> show consolidated " + resultingChatNotificationsInfo
									+ resultingChatNotificationsInfo.customNotificationMessage());
							if (listener != null) {
								// Reports the consolidated info with the last remaining message's
								// bundle. The info is saved later, in the final else branch,
								// because listener is set to null below.
								listener.onNotificationProcessed(false,
										group,
										resultingChatNotificationsInfo,
										resultingChatNotificationsInfo.getLastNotificationText(),
										delayedMessageInfo.getMessageBundles().get(delayedMessageInfo.getMessageBundles().size()-1),
										false,
										false);
							}
						}

						// -- report mentions, then remove the processing listener
						if (listener != null) {
							// Each mention is reported as its own notification after the
							// consolidated report. If listener is null, the mentions are not
							// reported.
							for(int i = 0; i < mentionedMessages.size(); i++) {
								String mentionedText = mentionedMessageTexts.get(i);
								Bundle mentionedBundle = mentionedMessageBundles.get(i);
								logger.d("processMessageNotificationsInQueue: process delayed chat notification for group="
										+ onlyForGroupId + " -> show " + mentionedText);
								// -- listener report
								listener.onNotificationProcessed(false, group, null, mentionedText, mentionedBundle, false, false);
							}

							listener.onLockCanBeReleased();
							// Setting listener to null sends control to the save-only branch at
							// the end, so the listener gets no extra report.
							listener = null;
							cancelJob(onlyForGroupId.getIdentifier());
							chatMessageListeners.remove(onlyForGroupId);
						}
					}else{
						// -- we should reset the current notification
						resultingChatNotificationsInfo = databaseProxy.loadChatNotificationsInfo(); // reset will be done below if should reset
						logger.d("-consolidateGroupNotifications: shouldResetNotification is on -> continue");

						if(resultingChatNotificationsInfo.getChatGroupIds().contains(onlyForGroupId.getIdentifier())){
							logger.d("-consolidateGroupNotifications: shouldResetNotification will add group to removed");
							if(!resultingChatNotificationsInfo.getRemovedGroupIds().contains(onlyForGroupId.getIdentifier())) {
								resultingChatNotificationsInfo.getRemovedGroupIds().add(onlyForGroupId.getIdentifier());
							}
							int groupNum = resultingChatNotificationsInfo.getChatGroupIds().size();
							if(groupNum == 1 ||
									groupNum == resultingChatNotificationsInfo.getRemovedGroupIds().size()){
								logger.d("-consolidateGroupNotifications: info reset");
								shouldResetConsolidatedGroupNotifications = true;
								resultingChatNotificationsInfo.reset();
							}
						}

						shouldResetAllSingleGroupNotifications = true;
					}
				} else {
					// In single-group mode, a reset clears both consolidated and single
					// notifications for this group.
					if(delayedMessageInfo.isShouldResetNotification()) {
						logger.d("shouldResetNotification not consolidated message notifications : "+onlyForGroupId.getIdentifier());
						shouldResetConsolidatedGroupNotifications = true;
						shouldResetAllSingleGroupNotifications = true;
					}else {
						logger.d("-consolidateGroupNotifications is off -> just show as it is");
						// -- single group notifications processing
						if (listener != null) {
							logger.d("processMessageNotificationsInQueue: single process delayed chat notification for group="
									+ onlyForGroupId + " -> call onNotificationProcessed");
							List<String> persistedIds = delayedMessageInfo.getMessageIds();
							// Reports each queued message in arrival order, pairing each id's text
							// with the bundle at the same index.
							for (int i = 0; i < persistedIds.size(); i++) {
								String text = delayedMessageInfo.getMessageTexts().get(persistedIds.get(i));
								Bundle bundle = delayedMessageInfo.getMessageBundles().get(i);
								// -- listener report
								listener.onNotificationProcessed(false, group, null, text, bundle, false, false);
							}

							listener.onLockCanBeReleased();
							listener = null;
							cancelJob(onlyForGroupId.getIdentifier());
							chatMessageListeners.remove(onlyForGroupId);
						}
					}
				}

				// Checked case by case, a listener is still set here only on a reset path, so the
				// bundle chosen below is the reset bundle. The text comes from the consolidated
				// info when there is one, otherwise from the last queued message.
				if (listener != null) {
					logger.d("processMessageNotificationsInQueue: process delayed chat notification for group=" + onlyForGroupId + " -> call onNotificationProcessed");

					String notificationText = null;
					if(resultingChatNotificationsInfo != null){
						notificationText = resultingChatNotificationsInfo.getLastNotificationText();
					} else if (!delayedMessageInfo.getMessageIds().isEmpty()) {
						String messageIdentifier = delayedMessageInfo.getMessageIds().get(delayedMessageInfo.getMessageIds().size()-1);
						notificationText = delayedMessageInfo.getMessageTexts().get(messageIdentifier);
					}
					listener.onNotificationProcessed(false,
							group,
							resultingChatNotificationsInfo,
							notificationText,
							(!shouldResetConsolidatedGroupNotifications && !shouldResetAllSingleGroupNotifications) ? delayedMessageInfo.getMessageBundles()
									.get(delayedMessageInfo.getMessageBundles().size()-1) : delayedMessageInfo.getResetNotificationBundle(),
							shouldResetConsolidatedGroupNotifications,
							shouldResetAllSingleGroupNotifications);

					// The info is saved after reporting; on the consolidated reset path, that
					// includes an info that was just reset.
					if(resultingChatNotificationsInfo != null) {
						databaseProxy.createOrUpdateChatNotificationsInfo(resultingChatNotificationsInfo);
					}
					listener.onLockCanBeReleased();
					cancelJob(onlyForGroupId.getIdentifier());
					chatMessageListeners.remove(onlyForGroupId);
				}else {
					if(resultingChatNotificationsInfo != null) {
						databaseProxy.createOrUpdateChatNotificationsInfo(resultingChatNotificationsInfo);
					}
				}

				// The group's entry is removed on every path that reaches here, so the next push
				// for the group starts a new DelayedMessageInfo.
				delayedMessageNotificationsQueue.remove(onlyForGroupId);
			} else {
				logger.d("processMessageNotificationsInQueue: groupId= " + onlyForGroupId + " and/or no delayed chat push message");
				if (onlyForGroupId != null) {
					delayedMessageNotificationsQueue.remove(onlyForGroupId);
					removeChatGroupProcessingListener(onlyForGroupId);
				}
			}
		} finally {
			chatMessagesAccessLock.unlock();
		}
	}

	/**
	 * Called both with and without the chat lock held; the reentrant lock makes both safe.
	 */
	private void removeChatGroupProcessingListener(GroupId groupId) {
		logger.d("removeChatGroupProcessingListener for groupId=" + groupId);
		// -- remove the processing listener
		chatMessagesAccessLock.lock();
		OnRemoteChatMessageNotificationProcessedListener listener = chatMessageListeners.get(groupId);
		if (listener != null) {
			logger.d("removeChatGroupProcessingListener: oldListener exists for groupId=" + groupId);
			listener.onLockCanBeReleased();
			cancelJob(groupId.getIdentifier());
			chatMessageListeners.remove(groupId);
		}
		chatMessagesAccessLock.unlock();
	}

	/**
	 * Clears queued chat messages but leaves the registered listeners and their locks untouched.
	 */
	void resetChatMessageNotificationsQueue() {
		chatMessagesAccessLock.lock();
		logger.d("resetChatMessageNotificationsQueue with size=" + delayedMessageNotificationsQueue.size());
		delayedMessageNotificationsQueue.clear();
		chatMessagesAccessLock.unlock();
	}
}
