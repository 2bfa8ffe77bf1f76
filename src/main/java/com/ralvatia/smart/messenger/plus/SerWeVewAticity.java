/*
 * One WebView fills the screen and loads the string from the "name" extra once, in onCreate;
 * nothing else reads or changes it later.
 */
package com.ralvatia.smart.messenger.plus;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvatia.smart.messenger.plus.base.BaseActivity;

/**
 * In-app browser for the URL in the "name" extra. Links clicked in the page open here too.
 */
public class SerWeVewAticity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = findView(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("name"));
    }
}
