/*
 * Receives WeChat callbacks through the ShareSDK handler activity. Incoming get-message requests
 * are ignored. Show-message requests are only checked for an app-extend payload.
 */
package com.pridefen.cameratime.wxapi;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 微信回调
 */
public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // The null checks and instanceof test keep the cast from failing on an empty or other
        // media type.
        if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
        }
    }
}
