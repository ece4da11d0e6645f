/*
 * Stand-in for the unserved ShareSDK WeChat module (cn.sharesdk.wechat.utils): only the members
 * this app calls. WeChat starts this screen when the user comes back from it; here the request
 * comes in the starting intent: EXTRA_COMMAND (COMMAND_GET_MESSAGE or COMMAND_SHOW_MESSAGE) and
 * EXTRA_APP_MESSAGE (true for an app message, WXAppExtendObject). The matching hook gets the
 * message, then the screen closes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    public static final String EXTRA_COMMAND = "wechat_command";
    public static final String EXTRA_APP_MESSAGE = "wechat_app_message";
    public static final int COMMAND_GET_MESSAGE = 3;
    public static final int COMMAND_SHOW_MESSAGE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WXMediaMessage msg = new WXMediaMessage();
        if (intent.getBooleanExtra(EXTRA_APP_MESSAGE, false)) {
            msg.mediaObject = new WXAppExtendObject();
        }
        int command = intent.getIntExtra(EXTRA_COMMAND, 0);
        if (command == COMMAND_GET_MESSAGE) {
            onGetMessageFromWXReq(msg);
        } else if (command == COMMAND_SHOW_MESSAGE) {
            onShowMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
