/*
 * Intercepts page navigation in the character home WebView, using the activity's parseCharaHomeUrl
 * to decide.
 */
package com.solrodex.smap;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * キャラクターホームのWebViewClient：charahome:&lt;id&gt; のリンクでそのホームを開く
 */
class CharaHomeWebViewClient extends WebViewClient {

    /** 親のアクティビティ */
    final CharaHomeActivity activity;

    CharaHomeWebViewClient(CharaHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String[] values = activity.parseCharaHomeUrl(url);
        // A null parse result lets the WebView load the URL itself. Any other result blocks the
        // load, and with at least two values it opens the home for the second one.
        if (values == null) {
            return false;
        }
        if (values.length >= 2) {
            CharaHomeClickListener.openCharaHome(activity, values[1]);
        }
        return true;
    }
}
