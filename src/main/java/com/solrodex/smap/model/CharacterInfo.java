package com.solrodex.smap.model;

/**
 * キャラクター情報
 */
public class CharacterInfo {

    /** キャラクターID */
    private final String id;
    /** 名前 */
    private final String name;
    /** 画像ファイル名 */
    private final String imageName;
    /** シナリオ区分 */
    private final String scenarioKbn;

    public CharacterInfo(String id, String name, String imageName, String scenarioKbn) {
        this.id = id;
        this.name = name;
        this.imageName = imageName;
        this.scenarioKbn = scenarioKbn;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageName() {
        return imageName;
    }

    public String getScenarioKbn() {
        return scenarioKbn;
    }
}
