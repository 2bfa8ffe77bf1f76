/*
 * Fills Robolectric's package manager with launchable packages and wires AppService so every
 * bindService call receives its binder. It also adds daily usage buckets to the usage stats shadow
 * and reads row texts out of RecyclerViews. Tests call install before startAppService, which
 * returns only once the scan has delivered or ten seconds of polling have passed.
 */
package com.ralvatia.smart.messenger.plus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvatia.smart.messenger.plus.ser.AppService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.function.BooleanSupplier;

/** The host's part that Robolectric leaves out: installed messengers, and AppService bound as Android binds it. */
final class Phone {
    private Phone() {
    }

    /** Installs each package with a launcher activity; its label is the second part of its name, capitalised. */
    static void install(String... packages) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (String pkg : packages) {
            String[] parts = pkg.split("\\.");
            // The label comes from the second dot-separated part, or from the whole name when
            // there is no dot: for org.example.app that is example, labelled Example.
            String name = parts[parts.length > 1 ? 1 : 0];
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            shadowOf(pm).installPackage(info);
            // Each package gets one activity named pkg.Main with a MAIN/LAUNCHER filter, so
            // launcher queries find it.
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(pm).addActivityIfNotPresent(main);
            shadowOf(pm).addIntentFilterForActivity(main, filter);
        }
    }

    /** Creates AppService, hands its binder to every bindService, and waits for its scan to deliver. */
    static AppService startAppService() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppService service = Robolectric.setupService(AppService.class);
        // Every bindService for AppService is answered with this one service's binder, so pages
        // and the test share one instance and its state.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppService.class),
                service.onBind(null));
        // Returns once the scan has posted its result, or after the 10 s limit with getApps still
        // null.
        idleUntil(() -> service.getApps() != null);
        return service;
    }

    /** Runs the main looper until done holds, for at most 10 s: a scan thread posts its result there. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of 10 ms: the sleep gives the background thread time to post, and idle runs
        // what it posted.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Adds pkg's usage bucket for the day that ends daysAgo days before now: Android keeps one a day per package. */
    static void addUsage(String pkg, int daysAgo, long lastUsed, int launches) {
        // daysAgo 0 gives a bucket ending now and 1 one ending 24 h earlier, each covering the
        // 86400000 ms before its end.
        long end = System.currentTimeMillis() - daysAgo * 86400000L;
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                .setFirstTimeStamp(end - 86400000L).setLastTimeStamp(end).setLastTimeUsed(lastUsed).build();
        stats.mLaunchCount = launches;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats);
    }

    /** The text of view textId in row position of a RecyclerView. */
    static String rowText(View recyclerView, int position, int textId) {
        // Only rows laid out on screen have holders; a position not bound yields null and a
        // NullPointerException here.
        View row = ((RecyclerView) recyclerView).findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(textId)).getText().toString();
    }
}
