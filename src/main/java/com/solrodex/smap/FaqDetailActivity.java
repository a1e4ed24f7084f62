/*
 * Shows one FAQ page from the copied content in a WebView.
 */
package com.solrodex.smap;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * FAQ詳細画面
 */
public class FaqDetailActivity extends BaseActivity {

    /** TAG */
    static final String TAG = FaqDetailActivity.class.getSimpleName();

    /** 表示するWebView */
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mConfig.getLayoutId("webview_layout"));
        setToolbarMypage("page_title_faq", null);

        webView = (WebView) findViewById(getResourceIdTypeId("wv_mainView"));
        // The config format string receives the content directory path and the faqId extra, in
        // that order, to build the page location.
        webView.loadUrl(String.format(mConfig.getString("html_file_path_faq_format"),
                getFilesDir() + "/content/", getIntent().getStringExtra("faqId")));
    }
}
