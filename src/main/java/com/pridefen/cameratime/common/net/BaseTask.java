/*
 * Runs one signed HTTP request per task on a shared thread pool and parses the JSON reply into the
 * subclass's result class. On the pool thread, requestInBackground asks the subclass for a URL and
 * parameters, drops empty entries, signs what is left, then sends a GET when requestType is 110
 * and a POST otherwise, both through the ZeroHttpClient singleton. The parsed object, or null,
 * comes back to the main thread, where onPostExecute chooses between onRequestError and
 * onRequestSuccess. startOnPool is the entry point that uses the shared executor.
 */
package com.pridefen.cameratime.common.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.squareup.okhttp.Response;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.utility.core.NetworkUtils;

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
 * Simple background worker using {@link AsyncTask}
 */
public abstract class BaseTask<T> extends AsyncTask<Void, Void, T> {
    private final String className;
    /**
     * Chooses the HTTP method in requestInBackground: 110 means GET and any other value means
     * POST. Subclasses set it before the task starts.
     */
    protected int requestType;
    /**
     * When true, the sessid response header is copied into sessionId, which getSessionId returns
     * once the request has run.
     */
    private boolean saveSession = false;
    private String sessionId;
    private Context context;

    /** The thread factory */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        // Shared by every BaseTask, so thread names count up from 1 across all tasks: BaskTask #1,
        // BaskTask #2 and so on.
        private final AtomicInteger counter = new AtomicInteger(1);
        public Thread newThread(Runnable r) {
            return new Thread(r, "BaskTask #" + counter.getAndIncrement());
        }
    };
    /** 定义线程池的 */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(128);
    /**
     * The 6 core threads are used first. Later tasks wait in the 128-slot queue, and extra threads
     * up to 128 start only once that queue is full. With 128 threads busy and 128 tasks queued,
     * ThreadPoolExecutor's default policy rejects the next task with RejectedExecutionException.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(6, 128, 10, TimeUnit.SECONDS,
            workQueue, threadFactory); // 核心线程数, 最大线程数, 闲置线程存活时间, 时间单位(此处是秒)

    public BaseTask(Context context) {
        this.className = getClass().getSimpleName();
        // Kept for the network-availability checks made both on the pool thread and on the main
        // thread.
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground starts.
        onPrepare();
    }

    @Override
    protected void onPostExecute(T response) {
        super.onPostExecute(response);
        // Availability is checked again here, so losing the connection during the request reports
        // 401 even if a result arrived. Otherwise a null result reports 402; that covers a failed
        // send, a non-success response and unparseable JSON.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            onRequestError(null, 401);
        } else {
            if (response == null) {
                onRequestError(null, 402);
            } else {
                onRequestSuccess(response);
            }
        }
    }

    /**
     * 任务被取消时，结果同样交给 onRequestSuccess 处理
     * @param result
     */
    @Override
    protected void onCancelled(T result) {
        super.onCancelled(result);
        // The result may be null, because a cancelled task can stop before anything is parsed.
        // onRequestSuccess implementations must therefore accept null.
        onRequestSuccess(result);
    }

    @Override
    protected T doInBackground(Void... params) {
        return requestInBackground(params);
    }

    protected T requestInBackground(Void... args) {
        T result = null;
        try {
            // A routing failure is only printed, and the request still goes out over whatever
            // network is active.
            NetworkUtils.routeToPreferredNetwork(MyApplication.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no network nothing is sent and null is returned, which onPostExecute then reports
        // as 401.
        if (NetworkUtils.isNetworkAvailable(context)) {

            String url = getUrl();
            if (TextUtils.isEmpty(url)) {
                // Thrown on the pool thread and not caught here, so every code a subclass uses
                // must map to a non-empty URL.
                throw new IllegalArgumentException("url not is null!");
            }

            Map<String, String> params = new HashMap<String, String>();
            // appendParams may fill the given map or return a different one. Only the returned map
            // is used from here on.
            params = appendParams(params);
            // 去除空内容
            params = removeEmptyEntries(params);

            // An empty map is left unsigned. For a POST, executePost then sends nothing and
            // returns null, so the task ends with a null result.
            if (!params.isEmpty()) {
                // 签名
                params = ZeroHttpClient.getInstance().signParams(params);
            }
            Response response = null;
            String json = null;
            try {
                // For a GET, the signed parameters go into the query string instead of a form
                // body.
                if (110 == requestType) {
                    url = ZeroHttpClient.getInstance().buildGetUrl(url, params);
                    response = ZeroHttpClient.getInstance().executeGet(url);
                } else {
                    // 传递所有参数signParams，执行post接口
                    response = ZeroHttpClient.getInstance().executePost(url, params);
                }

                if (response != null && saveSession) {
                    // The header is read even from non-success responses, and a missing header
                    // stores null.
                    sessionId = response.header("sessid");
                }

                if (response != null && response.isSuccessful()) {
                    json = response.body().string();
                    // Only responses that isSuccessful accepts (2xx) are parsed. Any other status
                    // leaves result null.
                    result = JSON.parseObject(json, getResultClass());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                // json 解析失败时，截去最后一个逗号之后的内容再解析一次
                if (e instanceof JSONException && response != null && json != null) {
                    try {
                        // Keeps the text up to the last comma and closes the object. For example,
                        // {"a":1,"b": becomes {"a":1}. With no comma at all, only "}" is left to
                        // parse.
                        String tempJson = json.substring(0, json.lastIndexOf(",") == -1 ? 0 : json.lastIndexOf(","))
                                + "}";
                        result = JSON.parseObject(tempJson, getResultClass());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    public Map<String, String> removeEmptyEntries(Map<String, String> params) {
        if (params != null && params.size() != 0) {
            Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                    iter.remove();
                }
            }
        }

        return params;
    }

    /***
     * 是否从响应头中保存 sessid
     * @param saveSession
     */
    public void setSaveSession(boolean saveSession) {
        this.saveSession = saveSession;
    }

    /** 获取sessionid */
    public String getSessionId() {
        return sessionId;
    }

    /******************************* abstract ***************************/

    // 请求地址
    protected abstract String getUrl();

    /****
     * 拼接请求参数
     * @param param
     * @return
     */
    protected abstract Map<String, String> appendParams(Map<String, String> param);

    protected abstract void onPrepare();

    protected abstract Class<T> getResultClass();

    protected abstract void onRequestSuccess(T result);

    protected abstract void onRequestError(Exception error, int code);

    public void startOnPool() {
        executeOnExecutor(executor, new Void[0]);
    }

}
