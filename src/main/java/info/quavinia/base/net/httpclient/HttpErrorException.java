package info.quavinia.base.net.httpclient;

import java.util.Map;

/**
 * A failed call. An error status carries its code and body; a call that got no response at all
 * (network failure) has code 0 and the cause.
 */
public class HttpErrorException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int httpResponseCode;
    private final String stringContent;
    private final Map<String, Object> structObjectContent;

    public HttpErrorException(int httpResponseCode, String stringContent, Map<String, Object> structObjectContent, Throwable cause) {
        super("HTTP error " + httpResponseCode, cause);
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
