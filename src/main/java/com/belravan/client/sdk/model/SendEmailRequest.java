package com.belravan.client.sdk.model;

import okhttp3.FormBody;

/**
 * An e-mail for the server to send: recipient, subject and body.
 */
public class SendEmailRequest {
    private String to;
    private String subject;
    private String body;

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Adds the recipient and the subject and body that are set.
     */
    public void addToRequest(FormBody.Builder builder) {
        builder.add("to", to);
        if (subject != null) {
            builder.add("subject", subject);
        }
        if (body != null) {
            builder.add("body", body);
        }
    }
}
