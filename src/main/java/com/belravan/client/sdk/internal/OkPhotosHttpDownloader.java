package com.belravan.client.sdk.internal;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Picasso downloader fetching photos with OkHttp into a disk cache of its own. Cookies are sent
 * from the given jar when there is one. An offline-only downloader answers from the cache alone.
 */
public class OkPhotosHttpDownloader implements Downloader {

    private static final String DEFAULT_CACHE_DIR = "picasso-cache";
    private static final long DISK_CACHE_SIZE = 50L * 1024 * 1024;

    private final Cache cache;
    private final OkHttpClient client;
    private final boolean offlineOnly;

    /**
     * Uses the default picasso-cache directory of the app.
     */
    public OkPhotosHttpDownloader(Context context) {
        this(new File(context.getApplicationContext().getCacheDir(), DEFAULT_CACHE_DIR), null, false);
    }

    public OkPhotosHttpDownloader(File cacheDir, CookieJar cookieJar, boolean offlineOnly) {
        this.cache = new Cache(cacheDir, DISK_CACHE_SIZE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder().cache(cache);
        if (cookieJar != null) {
            builder.cookieJar(cookieJar);
        }
        this.client = builder.build();
        this.offlineOnly = offlineOnly;
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        CacheControl cacheControl = null;
        if (offlineOnly || NetworkPolicy.isOfflineOnly(networkPolicy)) {
            cacheControl = CacheControl.FORCE_CACHE;
        } else if (networkPolicy != 0) {
            CacheControl.Builder builder = new CacheControl.Builder();
            if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                builder.noCache();
            }
            if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                builder.noStore();
            }
            cacheControl = builder.build();
        }

        Request.Builder request = new Request.Builder().url(uri.toString());
        if (cacheControl != null) {
            request.cacheControl(cacheControl);
        }
        okhttp3.Response response = client.newCall(request.build()).execute();
        int code = response.code();
        if (code >= 300) {
            response.body().close();
            throw new ResponseException(code + " " + response.message(), networkPolicy, code);
        }
        ResponseBody body = response.body();
        return new Response(body.byteStream(), response.cacheResponse() != null, body.contentLength());
    }

    @Override
    public void shutdown() {
        try {
            cache.close();
        } catch (IOException ignored) {
            // Nothing more to release.
        }
    }

    /**
     * Removes every cached photo from disk. The downloader cannot be used afterwards.
     */
    public void clearDiskCacheAndClose() {
        try {
            cache.delete();
        } catch (IOException ignored) {
            // A directory that cannot be removed is left behind.
        }
    }
}
