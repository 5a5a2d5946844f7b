package com.belravan.client.sdk.dataobjects;

import com.belravan.client.sdk.dataobjects.group.GroupId;

import java.util.List;
import java.util.Map;

/**
 * The group a connect or disconnect leaves and the group it goes to. GroupId.SILENCE stands for
 * no group. The additional info holds "userIdsToCall" when the connect should ring users.
 */
public class SwitchGroupsActionData {
    private GroupId disconnectGroupId;
    private GroupId connectGroupId;
    private Map<String, List<String>> additionalInfo;

    public SwitchGroupsActionData() {
    }

    public SwitchGroupsActionData(GroupId disconnectGroupId, GroupId connectGroupId) {
        this.disconnectGroupId = disconnectGroupId;
        this.connectGroupId = connectGroupId;
    }

    public GroupId getDisconnectGroupId() {
        return disconnectGroupId;
    }

    public void setDisconnectGroupId(GroupId disconnectGroupId) {
        this.disconnectGroupId = disconnectGroupId;
    }

    public GroupId getConnectGroupId() {
        return connectGroupId;
    }

    public void setConnectGroupId(GroupId connectGroupId) {
        this.connectGroupId = connectGroupId;
    }

    public Map<String, List<String>> getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(Map<String, List<String>> additionalInfo) {
        this.additionalInfo = additionalInfo;
    }
}
