/*
 * Callbacks a chat screen implements to receive a group chat's history, incoming and delivered
 * messages, send and resend outcomes, receipt and state updates, connection and proximity changes,
 * and media progress and completion.
 */
package co.pridania.thebudapp.api.interfaces;

import com.belravan.client.sdk.dataobjects.chat.ChatHistory;
import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ChatOccupantsStateInfo;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.chat.ContentProgress;
import com.belravan.client.sdk.dataobjects.chat.ResendMessageInfo;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;

import java.util.Map;

public interface ChatGroupListener {

    void chatHistory(ChatHistory chatHistory);

    void historyMore(ChatHistory chatHistory);

    void loadHistoryFailed();

    void messageReceived(ChatMessage chatMessage);

    void messageDelivered(final ChatMessage chatMessage);

    void cachedHistory(ChatHistory chatHistory);

    void failedToSend(ChatMessage chatMessage);

    /**
     * Reports an outcome as a success flag together with an untyped info object and an error
     * string.
     */
    void answerResult(boolean success, Object info, String error);

    /**
     * Both map-based callbacks pass messages keyed by string, so an implementation can update many
     * entries in one call.
     */
    void messagesReceiptsUpdated(Map<String,ChatMessage> messages);

    void messagesStatesUpdated(Map<String,ChatMessage> messages);

    void proximitySensor(boolean isNear);

    void connectionUpdated(boolean isConnected);

    void connectionSate(boolean isConnected);

    void mediaProgress(ContentProgress progress);

    void downloadComplete(ContentItem contentItem);

    void resendSucceed(ResendMessageInfo resendMessageInfo);

    /**
     * Hands over the group to open when a one-to-one chat is joined.
     */
    void joinOneToOneGroup(SdkGroup sdkGroup);

    void occupantsStateInfoChangrd(ChatOccupantsStateInfo chatOccupantsStateInfo);

    void userStateUpdate(ChatMessage chatMessage);

    void error(ContentItem contentItem);
}
