/*
 * Contract for the signaling channel: setup with a logger and callback, connect to a WebSocket
 * URL, call a destination with a local SDP, modify to send a new SDP, and disconnect. Progress is
 * reported as State values and the remote SDP through Callback.
 */
package co.pridania.budrtcclient;

public interface BudRTCSignalingManager {

    public enum State {
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
        DISCONNECTED,
        CALLING,
        INCALL,
        MODIFYINGCALL;
    }

    public interface Callback {
        public void onStateChange(State state);
        public void onError(String errorMessage);
        public void onRemoteDescription(String sdp);
    }

    public void setup(BudRTCLogger logger, Callback callback);

    public State getState();

    public void connect(String wssUrl);

    public void disconnect();

    public void call(String destination, String sdp);

    public void modify(String sdp);

}
