package com.belravan.client.sdk.dataobjects.chat;

import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.user.UserId;

import java.util.List;

/**
 * The users present in a group's chat room.
 */
public class ChatOccupantsStateInfo {
    private GroupId groupId;
    private List<UserId> occupantsUserIds;

    public GroupId getGroupId() {
        return groupId;
    }

    public void setGroupId(GroupId groupId) {
        this.groupId = groupId;
    }

    public List<UserId> getOccupantsUserIds() {
        return occupantsUserIds;
    }

    public void setOccupantsUserIds(List<UserId> occupantsUserIds) {
        this.occupantsUserIds = occupantsUserIds;
    }
}
