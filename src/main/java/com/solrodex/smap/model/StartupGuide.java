package com.solrodex.smap.model;

/**
 * スタートアップガイド
 */
public class StartupGuide {

    /** ガイドID */
    private final String guideId;
    /** 画像ファイル名 */
    private final String imageName;

    public StartupGuide(String guideId, String imageName) {
        this.guideId = guideId;
        this.imageName = imageName;
    }

    public String getGuideId() {
        return guideId;
    }

    public String getImageName() {
        return imageName;
    }
}
