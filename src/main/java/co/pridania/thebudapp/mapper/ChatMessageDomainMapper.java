/*
 * Turns an SDK chat message into the view model the chat screen binds. It copies the message's
 * fields, marks whether the current user sent it, and resolves the sender's avatar from the group.
 * The picture lookup tries group members first and falls back to the group's chat bots, returning
 * null when nothing matches.
 */
package co.pridania.thebudapp.mapper;

import co.pridania.thebudapp.model.ChatMessageViewModel;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.picture.Picture;
import com.belravan.client.sdk.dataobjects.user.ChatBotUser;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;

import javax.inject.Singleton;

@Singleton
public class ChatMessageDomainMapper {
    /**
     * Passed to each message's isFromUser check to set the mine flag.
     */
    private final String currentUserId;

    public ChatMessageDomainMapper(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public ChatMessageViewModel transform(ChatMessage chatMessage, SdkGroup sdkGroup) {
        ChatMessageViewModel chatMessageViewModel = new ChatMessageViewModel();
        chatMessageViewModel.setId(chatMessage.getId());
        chatMessageViewModel.setBody(chatMessage.getBody());
        chatMessageViewModel.setDate(chatMessage.getDate());
        chatMessageViewModel.setChatMessage(chatMessage);
        chatMessageViewModel.setSenderID(chatMessage.getSenderID());
        chatMessageViewModel.setLocalUrl(chatMessage.getLocalFilePath());
        chatMessageViewModel.setServerUrl(chatMessage.getServerUrl());
        chatMessageViewModel.setRoomJid(chatMessage.getRoomJid());
        chatMessageViewModel.setSenderName(chatMessage.getSenderName());
        chatMessageViewModel.setMine(chatMessage.isFromUser(currentUserId));
        // A null sdkGroup or a missing sender ID leaves the picture null rather than failing.
        chatMessageViewModel.setPicture(getUserPicture(chatMessage.getSenderID(), chatMessage.isChatBotMessage(), sdkGroup));
        chatMessageViewModel.setQuestionMessage(chatMessage.isQuestionMessage());

        return chatMessageViewModel;
    }

    private Picture getUserPicture(String senderID, boolean isChatBotMessage, SdkGroup sdkGroup) {
        Picture picture = null;

        // With no sender ID or no group there is nothing to search, so every lookup is skipped and
        // the method returns null.
        if (senderID != null && !senderID.isEmpty() && sdkGroup != null) {
            UserId userId = new UserId(senderID);

            User user = null;
            // Bot messages skip the member lookup, so user stays null and the bot branch below
            // runs.
            if (!isChatBotMessage) {
                user = sdkGroup.getGroup().userInGroupById(userId);

                if (user != null) {
                    picture = user.getPicture();
                }
            }

            // Also reached when a non-bot sender is not a group member; a member found without a
            // picture does not fall through to the bot lookup.
            if (user == null) {
                ChatBotUser botUser = sdkGroup.getGroup().chatBotInGroupById(userId);
                if (botUser != null) {
                    picture = botUser.getPicture();
                }
            }

            if (picture == null) {
                picture = null;
            }
        }

        return picture;
    }
}
