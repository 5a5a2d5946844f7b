package com.belravan.client.sdk.internal;

/**
 * An item that can be picked from a filtered list, such as a user or a group in the mention
 * suggestions.
 */
public interface Filterable<T> {
    boolean filter(T constraint);

    String name();

    String userId();

    String email();

    String imagePath();
}
