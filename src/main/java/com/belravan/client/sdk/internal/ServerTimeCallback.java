/*
 * Handles the asynchronous reply of a server time request made through ApiProxy. Both outcomes
 * first unregister the call from the network retry module. A successful response updates the
 * server time from the JSON body, and a failed one is checked for a mandatory app update.
 */
package com.belravan.client.sdk.internal;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ServerTimeCallback implements Callback {
    final ApiProxy apiProxy;

    ServerTimeCallback(ApiProxy apiProxy) {
        this.apiProxy = apiProxy;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        apiProxy.networkRetryModule.unregisterRetryCall(call);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        apiProxy.networkRetryModule.unregisterRetryCall(call);
        // string() reads the whole body once and closes it, so the JSON is parsed before the
        // status is checked.
        String jsonData = response.body().string();
        Map<String, Object> json = ApiProxy.jsonToMap(jsonData);

        if (response.isSuccessful()) {
            apiProxy.updateServerTime(json, false);
        } else {
            if (apiProxy.mandatoryAppUpdate(json))
                return;
        }
    }
};
