/*
 * Shows the apps supplied by AppService as a four-column grid of icons and labels. A tap records a
 * click for that app and shows an interstitial for it. The view binds to the service when it is
 * created, but the list and adapter are built only once onServiceConnected delivers the service,
 * so until then the grid has no adapter. The binding is released in onDestroyView, and each resume
 * may show an interstitial in adLayout, depending on the time since the last one.
 */
package com.ralvatia.smart.messenger.plus.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.messenger.ad.smart.core.AdConfig;
import com.messenger.ad.smart.core.InterstitialAdManager;
import com.messenger.ad.smart.core.UsageTimeHelper;
import com.ralvatia.smart.messenger.plus.R;
import com.ralvatia.smart.messenger.plus.base.AppClickAdapter;
import com.ralvatia.smart.messenger.plus.base.BaseFragment;
import com.ralvatia.smart.messenger.plus.apps.ClickCounter;
import com.ralvatia.smart.messenger.plus.bean.ChatAppBean;
import com.ralvatia.smart.messenger.plus.ser.AppService;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * Replaced by the service's list on connect. The row binder and the click handler both read
     * this field, so they index the same list.
     */
    private List<ChatAppBean> apps = new ArrayList<>();
    private ServiceConnection connection;
    private AppService service;
    private Handler handler = new Handler();
    private AppClickAdapter adapter;
    private RelativeLayout adLayout;


    private void loadAd(){


        long lastShowTime = UsageTimeHelper.getInterstitialShowTime(getActivity());
        // Shows an ad only when an earlier show time is recorded (nonzero) and more than the
        // configured interval, in seconds, has passed. With an interval of 30, that means more
        // than 30000 ms since the last show. Any exception from showing is swallowed.
        if (lastShowTime != 0 && (System.currentTimeMillis() - lastShowTime) > Integer.valueOf(AdConfig.getAdInterval()) * 1000) {
            try {
                InterstitialAdManager.getInstance().showAd(getActivity(), adLayout, 0);
            }catch (Exception e){
            }
        }
    }


    private void setupList() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new AppClickAdapter(apps, R.layout.item_app_icon) {
            @Override
            public void bindItem(ItemHolder holder, int position) {
                TextView tvName = (TextView) holder.getView(R.id.tv_name);
                ImageView iv = (ImageView) holder.getView(R.id.iv_app);
                ChatAppBean appBean = apps.get(position);
                tvName.setText(appBean.getLabel());
                iv.setImageDrawable(appBean.getIcon());
            }
        };
        adapter.setOnItemClickListener(new AppClickAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the same apps list the rows are bound from, so it picks the
                // tapped app's package.
                String pkg = apps.get(position).getPackageName();
                ClickCounter.shared.recordClick(getContext(), pkg);
                // Rebinds every row once the click has been recorded.
                adapter.notifyDataSetChanged();
                InterstitialAdManager.getInstance().showAdForApp(getActivity(), 0, pkg);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.page_app_list, container, false);
        recyclerView = view.findViewById(R.id.rv_app_list);
        adLayout = view.findViewById(R.id.relative_ad_5);

        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                AppListFragment.this.service = ((AppService.LocalBinder) service).getService();

                // Runs after bindService completes. setupList must follow this assignment because
                // the adapter is built from whatever list apps holds at that moment.
                apps = AppListFragment.this.service.getApps();
                setupList();

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        // The connection is stored before binding, so onDestroyView unbinds exactly the connection
        // passed here.
        getActivity().bindService(new Intent(getActivity(), AppService.class), connection, Context
                .BIND_AUTO_CREATE);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // connection is assigned in onCreateView before binding, so it is non-null whenever the
        // view was created.
        if (connection != null) {
            getActivity().unbindService(connection);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so coming back to this screen can trigger an ad once the
        // interval has passed.
        loadAd();
    }
}
