package com.pridefen.cameratime.common.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.pridefen.cameratime.common.net.HttpClient;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Wraps one OkHttpClient with 10-second timeouts and the platform's default certificate checks;
 * keeps the last url and callback so a 995 message can resend that request.
 */
public class HttpRequestManager {
    X509TrustManager trustManager;

    public static HttpRequestManager instance;
    SSLSocketFactory sslSocketFactory = null;
    OkHttpClient client;
    private String url;
    com.squareup.okhttp.Callback callback;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 995 repeats the most recent request() call, because url and callback are
                // only set there; execute() alone does not update them.
                case 995:
                    execute(url, callback);
                    break;
            }
        }
    };

    /**
     * Not synchronized, so two threads calling this at the same time can each build their own
     * client.
     */
    public static HttpRequestManager getInstance() {
        if (instance == null)
            instance = new HttpRequestManager();
        return instance;
    }

    public HttpRequestManager() {
        this.client = new OkHttpClient();
        // Must run before setSslSocketFactory, since sslSocketFactory stays null until initSsl
        // fills it.
        initSsl();
        client.setSslSocketFactory((sslSocketFactory));
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setWriteTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(10, TimeUnit.SECONDS);
    }

    // 使用系统默认的证书校验
    private void initSsl() {
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted CAs.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            for (TrustManager manager : trustManagers) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                    break;
                }
            }
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // Any setup failure is rethrown unchecked, so the constructor and getInstance() fail
            // outright and do not fall back to a client without SSL.
            throw new RuntimeException(e);
        }
    }

    public void request(String url, com.squareup.okhttp.Callback callback) {
        this.url = url;
        this.callback = callback;
        execute(url,callback);
    }

    public void execute(String url, com.squareup.okhttp.Callback callback) {
        try {
            // Same auth headers as every backend request: sendsessid (session token) and v.
            Request request = new Request.Builder().headers(Headers.of(HttpClient.buildHeaders())).url(url).build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }
    }
}
