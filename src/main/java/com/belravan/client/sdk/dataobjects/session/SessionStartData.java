package com.belravan.client.sdk.dataobjects.session;

import com.belravan.client.sdk.dataobjects.group.GroupId;

/**
 * What to do once a session has started: the group to connect to, for example after an
 * incoming call was accepted.
 */
public class SessionStartData {
    private final GroupId connectToGroupId;

    public SessionStartData(GroupId connectToGroupId) {
        this.connectToGroupId = connectToGroupId;
    }

    public GroupId getConnectToGroupId() {
        return connectToGroupId;
    }
}
