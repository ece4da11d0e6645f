/*
 * Stand-in for the unserved com.zhy:okhttputils SDK: only the members this app calls.
 * Written from the app's call sites. Requests really go out through okhttp3 (3.12, on the class
 * path); every callback (onBefore, inProgress, onResponse, onError) is delivered on the Android
 * main thread through a Handler on Looper.getMainLooper().
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    private static volatile OkHttpUtils instance;

    private volatile OkHttpClient client;
    private Handler mainHandler;

    private OkHttpUtils(OkHttpClient client) {
        this.client = client != null ? client : new OkHttpClient();
    }

    /** Installs the client every later request uses (the app calls this once at start-up). */
    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            if (instance == null) {
                instance = new OkHttpUtils(client);
            } else if (client != null) {
                instance.client = client;
            }
            return instance;
        }
    }

    public static OkHttpUtils getInstance() {
        OkHttpUtils local = instance;
        return local != null ? local : initClient(null);
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** Cancels every queued or running call whose request carries this tag. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        okhttp3.Dispatcher dispatcher = client.dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    // ---- internal: used by RequestCall and FileCallBack, not by the app ----

    /** Runs the task on the main thread (posted, so callbacks keep their order). */
    public void runOnMain(Runnable task) {
        Handler handler;
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            handler = mainHandler;
        }
        handler.post(task);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final Request request, final int id, Callback callback) {
        final Callback cb = callback != null ? callback : Callback.NONE;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                cb.onBefore(request, id);
            }
        });
        final Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(c, e, cb, id);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (c.isCanceled()) {
                        deliverError(c, new IOException("Canceled"), cb, id);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        deliverError(c, new IOException("HTTP " + response.code()
                                + " for " + request.url()), cb, id);
                        return;
                    }
                    final Object result = cb.parseNetworkResponse(response, id);
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            cb.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    deliverError(c, e, cb, id);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private void deliverError(final Call call, final Exception e, final Callback cb, final int id) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                cb.onError(call, e, id);
            }
        });
    }
}
