package info.quavinia.base.net.httpclient;

/**
 * Method, base URL and timeout shared by the calls built from it.
 */
public interface HttpConnection {

    HttpSession getSession();

    int getConnectionTimeoutMs();

    void setConnectionTimeoutMs(int connectionTimeoutMs);

    HttpMethodType getMethod();

    String getBaseUrl();

    HttpRequestMessageBuilder newRequestMessageBuilder();

    HttpRequestMessage newRequestMessage(HttpRequestMessageBuilder builder);

    HttpCallBuilder newCallBuilder();

    HttpCall newCall(HttpCallBuilder callBuilder);
}
