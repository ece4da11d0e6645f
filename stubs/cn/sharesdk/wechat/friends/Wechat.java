/*
 * Stand-in for the unserved ShareSDK (cn.sharesdk.wechat.friends): only the members this app calls.
 * Behaves as described in cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
