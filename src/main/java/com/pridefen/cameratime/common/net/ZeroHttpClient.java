/*
 * A blocking HTTP client that wraps a single com.squareup.okhttp OkHttpClient with a 30-second
 * connect timeout, created once through a holder class. It builds GET URLs from parameter maps,
 * signs maps with a sorted-key signature plus a Unix-seconds time field, and sends POST forms.
 * Every request carries the v and sendsessid headers set in newRequestBuilder. Its calls block the
 * calling thread, which is why BaseTask makes them from its pool thread.
 */
package com.pridefen.cameratime.common.net;

import android.text.TextUtils;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.pridefen.cameratime.common.utils.ParamSignUtils;
import com.pridefen.cameratime.common.utils.UserUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

public class ZeroHttpClient {
    private final OkHttpClient client;
    final String className = ZeroHttpClient.class.getSimpleName();
    static final MediaType JSON_TYPE =MediaType.parse("application/json; charset=utf-8");

    private ZeroHttpClient() {
        client = new OkHttpClient();
        client.setConnectTimeout(30, TimeUnit.SECONDS);
    }

    private static class SingletonHolder {
        /**
         * Built the first time getInstance loads this holder class, by Java class initialization.
         */
        private static final ZeroHttpClient INSTANCE = new ZeroHttpClient();
    }

    public static ZeroHttpClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /*******************get*************************************/

    /***拼接get请求*/
    public String buildGetUrl(String url, Map<String, String> params) throws UnsupportedEncodingException {

        // A null or empty map returns url unchanged, with no "?" added.
        if (params != null && params.size() != 0) {
            StringBuilder sb = new StringBuilder();

            sb.append(url).append("?");

            if (params != null && params.size() != 0) {
                Iterator<Entry<String, String>> iter = params.entrySet().iterator();
                while (iter.hasNext()) {
                    Entry<String, String> entry = iter.next();

                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        // Values are URL-encoded and keys are not. For {"uid":"7","q":"a b"}, the
                        // result reads url?uid=7&q=a+b, in the map's iteration order.
                        sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "utf-8"));
                        sb.append("&");
                    }
                }

                // Removes the trailing "&". When every entry was skipped, it removes the "?"
                // instead, leaving the plain url.
                sb.deleteCharAt(sb.length() - 1);
            }

            url = sb.toString();
        }

        return url;
    }

    private Response executeRequest(Request request) throws IOException {
        // execute blocks until the response headers arrive or the call fails.
        return client.newCall(request).execute();
    }

    private Request.Builder newRequestBuilder() {
        Request.Builder builder = new Request.Builder();
        builder.addHeader("v", HttpClient.buildVersionTag());
        // The token is read from UserUtils each time a request is built, so a logout or login
        // takes effect on the next request.
        builder.addHeader("sendsessid", UserUtils.getToken());
        return builder;
    }

    /***
     * @param url
     * @return
     * @throws IOException
     */
    public Response executeGet(String url) throws IOException {
        Request request = newRequestBuilder().url(url).build();
        Response response = executeRequest(request);
        return response;
    }



    /*******************post*************************************/
    /****
     * 为参数添加签名和时间戳
     *
     * @param params
     * @return
     */
    public Map<String, String> signParams(Map<String, String> params) {
        if (params != null && params.size() != 0) {
            // The signature is computed over the sorted parameters before sign and time are added,
            // so neither of them is part of it. The map passed in is changed in place and then
            // returned.
            String sign = ParamSignUtils.sign(ParamSignUtils.sortByKey(params));
            params.put("sign", sign);
            // Unix time in whole seconds, for example 1700000000123 ms becomes "1700000000".
            params.put("time", String.valueOf(System.currentTimeMillis() / 1000));

        }

        return params;
    }

    /****
     * 执行http post数据处理
     * @param url
     * @param params
     * @return
     * @throws IOException
     */
    public Response executePost(String url, Map<String, String> params) throws IOException {
        Response response = null;

        // A null or empty map sends no request and returns null.
        if (params != null && params.size() != 0) {
            FormEncodingBuilder b = new FormEncodingBuilder();
            Iterator<Entry<String, String>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                // Entries with an empty key or value are left out of the form.
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    b.add(entry.getKey(), entry.getValue());
                }
            }
            RequestBody producesBody = b.build();
            Request request = newRequestBuilder().url(url).post(producesBody).build();
            response = executeRequest(request);
        }

        return response;
    }

}
