/*
 * Session that holds a client and an optional auth spec and hands out connection builders. Each
 * builder starts with GET and no base URL. build() makes a SimpleHttpConnection tied back to this
 * session, with the default timeout and the chosen method and base URL.
 */
package info.quavinia.base.net.httpclient.simple;

import info.quavinia.base.net.httpclient.AuthSpec;
import info.quavinia.base.net.httpclient.HttpClient;
import info.quavinia.base.net.httpclient.HttpConnection;
import info.quavinia.base.net.httpclient.HttpMethodType;
import info.quavinia.base.net.httpclient.HttpSession;

public class SimpleHttpSession implements HttpSession {

    /**
     * In milliseconds, so 30000 ms is 30 seconds; every connection built here starts with it, and
     * the connection interface can change it afterwards.
     */
    static final int DEFAULT_CONNECTION_TIMEOUT_MS = 30000;

    private final HttpClient client;
    private final AuthSpec authSpec;

    /**
     * A null auth spec makes a session without authentication.
     */
    public SimpleHttpSession(HttpClient client, AuthSpec authSpec) {
        this.client = client;
        this.authSpec = authSpec;
    }

    @Override
    public HttpClient getClient() {
        return this.client;
    }

    @Override
    public AuthSpec getAuthSpec() {
        return this.authSpec;
    }

    @Override
    public ConnectionBuilder newConnectionBuilder() {
        return new SimpleConnectionBuilder();
    }

    /**
     * An inner class, so build() can pass the enclosing session; each newConnectionBuilder call
     * returns a fresh builder with its own defaults.
     */
    private class SimpleConnectionBuilder implements ConnectionBuilder {
        private HttpMethodType method = HttpMethodType.GET;
        private String baseUrl;

        @Override
        public ConnectionBuilder setMethod(HttpMethodType method) {
            this.method = method;
            return this;
        }

        @Override
        public ConnectionBuilder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        @Override
        public HttpConnection build() {
            // baseUrl is passed as set, and stays null if setBaseUrl was never called; no check
            // happens here.
            return new SimpleHttpConnection(SimpleHttpSession.this, DEFAULT_CONNECTION_TIMEOUT_MS, method, baseUrl, null);
        }
    }
}
