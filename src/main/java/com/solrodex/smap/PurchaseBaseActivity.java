package com.solrodex.smap;

import com.solrodex.sgp.dialog.DialogUtil;
import com.solrodex.stub.StoreStub;

/**
 * ストアでの購入を行う画面の基底Activity
 */
public abstract class PurchaseBaseActivity extends BaseActivity implements StoreStub.Listener {

    /**
     * 購入を開始する
     * @param productId 商品ID
     */
    public void startPurchase(String productId) {
        StoreStub.purchase(productId, this);
    }

    /**
     * 購入が完了した
     * @param purchaseData 購入データ
     * @param signature 署名
     */
    public abstract void onIabSuccess(String purchaseData, String signature);

    @Override
    public void onPurchaseRefused(String productId) {
        DialogUtil.showAlert(this, mConfig.getString("dialog_msg_purchase_refused"));
    }
}
