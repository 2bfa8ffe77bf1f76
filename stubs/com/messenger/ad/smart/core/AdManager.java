// Stand-in for the ad SDK, which no registry serves: it shows no ad.
package com.messenger.ad.smart.core;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void showAd(Context context, RelativeLayout adLayout) {
    }

    public void showAd(Context context, RelativeLayout adLayout, int position) {
    }
}
