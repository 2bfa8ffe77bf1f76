// Stand-in for the ad SDK, which no registry serves: no ad is ever shown, so every time is 0.
package com.messenger.ad.smart.core;

import android.content.Context;

public class UsageTimeHelper {
    public static long getLastShowTime(Context context) {
        return 0;
    }

    public static long getAdShowTime(Context context) {
        return 0;
    }

    public static long getInterstitialShowTime(Context context) {
        return 0;
    }
}
