/*
 * Decodes a bitmap from a named file in a given folder, returning null when the file does not
 * exist.
 */
package com.solrodex.smap.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * ファイルから画像を読み込む
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * @param name ファイル名
     * @param dir フォルダ（末尾に/を含む）
     * @return 画像（存在しない場合はnull）
     */
    public static Bitmap loadBitmap(String name, String dir) {
        // File(dir, name) adds the separator itself, so dir works with or without a trailing
        // slash.
        File file = new File(dir, name);
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
