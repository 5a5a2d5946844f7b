package com.belravan.client.sdk.model;

/**
 * A server reply read with Gson: its "response" object.
 */
public class GeneralResponse<T> {
    private T response;

    public T getResponse() {
        return response;
    }
}
