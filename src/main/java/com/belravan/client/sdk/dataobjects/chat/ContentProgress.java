/*
 * Carries the progress of one content transfer, keyed by message id, with an optional attached
 * item and a flag that marks uploads. It is a plain mutable holder with no checks on the progress
 * value, and its toString leaves out the item.
 */
package com.belravan.client.sdk.dataobjects.chat;

public class ContentProgress {
    private String messageId;
    private ContentItem item;
    private float progress;
    /**
     * Neither constructor sets this, so it stays false unless setUpload is called.
     */
    private boolean isUpload = false;

    public ContentProgress(float progress) {
        this.progress = progress;
    }

    public ContentProgress(String messageId, float progress) {
        this.messageId = messageId;
        this.progress = progress;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public ContentItem getItem() {
        return item;
    }

    public void setItem(ContentItem item) {
        this.item = item;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    @Override
    public String toString() {
        return "ContentProgress{" +
                "messageId='" + messageId + '\'' +
                ", progress=" + progress +
                ", isUpload=" + isUpload +
                '}';
    }
}
