/*
 * Handles incoming Firebase Cloud Messaging messages for the app. onMessageReceived reads two
 * "1"/other flags from the message's data map. Depending on those flags it posts a local
 * notification built from the message's notification payload, adds one to the SDK's unread count,
 * does both, or does neither. addNotification builds that notification with the app's launch
 * intent, plus an icon and accent color taken from the Firebase default-notification manifest
 * metadata when present. The notification's channel id is the package id. Token refreshes are only
 * passed on to the superclass.
 */
package com.draritro.overseasdk.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.draritro.overseasdk.CommonOverSdkManger;
import com.draritro.overseasdk.utils.LogUtil;
import com.draritro.overseasdk.utils.MetaUtil;
import com.draritro.overseasdk.utils.PackageUtil;

import java.util.Map;

public class FirebasePushService extends FirebaseMessagingService {
    /**
     * Data-map keys whose value must be exactly the integer 1 to turn on the unread count and the
     * system notification.
     */
    private final String showRedPointKey = "show_red_point";
    private final String showNotificationKey = "show_notice";

    public FirebasePushService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        LogUtil.i("3KSDK", "Firebase收到消息");

        // Both flags start false, so a message with no data map, missing keys or empty values
        // neither shows a notification nor counts as unread.
        boolean showRedPoint = false;
        boolean showNotification = false;

        Map<String, String> map = remoteMessage.getData();
        if(map != null) {
            LogUtil.i("3KSDK", "收到推送消息 data: " + map.toString());
            if(map.containsKey(showRedPointKey)) {
                String show = map.get(showRedPointKey);
                if(!TextUtils.isEmpty(show)) {
                    LogUtil.i("3KSDK", "show_red_point: " + show);
                    // Only the number 1 enables the flag: "1" gives true, while "0" or "2" leave
                    // it false.
                    if(Integer.parseInt(show) == 1) {
                        showRedPoint = true;
                    }
                }
            }
            if(map.containsKey(showNotificationKey)) {
                String showNotice = map.get(showNotificationKey);
                if(!TextUtils.isEmpty(showNotice)) {
                    LogUtil.i("3KSDK", "show_red_point: " + showNotice);
                    if(Integer.parseInt(showNotice) == 1) {
                        showNotification = true;
                    }
                }
            }
            LogUtil.i("3KSDK", "收到消息, 是否显示红点: " + showRedPoint + "\t是否显示通知: " + showNotification);
        }

        // The system notification needs both a notification payload and show_notice equal to 1, so
        // a data-only message with show_notice=1 shows nothing.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if(notification != null) {
            //发送通知
            //判断后台是否执行了通知
            if(showNotification) {
                addNotification(notification);
            }
        }
        // The unread count does not depend on the notification payload; each message whose
        // show_red_point is 1 adds exactly one.
        if(showRedPoint) {
            CommonOverSdkManger.getInstance().addUnReadCount(1);
        }
    }

    /**
     * The new token is not stored or sent anywhere here.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    private void addNotification(RemoteMessage.Notification remoteNotification) {
        // The package id, turned into a string, is also the channel id created below, so the
        // builder and the channel share the same value.
        String pid = PackageUtil.getPackageId(getApplicationContext()) + "";
        String pname = getPackageName();
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping opens the app's launcher activity; request code 0 with FLAG_UPDATE_CURRENT makes
        // every notification reuse one PendingIntent, updated in place.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent pendingIntent;
        // From API 23 the intent is marked immutable; newer Android releases reject a
        // PendingIntent that declares no mutability flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The app's own icon is the fallback small icon; it stays 0 if the package lookup fails.
        int iconRes = 0;
        try {
            iconRes = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int smallIcon = iconRes;
        int defaultIconRes = MetaUtil.getInteger(getApplicationContext(), "com.google.firebase.messaging.default_notification_icon");
        int defaultColorRes = MetaUtil.getInteger(getApplicationContext(), "com.google.firebase.messaging.default_notification_color");
        // A metadata result of -1 is treated as absent and keeps the app icon; any other value
        // replaces it.
        if(defaultIconRes != -1) {
            smallIcon = defaultIconRes;
        }
        // The color stays dark gray unless a color resource id is set in metadata, which
        // ContextCompat then resolves to a color value.
        int color = Color.DKGRAY;
        if(defaultColorRes != -1) {
            color = ContextCompat.getColor(getApplicationContext(), defaultColorRes);
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext(), pid);
        notification.setSmallIcon(smallIcon)
                .setContentTitle(remoteNotification.getTitle())
                .setContentText(remoteNotification.getBody())
                .setColor(color)
                .setContentIntent(pendingIntent).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_DEFAULT);
        android.app.Notification notify = notification.build();

        // 渠道需在发送通知之前创建
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26. The channel is named after the package name and is
            // created again on every call; the system treats a repeat id as an update, not a
            // duplicate.
            NotificationChannel channel = new NotificationChannel(pid, pname, NotificationManager.IMPORTANCE_DEFAULT);
            // 桌面 Launcher 消息角标，默认是开启的
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        // The fixed notification id 1 makes each new push replace the previous one instead of
        // stacking.
        notificationManagerCompat.notify(1, notify);
    }

}
