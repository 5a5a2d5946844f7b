/*
 * Receives a call's result: the response on success, an HttpErrorException on failure.
 */
package info.quavinia.base.net.httpclient;

public interface HttpCallback {

    void onSuccess(HttpCall call, HttpResponseMessage response);

    void onFailure(HttpCall call, HttpErrorException response);
}
