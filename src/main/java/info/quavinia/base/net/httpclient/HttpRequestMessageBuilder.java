/*
 * Collects a request's content type and struct body, then has the connection it was created for
 * turn them into a message. Setters return the builder so calls can be chained. Nothing is
 * validated here, so an unset field reaches the connection as null.
 */
package info.quavinia.base.net.httpclient;

import java.util.Map;

public class HttpRequestMessageBuilder {

    /**
     * Fixed at construction; build() delegates to it, so the connection decides which message
     * class is produced.
     */
    private final HttpConnection connection;
    private HttpMessageContentType contentType;
    private Map<String, Object> structObjectContent;

    public HttpRequestMessageBuilder(HttpConnection connection) {
        this.connection = connection;
    }

    public HttpMessageContentType getContentType() {
        return contentType;
    }

    public HttpRequestMessageBuilder setContentType(HttpMessageContentType contentType) {
        this.contentType = contentType;
        return this;
    }

    public Map<String, Object> getStructObjectContent() {
        return structObjectContent;
    }

    public HttpRequestMessageBuilder setStructObjectContent(Map<String, Object> structObjectContent) {
        this.structObjectContent = structObjectContent;
        return this;
    }

    /**
     * The connection creates the message from this builder's settings at this moment.
     */
    public HttpRequestMessage build() {
        return connection.newRequestMessage(this);
    }
}
