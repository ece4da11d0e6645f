/*
 * Shows the service terms from an HTML page bundled in the app's assets, using a WebView set up
 * for overview layout, zooming and enlarged text. When the app language is "zh" it loads the
 * Chinese page; any other language loads the English page. The back image finishes the screen
 * through ActivityManager2, and onDestroy unbinds the views.
 */
package com.pridefen.cameratime.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.manager.ActivityManager2;
import com.pridefen.cameratime.utils.LanguageManager;

public class ServiceClauseActivity extends BaseActivity {
    @Bind(R.id.iv_service_clause_back) ImageView ivServiceClauseBack;
    @Bind(R.id.webView) WebView webView;
    /**
     * Kept as a field so onDestroy can reach the same settings object that onCreate configured.
     */
    WebSettings webSettings;

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {

    }


    @OnClick(R.id.iv_service_clause_back)
    public void back() {
        // Leaves by asking ActivityManager2 to finish the current activity, not by calling
        // finish() directly.
        ActivityManager2.getInstance().finishCurrentActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_clause);
        ButterKnife.bind(this);
        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setBuiltInZoomControls(true);//设置出现缩放工具
        webSettings.setSupportZoom(true);// 设置支持缩放
        // Draws text at 300% of its normal size.
        webSettings.setTextZoom(300);
        // Only an exact "zh" picks the Chinese page; every other language value gets the English
        // one.
        if("zh".equals(LanguageManager.getInstance().getLanguage(this))){
            webView.loadUrl("file:///android_asset/serviceClause/index.html");
        }else {
            webView.loadUrl("file:///android_asset/serviceClause/indexen.html");
        }




    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // On destroy, the built-in zoom controls are switched back off whenever settings were
        // obtained in onCreate.
        if (webSettings != null) {
            webSettings.setBuiltInZoomControls(false);
        }
    }
}
