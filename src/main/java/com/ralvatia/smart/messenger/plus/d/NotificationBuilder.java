/*
 * Builds the alert that announces another app's activity. It has a fixed title, the current time,
 * the app icon, and a subtext that names the source app by its installed label.
 */
package com.ralvatia.smart.messenger.plus.d;

import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;

import com.ralvatia.smart.messenger.plus.R;

public class NotificationBuilder {

    public static Notification createNotification(Context context, String packageName, Notification notification) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle("Attention!")
                .setWhen(System.currentTimeMillis())
                .setSubText(getAppLabel(context, packageName) + " has new news!")
                .setSmallIcon(R.drawable.icon);


        return builder.build();
    }

    private static String getAppLabel(Context context, String packageName) {
        try {
            // Looks up the user-visible label through the package manager. A package that is not
            // installed lands in the catch, and the subtext then names no app.
            return String.valueOf(context.getPackageManager().getApplicationInfo(packageName, 0).loadLabel(context.getPackageManager()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
