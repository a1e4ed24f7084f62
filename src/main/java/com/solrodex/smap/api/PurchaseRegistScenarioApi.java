package com.solrodex.smap.api;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import com.solrodex.sgp.net.HttpConnector;
import com.solrodex.sgp.net.UrlConfig;

/**
 * 購入をゲームサーバに登録する
 */
public class PurchaseRegistScenarioApi {

    /** 登録結果のリスナー */
    public interface Listener {
        /**
         * @param code HTTPステータス（200:登録済み、接続失敗時は-1）
         * @param productId 商品（シナリオ）ID
         */
        void onRegistered(int code, String productId);
    }

    /** URLを取得するコンフィグ */
    private final UrlConfig config;

    public PurchaseRegistScenarioApi(Activity activity) {
        this.config = new UrlConfig(activity);
    }

    /**
     * 購入を登録する
     * @param listener 結果のリスナー
     * @param productId 商品ID
     * @param signature 署名
     * @param purchaseData 購入データ（署名された文字列のまま）
     */
    public void registPurchaseScenario(final Listener listener, final String productId, String signature,
            String purchaseData) {
        final String params = "product_id=" + Uri.encode(productId) + "&signature=" + Uri.encode(signature)
                + "&purchase_data=" + Uri.encode(purchaseData);
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... v) {
                return HttpConnector.postForStatus(config.getPostUrl() + "purchase/", params);
            }

            @Override
            protected void onPostExecute(Integer code) {
                listener.onRegistered(code, productId);
            }
        }.execute();
    }
}
