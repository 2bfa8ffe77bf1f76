/*
 * Posts one persistent notification whose body is the notification_1 layout, where tapping the
 * relative_1 view opens ManAcvity. It always uses id 233, so a repeat call replaces the shown
 * notification instead of adding another.
 */
package com.ralvatia.smart.messenger.plus.d;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ralvatia.smart.messenger.plus.ManAcvity;
import com.ralvatia.smart.messenger.plus.R;

public class ChatNotifier {


    public static void showNotification(Context context, int top) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_1);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 1 before this one
        // is made.
        remoteView.setOnClickPendingIntent(R.id.relative_1, PendingIntent.getActivity(context, 1, new Intent(context, ManAcvity.class),
                PendingIntent.FLAG_CANCEL_CURRENT));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.icon);
        builder.setContent(remoteView);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // Plain assignment replaces every flag the builder set and leaves only the ongoing flag,
        // which keeps the user from swiping the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(233, notification);
    }

}
