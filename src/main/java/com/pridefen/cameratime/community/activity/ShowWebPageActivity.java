package com.pridefen.cameratime.community.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridefen.cameratime.R;

/**
 * Plain activity that shows the "url" extra in a WebView with JavaScript on.
 */
public class ShowWebPageActivity extends Activity {

    /** Value of the "from" extra when the page was opened by tapping the splash ad. */
    public static final int FROM_SPLASH_AD = 2;

    private WebView webView;
    private String url;
    String currentUrl = "";
    private int from;

    public static void start(Context context, String url, boolean option) {
        start(context, url, option, 0);
    }

    /**
     * Opens url in this screen. option is the callers' flag (true for ads and feed posts, false for
     * terms, handbook and banners); this screen has no title bar or menu for it to change, so it
     * is not used. from is FROM_SPLASH_AD when the splash opened the page and has already
     * finished itself; leaving the page then opens MainActivity instead of leaving the app.
     */
    public static void start(Context context, String url, boolean option, int from) {
        Intent intent = new Intent(context, ShowWebPageActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("from", from);
        // Adapters and fragments may pass a non-activity context, which needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_webpage_activity);
        url = getIntent().getStringExtra("url");
        from = getIntent().getIntExtra("from", 0);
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

            // Returning false lets this WebView carry on with every navigation itself instead of
            // an external browser, so redirects do not add entries to its history.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                currentUrl = url;
                return false;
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

    @Override
    public void finish() {
        // The splash finished itself before opening the ad, so nothing is below this screen.
        if (from == FROM_SPLASH_AD) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
    }
}
