/*
 * Attaches stored click counts to a list of chat apps and records new clicks. updateApps sets the
 * app list and fills results from preferences, and reload repeats that fill for the same list.
 * Counts live in the "click_app" preferences under each package name, through the shared
 * ClickStore.
 */
package com.ralvatia.smart.messenger.plus.apps;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralvatia.smart.messenger.plus.bean.ChatAppBean;

import java.util.LinkedList;
import java.util.List;

public final class ClickCounter {
    private LinkedList<ChatAppBean> results = new LinkedList<>();
    private List<ChatAppBean> apps = new LinkedList<>();
    public static final ClickStore shared = new ClickStore();

    /**
     * Clears and refills results in place, so the list returned by updateApps changes on each
     * later reload; each bean's own count is overwritten too.
     */
    private final void loadCounts(Context context) {
        this.results.clear();
        Log.v("click_log", "size: " + apps.size());
        for (ChatAppBean bean : apps) {
            long count = shared.readCount(context, bean.getPackageName());
            Log.v("click_log", bean.getLabel() + "  ||  " + count);
            bean.setCount(count);
            this.results.add(bean);
        }
    }

    public List<ChatAppBean> updateApps(Context context, List<ChatAppBean> apps) {
        if (apps == null) {
            apps = new LinkedList<>();
        }
        this.apps = apps;
        this.loadCounts(context);
        return this.results;
    }

    public final void reload(Context context) {
        this.loadCounts(context);
    }

    /** Click counts per package, kept in shared preferences. */
    public static final class ClickStore {
        private ClickStore() {
        }

        private final long readCount(Context context, String packageName) {
            // A package with no stored value reads as 0.
            return context.getSharedPreferences("click_app", Context.MODE_PRIVATE).getLong(packageName, 0L);
        }

        public final void recordClick(Context context, String packageName) {
            SharedPreferences preferences = context.getSharedPreferences("click_app", Context.MODE_PRIVATE);
            // Reads the current value before adding one, so a package clicked twice from 0 ends at
            // 2. A second key, the package name with "time" appended, stores when the last click
            // happened.
            preferences.edit().putLong(packageName, this.readCount(context, packageName) + 1).apply();
            preferences.edit().putLong(packageName + "time", System.currentTimeMillis()).apply();
        }
    }
}
