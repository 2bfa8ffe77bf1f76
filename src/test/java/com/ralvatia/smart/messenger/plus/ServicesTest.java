/*
 * Checks the two services and the shortcut notification. It covers AppService's analysis of launch
 * counts, the listener service reposting other apps' notifications, and ChatNotifier's ongoing
 * notification. Packages come from Phone.install, and notifications are read back through the
 * NotificationManager shadow by id.
 */
package com.ralvatia.smart.messenger.plus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.FrameLayout;

import com.ralvatia.smart.messenger.plus.bean.ChatAppBean;
import com.ralvatia.smart.messenger.plus.d.ChatNotifier;
import com.ralvatia.smart.messenger.plus.ser.AppService;
import com.ralvatia.smart.messenger.plus.ser.MyNotificationListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void analysisTakesLaunchCountsFromUsageStatsElseStoredClicks() throws Exception {
        Phone.install("com.whatsapp", "com.viber.voip");
        app.getSharedPreferences("click_app", 0).edit().putLong("com.viber.voip", 2).commit();
        // Without usage buckets the analysis falls back to stored clicks: 0 for the unclicked
        // first app and 2 for the second.
        AppService service = Phone.startAppService();
        List<ChatAppBean> analysis = service.getAnalysis();
        assertEquals(2, analysis.size());
        assertEquals(0, analysis.get(0).getCount());
        assertEquals(2, analysis.get(1).getCount());

        Phone.addUsage("com.viber.voip", 1, 1600000000000L, 3);
        // Two buckets of one package are summed, 3 + 7 = 10, and the later lastUsed is kept. Once
        // buckets exist, the app with none drops out, leaving one entry.
        Phone.addUsage("com.viber.voip", 0, 1700000000000L, 7);
        analysis = service.getAnalysis();
        assertEquals(1, analysis.size());
        assertEquals("Viber", analysis.get(0).getLabel());
        assertEquals(10, analysis.get(0).getCount());
        assertEquals(1700000000000L, analysis.get(0).getLastUsed());
        // A service whose scan has not delivered yet falls back to the stored clicks of no apps.
        assertEquals(0, Robolectric.setupService(AppService.class).getAnalysis().size());
    }

    private static StatusBarNotification posted(String pkg) {
        // Builds a posted notification with id 1 and an empty Notification; the tests vary only
        // its package.
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, new Notification(), Process.myUserHandle(), null,
                System.currentTimeMillis());
    }

    @Test
    public void relayRepostsOtherAppsNotificationsOneIdAnApp() {
        Phone.install("com.whatsapp", "org.telegram.messenger");
        MyNotificationListenerService relay = Robolectric.setupService(MyNotificationListenerService.class);
        // The first relayed app gets id 0, and its subtext carries that app's label.
        relay.onNotificationPosted(posted("com.whatsapp"));
        Notification reposted = shadowOf(notifications).getNotification(0);
        assertEquals("Attention!", reposted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Whatsapp has new news!", reposted.extras.getString(Notification.EXTRA_SUB_TEXT));

        // Neither the system UI package nor this app's own package is reposted, so the next app's
        // post makes only the second notification.
        relay.onNotificationPosted(posted("com.android.systemui"));
        relay.onNotificationPosted(posted(app.getPackageName()));
        relay.onNotificationPosted(posted("org.telegram.messenger"));
        assertEquals(2, shadowOf(notifications).size());
        // A second post from the same app reuses its id 1 and replaces the earlier one, so the
        // count stays 2.
        relay.onNotificationPosted(posted("org.telegram.messenger"));
        assertEquals(2, shadowOf(notifications).size());
        assertEquals("Telegram has new news!",
                shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_SUB_TEXT));
    }

    @Test
    public void shortcutNotificationIsOngoingAndOpensTheMainScreen() {
        ChatNotifier.showNotification(app, 0);
        Notification notification = shadowOf(notifications).getNotification(233);
        // The flags equal exactly FLAG_ONGOING_EVENT, so no other flag such as auto-cancel is set.
        assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags);
        // Inflates the custom content view and clicks its relative_1 area; the test expects that
        // to start ManAcvity.
        notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.relative_1).performClick();
        assertEquals(ManAcvity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
