/*
 * Holds one HTTP request and ties it to whatever operation the client attaches to carry it out.
 * Cancellation can arrive before or after that operation exists, and both cases are handled.
 * setOperation stores the operation and then reads the cancelled flag, while cancel sets the flag
 * and then reads the operation. Either way, a racing pair still ends with the operation cancelled.
 * Execution is handed back to the client reached through connection, then session.
 */
package info.quavinia.base.net.httpclient.simple;

import info.quavinia.base.net.httpclient.AbstractHttpClient;
import info.quavinia.base.net.httpclient.HttpCall;
import info.quavinia.base.net.httpclient.HttpCallback;
import info.quavinia.base.net.httpclient.HttpConnection;
import info.quavinia.base.net.httpclient.HttpOperation;
import info.quavinia.base.net.httpclient.HttpRequestMessage;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class SimpleHttpCall implements HttpCall {
    private final SimpleHttpConnection connection;
    private final String extraPath;
    private final HttpRequestMessage requestMessage;
    private final AtomicReference<HttpOperation> operation = new AtomicReference<>();
    /**
     * Only ever moves from false to true, and nothing here clears it, so a cancelled call stays
     * cancelled.
     */
    protected AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Held weakly, so this call does not keep the listener alive.
     */
    private WeakReference<onHttpCallInitialStateHasChangedListener> stateHasChangedListener;

    public SimpleHttpCall(SimpleHttpConnection connection, String extraPath, HttpRequestMessage requestMessage) {
        this.connection = connection;
        this.extraPath = extraPath;
        this.requestMessage = requestMessage;
    }

    @Override
    public HttpConnection getConnection() {
        return this.connection;
    }

    @Override
    public String getExtraPath() {
        return this.extraPath;
    }

    @Override
    public HttpRequestMessage getRequestMessage() {
        return this.requestMessage;
    }

    /**
     * Only the first operation is kept until resetOperation clears the slot; later ones are
     * ignored. If cancel already ran, the operation just attached is cancelled at once, because
     * cancel saw no operation to cancel.
     */
    public void setOperation(HttpOperation operation) {
        boolean result = this.operation.compareAndSet(null, operation);
        if (result && isCancelled()) {
            operation.cancel();
        }
    }

    /**
     * Empties the slot so that a later setOperation can attach a new operation. isFinished reports
     * false again until it does.
     */
    public void resetOperation() {
        this.operation.set(null);
    }

    @Override
    public onHttpCallInitialStateHasChangedListener getStateChangesListener() {
        // Returns null both when no listener was ever set and when the listener has been
        // garbage-collected.
        return this.stateHasChangedListener != null ? this.stateHasChangedListener.get() : null;
    }

    @Override
    public void setStateChangesListener(onHttpCallInitialStateHasChangedListener listener) {
        this.stateHasChangedListener = new WeakReference<>(listener);
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled.get();
    }

    @Override
    public boolean isFinished() {
        // A call with no operation attached counts as unfinished, even if it was cancelled.
        HttpOperation httpOperation = this.operation.get();
        return httpOperation != null && httpOperation.isFinished();
    }

    @Override
    public void cancel() {
        // The flag is set before the operation is read. This pairs with the check in setOperation
        // so that neither side can miss the other.
        this.cancelled.compareAndSet(false, true);
        HttpOperation httpOperation = this.operation.get();
        if (httpOperation != null) {
            httpOperation.cancel();
        }
    }

    /**
     * The session's client must be an AbstractHttpClient, or the cast throws ClassCastException.
     */
    @Override
    public void executeAsync(HttpCallback callback) {
        ((AbstractHttpClient) this.connection.getSession().getClient()).executeAsync(this, callback);
    }

    @Override
    public void executeSync(HttpCallback callback) {
        ((AbstractHttpClient) this.connection.getSession().getClient()).executeSync(this, callback);
    }
}
