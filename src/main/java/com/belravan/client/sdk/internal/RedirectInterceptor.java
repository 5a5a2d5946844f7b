package com.belravan.client.sdk.internal;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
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

    /**
     * Number of redirected calls per URL still awaiting their final response; guarded by initialRequestUrls.
     */
    private final Map<URL, Integer> redirectCounts = new HashMap<URL, Integer>();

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
            URL redirectedUrl = response.request().url().url();
            synchronized (initialRequestUrls) {
                initialRequestUrls.add(redirectedUrl);
                Integer count = redirectCounts.get(redirectedUrl);
                redirectCounts.put(redirectedUrl, count == null ? 1 : count + 1);
            }
            return response;
        }

        // If the tag holds a Request whose URL was recorded, the response is rebuilt to report
        // that request with no prior response. The entry is removed once no other redirected call
        // for that URL remains, so the set does not grow.
        Object requestTag = response.request().tag();
        if (requestTag != null && requestTag instanceof Request) {
            if (initialRequestUrls.contains(((Request) requestTag).url().url())) {
                Response.Builder builder = response.newBuilder()
                        .request((Request) requestTag)
                        .priorResponse(null);
                response = builder.build();
                URL initialUrl = ((Request) requestTag).url().url();
                synchronized (initialRequestUrls) {
                    Integer count = redirectCounts.get(initialUrl);
                    if (count == null || count <= 1) {
                        redirectCounts.remove(initialUrl);
                        initialRequestUrls.remove(initialUrl);
                    } else {
                        redirectCounts.put(initialUrl, count - 1);
                    }
                }
            }
        }

        return response;
    }
}
