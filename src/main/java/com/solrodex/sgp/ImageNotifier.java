package com.solrodex.sgp;

import android.content.Context;

import com.solrodex.sgp.net.BitmapLoadTask;

/**
 * プッシュ通知の画像を取得する
 */
public class ImageNotifier {

    /** CONTEXT */
    private final Context context;

    /**
     * @param context コンテキスト
     */
    public ImageNotifier(Context context) {
        this.context = context;
    }

    /**
     * 画像を取得する（リスナがnullの場合はプリファレンスへ保存）
     * @param listener 取得通知リスナ
     * @param url 画像URL
     */
    public void notifyImage(BitmapLoadTask.BitmapListener listener, String url) {
        BitmapLoadTask task = new BitmapLoadTask(context);
        task.setListener(listener);
        task.execute(url);
    }
}
