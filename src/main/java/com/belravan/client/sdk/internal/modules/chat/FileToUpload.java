/*
 * A mutable holder for one file to upload: its local path, its name, its MIME type, whether it is
 * a thumbnail rather than the main file, and the ids of the groups it is meant for.
 */
package com.belravan.client.sdk.internal.modules.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * A local file to upload for chat messages in one or more groups, or its thumbnail.
 */
public class FileToUpload {
    private String filePath;
    private String fileName;
    private String mimeType;
    private boolean isThumbnail;
    /**
     * Starts empty and is filled through the live list that getGroupIds returns; the list
     * reference itself never changes.
     */
    private final List<String> groupIds = new ArrayList<>();

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isThumbnail() {
        return isThumbnail;
    }

    public void setThumbnail(boolean thumbnail) {
        isThumbnail = thumbnail;
    }

    public List<String> getGroupIds() {
        return groupIds;
    }
}
