/*
 * Adapts the shared HTTP client's Base64 helpers to the Base64Codec interface, passing each encode
 * or decode call straight to the client, so the client's implementation decides both the output
 * and any IOException.
 */
package info.quavinia.base.net.httpclient.simple;

import info.quavinia.base.net.httpclient.AbstractHttpClient;
import info.quavinia.base.net.httpclient.Base64Codec;

import java.io.IOException;

public class SimpleBase64Codec implements Base64Codec {

    private final AbstractHttpClient httpClient;

    /**
     * Rejects a null client with a NullPointerException here, so the delegating methods below
     * never meet a null client.
     */
    public SimpleBase64Codec(AbstractHttpClient httpClient) {
        if (httpClient == null) {
            throw new NullPointerException();
        }

        this.httpClient = httpClient;
    }


    @Override
    public String toString(byte[] payload) throws IOException {
        return this.httpClient.base64Encode(payload);
    }

    @Override
    public byte[] fromRegularString(String payload) throws IOException {
        return this.httpClient.base64DecodeRegular(payload);
    }

    @Override
    public byte[] fromUrlSafeString(String payload) throws IOException {
        return this.httpClient.base64DecodeUrlSafe(payload);
    }
}
