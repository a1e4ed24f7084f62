package com.solrodex.sgp.log;

/**
 * アプリ共通のログ出力（android.util.Log へ委譲）
 */
public final class Log {

    private Log() {
    }

    /**
     * デバッグログ
     * @param tag タグ
     * @param msg メッセージ
     */
    public static void debug(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    /**
     * 情報ログ
     * @param tag タグ
     * @param msg メッセージ
     */
    public static void info(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    /**
     * エラーログ
     * @param tag タグ
     * @param msg メッセージ
     */
    public static void error(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
