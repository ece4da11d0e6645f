/*
 * Process-wide singleton that forwards push events to a PushCallbacks handler, created as a
 * JPushHandler. It also holds the custom-message counter that the handler reads and writes.
 */
package com.pridefen.cameratime.common.push;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.pridefen.cameratime.common.utils.LogUtils;

public class PushManager {

    private static PushManager instance;
    public PushCallbacks handler;
    /**
     * The action JPushHandler broadcasts when a notification arrives, so receivers elsewhere can
     * register for it.
     */
    public static String messageAction = "com.pridefen.camera.message.receive";
    // 已收到的自定义消息数量
    private int badgeCount = 0;

    {
        // Runs on each construction; since the field is public, the handler can be replaced after
        // getInstance.
        handler = new JPushHandler();
    }

    public static PushManager getInstance() {
        // Lazy creation under the class lock, so concurrent first calls cannot create two
        // instances.
        synchronized (PushManager.class) {
            if (null == instance) {
                instance = new PushManager();
            }
            return instance;
        }
    }

    public void initNotification(Activity activity) {
        handler.initNotification(activity);
    }

    public void onMessageReceived(Context context, Bundle bundle) {
        handler.onMessageReceived(context, bundle);
    }

    public void onNotificationOpened(Context context, Bundle bundle) {
        handler.onNotificationOpened(context, bundle);
    }

    public void onNotificationReceived(Context context, Bundle bundle) {
        handler.onNotificationReceived(context, bundle);
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public void setAlias(Context context, String alias) {
        // The alias is logged after it is handed to the handler.
        handler.setAlias(context, alias);
        LogUtils.logDebug("jpush", "alias = " + alias);
    }

}
