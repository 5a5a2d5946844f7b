/*
 * Records the method, base URL and timeout for requests to one endpoint. It also acts as the
 * factory for that endpoint's message builders, messages, call builders and calls. Each builder is
 * created with this connection, and the finished builder comes back through newRequestMessage or
 * newCall. Calls made here point back to this connection, which is how a call later reaches its
 * session and client.
 */
package info.quavinia.base.net.httpclient.simple;

import info.quavinia.base.net.httpclient.HttpCall;
import info.quavinia.base.net.httpclient.HttpCallBuilder;
import info.quavinia.base.net.httpclient.HttpConnection;
import info.quavinia.base.net.httpclient.HttpMethodType;
import info.quavinia.base.net.httpclient.HttpRequestMessage;
import info.quavinia.base.net.httpclient.HttpRequestMessageBuilder;
import info.quavinia.base.net.httpclient.HttpSession;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public class SimpleHttpConnection implements HttpConnection {
    /**
     * A weak reference, so the connection does not keep its session alive. getSession returns null
     * once the session has been collected.
     */
    private final WeakReference<SimpleHttpSession> sessionWeakReference;
    private final HttpMethodType method;
    private final String baseUrl;
    /**
     * The only mutable field. setConnectionTimeoutMs may change it after construction.
     */
    private int connectionTimeoutMs;

    SimpleHttpConnection(SimpleHttpSession session, int connectionTimeoutMs, HttpMethodType method, String baseUrl, Executor executor) {
        this.sessionWeakReference = new WeakReference<>(session);
        this.connectionTimeoutMs = connectionTimeoutMs;
        this.method = method;
        this.baseUrl = baseUrl;
    }

    @Override
    public HttpSession getSession() {
        return this.sessionWeakReference.get();
    }

    @Override
    public int getConnectionTimeoutMs() {
        return this.connectionTimeoutMs;
    }

    @Override
    public void setConnectionTimeoutMs(int connectionTimeoutMs) {
        this.connectionTimeoutMs = connectionTimeoutMs;
    }

    @Override
    public HttpMethodType getMethod() {
        return this.method;
    }

    @Override
    public String getBaseUrl() {
        return this.baseUrl;
    }

    @Override
    public HttpRequestMessageBuilder newRequestMessageBuilder() {
        return new HttpRequestMessageBuilder(this);
    }

    @Override
    public HttpRequestMessage newRequestMessage(HttpRequestMessageBuilder builder) {
        // Wraps the builder's settings in a SimpleHttpMessage.
        return new SimpleHttpMessage(builder);
    }

    @Override
    public HttpCallBuilder newCallBuilder() {
        return new HttpCallBuilder(this);
    }

    @Override
    public HttpCall newCall(HttpCallBuilder callBuilder) {
        // Takes the extra path and request message from the builder and binds them to this
        // connection. Nothing is sent until the call is executed.
        return new SimpleHttpCall(this, callBuilder.geExtraPath(), callBuilder.getRequestMessage());
    }

}
