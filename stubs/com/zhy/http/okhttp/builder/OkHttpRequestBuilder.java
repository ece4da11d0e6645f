/*
 * Stand-in for the unserved com.zhy:okhttputils SDK: only the members this app calls.
 * Common part of the request builders (url, tag, headers, params); build() makes an okhttp3
 * Request wrapped in a RequestCall.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<String, String>();
    protected final Map<String, String> params = new LinkedHashMap<String, String>();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /** Replaces the headers; entries with a null name or value are left out. */
    public T headers(Map<String, String> headers) {
        this.headers.clear();
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return self();
    }

    /** Replaces the request parameters; entries with a null name or value are left out. */
    public T params(Map<String, String> params) {
        this.params.clear();
        if (params != null) {
            this.params.putAll(params);
        }
        return self();
    }

    public abstract RequestCall build();

    /** Throws IllegalArgumentException for a missing or malformed url, as a builder would. */
    protected HttpUrl parsedUrl() {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null");
        }
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        return parsed;
    }

    protected Request.Builder requestBuilder(HttpUrl httpUrl) {
        Headers.Builder hb = new Headers.Builder();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                hb.add(e.getKey(), e.getValue());
            }
        }
        return new Request.Builder().url(httpUrl).headers(hb.build()).tag(tag);
    }
}
