/*
 * Shows a one-button alert with the given message. OK has no listener, so tapping it only closes
 * the dialog.
 */
package com.solrodex.sgp.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * ダイアログ表示ユーティリティ
 */
public final class DialogUtil {

    private DialogUtil() {
    }

    /**
     * OKボタンだけのアラートを表示する
     * @param activity 表示するActivity
     * @param message メッセージ
     */
    public static void showAlert(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
