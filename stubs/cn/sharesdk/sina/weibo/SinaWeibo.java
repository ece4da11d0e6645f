/*
 * Stand-in for the unserved ShareSDK (cn.sharesdk.sina.weibo): only the members this app calls.
 * Behaves as described in cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
