/*
 * Subscribes to chat group notifications and turns each one into a ChatGroupListener call, casting
 * the notification body to the type that call expects. Most calls are posted to a Handler created
 * in the constructor, so they run later on that handler's thread. Answer results are instead
 * called directly on the thread that delivers them. Join failure and group info notifications are
 * accepted and ignored. History notifications are told apart by their type string into cached,
 * room, and more pages. The session-established notification also reports a connection update and
 * hides the top notification.
 */
package co.pridania.thebudapp.api.mediators.ui;

import android.os.Handler;

import co.pridania.thebudapp.api.interfaces.ChatGroupListener;
import co.pridania.thebudapp.api.mediators.IJoinMediator;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.chat.ChatHistory;
import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ChatOccupantsStateInfo;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.chat.ContentProgress;
import com.belravan.client.sdk.dataobjects.chat.ResendMessageInfo;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;

import java.util.Map;

import org.puremvc.java.multicore.interfaces.INotification;

public class ChatMediator extends UiProgressMediator implements IJoinMediator {

    private ChatGroupListener mChatGroupListener;
    /**
     * new Handler() binds to the Looper of the thread running the constructor, so that thread
     * needs a Looper or construction throws.
     */
    private Handler mHandler = new Handler();

    public ChatMediator(String mediatorName, BaseActivity baseActivity, ChatGroupListener chatGroupListener) {
        super(mediatorName, baseActivity);
        this.mChatGroupListener = chatGroupListener;
    }

    @Override
    public String[] listNotificationInterests() {
        // The three history page names also appear here, but this class reads them only as the
        // type of the history notification. Arriving as names, they reach the default branch and
        // are only logged.
        return new String[] {
                "SdkGroupChatJoinFailed",
                "SdkGroupChatReceivedHistoryMessages",
                "SdkGroupChatHistoryRoomPageType",
                "SdkGroupChatHistoryMorePageType",
                "SdkGroupChatMessageReceived",
                "SdkGroupChatMessageSent",
                "SdkGroupChatHistoryCachedPageType",
                "SdkGroupChatUserState",
                "SdkUserSessionFullyEstablished",
                "SdkGroupChatMessageFailedToSend",
                "SdkGroupChatMessageStateUpdated",
                "SdkGroupChatMessagesStatesUpdated",
                "SdkGroupChatMessageReceiptsUpdated",
                "SdkGroupChatJoined",
                "SdkGroupChatMessageResendSucceeded",
                "SdkGroupChatMessageDelivered",
                "SdkProximitySensorStateChanged",
                "SdkGroupContentProgress",
                "SdkGroupInfoReceivedNotification",
                "SdkOneOnOneGroupInfoReceivedNotification",
                "SdkGroupChatHistoryLoadingFailed",
                "SdkGroupChatOccupantsStateChanged",
                "SdkAnswerToQuestionMessageSucceeded",
                "SdkAnswerToQuestionMessageError",
                "SdkGroupContentDownloadingCompleted",
                "SdkGroupContentDownloadingError",
        };

    }

