/*
 * Stand-in for the unserved com.zhy:okhttputils SDK: only the members this app calls.
 * GET request: params are appended to the url as query parameters.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        HttpUrl.Builder ub = parsedUrl().newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                ub.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return new RequestCall(requestBuilder(ub.build()).get().build(), 0);
    }
}
