/*
 * Answers each notification that another app posts with this app's own alert, built by
 * NotificationBuilder from the source package name. A run of notifications from one package reuses
 * a single id, so only the newest alert of that run stays shown.
 */
package com.ralvatia.smart.messenger.plus.ser;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.ralvatia.smart.messenger.plus.d.NotificationBuilder;

public class MyNotificationListenerService extends NotificationListenerService {

    private String lastPackageName;
    /**
     * Starts at 0 and only ever grows.
     */
    private int notificationId;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();

        // Skipping this app's own package stops its reposted alerts from re-entering this method
        // in a loop. Packages whose name contains com.android are ignored as well.
        if (packageName.contains("com.android") || getPackageName().equals(packageName)) return;

        // Consecutive notifications from one app share notificationId, so they replace each
        // other. A new id is taken when a different package posts.
        if(!TextUtils.isEmpty(lastPackageName) && !lastPackageName.equals(packageName)) {
            notificationId++;
        }
        lastPackageName = packageName;

        NotificationManagerCompat.from(this).notify(notificationId,
                NotificationBuilder.createNotification(this, packageName, sbn.getNotification()));
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
}
