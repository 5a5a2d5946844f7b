package info.quavinia.base.net.httpclient;

import java.util.Map;

public interface HttpRequestMessage {

    HttpMessageContentType getContentType();

    /**
     * The body as a struct, or null for a request without a body.
     */
    Map<String, Object> getStructObjectContent();
}
