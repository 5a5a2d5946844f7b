package com.belravan.client.sdk.dataobjects.group;

import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.util.DateFormatUtils;

import org.joda.time.DateTime;

import okhttp3.FormBody;

/**
 * A Salesforce task to create in a group: its owner, subject, due date and status.
 */
public class GroupTask {
    private UserId ownerId;
    private String subject;
    private DateTime dueDate;
    private String status;

    public void setOwnerId(UserId ownerId) {
        this.ownerId = ownerId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDueDate(DateTime dueDate) {
        this.dueDate = dueDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Adds the fields that are set. The due date is sent as a day, yyyy-MM-dd.
     */
    public void to(FormBody.Builder builder) {
        if (ownerId != null) {
            builder.add("owner_id", ownerId.getIdentifier());
        }
        if (subject != null) {
            builder.add("subject", subject);
        }
        if (dueDate != null) {
            builder.add("due_date", dueDate.toString(DateFormatUtils.FORMAT_DEFAULT));
        }
        if (status != null) {
            builder.add("status", status);
        }
    }
}
