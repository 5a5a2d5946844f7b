/*
 * Implements signaling as JSON-RPC over a WebSocket using verto.* method names. connect builds a
 * new LooperExecutor and JsonRpcWebSocketClient, and all socket work runs as tasks on that
 * executor. The socket's open event moves the state to CONNECTED. call sends verto.invite and sets
 * CALLING. A successful CALL CREATED response stores the session and call ids. An incoming answer
 * carrying an SDP sets INCALL and hands the SDP to the callback. modify sends verto.reinvite with
 * the stored ids, and disconnect sends verto.bye when a call is up, closes the socket and stops
 * the executor. Each public method checks the current state first.
 */
package co.pridania.budrtcclient;

import co.pridania.budrtcclient.jsonrpcwsclient.JsonRpcNotification;
import co.pridania.budrtcclient.jsonrpcwsclient.JsonRpcRequest;
import co.pridania.budrtcclient.jsonrpcwsclient.JsonRpcResponse;
import co.pridania.budrtcclient.jsonrpcwsclient.JsonRpcWebSocketClient;
import co.pridania.budrtcclient.util.LooperExecutor;

import com.google.common.base.Preconditions;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.handshake.ServerHandshake;

public class BudRTCSignalingManagerImpl implements BudRTCSignalingManager {

    private static final String TAG = "BudRTCSM";

    /**
     * Null until setup, so connect before setup fails its DISCONNECTED check.
     */
    private State state;
    private JsonRpcWebSocketClient client;
    private Callback callback;
    private BudRTCLogger logger;
    private LooperExecutor executor;
    private JsonRpcWebSocketClient.WebSocketConnectionEvents eventHandler;
    /**
     * sessionId and callId come from the CALL CREATED response, are used by modify and bye, and
     * are cleared on disconnect.
     */
    private String sessionId;
    private String callId;
    /**
     * Request ids start at 1 because incrementAndGet is applied to an initial 0.
     */
    private final AtomicInteger requestId = new AtomicInteger();

