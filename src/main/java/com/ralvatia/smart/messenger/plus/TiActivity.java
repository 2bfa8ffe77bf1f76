/*
 * Asks the user to grant a permission. One button just closes the screen; the other opens the
 * system settings page named by the "source" intent extra and then closes.
 */
package com.ralvatia.smart.messenger.plus;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ralvatia.smart.messenger.plus.base.BaseActivity;

public class TiActivity extends BaseActivity {
    private TextView disableButton;
    private TextView enableButton;

    private void initViews() {
        disableButton = findView(R.id.btn_disable);
        enableButton = findView(R.id.btn_enable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        initViews();
        attachView(disableButton).setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        attachView(enableButton).setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing from the literal side lets a missing extra, read as null, match
                // nothing. "usage" opens usage access settings and "notificaion" opens
                // notification listener settings; any other value opens no page, but the screen
                // still finishes.
                if ("usage".equals(getIntent().getStringExtra("source"))) {
                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                } else if ("notificaion".equals(getIntent().getStringExtra("source"))) {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                }
                finish();
            }
        });
    }
}
