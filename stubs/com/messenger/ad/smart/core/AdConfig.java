// Stand-in for the ad SDK, which no registry serves.
package com.messenger.ad.smart.core;

public class AdConfig {
    /** The least time between ads, in seconds. */
    public static String getAdInterval() {
        return "60";
    }
}
