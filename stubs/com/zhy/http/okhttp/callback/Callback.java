/*
 * Stand-in for the unserved com.zhy:okhttputils SDK: only the members this app calls.
 * Base request callback. parseNetworkResponse runs on the okhttp worker thread; onBefore,
 * inProgress, onResponse and onError are called on the Android main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Before the request is sent (main thread). */
    public void onBefore(Request request, int id) {
    }

    /** Download progress as a 0..1 fraction of total bytes (main thread). */
    public void inProgress(float progress, long total, int id) {
    }

    /** Turns the successful response into the value passed to onResponse (worker thread). */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Network failure, HTTP error status, cancellation or parse failure (main thread). */
    public abstract void onError(Call call, Exception e, int id);

    /** Result of parseNetworkResponse (main thread). */
    public abstract void onResponse(T response, int id);

    /** Used internally when execute is given no callback. */
    @SuppressWarnings("rawtypes")
    public static final Callback NONE = new Callback() {
        @Override
        public Object parseNetworkResponse(Response response, int id) {
            return null;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
        }

        @Override
        public void onResponse(Object response, int id) {
        }
    };
}
