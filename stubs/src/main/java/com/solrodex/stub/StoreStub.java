/*
 * Stand-in for the app store's billing service, which cannot be had here. Every purchase is
 * answered unpaid; only a test's own call to setPaysForTest makes it pay, and then it returns
 * purchase data and a signature over it, as a store would.
 */
package com.solrodex.stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store: purchases by product id.
 */
public final class StoreStub {

    /** The answer to a purchase. */
    public interface Listener {
        void onIabSuccess(String purchaseData, String signature);

        void onPurchaseRefused(String productId);
    }

    private static boolean pays = false;

    private StoreStub() {
    }

    /** For tests only: whether purchases are paid. */
    public static void setPaysForTest(boolean paysForTest) {
        pays = paysForTest;
    }

    public static void purchase(String productId, Listener listener) {
        if (!pays) {
            listener.onPurchaseRefused(productId);
            return;
        }
        try {
            String purchaseData = new JSONObject()
                    .put("orderId", UUID.randomUUID().toString())
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .toString();
            listener.onIabSuccess(purchaseData, sign(purchaseData));
        } catch (JSONException e) {
            listener.onPurchaseRefused(productId);
        }
    }

    /** The signature over purchase data: its SHA-256, Base64. */
    public static String sign(String purchaseData) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchaseData.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
