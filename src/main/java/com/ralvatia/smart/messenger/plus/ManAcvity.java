/*
 * Hosts four fragment pages that live as long as the activity and shows one of them at a time in
 * the container. The tab whose index matches the page is marked selected. onCreate counts this
 * start in preferences, starts AppService, and posts the shortcut notification unless its switch
 * is off. It then wires each tab to its page index, shows page 0, and may start TiActivity with a
 * "source" extra naming the access still missing.
 */
package com.ralvatia.smart.messenger.plus;

import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;

import com.ralvatia.smart.messenger.plus.base.BaseActivity;
import com.ralvatia.smart.messenger.plus.d.ChatNotifier;
import com.ralvatia.smart.messenger.plus.fragments.AppListFragment;
import com.ralvatia.smart.messenger.plus.fragments.SettingsFragment;
import com.ralvatia.smart.messenger.plus.fragments.SitesFragment;
import com.ralvatia.smart.messenger.plus.fragments.StatisticsFragment;
import com.ralvatia.smart.messenger.plus.ser.AppService;

import java.util.Calendar;

/**
 * Main screen: the apps, statistics, sites and settings pages, one at a time, switched by a row
 * of tabs.
 */
public class ManAcvity extends BaseActivity {
    /**
     * Index i of pages pairs with index i of tabIds, and showPage relies on that pairing, so
     * reorder both arrays together. Each fragment instance is reused on every switch.
     */
    private final Fragment[] pages = {new AppListFragment(), new StatisticsFragment(), new SitesFragment(),
            new SettingsFragment()};
    private final int[] tabIds = {R.id.tab_apps, R.id.tab_statistics, R.id.tab_sites, R.id.tab_settings};

    /**
     * page must be a valid index of both arrays. replace leaves only that fragment in the
     * container, and the loop clears the selected state of every other tab.
     */
    private void showPage(int page) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, pages[page]).commit();
        for (int i = 0; i < tabIds.length; i++) {
            findView(tabIds[i]).setSelected(i == page);
        }
    }

    /**
     * Asks for usage access first, as AppService needs it; with it granted, for notification
     * access. At most one prompt per call.
     */
    private void askForAccess() {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR, -1);
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        String source = null;
        // The window runs from one year before now to now. An empty list of daily buckets over it
        // is read as usage access not granted.
        if (usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, calendar.getTimeInMillis(), now)
                .isEmpty()) {
            source = "usage";
        } else if (!NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName())) {
            source = "notificaion";
        }
        if (source != null) {
            startActivity(new Intent(this, TiActivity.class).putExtra("source", source));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // TSplashFirstActivity reads this count to choose its next screen.
        SharedPreferences startUp = getSharedPreferences("first_start_up", MODE_PRIVATE);
        // A missing key reads as 0, so the first start stores 1.
        startUp.edit().putLong("times", startUp.getLong("times", 0) + 1).apply();
        // Started, not only bound, so the scan outlives each page's binding.
        startService(new Intent(this, AppService.class));
        // The switch defaults to true, so with no saved setting the notification is shown.
        if (getSharedPreferences("switch_settings", MODE_PRIVATE).getBoolean("switch_notification", true)) {
            ChatNotifier.showNotification(this, 0);
        }
        for (int i = 0; i < tabIds.length; i++) {
            // Copied to a final local so each listener keeps its own index.
            final int page = i;
            attachView(findView(tabIds[i])).setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(page);
                }
            });
        }
        showPage(0);
        // Runs after the first page is shown, so at most one prompt starts per creation.
        askForAccess();
    }
}
