package co.pridania.thebudapp.model;

import com.belravan.client.sdk.dataobjects.group.GroupId;

/**
 * Text of a Chatter feed item and the group it is posted for.
 */
public class PostChatterModel {
    private final String desc;
    private final GroupId groupId;

    public PostChatterModel(String desc, GroupId groupId) {
        this.desc = desc;
        this.groupId = groupId;
    }

    public String getDesc() {
        return desc;
    }

    public GroupId getGroupId() {
        return groupId;
    }
}
