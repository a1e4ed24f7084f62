package com.solrodex.smap.api;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import com.solrodex.sgp.log.Log;
import com.solrodex.sgp.net.HttpConnector;
import com.solrodex.sgp.net.UrlConfig;

/**
 * シナリオを読めるか（無料または購入済みか）をゲームサーバに問い合わせる
 */
public class PurchaseCheckApi extends AsyncTask<String, Void, Integer> {

    /** TAG */
    static final String TAG = PurchaseCheckApi.class.getSimpleName();

    /** 問い合わせ結果のコールバック */
    public interface Callback {
        /**
         * @param code HTTPステータス（200:読める、接続失敗時は-1）
         * @param scenarioId シナリオID
         */
        void onPurchaseChecked(int code, String scenarioId);
    }

    /** URLを取得するコンフィグ */
    private final UrlConfig config;
    /** コールバック */
    private final Callback callback;
    /** 問い合わせ中のシナリオID */
    private String scenarioId;

    public PurchaseCheckApi(Activity activity, Callback callback) {
        this.config = new UrlConfig(activity);
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... params) {
        scenarioId = params[0];
        return HttpConnector.postForStatus(config.getGetUrl(), "scenario_id=" + Uri.encode(scenarioId));
    }

    @Override
    protected void onPostExecute(Integer code) {
        Log.debug(TAG, "check " + scenarioId + " = " + code);
        callback.onPurchaseChecked(code, scenarioId);
    }
}
