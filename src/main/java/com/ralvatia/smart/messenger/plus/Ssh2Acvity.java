/*
 * Shows how often each chat app was clicked, as a pie chart, a total count and a list, using data
 * from a bound AppService. onCreate binds the service, and when it connects, the list it returns
 * is stored in apps and refreshUi draws everything from that shared field. A ten-second timer, the
 * back key and the up button each finish this screen and open ManAcvity, and onDestroy unbinds the
 * service. AdManager is asked to show an ad in adLayout when the screen is created.
 */
package com.ralvatia.smart.messenger.plus;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.messenger.ad.smart.core.AdManager;
import com.ralvatia.smart.messenger.plus.base.AppClickAdapter;
import com.ralvatia.smart.messenger.plus.base.BaseActivity;
import com.ralvatia.smart.messenger.plus.bean.ChatAppBean;
import com.ralvatia.smart.messenger.plus.ser.AppService;
import com.ralvatia.smart.messenger.plus.wd.PieView;

import java.util.ArrayList;
import java.util.List;

public class Ssh2Acvity extends BaseActivity {
    private PieView pieView;
    private TextView clickCountView;
    private RecyclerView appList;
    private Toolbar toolbar;
    private ServiceConnection serviceConnection;
    private AppService appService;
    private List<ChatAppBean> apps = new ArrayList<>();
    private AppClickAdapter adapter;
    private Handler handler = new Handler();
    private long totalClicks;
    private RelativeLayout adLayout;

    /**
     * Must run after setContentView, since each lookup searches the inflated activity_splash2
     * layout.
     */
    private void initViews() {
        pieView = findViewById(R.id.pv_content);
        clickCountView = findViewById(R.id.tv_click_count);
        appList = findViewById(R.id.rv_click_apps);
        toolbar = findViewById(R.id.toolbar);
        adLayout = findViewById(R.id.relative_ad_12);
    }

    /**
     * Sums the counts first so totalClicks is current. It then either refreshes the existing
     * adapter or, on the first call, sets up the list, its layout manager and the adapter. Both
     * branches push the same per-app counts to the pie and the same total to the text view.
     */
    private void refreshUi() {
        computeTotal();
        if (adapter != null) {
            adapter.refresh();
            pieView.setParts(getClickCounts());
            clickCountView.setText(String.valueOf(totalClicks));
        } else {
            pieView.setParts(getClickCounts());
            appList.setLayoutManager(new LinearLayoutManager(this));
            appList.setItemAnimator(new DefaultItemAnimator());
            adapter = new AppClickAdapter(apps, R.layout.item_app_click) {
                @Override
                public void bindItem(ItemHolder holder, int position) {
                    ImageView icon = (ImageView) holder.getView(R.id.iv_app);
                    TextView name = (TextView) holder.getView(R.id.tv_name);
                    TextView count = (TextView) holder.getView(R.id.tv_count);
                    ChatAppBean data = apps.get(position);
                    icon.setImageDrawable(data.getIcon());
                    name.setText(data.getLabel());
                    count.setText(data.getCount() + " x");
                }
            };
            appList.setAdapter(adapter);
            clickCountView.setText(String.valueOf(totalClicks));
        }
    }

    /**
     * Resets to zero before summing, so repeated refreshes do not accumulate; counts 3 and 5 give
     * 8, and an empty list gives 0.
     */
    private void computeTotal() {
        totalClicks = 0;
        if (apps != null) {
            for (ChatAppBean app : apps) {
                totalClicks += app.getCount();
            }
        }
    }

    /**
     * Copies each app's count in list order, so counts 3 and 5 give [3, 5]; a null list gives an
     * empty array.
     */
    private long[] getClickCounts() {
        long[] result;
        if (apps != null) {
            result = new long[apps.size()];
            for (int i = 0; i < result.length; ++i) {
                result[i] = apps.get(i).getCount();
            }
        } else {
            result = new long[0];
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);
        initViews();
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The cast works only if AppService hands back its LocalBinder; any other binder
                // would throw ClassCastException here.
                AppService.LocalBinder binder = (AppService.LocalBinder) iBinder;
                appService = binder.getService();
                apps = appService.getAnalysis();
                // A null analysis becomes an empty list, so the loops and the adapter never see
                // null.
                if (apps == null) {
                    apps = new ArrayList<>();
                }
                refreshUi();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };
        // BIND_AUTO_CREATE starts the service if it is not running. Data arrives later through
        // onServiceConnected, so the chart and list stay empty until then.
        bindService(new Intent(this, AppService.class), serviceConnection, BIND_AUTO_CREATE);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Move on to the main screen after ten seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                Intent intent = new Intent(Ssh2Acvity.this, ManAcvity.class);
                startActivity(intent);
            }
        }, 10000L);
        AdManager.getInstance().showAd(this, adLayout, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending move to ManAcvity, so back or up does not start it a second time.
        handler.removeCallbacksAndMessages(null);
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling does not also run after
        // ManAcvity is started.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            startActivity(new Intent(Ssh2Acvity.this, ManAcvity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            startActivity(new Intent(Ssh2Acvity.this, ManAcvity.class));
        }
        // Returns true for every item, not only home.
        return true;
    }
}
