package com.pridefen.cameratime.community.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridefen.cameratime.R;

/**
 * Plain activity that shows the "url" extra in a WebView with JavaScript on.
 */
public class ShowWebPageActivity extends Activity {

    private WebView webView;
    private String url;
    String currentUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_webpage_activity);
        url = getIntent().getStringExtra("url");
        // currentUrl tracks the last loaded address for the override below.
        currentUrl = url;
        System.out.println("url:" +url);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        loadPage(url);
        setupWebViewClient();

    }

    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            // Returning true keeps every navigation inside this WebView instead of an external
            // browser. Both branches load a page, so the comparison does not change what loads.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.equals(currentUrl)) {
                    loadPage(currentUrl);
                } else {
                    loadPage(url);
                }
                currentUrl = url;
                return true;
            }
        });
    }

    private void loadPage(String url) {
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        // Back walks the WebView history first and only leaves the activity when there is no
        // history left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            isConsumed = true;
        } else {
            isConsumed = super.onKeyDown(keyCode, event);
        }
        return isConsumed;
    }
}
