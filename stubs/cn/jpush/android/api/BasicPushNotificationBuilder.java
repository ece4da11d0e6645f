/*
 * Stand-in for the unserved JPush SDK (cn.jpush.android.api): only the members this app calls.
 * Holds the notification settings the app sets; nothing shows notifications from it.
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
