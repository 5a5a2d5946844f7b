/*
 * Adds two headers to each request that passes through this OkHttp interceptor: the SDK version
 * name from the configuration, and the android platform value. It then passes the new request on
 * down the chain.
 */
package com.belravan.client.sdk.network.util;

import android.support.annotation.NonNull;

import com.belravan.client.sdk.dataobjects.SdkConfigurationData;
import com.belravan.client.sdk.dataobjects.user.User;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DefaultHeaderInterceptor implements Interceptor {

    private SdkConfigurationData sdkConfigurationData;

    public DefaultHeaderInterceptor(SdkConfigurationData sdkConfigurationData) {
        this.sdkConfigurationData = sdkConfigurationData;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // OkHttp requests are immutable, so a builder copy is made, and addHeader appends rather
        // than replaces, so any header of the same name already present stays.
        Request newRequest = request.newBuilder()
                .addHeader("bud-version", sdkConfigurationData.getVersionName())
                .addHeader("bud-platform", User.PlatformType.android.toString())
                .build();

        return chain.proceed(newRequest);
    }
}
