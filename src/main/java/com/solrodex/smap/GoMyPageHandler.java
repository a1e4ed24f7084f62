/*
 * Handler that, on any message, sends the app to the my-page screen and then clears the
 * illegal-transition flag in the shared app settings. The message contents are never read, so the
 * poster only decides when the move happens.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.solrodex.sgp.log.Log;
import com.solrodex.smap.util.AppSettings;

/**
 * マイページへの遷移を行うハンドラ.
 */
class GoMyPageHandler extends Handler {

    /** 親のアクティビティ. */
    final GoMyPageActivity activity;

    /**
     * コンストラクタ.
     * @param activity 親アクティビティ
     */
    GoMyPageHandler(GoMyPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        // ガベージコレクション呼び出し
        System.gc();

        // マイページアクティビティに移動
        final Intent intent = new Intent(activity.getApplicationContext(), MyPageActivity.class);
        // CLEAR_TOP removes screens above an existing my-page instance instead of stacking a new
        // copy, and NEW_TASK goes with the application-context intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // マイページへ
        activity.startActivity(intent);

        // The flag is cleared only after the transition has been requested.
        AppSettings.getInstance().setIllegalTransition(false);
        Log.debug(GoMyPageActivity.TAG, "setIllegalTransition false");
        super.handleMessage(msg);
    }
}