    /**
     * Must run before the other methods: setState uses logger and callback, and connect requires
     * the DISCONNECTED state set here.
     */
    @Override
    public void setup(BudRTCLogger logger, Callback callback) {
        this.callback = callback;
        this.logger = logger;

        state = State.DISCONNECTED;
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public void connect(String wssUrl) {
        // Throws IllegalArgumentException when the state is not DISCONNECTED.
        Preconditions.checkArgument(state == State.DISCONNECTED, "connect: signaling manager is not disconnected. state is " + state);

        setState(State.CONNECTING);
        logger.debug(TAG, "Connecting to " + wssUrl);

        URI uri = null;

        try {
            uri = new URI(wssUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            logger.error(TAG, "Invalid signaling URL: " + wssUrl);
            setState(State.DISCONNECTED);
            return;
        }

        eventHandler = new EventHandler();
        executor = new LooperExecutor();
        // The executor is started before any task is queued on it; each connect makes a new
        // executor and client.
        executor.requestStart();
        client = new JsonRpcWebSocketClient(uri, eventHandler, executor);
        // The connect runs on the executor, so this method returns while the state is still
        // CONNECTING; onOpen later sets CONNECTED.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                client.connect();
            }
        });
    }

    @Override
    public void call(String destination, String sdp) {
        Preconditions.checkArgument(state == State.CONNECTED, "call: signaling manager is not connected. state is " + state);

        setState(State.CALLING);
        logger.debug(TAG, "Calling " + destination + " with sdp: " + sdp);

        // Sends {sdp, dialogParams:{callID, destination_number}}. The random callID made here is
        // not kept; callId is taken from the server's response instead.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("sdp", sdp);
        HashMap<String, Object> dialogParams = new HashMap<String, Object>();
        dialogParams.put("callID", UUID.randomUUID().toString());
        dialogParams.put("destination_number", destination);
        params.put("dialogParams", dialogParams);

        sendRequest("verto.invite", params);
    }

    @Override
    public void disconnect() {
        // Makes repeated calls do nothing, including calls from onClose, an incoming bye or an
        // error response.
        if (state == State.DISCONNECTED || state == State.DISCONNECTING) {
            logger.debug(TAG, "Already disconnected/disconnecting ");
            return;
        }

        logger.debug(TAG, "Disconnecting..");

        // Read before setState because the state is overwritten next.
        boolean incall = (state == State.INCALL || state == State.MODIFYINGCALL);
        setState(State.DISCONNECTING);

        // Only hang up an established call while the socket is still open
        if (incall && callId != null && sessionId != null) {
            // The bye goes out only when the socket reports CONNECTED; otherwise the ids are just
            // cleared.
            if (client.getConnectionState() == JsonRpcWebSocketClient.WebSocketConnectionState.CONNECTED) {
                logger.debug(TAG, "Sending BYE..");

                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("sessid", sessionId);
                HashMap<String, Object> dialogParams = new HashMap<String, Object>();
                dialogParams.put("callID", callId);
                params.put("dialogParams", dialogParams);

                sendRequest("verto.bye", params);
            }
        }

        sessionId = null;
        callId = null;

        // The close task is queued after any bye request above, and then the executor is asked to
        // stop.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                client.disconnect(false);
            }
        });
        executor.requestStop();

        // DISCONNECTED is set without waiting for the socket to close, so connect can be called
        // again at once.
        setState(State.DISCONNECTED);
    }

    @Override
    public void modify(String sdp) {
        // Allowed only in INCALL; it reuses sessionId and callId from the CALL CREATED response.
        Preconditions.checkArgument(state == State.INCALL, "modify: signaling manager is not in call. state is " + state);

        setState(State.MODIFYINGCALL);

        logger.debug(TAG, "Sending reinvite..");

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("sessid", sessionId);
        params.put("sdp", sdp);
        HashMap<String, Object> dialogParams = new HashMap<String, Object>();
        dialogParams.put("callID", callId);
        params.put("dialogParams", dialogParams);

        sendRequest("verto.reinvite", params);
    }

    /**
     * Notifies only on a real change, synchronously on the calling thread.
     */
    private void setState(State state) {
        if (this.state != state) {
            this.state = state;
            logger.debug(TAG, "State: " + state);
            callback.onStateChange(state);
        }

    }

    private void sendRequest(String method, HashMap<String, Object> params) {
        final JsonRpcRequest request = new JsonRpcRequest();
        // Each request gets the next id; the request is built here and sent on the executor.
        request.setId(requestId.incrementAndGet());
        request.setMethod(method);
        request.setNamedParams(params);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                client.sendRequest(request);
            }
        });
    }

    /**
     * Turns socket events into state changes.
     */
    private class EventHandler implements JsonRpcWebSocketClient.WebSocketConnectionEvents {

        @Override
        public void onOpen(ServerHandshake handshakedata) {
            logger.error(TAG, "onOpen: " + handshakedata);
            setState(State.CONNECTED);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            logger.error(TAG, "onClose: " + reason);
            // A socket close tears down the session through the same guarded disconnect path.
            disconnect();
        }

        @Override
        public void onNotification(JsonRpcNotification notification) {
            // Notifications are only logged.
            logger.error(TAG, "onNotification: " + notification);
        }

        @Override
        public void onRequest(JsonRpcRequest request) {
            logger.error(TAG, "onRequest: " + request);

            String method = request.getMethod();

            // A request whose method is null throws NullPointerException in this string switch.
            switch (method) {
                case "verto.answer":
                case "verto.media":
                case "verto.reinvite":
                    // Answers are accepted only while a call or a change is pending; the same
                    // methods arriving in INCALL are logged and ignored.
                    if (state == State.CALLING || state == State.MODIFYINGCALL) {
                        // A non-String sdp throws ClassCastException.
                        String sdp = (String) request.getNamedParams().get("sdp");
                        if (sdp != null) {
                            // The state becomes INCALL before onRemoteDescription runs, so the
                            // callback already sees INCALL.
                            setState(State.INCALL);
                            callback.onRemoteDescription(sdp);
                        } else {
                            logger.warn(TAG, "Got answer with null sdp");
                        }
                    } else {
                        logger.warn(TAG, "Got answer in state " + state);
                    }
                    break;
                case "verto.bye":
                    logger.debug(TAG, "Got BYE");
                    disconnect();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onResponse(JsonRpcResponse response) {
            logger.debug(TAG, "onResponse isSuccessful: " + response.isSuccessful());
            logger.debug(TAG, "onResponse getError: " + response.getError());
            logger.debug(TAG, "onResponse getResult:" + response.getResult());

            if (response.isSuccessful()) {
                // Expects the result to be a map; a null or non-map result throws here.
                Map<String, Object> result = (Map<String, Object>) response.getResult();
                String message = (String) result.get("message");
                if (message != null && message.equals("CALL CREATED")) {
                    // Ids are kept only in CALLING; a CALL CREATED response in any other state is
                    // logged and dropped.
                    if (state == State.CALLING) {
                        sessionId = (String) result.get("sessid");
                        callId = (String) result.get("callID");
                    } else {
                        logger.warn(TAG, "Got CALL CREATED response in state " + state);
                    }
                }
            }
            else {
                // Error responses tear down only in these states; in CALLING or INCALL they are
                // ignored.
                if (state == State.DISCONNECTING || state == State.CONNECTING || state == State.MODIFYINGCALL)
                {
                    logger.error(TAG, "Error response while in " + state + " state. Disconnecting..");
                    disconnect();
                }
            }
        }

        @Override
        public void onError(Exception e) {
            // Transport errors are only logged, without a state change or a call to
            // callback.onError.
            logger.error(TAG, "onError: " + e);
        }
    }
}
