package com.belravan.client.sdk.internal;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

// Remembers redirected URLs and, on the final response, restores the original request carried in the tag.
class RedirectInterceptor implements Interceptor {
    /**
     * Synchronized because one interceptor instance can serve concurrent calls.
     */
    private final Set<URL> initialRequestUrls = Collections.synchronizedSet(new HashSet<URL>());

    @Override
    public Response intercept(Chain chain)
            throws IOException {
        Request request = chain.request();
        Response response;
        response = chain.proceed(request);
        if (response == null) {
            return response;
        }
        if (response.isRedirect()) {
            // Records the URL of each request that received a redirect, keyed by its URL.
            initialRequestUrls.add(response.request().url().url());
            return response;
        }

        // If the tag holds a Request whose URL was recorded, the response is rebuilt to report
        // that request with no prior response. The entry is then removed so the set does not grow.
        Object requestTag = response.request().tag();
        if (requestTag != null && requestTag instanceof Request) {
            if (initialRequestUrls.contains(((Request) requestTag).url().url())) {
                Response.Builder builder = response.newBuilder()
                        .request((Request) requestTag)
                        .priorResponse(null);
                response = builder.build();
                initialRequestUrls.remove(((Request) requestTag).url().url());
            }
        }

        return response;
    }
}
