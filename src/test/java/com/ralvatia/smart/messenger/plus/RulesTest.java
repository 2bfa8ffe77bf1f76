/*
 * Checks helper rules without any screens: how ClickCounter stores and merges counts, how
 * ChatAppBean sorts, which packages MessengerScanner keeps and in what order, and TimeFormatter's
 * output pattern.
 */
package com.ralvatia.smart.messenger.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.ralvatia.smart.messenger.plus.apps.AppScanner;
import com.ralvatia.smart.messenger.plus.apps.ClickCounter;
import com.ralvatia.smart.messenger.plus.apps.MessengerScanner;
import com.ralvatia.smart.messenger.plus.bean.ChatAppBean;
import com.ralvatia.smart.messenger.plus.d.TimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets only package name and count, which is all the sorting and merging checks read.
     */
    private static ChatAppBean bean(String pkg, long count) {
        ChatAppBean bean = new ChatAppBean();
        bean.setPackageName(pkg);
        bean.setCount(count);
        return bean;
    }

    @Test
    public void clickCounterStoresCountAndTimeAndReadsUnknownAsZero() {
        long before = System.currentTimeMillis();
        ClickCounter.shared.recordClick(app, "com.whatsapp");
        ClickCounter.shared.recordClick(app, "com.whatsapp");
        SharedPreferences clicks = app.getSharedPreferences("click_app", 0);
        assertEquals(2, clicks.getLong("com.whatsapp", 0));
        // The time key is compared with the test's start rather than an exact value, since
        // recordClick reads the clock itself.
        assertTrue(clicks.getLong("com.whatsapptime", 0) >= before);

        // updateApps replaces each bean's count with the stored one, so 9 becomes 2 for the
        // clicked package and 0 for a package never clicked. A null list yields an empty list.
        List<ChatAppBean> apps = new ClickCounter().updateApps(app,
                Arrays.asList(bean("com.whatsapp", 9), bean("com.unknown", 9)));
        assertEquals(2, apps.get(0).getCount());
        assertEquals(0, apps.get(1).getCount());
        assertTrue(new ClickCounter().updateApps(app, null).isEmpty());
    }

    @Test
    public void appsSortByCountHighestFirst() {
        // b and d tie at 5 and keep their input order, as Collections.sort is stable, while counts
        // run highest first.
        List<ChatAppBean> apps = new ArrayList<>(Arrays.asList(bean("a", 2), bean("b", 5), bean("c", 3), bean("d", 5)));
        Collections.sort(apps);
        assertEquals(Arrays.asList("b", "d", "c", "a"),
                Arrays.asList(apps.get(0).getPackageName(), apps.get(1).getPackageName(),
                        apps.get(2).getPackageName(), apps.get(3).getPackageName()));
    }

    @Test
    public void scannerFindsInstalledMessengersOnlyInListOrder() throws Exception {
        // One installed package is not a messenger and is left out; the rest follow the scanner's
        // own list order, not install order.
        Phone.install("org.telegram.messenger", "com.example.notes", "com.facebook.orca");
        final List<String> found = new ArrayList<>();
        new MessengerScanner().scan(app, new AppScanner.ScanCallback() {
            @Override
            public void onResult(LinkedList<ChatAppBean> apps) {
                for (ChatAppBean app : apps) {
                    found.add(app.getPackageName());
                }
                // Marks the callback as run even for an empty list, so idleUntil stops once the
                // result arrives.
                found.add("done");
            }
        });
        Phone.idleUntil(() -> !found.isEmpty());
        assertEquals(Arrays.asList("com.facebook.orca", "org.telegram.messenger", "done"), found);
    }

    @Test
    public void timeFormatterShowsMonthDayAndTimeInTheDefaultZone() {
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+2"));
            // At GMT+2 this instant falls just past midnight, so the expected text checks both the
            // zone shift and a 24-hour hour of 00.
            assertEquals("11-15 00:13:20", TimeFormatter.INSTANCE.formatTime(1700000000000L));
        } finally {
            // Restores the zone so later tests in the same JVM keep their default.
            TimeZone.setDefault(zone);
        }
    }
}
