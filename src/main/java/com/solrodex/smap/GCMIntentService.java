/*
 * Supplies the fixed sender ID to the shared push service through its no-argument constructor.
 */
package com.solrodex.smap;

/**
 * マニフェストに登録するプッシュ受信サービス
 */
public class GCMIntentService extends com.solrodex.sgp.gcm.GCMIntentService {

    /** 送信者ID */
    public static final String SENDER_ID = "smap";

    public GCMIntentService() {
        super(SENDER_ID);
    }
}
