/*
 * Builds ready-to-run JSON calls for a single request and gives the caller a callback that
 * collects the outcome. Each helper creates a new session and connection for one call and returns
 * that call without executing it. The caller picks sync or async execution, and may wait on the
 * holder's lock until a result arrives.
 */
package info.quavinia.base.net.httpclient.util;

import info.quavinia.base.net.httpclient.HttpCall;
import info.quavinia.base.net.httpclient.HttpCallback;
import info.quavinia.base.net.httpclient.HttpClient;
import info.quavinia.base.net.httpclient.HttpConnection;
import info.quavinia.base.net.httpclient.HttpErrorException;
import info.quavinia.base.net.httpclient.HttpMessageContentType;
import info.quavinia.base.net.httpclient.HttpMethodType;
import info.quavinia.base.net.httpclient.HttpRequestMessage;
import info.quavinia.base.net.httpclient.HttpResponseMessage;
import info.quavinia.base.net.httpclient.HttpSession;

import java.util.Map;

public class HttpCallerUtil {

    public static HttpCall post(HttpClient client, String baseUrl, String extraPath, Map<String, Object> json) {
        HttpSession session = client.createSession();
        HttpConnection connection = session.newConnectionBuilder()
            .setMethod(HttpMethodType.POST)
            .setBaseUrl(baseUrl)
            .build();
        HttpRequestMessage request = connection.newRequestMessageBuilder()
            .setContentType(HttpMessageContentType.JSON)
            .setStructObjectContent(json)
            .build();

        return connection.newCallBuilder()
            .setExtraPath(extraPath)
            .setRequestMessage(request)
            .build();
    }

    /**
     * Sets the JSON content type but attaches no body content.
     */
    public static HttpCall get(HttpClient client, String baseUrl, String extraPath) {
        HttpSession session = client.createSession();
        HttpConnection connection = session.newConnectionBuilder()
            .setMethod(HttpMethodType.GET)
            .setBaseUrl(baseUrl)
            .build();
        HttpRequestMessage request = connection.newRequestMessageBuilder()
            .setContentType(HttpMessageContentType.JSON)
            .build();

        return connection.newCallBuilder()
            .setExtraPath(extraPath)
            .setRequestMessage(request)
            .build();
    }


    /**
     * Records the status code and both content forms from either outcome. After either callback,
     * the fields are set and then every thread waiting on getLock() is woken.
     */
    public static class HttpCallbackResultsHolder implements HttpCallback {
        private Map<String, Object> jsonContent;
        private int responseStatusCode;
        private String stringContent;
        private final Object lock = new Object();
        /**
         * Set only by onFailure and read only by toString.
         */
        private boolean failure = false;

        @Override
        public void onSuccess(HttpCall call, HttpResponseMessage response) {
            this.jsonContent = response.getStructObjectContent();
            this.stringContent = response.getStringContent();
            this.responseStatusCode = response.getHttpResponseCode();
            this.notifyDone();
        }

        @Override
        public void onFailure(HttpCall call, HttpErrorException response) {
            this.failure = true;
            // On failure the same fields are filled from the exception, so getters behave the same
            // whichever path ran.
            this.jsonContent = response.getStructObjectContent();
            this.stringContent = response.getStringContent();
            this.responseStatusCode = response.getHttpResponseCode();
            this.notifyDone();
        }

        private void notifyDone() {
            // notifyAll must be called while holding the monitor. Callers should wait on the same
            // object that getLock returns.
            synchronized (this.lock) {
                this.lock.notifyAll();
            }
        }

        public Map<String, Object> getJsonContent() {
            return this.jsonContent;
        }

        public String getStringContent() {
            return this.stringContent;
        }

        /**
         * Boxes the primitive field, so the result is never null. Before any callback it is 0.
         */
        public Integer getResponseStatusCode() {
            return this.responseStatusCode;
        }

        public Object getLock() {
            return this.lock;
        }

        @Override
        public String toString() {
            return String.format("failure: %s, code: %s, stringContent: %s, jsonContent: %s", this.failure, this.responseStatusCode, this.stringContent, this.jsonContent);
        }
    }
}
