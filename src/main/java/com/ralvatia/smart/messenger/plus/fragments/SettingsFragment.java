/*
 * Shows the app version and opens the privacy screen on a tap. It also keeps two on/off switches
 * persisted in the "switch_settings" preferences, each under a key matching its switch id and
 * defaulting to on. One editor, created in onCreateView, is shared by both switch listeners, and
 * each change is written with apply. Each resume may show an interstitial in adLayout when enough
 * time has passed since the last one.
 */
package com.ralvatia.smart.messenger.plus.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.messenger.ad.smart.core.AdConfig;
import com.messenger.ad.smart.core.InterstitialAdManager;
import com.messenger.ad.smart.core.UsageTimeHelper;
import com.ralvatia.smart.messenger.plus.PrivActity;
import com.ralvatia.smart.messenger.plus.R;
import com.ralvatia.smart.messenger.plus.base.BaseFragment;

public class SettingsFragment extends BaseFragment {

    private TextView versionView;
    private RelativeLayout privacyLayout;
    private SwitchCompat notificationSwitch, screenSwitch;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private RelativeLayout adLayout;


    private void loadAd(){
        long lastShowTime = UsageTimeHelper.getInterstitialShowTime(getActivity());
        // Shows only when a prior show time is recorded and the elapsed milliseconds exceed the
        // configured interval times 1000. Exceptions from showing are ignored.
        if (lastShowTime != 0 && (System.currentTimeMillis() - lastShowTime) > Integer.valueOf(AdConfig.getAdInterval()) * 1000) {
            try {
                InterstitialAdManager.getInstance().showAd(getActivity(), adLayout, 0);
            }catch (Exception e){
            }
        }
    }

    /**
     * Prefixes the package's versionName with "v". Any exception, such as a lookup failure,
     * returns an empty string and leaves the version text blank.
     */
    public String getVersionLabel() {
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName
                    (), 0);
            return "v" + packageInfo.versionName;
        } catch (Exception e) {
        }
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.page_settings, container, false);

        versionView = view.findViewById(R.id.text_version_name);
        privacyLayout = view.findViewById(R.id.relative_priacy_policy);
        notificationSwitch = view.findViewById(R.id.switch_notification);
        screenSwitch = view.findViewById(R.id.switch_screen);
        adLayout = view.findViewById(R.id.relative_ad_13);
        versionView.setText(getVersionLabel());
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PrivActity.class);
                startActivity(intent);
            }
        });

        // Read before the listeners are attached, so setting the initial checked state below does
        // not write anything back to preferences.
        prefs = getActivity().getSharedPreferences("switch_settings", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // A missing key reads as true, so both switches start checked until the user changes them.
        boolean notificationOn = prefs.getBoolean("switch_notification", true);
        if (notificationOn) {
            notificationSwitch.setChecked(true);
        } else {
            notificationSwitch.setChecked(false);
        }
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("switch_notification", isChecked);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so later reads see the new value right away.
                editor.apply();
                notificationSwitch.setChecked(isChecked);
            }
        });


        boolean screenOn = prefs.getBoolean("switch_screen", true);
        if (screenOn) {
            screenSwitch.setChecked(true);
        } else {
            screenSwitch.setChecked(false);
        }
        screenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same scheme as the notification switch, stored under "switch_screen".
                editor.putBoolean("switch_screen", isChecked);
                editor.apply();
                screenSwitch.setChecked(isChecked);
            }
        });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        loadAd();
    }
}
