// Stand-in for the ad SDK, which no registry serves: it shows no ad.
package com.messenger.ad.smart.core;

import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

public class InterstitialAdManager {
    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    public void show(Context context, int position) {
    }

    public void showAd(Context context, RelativeLayout adLayout, int position) {
    }

    /** Opens the app once the ad is done; with no ad, at once. An app with no launcher is not opened. */
    public void showAdForApp(Context context, int position, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
