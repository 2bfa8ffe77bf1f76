/*
 * Gives every screen shared setup. Ads are initialized on create, the analytics agent is told of
 * each pause and resume, and an interstitial may show on resume. It also has a helper for
 * attaching click listeners.
 */
package com.ralvatia.smart.messenger.plus.base;

import android.os.Bundle;
import android.view.View;

import com.messenger.ad.smart.core.AdManager;
import com.messenger.ad.smart.core.InterstitialAdManager;
import com.messenger.ad.smart.core.UsageTimeHelper;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * One static binder serves every activity, so each attachView call must be followed directly
     * by setClickListener before the next attachView.
     */
    private static final ClickBinder clickBinder = new ClickBinder();

    public <T extends View> T findView(int id) {
        return getDelegate().findViewById(id);
    }

    protected ClickBinder attachView(View view) {
        clickBinder.setTarget(view);
        return clickBinder;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.getInstance().init(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Shows the interstitial only when at least 10000 ms have passed since the last recorded
        // show time. At 12 seconds it shows; at 5 seconds it does not.
        if (System.currentTimeMillis() - UsageTimeHelper.getLastShowTime(this) >= 10000) {
            InterstitialAdManager.getInstance().show(this, 0);
        }
    }

    /** Holds one view until a click listener is set on it. */
    public static final class ClickBinder {
        private View target;

        private void setTarget(View view) {
            target = view;
        }

        /**
         * Clears target after use, so calling this again without a fresh attachView fails with a
         * NullPointerException.
         */
        public void setClickListener(View.OnClickListener listener) {
            target.setOnClickListener(listener);
            target = null;
        }
    }
}
