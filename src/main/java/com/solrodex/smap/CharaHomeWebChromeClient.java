/*
 * Treats JavaScript alerts from the character home page as commands. request_scenario sends
 * scenario JSON back to the page through setScenario, and tap passes its argument to
 * purchaseScenario.
 */
package com.solrodex.smap;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * キャラクターホームのページからの要求（alert）を処理する
 */
class CharaHomeWebChromeClient extends WebChromeClient {

    /** 親のアクティビティ */
    final CharaHomeActivity activity;

    CharaHomeWebChromeClient(CharaHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        try {
            // <prefix>:<command>[:<argument>]
            String[] data = (message == null) ? new String[0] : message.split(":");
            if (data.length >= 2 && data[1].equals("request_scenario")) {
                String json = activity.createScenarioJson(activity.getIntent().getStringExtra("characterId")).toString();
                view.loadUrl("javascript:setScenario(" + json + ")");
            } else if (data.length >= 3 && data[1].equals("tap")) {
                activity.purchaseScenario(data[2]);
            }
        } finally {
            // Confirming in finally releases the page's alert call even if handling throws.
            // Returning true tells the WebView that no dialog should be shown.
            result.confirm();
        }
        return true;
    }
}
