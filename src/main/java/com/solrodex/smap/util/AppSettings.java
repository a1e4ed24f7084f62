/*
 * Keeps in-memory settings for the running app in one shared instance: string values by key, where
 * an unset key reads as an empty string, plus a screen width and two flags.
 */
package com.solrodex.smap.util;

import java.util.HashMap;
import java.util.Map;

/**
 * アプリ実行中の設定値（メモリ上）
 */
public final class AppSettings {

    /** インスタンス */
    private static final AppSettings instance = new AppSettings();

    /** 名前付きの設定値 */
    private final Map<String, String> values = new HashMap<String, String>();

    /** 画面幅 */
    private int screenWidth;

    /** 再読み込みフラグ */
    private boolean reload;

    /** 不正遷移フラグ */
    private boolean illegalTransition;

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * @param key キー
     * @return 値（未設定の場合は""）
     */
    public String get(String key) {
        // A key stored with a null value also reads as an empty string, so callers cannot tell it
        // from an unset key.
        String value = values.get(key);
        return (value == null) ? "" : value;
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setReload(boolean reload) {
        this.reload = reload;
    }

    public void setIllegalTransition(boolean illegalTransition) {
        this.illegalTransition = illegalTransition;
    }
}
