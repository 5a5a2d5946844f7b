package info.quavinia.base.net.httpclient;

/**
 * What the connections of one session share: the client and the authentication.
 */
public interface HttpSession {

    HttpClient getClient();

    AuthSpec getAuthSpec();

    ConnectionBuilder newConnectionBuilder();

    interface ConnectionBuilder {

        ConnectionBuilder setMethod(HttpMethodType method);

        ConnectionBuilder setBaseUrl(String baseUrl);

        HttpConnection build();
    }
}
