package com.solrodex.smap;

import com.solrodex.sgp.log.Log;
import com.solrodex.smap.api.PurchaseRegistScenarioApi;
import com.solrodex.smap.data.CharacterManager;

/**
 * 購入登録の結果リスナー
 */
class RegistScenarioListener implements PurchaseRegistScenarioApi.Listener {

    /** 親のアクティビティ */
    final CharaHomeActivity activity;

    RegistScenarioListener(CharaHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRegistered(int code, String productId) {
        Log.debug(CharaHomeActivity.TAG, "regist " + productId + " = " + code);
        if (code == 200) {
            CharacterManager.getInstance().setPurchased(activity, productId);
            activity.mWebView.reload();
        }
    }
}
