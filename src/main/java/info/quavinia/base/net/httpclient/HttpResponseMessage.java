package info.quavinia.base.net.httpclient;

import java.util.Map;

/**
 * A response as received: status code, body text and the body parsed as JSON (null when it is not
 * JSON).
 */
public class HttpResponseMessage {

    private final int httpResponseCode;
    private final String stringContent;
    private final Map<String, Object> structObjectContent;

    public HttpResponseMessage(int httpResponseCode, String stringContent, Map<String, Object> structObjectContent) {
        this.httpResponseCode = httpResponseCode;
        this.stringContent = stringContent;
        this.structObjectContent = structObjectContent;
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    public String getStringContent() {
        return stringContent;
    }

    public Map<String, Object> getStructObjectContent() {
        return structObjectContent;
    }
}
