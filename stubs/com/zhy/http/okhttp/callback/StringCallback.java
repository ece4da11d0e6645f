/*
 * Stand-in for the unserved com.zhy:okhttputils SDK: only the members this app calls.
 * Delivers the response body as a String. The app overrides either onResponse(String, int) or
 * onResponse(Object, int) (BeanCallback), so both exist: the Object one hands on to the String one.
 */
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback<Object> {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }

    @Override
    public void onResponse(Object response, int id) {
        onResponse((String) response, id);
    }

    public void onResponse(String response, int id) {
    }
}
