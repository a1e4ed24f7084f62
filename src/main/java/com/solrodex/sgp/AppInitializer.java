/*
 * Copies the bundled assets/content tree into the app's private files/content directory, walking
 * asset folders recursively and streaming each file through copy. Once files/content exists, later
 * calls return at once, so the copy runs at most once unless that directory is removed. initialize
 * is synchronized, so two callers starting together do not both copy.
 */
package com.solrodex.sgp;

import android.content.Context;
import android.content.res.AssetManager;

import com.solrodex.sgp.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 起動時とプッシュ受信時に共通の初期化処理
 */
public final class AppInitializer {

    /** TAG */
    static final String TAG = AppInitializer.class.getSimpleName();

    /** 同梱コンテンツのassets内フォルダ */
    private static final String CONTENT_DIR = "content";

    private AppInitializer() {
    }

    /**
     * 同梱コンテンツ（assets/content/）を files/content/ へ一度だけコピーする。
     * @param context コンテキスト
     */
    public static synchronized void initialize(Context context) {
        File target = new File(context.getFilesDir(), CONTENT_DIR);
        if (target.exists()) {
            return;
        }
        try {
            copyAssets(context.getAssets(), CONTENT_DIR, target);
        } catch (IOException e) {
            Log.error(TAG, "content copy failed: " + e);
        }
    }

    /**
     * assets内のフォルダを再帰的にコピーする
     */
    private static void copyAssets(AssetManager assets, String path, File target) throws IOException {
        String[] names = assets.list(path);
        // AssetManager lists no children for a file, so an empty or null listing means path names
        // a file. For example, content/img/a.png lists nothing and is copied to
        // files/content/img/a.png.
        if (names == null || names.length == 0) {
            // 一覧が入れ子のパスを返す実装もあるため、親フォルダも作る
            target.getParentFile().mkdirs();
            copy(assets.open(path), target);
            return;
        }
        target.mkdirs();
        for (String name : names) {
            copyAssets(assets, path + "/" + name, new File(target, name));
        }
    }

    /**
     * 入力をファイルに書き出す（入力は閉じる）
     * @param in 入力
     * @param target 書き出し先
     */
    public static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buf = new byte[8192];
            int n;
            // read returns the number of bytes it actually filled, so only the first n bytes of
            // buf are written; -1 marks the end of the input.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
