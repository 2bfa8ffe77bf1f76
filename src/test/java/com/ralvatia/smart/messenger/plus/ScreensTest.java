/*
 * Checks the flow between screens. It covers the splash's timed choice of the next screen by start
 * count, what ManAcvity does on start, and Ssh2Acvity's timed and back-key hand-off to the main
 * screen. It also covers TiActivity's buttons and the web screen's loading. Time moves only when
 * the main looper is idled, so delays are checked to the second without real waiting.
 */
package com.ralvatia.smart.messenger.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvatia.smart.messenger.plus.fragments.AppListFragment;
import com.ralvatia.smart.messenger.plus.fragments.SettingsFragment;
import com.ralvatia.smart.messenger.plus.fragments.SitesFragment;
import com.ralvatia.smart.messenger.plus.fragments.StatisticsFragment;
import com.ralvatia.smart.messenger.plus.vactivityfirst.TSplashFirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Consumes the next started intent and returns its class name, or null when nothing was
     * started.
     */
    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void splashOpensMainScreenThenClickStatsFromTheThirdStart() {
        // A stored count of 1 means one earlier start. A count of 2 makes this the third start,
        // which sends the splash to Ssh2Acvity instead of ManAcvity.
        long[] times = {1, 2};
        String[] next = {ManAcvity.class.getName(), Ssh2Acvity.class.getName()};
        for (int i = 0; i < times.length; i++) {
            app.getSharedPreferences("first_start_up", 0).edit().putLong("times", times[i]).commit();
            Activity splash = Robolectric.buildActivity(TSplashFirstActivity.class).setup().get();
            // Nothing has started at two seconds and the hand-off comes within one more, bounding
            // the delay between 2 and 3 s.
            idle(Duration.ofSeconds(2));
            assertNull(started(splash));
            idle(Duration.ofSeconds(1));
            assertEquals(next[i], started(splash));
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void mainScreenSwitchesPagesCountsStartsAndAsksForAccess() throws Exception {
        Phone.startAppService();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ManAcvity main = Robolectric.buildActivity(ManAcvity.class).setup().get();
        // A fresh run has no stored count, so onCreate stores 1; id 233 is the id ServicesTest
        // reads ChatNotifier's notification under.
        assertEquals(1, app.getSharedPreferences("first_start_up", 0).getLong("times", 0));
        assertNotNull(shadowOf(notifications).getNotification(233));
        Intent prompt = shadowOf(main).getNextStartedActivity();
        assertEquals(TiActivity.class.getName(), prompt.getComponent().getClassName());
        // No usage buckets exist yet, so the prompt asks for usage access first.
        assertEquals("usage", prompt.getStringExtra("source"));

        int[] tabs = {R.id.tab_statistics, R.id.tab_sites, R.id.tab_settings, R.id.tab_apps};
        Class<?>[] pages = {StatisticsFragment.class, SitesFragment.class, SettingsFragment.class, AppListFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle(Duration.ZERO);
            // The tabs are clicked in a different order from ManAcvity's arrays, so a wrong index
            // pairing would show.
            assertTrue(pages[i].isInstance(main.getSupportFragmentManager().findFragmentById(R.id.container)));
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }

        // With usage access, the prompt asks for notification access; with the switch off, no notification.
        notifications.cancelAll();
        app.getSharedPreferences("switch_settings", 0).edit().putBoolean("switch_notification", false).commit();
        // One daily bucket ending now is enough for askForAccess to treat usage access as granted.
        Phone.addUsage("com.whatsapp", 0, 0, 0);
        main = Robolectric.buildActivity(ManAcvity.class).setup().get();
        assertEquals(2, app.getSharedPreferences("first_start_up", 0).getLong("times", 0));
        assertEquals(0, notifications.getActiveNotifications().length);
        // With usage present and this app's listener not enabled, the prompt names the second
        // source.
        assertEquals("notificaion", shadowOf(main).getNextStartedActivity().getStringExtra("source"));
    }

    @Test
    public void clickStatsShowsCountsThenMovesOnAfterTenSecondsOrOnBack() throws Exception {
        Phone.install("com.whatsapp", "org.telegram.messenger");
        // Counts 3 and 2 give a total of 5, and rows run highest count first.
        app.getSharedPreferences("click_app", 0).edit().putLong("com.whatsapp", 3).putLong("org.telegram.messenger", 2)
                .commit();
        Phone.startAppService();
        Ssh2Acvity stats = Robolectric.buildActivity(Ssh2Acvity.class).setup().get();
        idle(Duration.ZERO);
        assertEquals("5", ((TextView) stats.findViewById(R.id.tv_click_count)).getText().toString());
        assertEquals("3 x", Phone.rowText(stats.findViewById(R.id.rv_click_apps), 0, R.id.tv_count));
        assertEquals("Telegram", Phone.rowText(stats.findViewById(R.id.rv_click_apps), 1, R.id.tv_name));
        // Nothing at nine seconds; the tenth second brings the move to ManAcvity.
        idle(Duration.ofSeconds(9));
        assertNull(started(stats));
        idle(Duration.ofSeconds(1));
        assertEquals(ManAcvity.class.getName(), started(stats));
        assertTrue(stats.isFinishing());

        ActivityController<Ssh2Acvity> controller = Robolectric.buildActivity(Ssh2Acvity.class).setup();
        stats = controller.get();
        // The back key is consumed, starting ManAcvity at once and finishing.
        assertTrue(stats.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ManAcvity.class.getName(), started(stats));
        assertTrue(stats.isFinishing());
        // Destroying the screen must cancel its pending delay: ten more seconds pass without a
        // second start.
        controller.pause().stop().destroy();
        idle(Duration.ofSeconds(10));
        assertNull(started(stats));
    }

    @Test
    public void permissionPromptOpensTheMatchingSettingsPage() {
        String[] sources = {"usage", "notificaion"};
        // Each source maps to one settings action; the enable button starts it and finishes the
        // prompt.
        String[] actions = {"android.settings.USAGE_ACCESS_SETTINGS", "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"};
        for (int i = 0; i < sources.length; i++) {
            TiActivity tips = Robolectric.buildActivity(TiActivity.class,
                    new Intent(app, TiActivity.class).putExtra("source", sources[i])).setup().get();
            tips.findViewById(R.id.btn_enable).performClick();
            assertEquals(actions[i], shadowOf(tips).getNextStartedActivity().getAction());
            assertTrue(tips.isFinishing());
        }
        TiActivity tips = Robolectric.buildActivity(TiActivity.class,
                new Intent(app, TiActivity.class).putExtra("source", "usage")).setup().get();
        // The disable button only finishes, starting nothing.
        tips.findViewById(R.id.btn_disable).performClick();
        assertNull(shadowOf(tips).getNextStartedActivity());
        assertTrue(tips.isFinishing());
    }

    @Test
    public void webScreenLoadsTheGivenUrlWithJavaScript() {
        SerWeVewAticity web = Robolectric.buildActivity(SerWeVewAticity.class,
                new Intent(app, SerWeVewAticity.class).putExtra("name", "https://medium.com/")).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        // The shadow records the last URL passed to loadUrl.
        assertEquals("https://medium.com/", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
    }
}
