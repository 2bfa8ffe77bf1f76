/*
 * Checks each page of ManAcvity after a tab click: the apps grid, click statistics, site grid and
 * settings. Each test installs packages and seeds the click_app preferences as needed. It starts
 * AppService through Phone so pages that bind to it get its results, then opens the main screen on
 * the chosen tab. Robolectric resets the application for each test, so preferences written in one
 * test do not reach another.
 */
package com.ralvatia.smart.messenger.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvatia.smart.messenger.plus.d.TimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The four pages of the main screen, each reached through its tab. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences clicks = app.getSharedPreferences("click_app", 0);

    /** The main screen on the page of the given tab, its access prompt taken off the list of started screens. */
    private ManAcvity openPage(int tabId) {
        ManAcvity main = Robolectric.buildActivity(ManAcvity.class).setup().get();
        // The access prompt from askForAccess is taken off first, so later getNextStartedActivity
        // calls see only what the page starts.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(tabId).performClick();
        // Idling runs the posted fragment transaction, so the new page's views exist before the
        // lookups.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void appsPageListsInstalledMessengersAndOpensATappedOne() throws Exception {
        // Installed in the reverse of the expected row order: rows follow the scanner's list, not
        // install order.
        Phone.install("org.telegram.messenger", "com.whatsapp");
        Phone.startAppService();
        ManAcvity main = openPage(R.id.tab_apps);
        RecyclerView grid = main.findViewById(R.id.rv_app_list);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Whatsapp", Phone.rowText(grid, 0, R.id.tv_name));
        assertEquals("Telegram", Phone.rowText(grid, 1, R.id.tv_name));

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A tap records one click under the package name before launching that package.
        assertEquals(1, clicks.getLong("org.telegram.messenger", 0));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("org.telegram.messenger", opened.getComponent().getPackageName());
    }

    @Test
    public void statisticsPageShowsTotalCountsAndLastUse() throws Exception {
        Phone.install("com.whatsapp", "com.viber.voip");
        // The time key is the package name with "time" appended. The second package has no time
        // key, so its row shows an empty time.
        clicks.edit().putLong("com.whatsapp", 3).putLong("com.whatsapptime", 1700000000000L)
                .putLong("com.viber.voip", 1).commit();
        Phone.startAppService();
        ManAcvity main = openPage(R.id.tab_statistics);
        RecyclerView list = main.findViewById(R.id.rv_click_apps);
        // The header is the sum of stored counts, 3 + 1 = 4, and rows run highest count first.
        assertEquals("4", ((TextView) main.findViewById(R.id.tv_click_count)).getText().toString());
        assertEquals(" x3", Phone.rowText(list, 0, R.id.tv_count));
        assertEquals(TimeFormatter.INSTANCE.formatTime(1700000000000L), Phone.rowText(list, 0, R.id.tv_times));
        assertEquals(" x1", Phone.rowText(list, 1, R.id.tv_count));
        assertEquals("", Phone.rowText(list, 1, R.id.tv_times));
    }

    @Test
    public void sitesPageOpensATappedSiteInTheWebScreen() throws Exception {
        Phone.startAppService();
        ManAcvity main = openPage(R.id.tab_sites);
        GridView grid = main.findViewById(R.id.gv);
        // Position 47 is the last of 48 sites; performItemClick with a null view still reaches the
        // grid's item listener.
        assertEquals(48, grid.getAdapter().getCount());
        grid.performItemClick(null, 47, 47);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SerWeVewAticity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.meetup.com/", opened.getStringExtra("name"));
    }

    @Test
    public void settingsPageShowsVersionKeepsSwitchesAndOpensPrivacyPolicy() throws Exception {
        Phone.startAppService();
        ManAcvity main = openPage(R.id.tab_settings);
        assertEquals("v1.0", ((TextView) main.findViewById(R.id.text_version_name)).getText().toString());
        int[] switches = {R.id.switch_notification, R.id.switch_screen};
        String[] keys = {"switch_notification", "switch_screen"};
        for (int id : switches) {
            assertTrue(((SwitchCompat) main.findViewById(id)).isChecked());
            // Both switches start on with no saved value; one click turns each off and the page
            // writes false to switch_settings.
            main.findViewById(id).performClick();
        }
        main.findViewById(R.id.relative_priacy_policy).performClick();
        assertEquals(PrivActity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        SharedPreferences settings = app.getSharedPreferences("switch_settings", 0);
        // A fresh main screen must read the saved false values back, showing the settings survive
        // a new activity.
        main = openPage(R.id.tab_settings);
        for (int i = 0; i < keys.length; i++) {
            assertFalse(settings.getBoolean(keys[i], true));
            assertFalse(((SwitchCompat) main.findViewById(switches[i])).isChecked());
        }
    }
}
