package com.solrodex.smap;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * JavaScriptと通信してリクエスト等を受け取る為のクライアント.<br>
 * JavaScriptからのリクエストをここで処理する。
 */
class GlossaryChromeClient extends WebChromeClient {

    /** 親の用語集アクティビティ. */
    final GlossaryActivity activity;

    /**
     * コンストラクタ.
     * @param activity 用語集アクティビティ
     */
    GlossaryChromeClient(GlossaryActivity activity) {
        this.activity = activity;
    }

    /*
     * (非 Javadoc)
     * @see android.webkit.WebChromeClient#onJsAlert(android.webkit.WebView,
     * java.lang.String, java.lang.String, android.webkit.JsResult)
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

        // confirm() runs in finally so the page's alert always completes, even if splitting or
        // handling the message throws.
        try {
            // JavaScriptから渡されたメッセージを分割
            final String[] splittedData = activity.splitAlertMessage(message);
            // Index 1 is the command and index 2 its argument. request_scenario is ignored here,
            // and tap is handled only when at least three parts are present.
            if (splittedData != null && splittedData.length >= 2) {
                // シナリオのリクエストは処理しない
                if (splittedData[1].compareTo("request_scenario") != 0) {
                    // "tap"ならばタップ処理
                    if (splittedData[1].compareTo("tap") == 0 && splittedData.length >= 3) {
                        activity.handleTap(splittedData[2]);
                    }
                }
            }
        } finally {
            result.confirm();
        }

        return true;
    }

    /*
     * (非 Javadoc)
     * @see android.webkit.WebChromeClient#onJsConfirm(android.webkit.WebView,
     * java.lang.String, java.lang.String, android.webkit.JsResult)
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Returning true stops WebView from showing its default confirm dialog, so the page's
        // confirm() is answered here: no one agreed, so it returns false.
        result.cancel();
        return true;
    }
}
