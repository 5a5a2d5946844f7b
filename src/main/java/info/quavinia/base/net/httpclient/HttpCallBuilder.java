/*
 * Collects an optional extra path and a request message for one call; build() then passes the
 * builder itself to its HttpConnection, which reads these fields to create the HttpCall. The
 * setters return this so that calls can be chained before build().
 */
package info.quavinia.base.net.httpclient;

import java.io.Serializable;

public class HttpCallBuilder implements Serializable {

    private static final long serialVersionUID = -8383034163133731333L;
    
    private final HttpConnection connection;
    private String extraPath; 
    private HttpRequestMessage requestMessage;
    
    public HttpCallBuilder(HttpConnection connection) {
        this.connection = connection;
    }

    public String geExtraPath() {
        return extraPath;
    }
    
    public HttpCallBuilder setExtraPath(String extraPath) {
        this.extraPath = extraPath;
        return this;
    }
    
    public HttpRequestMessage getRequestMessage() {
        return requestMessage;
    }

    public HttpCallBuilder setRequestMessage(HttpRequestMessage request) {
        this.requestMessage = request;
        return this;
    }
    
    public HttpCall build() {
        return connection.newCall(this);
    }
}
