package stubserver.verto;

// Part of the backend stand-in: the Verto signalling server, JSON-RPC 2.0 over a plain WebSocket on
// State.vertoPort (stub.verto.port, default 8084). The balancer's wssUri names the caller
// (?user_id=..&ticket=..); verto.invite's destination_number is "<group id>[;user_id=..;x_token=..]".
// An invite is answered with CALL CREATED (sessid, callID), then a verto.answer request carries an
// SDP answer derived from the offer (same media lines, this side's ICE credentials and
// fingerprint). The caller is in the group's call in the State until verto.bye or the socket
// closes, so the REST and realtime sides see who is connected. No media is relayed.

import com.fasterxml.jackson.databind.ObjectMapper;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import stubserver.State;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class VertoServer extends WebSocketServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** One socket: its user (from the ticket) and its live calls, call id -> group id. */
    private static final class Peer {
        final String sessid = UUID.randomUUID().toString();
        final Map<String, String> calls = new HashMap<>();
        State.User user;
    }

    private final State state;
    private final AtomicInteger ids = new AtomicInteger();

    public VertoServer(State state) {
        super(new InetSocketAddress(state.host, state.vertoPort));
        this.state = state;
        setReuseAddr(true);
    }

    @Override
    public void onStart() {
        System.out.println("Verto on port " + getPort());
    }

    @Override
    public void onOpen(WebSocket ws, ClientHandshake handshake) {
        Peer peer = new Peer();
        String ticket = query(URI.create(handshake.getResourceDescriptor()).getRawQuery()).get("ticket");
        peer.user = ticket == null ? null : state.userForVertoTicket(ticket);
        ws.setAttachment(peer);
    }

    @Override
    public void onClose(WebSocket ws, int code, String reason, boolean remote) {
        Peer peer = ws.getAttachment();
        if (peer == null || peer.user == null) return;
        for (Map.Entry<String, String> call : peer.calls.entrySet()) state.callDisconnected(call.getValue(), peer.user.id, call.getKey());
        peer.calls.clear();
    }

    @Override
    public void onError(WebSocket ws, Exception e) {
        System.err.println("Verto: " + e);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(WebSocket ws, String text) {
        Peer peer = ws.getAttachment();
        Map<String, Object> msg;
        try {
            msg = JSON.readValue(text, Map.class);
        } catch (Exception e) {
            send(ws, obj("jsonrpc", "2.0", "id", null, "error", obj("code", -32700, "message", "Parse error")));
            return;
        }
        String method = (String) msg.get("method");
        if (method == null) return; // the app's answer to one of our requests
        Object id = msg.get("id");
        Map<String, Object> params = msg.get("params") instanceof Map ? (Map<String, Object>) msg.get("params") : Map.of();
        Map<String, Object> dialog = params.get("dialogParams") instanceof Map ? (Map<String, Object>) params.get("dialogParams") : Map.of();
        String callId = (String) dialog.get("callID");
        Map<String, Object> result;
        switch (method) {
            // Login ignores its params and always answers logged in, where the real Verto server
            // checks the login and password it is sent; the caller's identity comes only from the
            // ticket read in onOpen, so a socket without a valid ticket still logs in and is then
            // refused at verto.invite.
            case "login":
                result = obj("message", "logged in", "sessid", peer.sessid);
                break;
            case "verto.invite": {
                String[] dest = String.valueOf(dialog.get("destination_number")).split(";", 2);
                State.Group g = state.group(dest[0]);
                boolean member;
                synchronized (state) {
                    member = peer.user != null && g != null && g.memberIds().contains(peer.user.id);
                }
                if (!member || !(params.get("sdp") instanceof String)) {
                    error(ws, id, peer.user == null ? "Not logged in: no valid ticket" : "Not a member of " + dest[0]);
                    return;
                }
                if (callId == null) callId = UUID.randomUUID().toString();
                peer.calls.put(callId, g.id);
                state.callConnected(g.id, peer.user.id, callId);
                send(ws, obj("jsonrpc", "2.0", "id", id, "result", obj("message", "CALL CREATED", "callID", callId, "sessid", peer.sessid)));
                answer(ws, callId, (String) params.get("sdp"));
                return;
            }
            case "verto.reinvite":
            case "verto.attach":
                if (!peer.calls.containsKey(callId) || !(params.get("sdp") instanceof String)) {
                    error(ws, id, "No such call");
                    return;
                }
                send(ws, obj("jsonrpc", "2.0", "id", id, "result", obj("message", "CALL UPDATED", "callID", callId, "sessid", peer.sessid)));
                answer(ws, callId, (String) params.get("sdp"));
                return;
            // No hold state is kept here: any action other than "hold", toggleHold included,
            // reports active, while the real server flips the call on toggleHold; the call itself
            // is never changed.
            case "verto.modify": {
                String action = String.valueOf(params.get("action"));
                result = obj("callID", callId, "action", action, "holdState", action.equals("hold") ? "held" : "active", "sessid", peer.sessid);
                break;
            }
            // The params, DTMF included, are dropped after this reply, while the real server
            // passes DTMF on to the call.
            case "verto.info":
                result = obj("message", "SENT", "sessid", peer.sessid);
                break;
            case "verto.bye": {
                String groupId = peer.calls.remove(callId);
                if (groupId != null && peer.user != null) state.callDisconnected(groupId, peer.user.id, callId);
                result = obj("callID", callId, "message", "CALL ENDED", "causeCode", 16, "cause", "NORMAL_CLEARING", "sessid", peer.sessid);
                break;
            }
            default:
                send(ws, obj("jsonrpc", "2.0", "id", id, "error", obj("code", -32601, "message", "Method not found")));
                return;
        }
        send(ws, obj("jsonrpc", "2.0", "id", id, "result", result));
    }

    /** Sends verto.answer, a request (with an id), as the app reads it. */
    private void answer(WebSocket ws, String callId, String offer) {
        send(ws, obj("jsonrpc", "2.0", "id", ids.incrementAndGet(), "method", "verto.answer",
                "params", obj("callID", callId, "sdp", answerSdp(offer))));
    }

    /** The offer's media lines and codecs, with this side's ICE credentials, fingerprint and directions. */
    static String answerSdp(String offer) {
        // The fingerprint is random bytes, not the digest of any certificate, and no candidate
        // lines are put into the answer, so a DTLS or ICE exchange against it cannot complete; the
        // real server answers with its own certificate's fingerprint and its candidates.
        String ufrag = hex(4, ""), pwd = hex(12, ""), fingerprint = hex(32, ":");
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + (RANDOM.nextLong() >>> 1) + " 2 IN IP4 0.0.0.0\r\ns=-\r\nt=0 0\r\n");
        for (String line : offer.split("\r?\n")) {
            if (line.isEmpty() || line.matches("[vost]=.*") || line.startsWith("a=ssrc") || line.startsWith("a=msid:")
                    || line.startsWith("a=candidate") || line.startsWith("a=end-of-candidates")) continue;
            if (line.startsWith("a=ice-ufrag:")) line = "a=ice-ufrag:" + ufrag;
            else if (line.startsWith("a=ice-pwd:")) line = "a=ice-pwd:" + pwd;
            else if (line.startsWith("a=fingerprint:")) line = "a=fingerprint:sha-256 " + fingerprint;
            else if (line.startsWith("a=setup:")) line = "a=setup:active";
            else if (line.equals("a=sendonly")) line = "a=recvonly";
            else if (line.equals("a=recvonly")) line = "a=sendonly";
            sdp.append(line).append("\r\n");
        }
        return sdp.toString();
    }

    private static String hex(int bytes, String separator) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) s.append(i == 0 ? "" : separator).append(String.format("%02X", RANDOM.nextInt(256)));
        return s.toString();
    }

    private void error(WebSocket ws, Object id, String message) {
        send(ws, obj("jsonrpc", "2.0", "id", id, "error", obj("code", -32000, "message", message)));
    }

    private static void send(WebSocket ws, Map<String, Object> msg) {
        try {
            if (ws.isOpen()) ws.send(JSON.writeValueAsString(msg));
        } catch (Exception e) {
            System.err.println("Verto: " + e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
