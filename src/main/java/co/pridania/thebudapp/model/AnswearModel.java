package co.pridania.thebudapp.model;

import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.user.UserId;

/**
 * The answer of a group owner to one user's request to join the group.
 */
public class AnswearModel {

    private final GroupId groupId;
    private final UserId userId;
    private final boolean accept;

    public AnswearModel(GroupId groupId, UserId userId, boolean accept) {
        this.groupId = groupId;
        this.userId = userId;
        this.accept = accept;
    }

    public GroupId getGroupId() {
        return groupId;
    }

    public UserId getUserId() {
        return userId;
    }

    public boolean isAccept() {
        return accept;
    }
}
