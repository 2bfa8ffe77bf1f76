package com.ralvatia.smart.messenger.plus.ser;

import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.ralvatia.smart.messenger.plus.apps.AppScanner;
import com.ralvatia.smart.messenger.plus.apps.ClickCounter;
import com.ralvatia.smart.messenger.plus.apps.MessengerScanner;
import com.ralvatia.smart.messenger.plus.bean.ChatAppBean;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Bound service holding the scanned chat apps and a usage-based list of them. Clients reach it
 * through LocalBinder.
 */
public class AppService extends Service {

    private List<ChatAppBean> apps;
    private List<ChatAppBean> analysis;

    private UsageStatsManager usageStatsManager;

    private ClickCounter clickCounter = new ClickCounter();

    private UsageStatsManager getUsageStatsManager() {
        return (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
    }

    /**
     * Daily usage buckets covering the past year up to now. The list is empty when the app lacks
     * usage-access permission.
     */
    private List<UsageStats> getRecentUsageStats() {
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR, -1);
        long startTime = calendar.getTimeInMillis();
        return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, endTime);
    }

    @Override
    public void onCreate() {

        MessengerScanner scanner = new MessengerScanner();
        // apps stays null until onResult runs, so getApps() returns null until this scan has
        // delivered.
        scanner.scan(this, new AppScanner.ScanCallback() {
            @Override
            public void onResult(LinkedList<ChatAppBean> result) {
                apps = result;
            }
        });

        usageStatsManager = getUsageStatsManager();
    }

    // 供外部调用，获取appInfo
    public List<ChatAppBean> getApps() {
        return apps;
    }

    /**
     * With no usage data, this falls back to clickCounter.updateApps on the first call
     * and clickCounter.reload after that. Otherwise it rebuilds the list from buckets whose package
     * matches a scanned app and has a launch count above zero.
     */
    public List<ChatAppBean> getAnalysis() {

        if (getRecentUsageStats().isEmpty()) {
            if (analysis == null || analysis.isEmpty()) {
                Log.v("xq_poi","111");
                analysis = clickCounter.updateApps(this, apps);
            } else {
                Log.v("xq_poi","222");
                clickCounter.reload(this);
            }
        } else {
            List<UsageStats> stats = getRecentUsageStats();
            // The same list object is cleared and refilled, so a list returned to a caller earlier
            // changes as well.
            if (analysis != null)
                analysis.clear();
            else
                analysis = new LinkedList<>();
            // Until the scan delivers, no bucket can match an app; the stored click counts below
            // stand in.
            for (int i = 0; apps != null && i < stats.size(); i++) {
                Log.v("xxx2", "appsize: " + apps.size() + "   listsize: " + stats.size());
                // A package appears once per daily bucket; its buckets add up in one entry, which
                // keeps the latest last-used time.
                for (int j = 0; j < apps.size(); j++) {
                    if (stats.get(i).getPackageName().equals(apps.get(j).getPackageName())) {
                        // Any reflection error is logged, and only this bucket's entry is skipped.
                        try {
                            // launch count is read from the hidden field of UsageStats
                            if (stats.get(i).getClass().getDeclaredField("mLaunchCount").getInt(stats.get(i)) > 0) {
                                ChatAppBean bean = null;
                                for (ChatAppBean entry : analysis) {
                                    if (entry.getPackageName().equals(apps.get(j).getPackageName())) {
                                        bean = entry;
                                    }
                                }
                                if (bean == null) {
                                    bean = new ChatAppBean();
                                    bean.setPackageName(apps.get(j).getPackageName());
                                    bean.setLabel(apps.get(j).getLabel());
                                    bean.setIcon(apps.get(j).getIcon());
                                    analysis.add(bean);
                                }
                                bean.setLastUsed(Math.max(bean.getLastUsed(), stats.get(i).getLastTimeUsed()));
                                bean.setCount(bean.getCount() + stats.get(i).getClass().getDeclaredField("mLaunchCount").getInt(stats.get(i)));
                                Log.v("xxx3", "name: " + bean.getLabel() + "   times: " + bean.getCount());
                                Log.v("xxx4", analysis != null ? "size: " + analysis.size() : "mAnalysis is null");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.v("xxx6", "error: " + e.getMessage());
                        }
                    }
                }

            }
            Log.v("xxx5", analysis != null ? "size: " + analysis.size() : "mAnalysis is null");
        }

        // This also covers usage data that matched no scanned app, so the caller gets the stored
        // click counts instead of an empty list.
        if (analysis == null || analysis.isEmpty()) {
            Log.v("xq_poi","111");
            analysis = clickCounter.updateApps(this, apps);
        }

        return analysis;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {

        public AppService getService() {
            return AppService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
