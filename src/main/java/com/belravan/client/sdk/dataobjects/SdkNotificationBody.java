package com.belravan.client.sdk.dataobjects;

import org.joda.time.DateTime;

/**
 * Body of an internal notification: its data, an error message on failure and the server time
 * it was made at.
 */
public class SdkNotificationBody {
    private Object data;
    private String errorMessage;
    private DateTime date;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }
}
