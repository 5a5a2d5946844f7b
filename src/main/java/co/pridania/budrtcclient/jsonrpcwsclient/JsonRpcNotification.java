package co.pridania.budrtcclient.jsonrpcwsclient;

import java.util.Map;

/**
 * A JSON-RPC 2.0 request without id, received from the server; it takes no response.
 */
public class JsonRpcNotification {

    private final String method;
    private final Map<String, Object> namedParams;

    JsonRpcNotification(String method, Map<String, Object> namedParams) {
        this.method = method;
        this.namedParams = namedParams;
    }

    @Override
    public String toString() {
        return "JsonRpcNotification{method=" + method + ", params=" + namedParams + "}";
    }
}
