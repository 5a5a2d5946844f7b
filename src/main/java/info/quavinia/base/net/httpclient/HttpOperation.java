package info.quavinia.base.net.httpclient;

/**
 * One running execution of an {@link HttpCall}, as attached by the client that sends it.
 */
public interface HttpOperation {

    void cancel();

    boolean isFinished();
}
