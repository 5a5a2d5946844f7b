package info.quavinia.base.net.httpclient;

/**
 * A request bound to a connection, built by {@link HttpCallBuilder}.
 */
public interface HttpCall {

    HttpConnection getConnection();

    String getExtraPath();

    HttpRequestMessage getRequestMessage();

    boolean isCancelled();

    boolean isFinished();

    void cancel();

    onHttpCallInitialStateHasChangedListener getStateChangesListener();

    void setStateChangesListener(onHttpCallInitialStateHasChangedListener listener);

    void executeAsync(HttpCallback callback);

    void executeSync(HttpCallback callback);

    /**
     * Told by the client when an operation is attached to the call and when the request starts,
     * once per attempt.
     */
    interface onHttpCallInitialStateHasChangedListener {

        void onHttpOperationConfigured(HttpOperation httpOperation);

        void onHttpCallStarted();
    }
}
