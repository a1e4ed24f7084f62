/*
 * Shows glossary pages from the copied content in a JavaScript-enabled WebView, starting at the
 * page named index. GlossaryChromeClient is given this activity. handleTap loads another term's
 * page using the same path format.
 */
package com.solrodex.smap;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 用語集画面
 */
public class GlossaryActivity extends BaseActivity {

    /** TAG */
    static final String TAG = GlossaryActivity.class.getSimpleName();

    /** 表示するWebView */
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mConfig.getLayoutId("webview_layout"));
        setToolbarMypage("page_title_glossary", null);

        webView = (WebView) findViewById(getResourceIdTypeId("wv_mainView"));
        // JavaScript is turned on so the pages' scripts run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new GlossaryChromeClient(this));
        webView.loadUrl(String.format(mConfig.getString("html_file_path_glossary_format"),
                getFilesDir() + "/content/", "index"));
    }

    /**
     * JavaScriptからのメッセージを":"で分割する
     * @param message メッセージ
     * @return 分割した文字列（nullの場合はnull）
     */
    final String[] splitAlertMessage(String message) {
        // For example, g:tap:t01 gives g, tap and t01, while a message with no colon gives a
        // one-element array.
        return (message == null) ? null : message.split(":");
    }

    /**
     * タップされた用語のページを表示する
     * @param id 用語ID
     */
    final void handleTap(String id) {
        webView.loadUrl(String.format(mConfig.getString("html_file_path_glossary_format"),
                getFilesDir() + "/content/", id));
    }
}
