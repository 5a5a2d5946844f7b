/*
 * Bundles a group task with the id of its group; both are fixed at construction and read through
 * getters.
 */
package co.pridania.thebudapp.model;

import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.GroupTask;

public class CreateTaskModel {
    private GroupTask groupTask;
    private GroupId groupId;

    public CreateTaskModel(GroupTask groupTask, GroupId groupId) {
        this.groupTask = groupTask;
        this.groupId = groupId;
    }

    public GroupTask getGroupTask() {
        return groupTask;
    }

    public GroupId getGroupId() {
        return groupId;
    }
}
