/*
 * Stand-in for the unserved ShareSDK WeChat module (cn.sharesdk.wechat.utils): only the members
 * this app calls. No WeChat client talks to it, so it has nothing to hand on: it closes at once
 * and never calls the two message hooks.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
