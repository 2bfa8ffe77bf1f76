/*
 * Shows the welcome layout for three seconds, then opens Ssh2Acvity or ManAcvity depending on the
 * times counter in the first_start_up preferences. It finishes itself so that Back does not return
 * to it.
 */
package com.ralvatia.smart.messenger.plus.vactivityfirst;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvatia.smart.messenger.plus.ManAcvity;
import com.ralvatia.smart.messenger.plus.R;
import com.ralvatia.smart.messenger.plus.Ssh2Acvity;
import com.ralvatia.smart.messenger.plus.base.BaseActivity;

public class TSplashFirstActivity extends BaseActivity {


    private SharedPreferences preferences;

/**
 * Runs on the main thread when the delayed message arrives. preferences is already set by then,
 * because onCreate assigns it before posting.
 */
Handler handler=new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
        Log.v("xqu", "times: "+preferences.getLong("times", 0));
        Intent intent;
        // A missing key reads as 0, so 0 or 1 leads to ManAcvity and only 2 or more leads to
        // Ssh2Acvity.
        if(preferences.getLong("times", 0)>1){
            intent = new Intent(TSplashFirstActivity.this, Ssh2Acvity.class);
        }else {
            intent=new Intent(TSplashFirstActivity.this, ManAcvity.class);
        }

        startActivity(intent);
        TSplashFirstActivity.this.finish();
        return true;
    }
});



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_main);
        preferences = getSharedPreferences("first_start_up", MODE_PRIVATE);

        handler.sendEmptyMessageDelayed(0,3000);
    }
}
