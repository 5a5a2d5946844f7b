/*
 * Immutable carrier of one report, holding the reported member's id, the group's id and the reason
 * text. All three are set once in the constructor and read through getters, and none is checked
 * for null.
 */
package co.pridania.thebudapp.model;

import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.user.UserId;

/**
 * A member reported in a group, with the reason sent to the server.
 */
public class ReportUser {
    private final UserId userId;
    private final GroupId groupId;
    private final String reportReason;

    public ReportUser(UserId userId, GroupId groupId, String reportReason) {
        this.userId = userId;
        this.groupId = groupId;
        this.reportReason = reportReason;
    }

    public UserId getUserId() {
        return userId;
    }

    public GroupId getGroupId() {
        return groupId;
    }

    public String getReportReason() {
        return reportReason;
    }
}
