/*
 * Adapts the shared HTTP client's JSON conversion to the JsonCodec interface. Each method hands
 * its argument to the client, which turns a map into a JSON string or parses one back into a map.
 */
package info.quavinia.base.net.httpclient.simple;

import info.quavinia.base.net.httpclient.AbstractHttpClient;
import info.quavinia.base.net.httpclient.JsonCodec;

import java.io.IOException;
import java.util.Map;

public class SimpleJsonCodec implements JsonCodec {

    private final AbstractHttpClient httpClient;

    /**
     * Fails fast with a NullPointerException on a null client.
     */
    public SimpleJsonCodec(AbstractHttpClient httpClient) {
        if (httpClient == null) {
            throw new NullPointerException();
        }

        this.httpClient = httpClient;
    }


    @Override
    public String toUtf8String(Map<String, Object> content) throws IOException {
        return this.httpClient.structToJsonString(content);
    }

    @Override
    public Map<String, Object> fromUtf8String(String content) throws IOException {
        return this.httpClient.jsonStringToStruct(content);
    }
}
