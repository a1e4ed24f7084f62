/*
 * Receives the purchase check result for the category screen. Only when the code is 200 does it
 * open CollectionActivity with the scenario ID, which that screen downloads at once; any other
 * code does nothing.
 */
package com.solrodex.smap;

import android.content.Intent;

import com.solrodex.smap.api.PurchaseCheckApi;

/**
 * ストーリー購入（カテゴリー）画面の購入確認コールバック
 */
class CategoryPurchaseCheckCallback implements PurchaseCheckApi.Callback {

    /** 親のアクティビティ */
    final BuyStoryCategoryInfoActivity activity;

    CategoryPurchaseCheckCallback(BuyStoryCategoryInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseChecked(int code, String scenarioId) {
        if (code == 200) {
            Intent intent = new Intent(activity, CollectionActivity.class);
            intent.putExtra("scenarioId", scenarioId);
            activity.startActivity(intent);
        }
    }
}
