/*
 * Implements PushCallbacks on top of the JPush SDK. Custom messages become local notifications,
 * limited by the counter kept in PushManager. Arriving notifications set the launcher badge from a
 * "redNum" field in the extra JSON and broadcast PushManager.messageAction. Opening a notification
 * while the app is in the background starts AlertTypeActivity.
 */
package com.pridefen.cameratime.common.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.community.activity.AlertTypeActivity;
import com.pridefen.cameratime.community.activity.CommentActivity;
import com.pridefen.cameratime.community.activity.MainActivity;

import java.util.HashSet;
import java.util.Set;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushHandler implements PushCallbacks {

    @Override
    public void onMessageReceived(Context context, Bundle bundle) {
        // Only the first three custom messages (counts 0, 1, 2) are shown; the counter still rises
        // on every message, so from the fourth on nothing is displayed.
        int badgeCount = PushManager.getInstance().getBadgeCount();
        if (badgeCount < 3) {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            showNotification(context, message);
        }
        PushManager.getInstance().setBadgeCount(++badgeCount);
    }

    private void showNotification(Context context, String message) {
        // The id is the count before this message's increment, so the first three messages use ids
        // 0, 1 and 2 and stay as separate notifications.
        int notificationId = PushManager.getInstance().getBadgeCount();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.icon)
                .setContentTitle(context.getString(R.string.AppName))
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true);
        Intent intent = new Intent(context, CommentActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // that opens CommentActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.notify(notificationId <= 2 ? notificationId : 2, mBuilder.build());
    }

    // 打开自定义的Activity
    @Override
    public void onNotificationOpened(Context context, Bundle bundle) {
        LogUtils.logDebug("JIGUANG-JPush", "[JPushReceiver] onReceive - MainActivity.isCreated " + MainActivity.isAlive);
        // When the app is in the foreground nothing is started; NEW_TASK is required because this
        // may run from a non-activity context.
        if (!NetworkUtils2.isAppInForeground(context)) {
            Intent i = new Intent(context, AlertTypeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(i);
        }
    }

    @Override
    public void onNotificationReceived(Context context, Bundle bundle) {
        int count = parseRedNum(bundle);
        // The badge is capped at 99; for example redNum 150 shows 99, and a missing or unparsable
        // value shows 0.
        ShortcutBadger.applyCount(context, count <= 99 ? count : 99);
        // Listeners for messageAction get this broadcast on every notification arrival, regardless
        // of the parsed count.
        context.sendBroadcast(new Intent(PushManager.messageAction));
    }

    @Override
    public void initNotification(Activity activity) {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(activity);
        builder.statusBarDrawable = R.mipmap.ic_launcher;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; //设置为自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声
        // Registers the builder under id 1, so pushes must request builder 1 to use this icon,
        // auto-cancel and sound.
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    @Override
    public void setAlias(Context context, String alias) {
        // The alias is registered with the single tag "redNum"; the callback logs only success
        // code 0, and other codes are ignored.
        Set<String> tags = new HashSet<>(3);
        tags.add("redNum");
        JPushInterface.setAliasAndTags(context, alias, tags, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                if (i == 0){
                    LogUtils.logDebug("JPush-", "setAliasAndTags success " + s);
                }
            }
        });
    }

    private int parseRedNum(Bundle bundle) {
        int redNum = 0;
        // An empty or missing extra yields 0; invalid JSON, a missing "redNum" key or a
        // non-numeric value also fall back to 0 through the catches.
        if (!TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
            try {
                JSONObject jsonObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                String num = jsonObject.getString("redNum");
                redNum = Integer.parseInt(num);
            } catch (JSONException e) {
            } catch (Exception e) {
            }
        }
        return redNum;
    }




}
