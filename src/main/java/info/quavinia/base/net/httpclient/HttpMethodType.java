/*
 * HTTP methods a connection can use; the session's connection builder defaults to GET.
 */
package info.quavinia.base.net.httpclient;

public enum HttpMethodType {
    GET,
    POST
}
