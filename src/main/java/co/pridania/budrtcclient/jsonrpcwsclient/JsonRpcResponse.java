package co.pridania.budrtcclient.jsonrpcwsclient;

import java.util.Map;

/**
 * A JSON-RPC 2.0 response: a result, or an error object with code and message.
 */
public class JsonRpcResponse {

    private final Object id;
    private final Object result;
    private final Map<String, Object> error;

    JsonRpcResponse(Object id, Object result, Map<String, Object> error) {
        this.id = id;
        this.result = result;
        this.error = error;
    }

    public Object getId() {
        return id;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    /**
     * A JSON object comes as a {@code Map<String, Object>}, an array as a {@code List<Object>}.
     */
    public Object getResult() {
        return result;
    }

    public Map<String, Object> getError() {
        return error;
    }

    @Override
    public String toString() {
        return "JsonRpcResponse{id=" + id + ", result=" + result + ", error=" + error + "}";
    }
}
