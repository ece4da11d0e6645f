/*
 * Shows the vendor's website in an embedded web view, using the Chinese home page when the app
 * language code is "zh" and the English page otherwise. onCreate binds the views, enables
 * JavaScript, loads the home page and then installs a client that keeps every link inside this
 * view while tracking the last requested URL in currentUrl. The hardware back key steps back
 * through the web history before falling through to the default behaviour. The back image closes
 * the top activity.
 */
package com.pridefen.cameratime.community.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.BaseActivity;
import com.pridefen.cameratime.common.activity.ActivityStack;
import com.pridefen.cameratime.common.utils.LanguageManager;
import com.pridefen.cameratime.community.bean.EventCenter;

public class ZOWebsiteActivity extends BaseActivity {

    private WebView siteWebView;
    private String homeUrl;
    private String currentUrl = "";
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.webView)
    WebView webView;

    @Override
    protected void onEventReceived(EventCenter eventCenter) {

    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pridefen_website);
        ButterKnife.bind(this);
        if ("zh".equals(LanguageManager.getInstance().getLanguageCode())) {
            homeUrl = "http://www.vendor.example";
        } else {
            homeUrl = "http://www.vendor.example/en/index.html";
        }
        currentUrl = homeUrl;
        // This looks up the same view id that ButterKnife bound into webView, so both fields refer
        // to one view.
        siteWebView = (WebView) findViewById(R.id.webView);
        siteWebView.getSettings().setJavaScriptEnabled(true);
        loadUrl(homeUrl);
        setupWebViewClient();

    }

    private void setupWebViewClient() {
        siteWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 所有链接都在当前 WebView 中加载
                if (url.equals(currentUrl)) {
                    loadUrl(currentUrl);
                } else {
                    loadUrl(url);
                }
                // Returning true tells the WebView that the load was handled here, since loadUrl
                // has already started it.
                currentUrl = url;
                return true;
            }
        });
    }

    private void loadUrl(String s) {
        siteWebView.loadUrl(s);
    }

    @OnClick(R.id.back)
    public void back() {
        ActivityStack.getInstance().finishTopActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && siteWebView.canGoBack()) {
            siteWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super.onDestroy clears the bound back and webView fields.
        ButterKnife.unbind(this);

    }
}
