/*
 * Contract that PushManager forwards to: notification setup, custom-message arrival, notification
 * arrival, notification open and alias registration.
 */
package com.pridefen.cameratime.common.push;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public interface PushCallbacks {

    void initNotification(Activity activity);

    void onMessageReceived(Context context, Bundle bundle);

    void onNotificationReceived(Context context, Bundle bundle);

    void onNotificationOpened(Context context, Bundle bundle);

    void setAlias(Context context, String alias);
}
