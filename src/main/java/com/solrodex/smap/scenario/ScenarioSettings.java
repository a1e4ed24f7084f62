package com.solrodex.smap.scenario;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * シナリオ再生の設定（保存される）
 */
public final class ScenarioSettings {

    /** 再生速度 */
    public enum SpeedType {
        Normal, Fast, Batch
    }

    /** サウンド */
    public enum SoundType {
        On, Off
    }

    /** 保存先プリファレンス */
    private static final String PREFS = "scenario_settings";

    /** インスタンス */
    private static final ScenarioSettings instance = new ScenarioSettings();

    /** 保存先 */
    private SharedPreferences prefs;

    private ScenarioSettings() {
    }

    public static ScenarioSettings getInstance() {
        return instance;
    }

    /**
     * 保存先を設定する
     * @param context コンテキスト
     */
    public void load(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public SpeedType getSpeedType() {
        return SpeedType.valueOf(prefs.getString("speed", SpeedType.Normal.name()));
    }

    public void setSpeedType(SpeedType type) {
        prefs.edit().putString("speed", type.name()).apply();
    }

    public SoundType getSoundType() {
        return SoundType.valueOf(prefs.getString("sound", SoundType.On.name()));
    }

    public void setSoundType(SoundType type) {
        prefs.edit().putString("sound", type.name()).apply();
    }

    public String getFirstName() {
        return prefs.getString("firstName", "");
    }

    public void setFirstName(String name) {
        prefs.edit().putString("firstName", name).apply();
    }

    public String getLastName() {
        return prefs.getString("lastName", "");
    }

    public void setLastName(String name) {
        prefs.edit().putString("lastName", name).apply();
    }
}
