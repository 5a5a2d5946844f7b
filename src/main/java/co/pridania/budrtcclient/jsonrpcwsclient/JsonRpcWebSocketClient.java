/*
 * Carries JSON-RPC 2.0 over one web socket, wrapping a WebSocketClient in the inner Socket class
 * whose callbacks run on the socket library's own thread. Those callbacks update connectionState
 * and parse each incoming text into a request, a notification or a response, then post every
 * listener call through the executor so the listener never runs on the socket thread. toMap and
 * toValue turn org.json values into plain maps, lists and nulls before they reach the listener.
 * connect must come before sendRequest, and failures are passed to onError instead of being
 * thrown.
 */
package co.pridania.budrtcclient.jsonrpcwsclient;

import co.pridania.budrtcclient.util.LooperExecutor;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON-RPC 2.0 over a web socket. Incoming messages are sorted into requests, notifications and
 * responses, and every event is handed to the listener on the given executor.
 */
public class JsonRpcWebSocketClient {

    public enum WebSocketConnectionState {
        DISCONNECTED,
        CONNECTING,
        CONNECTED
    }

    public interface WebSocketConnectionEvents {
        void onOpen(ServerHandshake handshakedata);
        void onClose(int code, String reason, boolean remote);
        void onNotification(JsonRpcNotification notification);
        void onRequest(JsonRpcRequest request);
        void onResponse(JsonRpcResponse response);
        void onError(Exception e);
    }

    private final URI uri;
    private final WebSocketConnectionEvents events;
    private final LooperExecutor executor;
    /**
     * Volatile because the socket thread writes it while callers read it from their own threads.
     */
    private volatile WebSocketConnectionState connectionState = WebSocketConnectionState.DISCONNECTED;
    /**
     * Null until the first connect; each connect creates a new Socket in its place.
     */
    private WebSocketClient socket;

    public JsonRpcWebSocketClient(URI uri, WebSocketConnectionEvents events, LooperExecutor executor) {
        this.uri = uri;
        this.events = events;
        this.executor = executor;
    }

    public WebSocketConnectionState getConnectionState() {
        return connectionState;
    }

    /**
     * Opens the socket in the background; onOpen or onError and onClose follow.
     */
    public void connect() {
        connectionState = WebSocketConnectionState.CONNECTING;
        // With no URI the listener gets onError and then onClose with NEVER_CONNECTED, queued in
        // that order on the executor.
        if (uri == null) {
            connectionState = WebSocketConnectionState.DISCONNECTED;
            dispatchError(new IllegalArgumentException("No web socket URL"));
            dispatchClose(CloseFrame.NEVER_CONNECTED, "No web socket URL", false);
            return;
        }
        socket = new Socket(uri);
        // Returns at once; the library opens the connection on its own thread and reports through
        // Socket's callbacks.
        socket.connect();
    }

    public void disconnect(boolean waitForClose) {
        // Before any connect there is nothing to close, so the call does nothing.
        if (socket == null) {
            return;
        }
        if (waitForClose) {
            try {
                socket.closeBlocking();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers further up can still see the
                // interruption.
                Thread.currentThread().interrupt();
            }
        } else {
            socket.close();
        }
    }

    public void sendRequest(JsonRpcRequest request) {
        try {
            if (socket == null) {
                // Sending before connect is reported to onError, the same way as a socket that is
                // not open.
                throw new WebsocketNotConnectedException();
            }
            socket.send(request.toJson().toString());
        } catch (JSONException | WebsocketNotConnectedException e) {
            dispatchError(e);
        }
    }

    /**
     * Runs on the socket thread; only the listener calls are moved onto the executor.
     */
    private void onMessage(String message) {
        final JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            dispatchError(e);
            return;
        }

        // Only object params are kept; array params or no params leave namedParams null.
        JSONObject params = json.optJSONObject("params");
        final Map<String, Object> namedParams = params != null ? toMap(params) : null;
        // Example: {"method":"ping"} becomes a notification, {"id":7,"method":"ping"} a request,
        // and {"id":7,"result":null} a response; has is true for a key whose value is JSON null.
        if (json.has("method")) {
            final String method = json.optString("method");
            // An "id": null still counts as present, so such a message becomes a request whose id
            // is null.
            if (json.has("id")) {
                final JsonRpcRequest request = new JsonRpcRequest();
                request.setId(toValue(json.opt("id")));
                request.setMethod(method);
                request.setNamedParams(namedParams);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        events.onRequest(request);
                    }
                });
            } else {
                final JsonRpcNotification notification = new JsonRpcNotification(method, namedParams);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        events.onNotification(notification);
                    }
                });
            }
        } else if (json.has("result") || json.has("error")) {
            // A JSON error object becomes the error map, any other non-null value such as "boom"
            // becomes {message=boom}, and a missing or null error leaves it null so isSuccessful
            // is true.
            Map<String, Object> error = null;
            Object errorValue = toValue(json.opt("error"));
            if (errorValue instanceof Map) {
                error = (Map<String, Object>) errorValue;
            } else if (errorValue != null) {
                error = Collections.singletonMap("message", errorValue);
            }
            final JsonRpcResponse response = new JsonRpcResponse(toValue(json.opt("id")), toValue(json.opt("result")), error);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    events.onResponse(response);
                }
            });
        } else {
            // Valid JSON with neither "method", "result" nor "error" is reported with the raw text
            // in the exception.
            dispatchError(new JSONException("Not a JSON-RPC message: " + message));
        }
    }

    private void dispatchError(final Exception e) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                events.onError(e);
            }
        });
    }

    private void dispatchClose(final int code, final String reason, final boolean remote) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                events.onClose(code, reason, remote);
            }
        });
    }

    /**
     * Converts every key, recursing through toValue; HashMap keeps no key order.
     */
    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.opt(key)));
        }
        return map;
    }

    /**
     * Example: [1,{"a":null}] becomes a List holding 1 and a Map {a=null}; strings, numbers and
     * booleans pass through unchanged.
     */
    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    private class Socket extends WebSocketClient {

        Socket(URI uri) {
            super(uri);
        }

        @Override
        public void onOpen(final ServerHandshake handshakedata) {
            // Set before onOpen is queued, so a listener reading the state in onOpen sees
            // CONNECTED.
            connectionState = WebSocketConnectionState.CONNECTED;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    events.onOpen(handshakedata);
                }
            });
        }

        @Override
        public void onMessage(String message) {
            JsonRpcWebSocketClient.this.onMessage(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            // Set before onClose is queued, so the listener already sees DISCONNECTED.
            connectionState = WebSocketConnectionState.DISCONNECTED;
            dispatchClose(code, reason, remote);
        }

        @Override
        public void onError(Exception e) {
            dispatchError(e);
        }
    }
}
