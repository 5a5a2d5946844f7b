/*
 * Plain PureMVC mediator contract for group chat, with NAME taken from the interface's simple
 * class name. It also defines string keys for group-chat actions: sending, resending, history,
 * media, joining, leaving, answering, reporting and state changes.
 */
package co.pridania.thebudapp.api.mediators;

import org.puremvc.java.multicore.interfaces.IMediator;

public interface IChatMediator extends IMediator {
    String NAME = IChatMediator.class.getSimpleName();

    /**
     * Each key has a distinct value, so a switch over these keys matches exactly one action.
     */
    String SDK_GROUP_CHAT_SEND_MESSAGE = "SdkGroupChatSendMessage";
    String SDK_GROUP_CHAT_RESEND_MESSAGE = "SdkGroupChatResendMessage";
    String SDK_GROUP_CHAT_LOAD_HISTORY = "SdkGroupChatLoadHistoryMessage";
    String SDK_GROUP_CHAT_SEND_MEDIA = "SdkGroupChatSendImage";
    String SDK_GROUP_CHAT_LEAVE = "SdkGroupChatLeave";
    String SDK_GROUP_CHAT_REDOWNLOAD_MESSAGE = "SdkGroupChatRedownloadMessage";
    String SDK_GROUP_CHAT_JOIN_ROOM = "SdkGroupChatJoinRoom";
    String SDK_GROUP_CHAT_SEND_ANSWER = "SdkSendAnswer";
    String SDK_GROUP_REPORT_USER = "SdkGroupChatReportUser";
    String SDK_GROUP_CHAT_STATE_CHANGED = "SdkGroupChatStateChange";
}
