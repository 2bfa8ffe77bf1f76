/*
 * Shows per-app click statistics from AppService: a pie chart of each app's count, a list of apps
 * with their count and last-used time, and the total of all counts. The service is bound in
 * onCreateView. When it connects, getAnalysis supplies the list and refresh rebuilds the pie, the
 * list adapter and the total together. Resumes after the service is set fetch a fresh list and
 * refresh again. The binding is released in onDestroyView, and each resume may also show an ad in
 * adLayout.
 */
package com.ralvatia.smart.messenger.plus.fragments;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.messenger.ad.smart.core.AdConfig;
import com.messenger.ad.smart.core.AdManager;
import com.messenger.ad.smart.core.InterstitialAdManager;
import com.messenger.ad.smart.core.UsageTimeHelper;
import com.ralvatia.smart.messenger.plus.R;
import com.ralvatia.smart.messenger.plus.base.AppClickAdapter;
import com.ralvatia.smart.messenger.plus.base.BaseFragment;
import com.ralvatia.smart.messenger.plus.apps.ClickCounter;
import com.ralvatia.smart.messenger.plus.bean.ChatAppBean;
import com.ralvatia.smart.messenger.plus.d.TimeFormatter;
import com.ralvatia.smart.messenger.plus.ser.AppService;
import com.ralvatia.smart.messenger.plus.wd.PieView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StatisticsFragment extends BaseFragment {
    private PieView pieView;
    private List<ChatAppBean> apps = new ArrayList<>();
    private RecyclerView recyclerView;
    private AppClickAdapter appAdapter;
    private TextView countView;
    /**
     * Sum of all app counts, recomputed by sumClicks on each refresh and shown in countView. A
     * click in the list leaves it unchanged until the next refresh.
     */
    private long totalClicks;
    private ServiceConnection connection;
    private AppService service;
    private Handler handler = new Handler();
    private RelativeLayout adLayout;
    private SharedPreferences clickPrefs;

    /**
     * For counts 3, 5 and 0 the total is 8, and an empty list gives 0.
     */
    private void sumClicks() {
        totalClicks = 0;
        for (ChatAppBean appBean : apps) {
            totalClicks += appBean.getCount();
        }
    }

    /**
     * The total is summed first so countView shows it at the end. The pie, the adapter and the
     * click handler all read the apps field as it stands now. Each call creates a new layout
     * manager and a new adapter instead of reusing the old ones.
     */
    private void refresh() {
        sumClicks();
        pieView.setParts(getCounts());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        Log.v("app_stats", "size1: " + apps.size());
        appAdapter = new AppClickAdapter(apps, R.layout.item_app_click) {
            @Override
            public void bindItem(ItemHolder holder, int position) {
                Log.v("app_stats", "size2: " + apps.size());
                ImageView iv = (ImageView) holder.getView(R.id.iv_app);
                TextView tvName = (TextView) holder.getView(R.id.tv_name);
                TextView tvCount = (TextView) holder.getView(R.id.tv_count);
                TextView lastTime = (TextView) holder.getView(R.id.tv_times);
                ChatAppBean appBean = apps.get(position);
                iv.setImageDrawable(appBean.getIcon());
                tvName.setText(appBean.getLabel());
                tvCount.setText(" x" + appBean.getCount());


                // Each bind queries a year of usage stats. An empty result falls back to the time
                // stored in "click_app" under the package name plus "time", for example
                // "com.example.apptime". A stored 0, or a lastUsed of 0, leaves tv_times empty.
                lastTime.setText("");
                clickPrefs = getActivity().getSharedPreferences("click_app", Context.MODE_PRIVATE);
                // The query result is only tested for emptiness. When it is non-empty, the time
                // shown is the bean's own lastUsed, not a value taken from the result.
                if (queryRecentUsage().isEmpty()) {
                    if (clickPrefs.getLong(appBean.getPackageName() + "time", 0) == 0) {
                        return;
                    }
                    lastTime.setText(TimeFormatter.INSTANCE.formatTime(clickPrefs.getLong(appBean
                            .getPackageName() + "time", 0)));
                } else {
                    if (appBean.getLastUsed() == 0) {
                        return;
                    }
                    lastTime.setText(TimeFormatter.INSTANCE.formatTime(appBean.getLastUsed()));
                }
            }
        };
        appAdapter.setOnItemClickListener(new AppClickAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String pkg = apps.get(position).getPackageName();
                ClickCounter.shared.recordClick(getContext(), pkg);
                // Rebinds the rows, but the pie and the total stay as they were until refresh runs
                // again on the next connect or resume.
                appAdapter.notifyDataSetChanged();
                InterstitialAdManager.getInstance().showAdForApp(getContext(), 0, pkg);
            }
        });
        recyclerView.setAdapter(appAdapter);
        countView.setText(String.valueOf(totalClicks));
    }

    /**
     * Values follow the order of apps, so slice i of the pie matches row i of the list. An empty
     * list yields an empty array.
     */
    private long[] getCounts() {
        long[] counts = new long[apps.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = apps.get(i).getCount();
        }
        return counts;
    }


    private UsageStatsManager getUsageManager() {
        return (UsageStatsManager) getActivity().getSystemService(Context.USAGE_STATS_SERVICE);
    }

    /**
     * Reassigned on every query, and a query runs once per bound row.
     */
    private UsageStatsManager usageManager;


    /**
     * The start bound is one year before now. Results are grouped into daily buckets.
     */
    private List<UsageStats> queryRecentUsage() {
        usageManager = getUsageManager();
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR, -1);
        long yearAgo = calendar.getTimeInMillis();
        return usageManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, yearAgo, now);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_statistic, container, false);
        pieView = view.findViewById(R.id.pv_content);
        recyclerView = view.findViewById(R.id.rv_click_apps);
        countView = view.findViewById(R.id.tv_click_count);
        adLayout = view.findViewById(R.id.relative_ad_6);


        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                StatisticsFragment.this.service = ((AppService.LocalBinder) service).getService();
                // Arrives after bindService completes. refresh needs this list in place before it
                // sums counts and binds rows.
                apps = StatisticsFragment.this.service.getAnalysis();
                refresh();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        getActivity().bindService(new Intent(getActivity(), AppService.class), connection, Context
                .BIND_AUTO_CREATE);

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (connection != null) {
            getActivity().unbindService(connection);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Null until the connection callback has run, so an earlier resume skips the refresh and
        // leaves it to that callback.
        if (service != null) {
            apps = service.getAnalysis();
            refresh();
        }

        long lastShowTime = UsageTimeHelper.getAdShowTime(getActivity());
        // Shows only with a recorded show time and more than the interval times 1000 ms elapsed;
        // an interval of 45 means more than 45000 ms. Exceptions are ignored.
        if (lastShowTime != 0 && (System.currentTimeMillis() - lastShowTime) > Integer.valueOf(AdConfig.getAdInterval()) * 1000) {
            try {
                AdManager.getInstance().showAd(getContext(), adLayout);

            }catch (Exception e){

            }
        }
    }
}
