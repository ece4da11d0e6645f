/*
 * Stand-in for the unserved ShareSDK (cn.sharesdk.framework): only the members this app calls.
 * No sharing service is behind it. What the app shares goes to a record a test can read
 * (ShareSDK.shared()) and the platform's callback then reports completion on the main thread, as
 * the platform does once the user has posted. A platform's client counts as installed when its
 * app's package is on the phone (WeChat com.tencent.mm, Weibo com.sina.weibo, Facebook
 * com.facebook.katana); sharing to WeChat without it reports an error. authorize() completes and
 * makes isAuthValid() true, kept in the app's preferences like a login token.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_VIDEO = 6;

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    /** Whether the platform's own app is installed on the phone. */
    public boolean isClientValid() {
        String pkg = clientPackage();
        Context context = ShareSDK.context();
        if (pkg == null || context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAuthValid() {
        Context context = ShareSDK.context();
        return context != null && prefs(context).getBoolean(name, false);
    }

    public void SSOSetting(boolean disableSSO) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Records the share, then reports completion (or an error for WeChat without its client). */
    public void share(ShareParams params) {
        if (name.startsWith("Wechat") && !isClientValid()) {
            report(ACTION_SHARE, new IllegalStateException("WeChat is not installed"));
            return;
        }
        ShareSDK.record(new ShareSDK.Shared(name, params.title, params.text, params.url,
                params.imageUrl, params.imagePath, params.shareType));
        report(ACTION_SHARE, null);
    }

    /** The user signs in to the platform: the authorisation is kept and completion reported. */
    public void authorize() {
        Context context = ShareSDK.context();
        if (context != null) {
            prefs(context).edit().putBoolean(name, true).apply();
        }
        report(ACTION_AUTHORIZING, context == null ? new IllegalStateException("ShareSDK not initialised") : null);
    }

    private void report(final int action, final Throwable error) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    l.onComplete(Platform.this, action, new HashMap<String, Object>());
                } else {
                    l.onError(Platform.this, action, error);
                }
            }
        });
    }

    private String clientPackage() {
        if (name.startsWith("Wechat")) {
            return "com.tencent.mm";
        } else if ("SinaWeibo".equals(name)) {
            return "com.sina.weibo";
        } else if ("Facebook".equals(name)) {
            return "com.facebook.katana";
        }
        return null;
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sharesdk_standin_auth", Context.MODE_PRIVATE);
    }

    /** Share content. */
    public static class ShareParams {
        String title;
        String text;
        String url;
        String imagePath;
        String imageUrl;
        int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
