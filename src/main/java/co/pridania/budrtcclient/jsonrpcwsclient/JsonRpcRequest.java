/*
 * Holds a JSON-RPC 2.0 request's id, method and named params in settable fields, and toJson turns
 * them into the JSON object sent over the socket.
 */
package co.pridania.budrtcclient.jsonrpcwsclient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A JSON-RPC 2.0 request with named params, sent by us or received from the server.
 */
public class JsonRpcRequest {

    private Object id;
    private String method;
    private Map<String, Object> namedParams;

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, Object> getNamedParams() {
        return namedParams;
    }

    public void setNamedParams(Map<String, Object> namedParams) {
        this.namedParams = namedParams;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("jsonrpc", "2.0");
        // With a null id, org.json's put leaves the key out, so the message goes out without an
        // "id".
        json.put("id", id);
        json.put("method", method);
        // A request without params is sent with no "params" key at all, not with an empty object.
        if (namedParams != null) {
            json.put("params", new JSONObject(namedParams));
        }
        return json;
    }

    @Override
    public String toString() {
        return "JsonRpcRequest{id=" + id + ", method=" + method + ", params=" + namedParams + "}";
    }
}
