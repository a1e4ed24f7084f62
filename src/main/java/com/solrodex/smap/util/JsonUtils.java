package com.solrodex.smap.util;

import org.json.JSONObject;

/**
 * JSONのユーティリティ
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * @param json JSON
     * @param key キー
     * @return 文字列（存在しない場合はnull）
     */
    public static String getString(JSONObject json, String key) {
        return json.has(key) ? json.optString(key) : null;
    }
}
