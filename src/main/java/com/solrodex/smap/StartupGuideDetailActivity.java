/*
 * Shows one startup guide as a local HTML page in a WebView, choosing the page from the "guideId"
 * intent extra, and on destroy stops, detaches and destroys that WebView before the base class
 * tears down.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.solrodex.sgp.log.Log;

/**
 * スタートアップガイドの詳細を表示するActivity
 */
public class StartupGuideDetailActivity extends BaseActivity {

    /** TAG. */
    static final String TAG = StartupGuideDetailActivity.class.getSimpleName();

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.debug(TAG, "onCreate");

        // コンテンツ画面のレイアウトを表示
        setContentView(mConfig.getLayoutId("webview_layout"));
        // 共通的なview設定処理
        setToolbarMypage("page_title_guide", null);

        // intentの取得
        Intent intent = getIntent();
        // No check is made for a missing extra; the value goes straight into the URL format below.
        String guideId = intent.getStringExtra("guideId");

        // 表示Webページを設定
        webView = (WebView)findViewById(mConfig.getResourceId("wv_mainView", "id"));
        // The config format receives the app's files directory plus "/content/" and then the guide
        // id, in that order.
        String url = String.format(mConfig.getString("html_file_path_startup_guide_format"),
                getFilesDir() + "/content/", guideId);
        webView.loadUrl(url);

    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        // 破棄時に各情報をクリア
        RelativeLayout mainLayout = (RelativeLayout)findViewById(getResourceIdTypeId("layout_webViweBase"));
        // Teardown order: stop loading, clear caches and clients, detach from the parent layout,
        // then destroy, and null the field so it is not used again.
        if (webView != null) {
            webView.stopLoading();
            webView.clearCache(true);
            webView.destroyDrawingCache();

            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            if (mainLayout != null) {
                mainLayout.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