    @Override
    public void handleNotification(final INotification notification) {
        String notificationName = notification.getName();
        // Content progress is kept out of this trace line; its posted runnable logs the progress
        // object instead.
        if (!notificationName.equals("SdkGroupContentProgress"))
        {
            Utils.MVC_TRACE_LOGGER.d("handleNotification " + notificationName);

        }
        switch (notificationName) {
            case "SdkAnswerToQuestionMessageSucceeded": {
                // Called without the handler, so the listener runs on whichever thread delivered
                // the notification. Body and type are passed on uncast.
                mChatGroupListener.answerResult(true, notification.getBody(), notification.getType());
                break;
            }
            case "SdkAnswerToQuestionMessageError": {
                mChatGroupListener.answerResult(false, notification.getBody(), notification.getType());
                break;
            }
            // Join failure and group info received are consumed with no action, so they do not
            // reach the default error log.
            case "SdkGroupChatJoinFailed": {
                break;
            }
            case "SdkGroupInfoReceivedNotification": {
                break;
            }
            case "SdkGroupChatJoined": {
                // Posting defers the call until after handleNotification returns, then runs it on
                // the handler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mChatGroupListener.connectionSate(true);
                    }
                });
                break;
            }
            case "SdkGroupChatReceivedHistoryMessages": {
                // The type selects the history page kind, while the name stays the same for all
                // history messages.
                String notificationType = notification.getType();
                Utils.MVC_TRACE_LOGGER.d("handleChatHistoryNotification " + notificationType);
                // -1 is kept for any unknown type, so no inner case matches and nothing is posted.
                // For example, "SdkGroupChatHistoryRoomPageType" maps to 1, which calls
                // chatHistory.
                int pageType = -1;
                // Switching on a String throws NullPointerException when the type is null.
                switch (notificationType) {
                    case "SdkGroupChatHistoryCachedPageType":
                        pageType = 0;
                        break;
                    case "SdkGroupChatHistoryRoomPageType":
                        pageType = 1;
                        break;
                    case "SdkGroupChatHistoryMorePageType":
                        pageType = 2;
                        break;
                }

                switch (pageType) {
                    case 0: {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The body is cast inside the runnable, so a wrong body type
                                // throws ClassCastException on the handler thread, not during
                                // delivery. The same holds for every posted cast below.
                                mChatGroupListener.cachedHistory((ChatHistory) notification.getBody());
                            }
                        });
                        break;
                    }
                    case 1: {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mChatGroupListener.chatHistory((ChatHistory) notification.getBody());
                            }
                        });
                        break;
                    }
                    case 2: {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mChatGroupListener.historyMore((ChatHistory) notification.getBody());
                            }
                        });
                        break;
                    }
                }
                break;
            }
            case "SdkGroupChatMessageFailedToSend": {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ChatMessage message = (ChatMessage) notification.getBody();
                        mChatGroupListener.failedToSend(message);
                    }
                });
                break;
            }
            // Delivery and a single state update both go to messageDelivered with the changed
            // message.
            case "SdkGroupChatMessageDelivered":
            case "SdkGroupChatMessageStateUpdated": {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ChatMessage message = (ChatMessage) notification.getBody();
                        mChatGroupListener.messageDelivered(message);
                    }
                });
                break;
            }
            case "SdkGroupChatMessagesStatesUpdated": {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unchecked cast: only the map itself is checked at runtime, not its keys
                        // or values, so wrong entry types show up later in the listener.
                        Map<String, ChatMessage> updatedMessages = (Map<String, ChatMessage>) notification.getBody();
                        mChatGroupListener.messagesStatesUpdated(updatedMessages);
                    }
                });
                break;
            }
            case "SdkGroupChatMessageReceiptsUpdated": {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, ChatMessage> updatedMessages = (Map<String, ChatMessage>) notification.getBody();
                        mChatGroupListener.messagesReceiptsUpdated(updatedMessages);
                    }
                });
                break;
            }
            case "SdkGroupChatMessageResendSucceeded": {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ResendMessageInfo messageInfo = (ResendMessageInfo) notification.getBody();
                        mChatGroupListener.resendSucceed(messageInfo);
                    }
                });
                break;
            }
            // Received and sent messages share one path, so the listener also gets the user's own
            // sent messages through messageReceived.
            case "SdkGroupChatMessageReceived":
            case "SdkGroupChatMessageSent": {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ChatMessage message = (ChatMessage) notification.getBody();
                        mChatGroupListener.messageReceived(message);
                    }
                });
                break;
            }
            case "SdkGroupChatUserState": {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ChatMessage message = (ChatMessage) notification.getBody();
                        mChatGroupListener.userStateUpdate(message);
                    }
                });
                break;
            }
            case "SdkProximitySensorStateChanged": {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null body is passed on as null.
                        Boolean isNear = (Boolean) notification.getBody();
                        mChatGroupListener.proximitySensor(isNear);
                    }
                });
                break;
            }
            case "SdkGroupContentProgress": {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ContentProgress contentProgress = (ContentProgress) notification.getBody();
                        Utils.MVC_TRACE_LOGGER.d("SdkGroupContentProgress : " + contentProgress);
                        mChatGroupListener.mediaProgress(contentProgress);
                    }
                });
                break;
            }
            case "SdkGroupChatHistoryLoadingFailed": {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mChatGroupListener.loadHistoryFailed();
                    }
                });
                break;
            }
            // Same posting pattern as the other cases, written without braces; the body must be an
            // SdkGroup.
            case "SdkOneOnOneGroupInfoReceivedNotification":
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SdkGroup sdkGroup = (SdkGroup) notification.getBody();
                        mChatGroupListener.joinOneToOneGroup(sdkGroup);
                    }
                });
                break;
            case "SdkUserSessionFullyEstablished": {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both calls run on the handler thread in this order: first the connection
                        // state, then the inherited hideNotification.
                        mChatGroupListener.connectionUpdated(false);
                        hideNotification();
                    }
                });
                break;
            }
            case "SdkGroupChatOccupantsStateChanged": {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ChatOccupantsStateInfo chatOccupantsStateInfo = (ChatOccupantsStateInfo)notification.getBody();
                        // Passes the occupants state object unchanged to the listener.
                        mChatGroupListener.occupantsStateInfoChangrd(chatOccupantsStateInfo);
                    }
                });
                break;
            }
            case "SdkGroupContentDownloadingCompleted": {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ContentItem contentItem = (ContentItem)notification.getBody();
                        mChatGroupListener.downloadComplete(contentItem);
                    }
                });
                break;
            }
            case "SdkGroupContentDownloadingError" : {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ContentItem contentItem = (ContentItem) notification.getBody();
                        // A download failure passes the failed ContentItem to the listener's error
                        // callback.
                        mChatGroupListener.error(contentItem);
                    }
                });
                break;
            }
            default:
                // Logged as a "what a terrible failure" error for any subscribed name without its
                // own case, such as the three page type names.
                Utils.MVC_TRACE_LOGGER.wtf("handleNotification FAILED in " + getClass().getSimpleName());
                break;
        }
    }

}
