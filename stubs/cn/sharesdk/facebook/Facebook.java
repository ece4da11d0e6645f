/*
 * Stand-in for the unserved ShareSDK (cn.sharesdk.facebook): only the members this app calls.
 * Behaves as described in cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.facebook;

import cn.sharesdk.framework.Platform;

public class Facebook extends Platform {
    public static final String NAME = "Facebook";

    public Facebook() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
