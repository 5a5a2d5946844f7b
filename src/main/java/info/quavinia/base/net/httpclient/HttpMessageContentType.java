/*
 * Content types a request body can declare, each carrying the MIME type string sent for it.
 */
package info.quavinia.base.net.httpclient;

public enum HttpMessageContentType {
    JSON("application/json; charset=utf-8");

    private final String mimeType;

    HttpMessageContentType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }
}
