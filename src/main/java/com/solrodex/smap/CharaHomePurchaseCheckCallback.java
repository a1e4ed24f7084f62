/*
 * Handles the purchase check for CharaHomeActivity. It clears the activity's registering flag and
 * records the scenario as purchased when the activity's purchased flag is set. It then opens
 * CollectionActivity for the scenario when the code is 200.
 */
package com.solrodex.smap;

import android.content.Intent;

import com.solrodex.smap.api.PurchaseCheckApi;
import com.solrodex.smap.data.CharacterManager;

/**
 * キャラクターホームの購入確認コールバック
 */
class CharaHomePurchaseCheckCallback implements PurchaseCheckApi.Callback {

    /** 親のアクティビティ */
    final CharaHomeActivity activity;

    CharaHomePurchaseCheckCallback(CharaHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseChecked(int code, String scenarioId) {
        // Cleared for every result code, not only 200.
        activity.registering = false;
        // 無料シナリオは購入済みとして記録する
        if (activity.purchased) {
            CharacterManager.getInstance().setPurchased(activity, scenarioId);
        }
        if (code == 200) {
            Intent intent = new Intent(activity, CollectionActivity.class);
            intent.putExtra("scenarioId", scenarioId);
            activity.startActivity(intent);
        }
    }
}
