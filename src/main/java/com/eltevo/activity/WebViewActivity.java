/*
 * A single WebView screen, set up entirely from its start intent in onCreate; WebView settings
 * such as JavaScript are left at their defaults.
 */
package com.eltevo.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltevo.R;

import roboguice.inject.InjectView;

/**
 * Shows the page of the extra "url" under the title of the extra "folderPath".
 */
public class WebViewActivity extends BaseActivity {

    @InjectView(R.id.webview)
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initTitleBar(getIntent().getStringExtra("folderPath"), true);
        // Links open in this view rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
