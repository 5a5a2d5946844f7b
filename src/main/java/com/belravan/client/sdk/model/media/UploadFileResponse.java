package com.belravan.client.sdk.model.media;

/**
 * Reply of a single-group upload.
 */
public class UploadFileResponse {
    private UploadedFile file;

    public UploadedFile getFile() {
        return file;
    }
}
