/*
 * Shows the server's my page, whose URL comes from UrlConfig, in a full-screen WebView.
 */
package com.solrodex.sgp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrodex.sgp.net.UrlConfig;

/**
 * サーバのマイページを表示するActivity
 */
public class SgpWebviewActivity extends Activity {

    /** 表示するWebView */
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(new UrlConfig(this).getMypageUrl());
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
