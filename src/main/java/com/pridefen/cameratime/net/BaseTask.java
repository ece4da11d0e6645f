/*
 * Runs an HTTP request off the main thread on a shared pool and parses the JSON reply into the
 * subclass's model type. A subclass supplies the URL, the parameters, the model class and the
 * callbacks. startTask runs onBeforeRequest first, then request on a pool thread, then onSuccess
 * or onFailure. Empty parameters are removed and the rest encrypted before sending, and the
 * reply's sessid header can be kept for the caller.
 */
package com.pridefen.cameratime.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.squareup.okhttp.Response;
import com.pridefen.cameratime.MyApplication;
import com.pridefen.corelibrary.log.ErrorReporter;
import com.pridefen.corelibrary.utils.AnalyticsAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * AsyncTask的基类
 */

public abstract class BaseTask<T> extends AsyncTask<Void, Void, T> {

    /**
     * Shared by every BaseTask instance in the process.
     */
    private static final BlockingQueue<Runnable> workQueue;
    private static final ThreadFactory threadFactory;
    private static final ThreadPoolExecutor executor;
    private Context context;
    /**
     * Chooses the HTTP method in request: 110 sends a GET built by buildGetUrl, and any other
     * value sends a POST.
     */
    protected int requestCode;
    private String sessionId;
    private final String tag = this.getClass().getSimpleName();
    /**
     * When true, request copies the reply's sessid header into sessionId even if the reply was not
     * successful.
     */
    private boolean keepSession = false;

    public BaseTask(Context context) {
        this.context = context;
    }

    static {
        workQueue = new LinkedBlockingQueue<Runnable>(128);
        threadFactory = new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "BaskTask #" + counter.getAndIncrement());
            }
        };
        // ThreadPoolExecutor adds threads beyond the 6 core ones only when the 128-slot queue is
        // full, so at most 6 requests run at once until 128 are waiting. With 128 threads and a
        // full queue, the default policy makes startTask throw RejectedExecutionException.
        executor = new ThreadPoolExecutor(6, 128, 10, TimeUnit.SECONDS, workQueue, threadFactory);
    }

    // 获取接口的url
    protected abstract String getUrl();

    // 在请求网络之前，配置参数
    protected abstract Map<String, String> addParams(Map<String, String> params);

    // 在向网络请求之前，通知UI
    protected abstract void onBeforeRequest();

    // 网络请求成功之后，返回数据给调用者
    protected abstract void onSuccess(T result);

    // 网络请求失败，通知调用者失败的原因
    protected abstract void onFailure(Exception exception, int errorCode);

    // 获得接口返回的数据的类
    protected abstract Class<T> getModelClass();

    /**
     * Returns null when the network is down, the reply fails or cannot be parsed, or an
     * IOException occurs, and onPostExecute turns that null into code 401 or 402.
     */
    protected T request(Void... params) {
        T result = null;
        try {
            // A failure here is only printed, so the request still goes ahead.
            AnalyticsAgent.init(MyApplication.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AnalyticsAgent.isNetworkAvailable(context)) {
            String url = getUrl();
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("url not is null!");
            }
            // 移除空的参数、然后加密
            Map<String, String> map = removeEmptyParams(addParams(new HashMap<>()));
            // Encryption is skipped when no parameter survives, so an empty map is sent as is.
            if (!map.isEmpty()) {
                map = HttpClient.getInstance().encryptParams(map);
            }
            String data = null;
            Response response = null;
            try {
                if (110 == requestCode) {
                    url = HttpClient.getInstance().buildGetUrl(url, map);
                    response = HttpClient.getInstance().get(url);
                } else {
                    response = HttpClient.getInstance().post(url, map);
                }
                if (response != null && keepSession) {
                    sessionId = response.header("sessid");
                }
                if (response != null && response.isSuccessful()) {
                    data = response.body().string();
                    result = JSON.parseObject(data, getModelClass());
                }
            } catch (IOException e) {
                // 网络连接失败
                e.printStackTrace();
                ErrorReporter.report(e, tag);
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.report(e, tag);
                // Only a JSON parse failure with a body in hand gets a second try: the text is cut
                // at its last comma and closed with a brace. For example, {"a":1,"b":"x becomes
                // {"a":1}. With no comma, the text becomes just "}".
                if (e instanceof JSONException) {
                    // 说明是Json解析的问题，这里先做处理
                    if (response != null && data != null) {
                        try {
                            // 截取到最后一个逗号之前，没有逗号时取空
                            int endIndex = data.lastIndexOf(",") == -1 ? 0 : data.lastIndexOf(",");
                            // 重建Json字符串
                            data = data.substring(0, endIndex) + "}";
                            result = JSON.parseObject(data, getModelClass());
                        } catch (Exception json) {
                            json.printStackTrace();
                            ErrorReporter.report(json, tag);
                        }
                    }
                }
            }
        }
        return result;
    }


    /**
     * 通过获得的参数、返回一个去掉空参数的map
     */
    public Map<String, String> removeEmptyParams(Map<String, String> params) {
        // Removes entries in place, so the same map is returned. Entries with a null or empty key
        // or value are dropped, and a null map comes back as null.
        if (params != null && params.size() != 0) {
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                    // 如果key或者value为空，移除
                    it.remove();
                }
            }
        }
        return params;
    }

    public void setKeepSession(boolean keepSession) {
        this.keepSession = keepSession;
    }

    /**
     * Set only after the task ran with keepSession on, and null until then.
     */
    public String getSessionId() {
        return this.sessionId;
    }


    @Override
    protected T doInBackground(Void... params) {
        return request(params);
    }


    // 网络请求之前、刷新UI
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onBeforeRequest();
    }

    // 启动task
    public void startTask() {
        // Uses the shared pool instead of AsyncTask's default executor, and like any AsyncTask it
        // can be started only once.
        executeOnExecutor(executor, new Void[0]);
    }

    @Override
    protected void onCancelled(T result) {
        super.onCancelled(result);
        onSuccess(result);
    }

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        // The network is checked again here, so 401 reflects connectivity at the end of the
        // request. With the network up, a null result from any cause becomes 402.
        if (!AnalyticsAgent.isNetworkAvailable(context)) {
            // 网络不可用
            onFailure(null, 401);
        } else if (result == null) {
            // 没有取得数据
            onFailure(null, 402);
        } else {
            onSuccess(result);
        }
    }
}
