/*
 * Builds the app's server URLs by looking up string resources by name at runtime. The base URL
 * comes from GS_URL, and path resources are added to it for the my-page and post URLs. The create
 * and get endpoints are appended to the post URL.
 */
package com.solrodex.sgp.net;

import android.content.Context;
import android.content.res.Resources;

/**
 * 当アプリで使用するURLを管理するクラス<br>
 *
 */
public class UrlConfig {

    /**
     * ログ用タグ
     */
    static final String TAG = UrlConfig.class.getSimpleName();

    /**
     * CONTEXT
     */
    private Context context = null;

    /**
     * リソース
     */
    private Resources resources = null;

    /**
     * ベースURL
     */
    private String baseUrl;

    /**
     * @param context リソースを取得するCONTEXT
     */
    public UrlConfig(Context context) {
        this.context = context;
        resources = context.getResources();
    }

    /**
     * ベースURL<br>
     * 文字列リソース GS_URL から取得する
     *
     * @return 文字列
     */
    public String getBaseUrl() {
        // The value is cached once found. A missing resource leaves it null, so the lookup is
        // retried on every call.
        if (null == baseUrl){
            baseUrl = getResourceString("GS_URL");
        }
        return baseUrl;
    }

    /**
     * 文字列リソースから文字列を取得
     *
     * @param name 文字列リソース名
     * @return 文字列リソース（存在しない場合はnull）
     */
    public String getResourceString(String name) {
        int resourceId;

        if (null == resources) {
            resources = context.getResources();
        }

        resourceId = resources.getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no resource of that name exists, which gives null here.
        return (resourceId > 0) ? resources.getString(resourceId) : null;
    }

    /**
     * マイページURL
     *
     * @return 文字列
     */
    public String getMypageUrl() {
        // Plain concatenation, so a missing path resource appends the text "null".
        return getBaseUrl() + getResourceString("GS_MYPAGE_PATH");
    }

    /**
     * ポストURL
     *
     * @return 文字列
     */
    public String getPostUrl() {
        return getBaseUrl() + getResourceString("GS_POST_PATH");
    }

    /**
     * 作成URL
     *
     * @return 文字列
     */
    public String getCreateUrl() {
        // With base B and post path P this yields B + P + "create/", so any slash between P and
        // "create/" must come from P.
        return getPostUrl() + "create/";
    }

    /**
     * ゲットURL
     *
     * @return 文字列
     */
    public String getGetUrl() {
        return getPostUrl() + "get/";
    }
}
