package com.belravan.client.sdk.model.media;

import java.util.List;

/**
 * Reply of an upload to several groups: one stored file per group.
 */
public class UploadFilesResponse {
    private List<UploadedFile> files;

    public List<UploadedFile> getFiles() {
        return files;
    }
}
