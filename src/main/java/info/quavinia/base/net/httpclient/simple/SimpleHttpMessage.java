/*
 * Request message that reads a builder's content type and body once, at construction, so later
 * builder setters do not change it. The body map reference is shared with the builder.
 */
package info.quavinia.base.net.httpclient.simple;

import info.quavinia.base.net.httpclient.HttpMessageContentType;
import info.quavinia.base.net.httpclient.HttpRequestMessage;
import info.quavinia.base.net.httpclient.HttpRequestMessageBuilder;

import java.util.Map;

public class SimpleHttpMessage implements HttpRequestMessage {

    private final HttpMessageContentType contentType;
    private final Map<String, Object> structObjectContent;

    /**
     * Package-private, so only code in this package can create messages from a builder.
     */
    SimpleHttpMessage(HttpRequestMessageBuilder builder) {
        this.contentType = builder.getContentType();
        this.structObjectContent = builder.getStructObjectContent();
    }

    @Override
    public HttpMessageContentType getContentType() {
        return this.contentType;
    }

    @Override
    public Map<String, Object> getStructObjectContent() {
        return this.structObjectContent;
    }
}
