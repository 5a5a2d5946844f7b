/*
 * Declares the PureMVC proxy for push notifications: registering and unregistering for pushes, and
 * handling a queue of delayed notifications that is either reset or processed against a map of
 * groups. Remote notifications are processed with callback listeners. It also fixes the set of
 * push types used while in the foreground and the set treated as incoming calls. The enum maps
 * each server type string to a PushNotificationType and back.
 */
package com.belravan.client.sdk.internal;

import android.os.Bundle;

import com.belravan.client.sdk.dataobjects.ChatNotificationsInfo;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.google.common.base.Strings;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.puremvc.java.multicore.interfaces.IProxy;

public interface IUserNotificationsProxy extends IProxy{
    String NAME = "UserNotificationsProxy";

    void registerForPushNotifications();

    void unregisterForPushNotifications();

    void resetDelayedNotificationsQueue();

    void processNotificationsInQueueWithGroups(Map<GroupId, SdkGroup> groupsMap);

    void processRemoteNotification(GroupId currentlyConnectedGroupId, OnRemoteNotificationProcessedListener onRemoteNotificationProcessedListener);

    interface OnRemoteNotificationProcessedListener {
        void onNotificationProcessed(boolean doNotShowNotificationBecauseIsAboutToConnect);
    }

    /**
     * Interface constants, so one instance is shared by all implementers. Each set is filled by an
     * instance initializer inside an anonymous HashSet subclass.
     */
    Collection<PushNotificationType> PUSH_NOTIFICATION_TYPES_SUPPORTED_IN_FOREGROUND = new HashSet<PushNotificationType>() {{
        add(PushNotificationType.DOORBELL);
        add(PushNotificationType.GROUPWIDE_DOORBELL);
        add(PushNotificationType.TEXT_MESSAGE);
    }};


    /**
     * GETTING_TOGETHER is counted here, and it carries the string user_connected_to_group.
     */
    Collection<PushNotificationType> INCOMING_CALL_PUSH_NOTIFICATION_TYPES = new HashSet<PushNotificationType>(){{
        add(PushNotificationType.INCOMING_CALL);
        add(PushNotificationType.PLUS_BUD_INCOMING_CALL);
        add(PushNotificationType.GETTING_TOGETHER);
    }};

    interface OnRemoteChatMessageNotificationProcessedListener {
        int onNotificationProcessed(boolean messageCameFromCurrentUser,
                                    SdkGroup target,
                                    ChatNotificationsInfo notificationsInfo,
                                    String message,
                                    Bundle infoToAdd,
                                    boolean addToFeed,
                                    boolean showToast);
        /**
         * Separate from onNotificationProcessed, so releasing the lock is signalled as its own
         * step.
         */
        void onLockCanBeReleased();
    }


    /**
     * Each constant holds the exact type string of the push. Because toString returns it,
     * getTypeByKey(t.toString()) gives back t for every constant, NOT_DEFINED included.
     */
    enum PushNotificationType {
        NOT_DEFINED("not_defined"),
        USER_ADDED_TO_GROUP("user_added_to_group"),
        USER_REMOVED_FROM_GROUP("you_were_removed_from_group"),
        USER_ACCEPTED_INVITATION("user_accepted_invitation"),
        DOORBELL("doorbell"),
        GROUPWIDE_DOORBELL("groupwide_doorbell"),
        TEXT_MESSAGE("push_message"),
        GETTING_TOGETHER("user_connected_to_group"),
        INCOMING_CALL("incoming_call"),
        PLUS_BUD_INCOMING_CALL("user_added_to_group_as_transient"),
        GROUP_WENT_OFFLINE("group_went_offline"),
        GROUP_CHAT_MESSAGE("group_chat_message"),
        GROUP_CHAT_LAST_READ_RECV_MESSAGE_INFO("group_chat_last_msg_info"),
        USER_JOINED_PUBLIC_GROUP_FOR_CREATOR("user_joined_public_group_for_creator"),
        USER_CREATED_PUBLIC_GROUP("user_created_public_group"),
        USER_JOINED_PUBLIC_GROUP("user_joined_public_group"),
        SOMEONE_ASKED_TO_JOIN_YOUR_GROUP("someone_asked_to_join_your_group"),
        CONTACT_JOINED_BUD_BY_INVITE("contact_joined_bud_by_invite"),

        /**
         * The lone semicolon ends the constant list; Java allows the trailing comma before it.
         */
        ;

        private final String typeText;

        /**
         * Filled during static initialization, after every constant has been constructed, so
         * values() is complete. A repeated typeText would overwrite the earlier entry, but the
         * strings shown are all distinct.
         */
        private static final Map<String, PushNotificationType> PUSH_NOTIFICATION_TYPES = new HashMap<String, PushNotificationType>() {{
            for (PushNotificationType type : PushNotificationType.values()) {
                put(type.typeText, type);
            }
        }} ;

        /**
         * For example, "doorbell" gives DOORBELL, while null, "" or an unknown string gives
         * NOT_DEFINED. Callers therefore never receive null.
         */
        public static PushNotificationType getTypeByKey(String typeText) {
            // Guava's isNullOrEmpty treats null and the empty string the same way.
            if (Strings.isNullOrEmpty(typeText)) {
                return NOT_DEFINED;
            }
            PushNotificationType typeToReturn = PUSH_NOTIFICATION_TYPES.get(typeText) ;
            // Strings absent from the map fall back to NOT_DEFINED as well.
            if (typeToReturn == null) {
                typeToReturn = PushNotificationType.NOT_DEFINED;
            }
            return typeToReturn;
        }

        PushNotificationType(String typeText) {
            this.typeText = typeText;
        }

        @Override
        public String toString() {
            // Returns the wire string, not the constant name. Use name() where the Java identifier
            // is needed.
            return typeText;
        }
    }
}
