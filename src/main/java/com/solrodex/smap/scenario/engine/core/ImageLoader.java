/*
 * Loads bitmaps from app assets through one shared instance and caches each decoded image by path;
 * switching to another AssetManager empties the cache, and loadScaled resizes the loaded image by
 * a factor.
 */
package com.solrodex.smap.scenario.engine.core;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solrodex.sgp.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * assetsの画像を読み込んで保持する
 */
public final class ImageLoader {

    /** TAG */
    static final String TAG = ImageLoader.class.getSimpleName();

    /** インスタンス */
    private static final ImageLoader instance = new ImageLoader();

    /** 読み込み済みの画像 */
    private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    /** assets */
    private AssetManager assets;

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    /** @param assets 読み込み元 */
    public void setAssets(AssetManager assets) {
        // Compared by identity, so passing the same manager again keeps the cache.
        if (this.assets != assets) {
            cache.clear();
        }
        this.assets = assets;
    }

    /**
     * @param path assets内のパス
     * @return 画像（読めない場合はnull）
     */
    public Bitmap load(String path) {
        Bitmap bitmap = cache.get(path);
        if (bitmap == null) {
            try {
                // setAssets must have been called first; until then assets is null.
                InputStream in = assets.open(path);
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                // A stream that decodes to null is stored as null, so the next call misses the
                // cache and reads the asset again.
                cache.put(path, bitmap);
            } catch (IOException e) {
                // Open and read failures are logged and the method returns null without caching.
                Log.error(TAG, "load " + path + ": " + e);
            }
        }
        return bitmap;
    }

    /**
     * @param path assets内のパス
     * @param scale 拡大率
     * @return 拡大縮小した画像
     */
    public Bitmap loadScaled(String path, float scale) {
        Bitmap bitmap = load(path);
        // Each side is truncated with a floor of 1 pixel: a 90×40 image at scale 0.01 becomes 1×1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }
}
