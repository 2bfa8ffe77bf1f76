/*
 * Sets the privacy layout as its whole content; it keeps no state and reads no extras.
 */
package com.ralvatia.smart.messenger.plus;

import android.os.Bundle;

import com.ralvatia.smart.messenger.plus.base.BaseActivity;

/**
 * Shows the privacy policy.
 */
public class PrivActity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }
}
