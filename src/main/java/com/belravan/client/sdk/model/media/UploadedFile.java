package com.belravan.client.sdk.model.media;

/**
 * A file the server stored: where it can be fetched, its name and type, and the group it was
 * uploaded for. Gson fills the fields by name.
 */
public class UploadedFile {
    private String url;
    private String filename;
    private String mime;
    private String group_id;

    public String getUrl() {
        return url;
    }

    public String getFilename() {
        return filename;
    }

    public String getMime() {
        return mime;
    }

    public String getGroupId() {
        return group_id;
    }

    public void setGroupId(String groupId) {
        this.group_id = groupId;
    }
}
