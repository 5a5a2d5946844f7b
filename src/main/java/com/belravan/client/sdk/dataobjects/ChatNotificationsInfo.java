/*
 * Tracks the state of a grouped chat notification: which chat groups have unread messages, which
 * were removed, the new-message count, the group name, the notification id and when it was last
 * shown. It converts to and from a Realm record by storing each id list as one semicolon-joined
 * string, and to and from Android parcels. It also chooses the notification summary text and
 * decides whether a sound should play. reset returns the tracked fields to the empty state while
 * keeping the same list objects.
 */
package com.belravan.client.sdk.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatNotificationsInfo implements Parcelable {
    /**
     * Marks an instance that has no notification assigned. It is the starting id and the value
     * reset restores.
     */
    public static int NOT_DEFINED_NOTIFICATION_ID = -1;

    private List<String> chatGroupIds = new ArrayList<>();
    private List<String> removedGroupIds = new ArrayList<>();
    private int groupNewMessages;
    private String groupName;
    private int notificationId = NOT_DEFINED_NOTIFICATION_ID;
    private String lastNotificationText;
    private long lastNotificationShowTimeMillis;
    private boolean hadNewMessages1toManyChange;

    private static final String STRING_COMPONENTS_DIVIDER = ";";

    private ChatNotificationsInfo() {
        // no op
    }

    /**
     * Builds an instance from a stored Realm record. A null id string gives an empty list, and
     * lastNotificationText and hadNewMessages1toManyChange keep their defaults because the record
     * does not hold them.
     */
    public ChatNotificationsInfo(final ChatNotificationsInfoRealmObject notificationsInfoRealmObject) {
        if (notificationsInfoRealmObject.getChatGroupIds() == null) {
            chatGroupIds = new ArrayList<>();
        } else {
            // The split tolerates whitespace around each ';', so "a ; b" gives [a, b]. An empty
            // stored string splits to [""], and remove("") drops that first empty entry so the
            // list comes out empty.
            chatGroupIds = new ArrayList<>(
                    Arrays.asList(notificationsInfoRealmObject.getChatGroupIds().split("\\s*" + STRING_COMPONENTS_DIVIDER + "\\s*"))
            );
            chatGroupIds.remove("");
        }
        if (notificationsInfoRealmObject.getRemovedGroupIds() == null) {
            removedGroupIds = new ArrayList<>();
        } else {
            removedGroupIds = new ArrayList<>(
                    Arrays.asList(notificationsInfoRealmObject.getRemovedGroupIds().split("\\s*" + STRING_COMPONENTS_DIVIDER + "\\s*"))
            );
            removedGroupIds.remove("");
        }
        groupNewMessages = notificationsInfoRealmObject.getGroupNewMessages();
        groupName = notificationsInfoRealmObject.getGroupName();
        notificationId = notificationsInfoRealmObject.getNotificationId();
        lastNotificationShowTimeMillis = notificationsInfoRealmObject.getLastNotificationShowTimeMillis();
    }

    public List<String> getChatGroupIds() {
        return chatGroupIds;
    }

    /**
     * Stores the caller's list itself, so later changes by either side, including reset clearing
     * it, are seen by both.
     */
    public void setChatGroupIds(final List<String> chatGroupIds) {
        this.chatGroupIds = chatGroupIds;
    }

    public List<String> getRemovedGroupIds() {
        return removedGroupIds;
    }

    public void setRemovedGroupIds(List<String> removedGroupIds) {
        this.removedGroupIds = removedGroupIds;
    }

    public int getGroupNewMessages() {
        return groupNewMessages;
    }

    public void setGroupNewMessages(final int groupNewMessages) {
        this.groupNewMessages = groupNewMessages;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(final int notificationId) {
        this.notificationId = notificationId;
    }

    public String getLastNotificationText() {
        return lastNotificationText;
    }

    public void setLastNotificationText(String notificationText) {
        this.lastNotificationText = notificationText;
    }

    public long getLastNotificationShowTimeMillis() {
        return lastNotificationShowTimeMillis;
    }

    public void setLastNotificationShowTimeMillis(final long lastNotificationShowTimeMillis) {
        this.lastNotificationShowTimeMillis = lastNotificationShowTimeMillis;
    }

    public boolean hadNewMessages1toManyChange() {
        return hadNewMessages1toManyChange;
    }

    public void setHadNewMessages1toManyChange(final boolean hadNewMessages1toManyChange) {
        this.hadNewMessages1toManyChange = hadNewMessages1toManyChange;
    }

    public void setupRealmObject(final ChatNotificationsInfoRealmObject notificationsInfoRealmObject, final Realm realm) {
        // Ids must not themselves contain ';', because the record constructor splits on it when
        // reading the string back.
        notificationsInfoRealmObject.setChatGroupIds(TextUtils.join(STRING_COMPONENTS_DIVIDER, chatGroupIds));
        notificationsInfoRealmObject.setRemovedGroupIds(TextUtils.join(STRING_COMPONENTS_DIVIDER, removedGroupIds));
        notificationsInfoRealmObject.setGroupNewMessages(groupNewMessages);
        notificationsInfoRealmObject.setGroupName(groupName);
        notificationsInfoRealmObject.setNotificationId(notificationId);
        notificationsInfoRealmObject.setLastNotificationShowTimeMillis(lastNotificationShowTimeMillis);
    }

    public String customNotificationMessage() {
        // One group with more than one message gives an update line naming that group. Several
        // groups give a count instead, for example three groups give "New messages on 3 chats".
        // One group with a single message, or no groups at all, returns null.
        final int chatGroupsHavingMessages = chatGroupIds.size();
        if (chatGroupsHavingMessages == 1 && groupNewMessages > 1) {
            return "New updates on \"" + groupName + "\"";
        } else if (chatGroupsHavingMessages > 1) {
            return "New messages on " + chatGroupsHavingMessages + " chats";
        }

        return null;
    }

    public boolean shouldPlaySound() {
        // True only when exactly one new message is counted, so a count of 0, or of 2 or more,
        // plays no sound.
        return groupNewMessages == 1;
    }

    public void reset() {
        // Clears the lists in place rather than replacing them, so list references handed out by
        // the getters stay valid and become empty.
        chatGroupIds.clear();
        removedGroupIds.clear();
        groupName = null;
        groupNewMessages = 0;
        notificationId = NOT_DEFINED_NOTIFICATION_ID;
        lastNotificationShowTimeMillis = 0;
        hadNewMessages1toManyChange = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel format, and createFromParcel must read it back field for
        // field. lastNotificationText is not written, and the flag goes through writeValue as a
        // boxed Boolean.
        dest.writeStringList(chatGroupIds);
        dest.writeStringList(removedGroupIds);
        dest.writeInt(groupNewMessages);
        dest.writeString(groupName);
        dest.writeInt(notificationId);
        dest.writeLong(lastNotificationShowTimeMillis);
        dest.writeValue(hadNewMessages1toManyChange);
    }

    public static final Creator<ChatNotificationsInfo> CREATOR = new Creator<ChatNotificationsInfo>() {
        @Override
        public ChatNotificationsInfo createFromParcel(Parcel source) {
            ChatNotificationsInfo result = new ChatNotificationsInfo();
            // readStringList fills, in place, the lists created by the private constructor.
            source.readStringList(result.getChatGroupIds());
            source.readStringList(result.getRemovedGroupIds());
            result.setGroupNewMessages(source.readInt());
            result.setGroupName(source.readString());
            result.setNotificationId(source.readInt());
            result.setLastNotificationShowTimeMillis(source.readLong());
            // Unboxing the value from readValue matches the boxed Boolean written by
            // writeToParcel.
            result.setHadNewMessages1toManyChange((Boolean)source.readValue(Boolean.class.getClassLoader()));
            return result;
        }

        @Override
        public ChatNotificationsInfo[] newArray(int size) {
            return new ChatNotificationsInfo[size];
        }
    };
}
