package com.solrodex.smap.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.solrodex.sgp.net.UrlConfig;

/**
 * 名前からリソースを取得するコンフィグ
 */
public class AppConfig extends UrlConfig {

    /** CONTEXT */
    private final Context context;

    /**
     * @param context リソースを取得するCONTEXT
     */
    public AppConfig(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * @param name リソース名
     * @param type リソースタイプ（id, layout, drawable...）
     * @return リソースID（存在しない場合は0）
     */
    public int getResourceId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * @param name レイアウト名
     * @return レイアウトID（存在しない場合は0）
     */
    public int getLayoutId(String name) {
        return getResourceId(name, "layout");
    }

    /**
     * @param name 文字列リソース名
     * @return 文字列（存在しない場合はnull）
     */
    public String getString(String name) {
        return getResourceString(name);
    }

    /**
     * @param name drawableリソース名
     * @return Drawable（存在しない場合はnull）
     */
    public Drawable getDrawable(String name) {
        int id = getResourceId(name, "drawable");
        return (id > 0) ? context.getResources().getDrawable(id, null) : null;
    }

    /**
     * @param name 文字列配列リソース名
     * @return 文字列配列（存在しない場合はnull）
     */
    public String[] getStringArray(String name) {
        int id = getResourceId(name, "array");
        Resources resources = context.getResources();
        return (id > 0) ? resources.getStringArray(id) : null;
    }
}
