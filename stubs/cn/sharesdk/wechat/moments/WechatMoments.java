/*
 * Stand-in for the unserved ShareSDK (cn.sharesdk.wechat.moments): only the members this app calls.
 * Behaves as described in cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
