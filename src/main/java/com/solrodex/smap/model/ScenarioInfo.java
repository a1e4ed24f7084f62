package com.solrodex.smap.model;

/**
 * シナリオ情報
 */
public class ScenarioInfo {

    /** シナリオID（商品ID） */
    private final String id;
    /** キャラクターID */
    private final String characterId;
    /** 状態（0:販売中） */
    private final int status;
    /** 無料シナリオか */
    private final boolean free;
    /** 購入済みか */
    private boolean purchased;
    /** 最後まで読んだか */
    private boolean readend;
    /** 収集済みのスチル画像ファイル名 */
    private String still;

    public ScenarioInfo(String id, String characterId, int status, boolean free) {
        this.id = id;
        this.characterId = characterId;
        this.status = status;
        this.free = free;
    }

    public String getId() {
        return id;
    }

    public String getCharacterId() {
        return characterId;
    }

    public int getStatus() {
        return status;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isPurchaseFlg() {
        return purchased;
    }

    /** @return 購入済みフラグ（1:購入済み） */
    public int getPurchasedFlg() {
        return purchased ? 1 : 0;
    }

    /** @return 読了フラグ（1:読了） */
    public int getReadendFlg() {
        return readend ? 1 : 0;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public void setReadend(boolean readend) {
        this.readend = readend;
    }

    public String getStill() {
        return still;
    }

    public void setStill(String still) {
        this.still = still;
    }
}
