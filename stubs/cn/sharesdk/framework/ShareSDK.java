/*
 * Stand-in for the unserved ShareSDK (cn.sharesdk.framework): only the members this app calls.
 * No sharing service is behind it; see Platform for what the platforms do. What the app has
 * shared since the SDK was initialised is kept in a record (shared()) that tests read.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.List;

public final class ShareSDK {

    /** One share as the app handed it to a platform. */
    public static final class Shared {
        public final String platform, title, text, url, imageUrl, imagePath;
        public final int shareType;

        Shared(String platform, String title, String text, String url, String imageUrl, String imagePath, int shareType) {
            this.platform = platform;
            this.title = title;
            this.text = text;
            this.url = url;
            this.imageUrl = imageUrl;
            this.imagePath = imagePath;
            this.shareType = shareType;
        }
    }

    private static Context context;
    private static final List<Shared> SHARED = new ArrayList<>();

    private ShareSDK() {
    }

    public static synchronized void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext();
        SHARED.clear();
    }

    /** A platform object for the given name (Facebook.NAME, Wechat.NAME, ...); never null. */
    public static Platform getPlatform(String name) {
        if (Facebook.NAME.equals(name)) {
            return new Facebook();
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        return new Platform(name);
    }

    /** What was shared since the SDK was initialised, oldest first. */
    public static synchronized List<Shared> shared() {
        return new ArrayList<>(SHARED);
    }

    static synchronized Context context() {
        return context;
    }

    static synchronized void record(Shared shared) {
        SHARED.add(shared);
    }
}
