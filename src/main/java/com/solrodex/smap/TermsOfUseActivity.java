/*
 * Shows the terms of use in a WebView, preferring a downloaded copy at files/policy/html_tou.html
 * and otherwise loading the bundled page named in config. On destroy it stops, detaches and
 * destroys the WebView in the same order as the startup guide detail screen.
 */
package com.solrodex.smap;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.solrodex.sgp.log.Log;

import java.io.File;

/**
 * 利用規約を表示するActivity
 */
public class TermsOfUseActivity extends BaseActivity {

    /** TAG. */
    static final String TAG = TermsOfUseActivity.class.getSimpleName();

    /** 表示するWebViewのインスタンス. */
    WebView webView;

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // コンテンツ画面のレイアウトを表示
        setContentView(mConfig.getLayoutId("webview_layout"));
        // 共通的なview設定処理
        setToolbarMypage("page_title_term_of_use", null);

        // 表示Webページを設定
        webView = (WebView)findViewById(getResourceIdTypeId("wv_mainView"));

        // The path is fixed, and the check happens once, when the screen is created.
        File tou = new File(getFilesDir().getAbsolutePath() + "/policy/html_tou.html");
        Log.debug(TAG, "Path [ " + tou.getAbsolutePath() + " ]");

        // If the file exists its absolute path is fed into the policy format string; otherwise the
        // config's asset URL is used as is, with no formatting.
        if (tou.exists()) {
            Log.debug(TAG, "files/policy/にファイルが存在");
            // DLしたポリシーが存在する場合はDL先のフォルダから参照する
            webView.loadUrl(String.format(mConfig
                    .getString("html_file_path_policy_format"), tou.getAbsolutePath()));
        } else {
            Log.debug(TAG, "assetsにファイルが存在");
            // 存在しない場合はasset内の利用規約を表示
            webView.loadUrl(mConfig.getString("html_file_path_term_of_use_guide"));
        }

    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {

        // 破棄時に各情報をクリア
        RelativeLayout mainLayout = (RelativeLayout)findViewById(getResourceIdTypeId("layout_webViweBase"));
        // Clients are cleared and the view removed from its layout before destroy(), and the field
        // is nulled so a second call skips this block.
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
