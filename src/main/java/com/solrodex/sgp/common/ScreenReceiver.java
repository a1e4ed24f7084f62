/*
 * Reacts to screen events delivered through ScreenEventService. Turning the screen on opens the
 * my-page activity. Unlocking stops the service, wipes the "pref" preferences and the status bar
 * notifications, then opens the web view activity.
 */
package com.solrodex.sgp.common;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solrodex.sgp.activity.SgpMypageActivity;
import com.solrodex.sgp.activity.SgpWebviewActivity;

/**
 * スリープ解除の検知（独自相当）
 */
class ScreenReceiver extends BroadcastReceiver {

    /**
     * Owning service, used to unregister its receiver, to stop it and to reach its preferences.
     */
    final ScreenEventService service;

    ScreenReceiver(ScreenEventService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String sAction = intent.getAction();
            // A null action throws here and is swallowed by the outer catch, so the event is
            // ignored.
            if (sAction.equals(Intent.ACTION_SCREEN_ON)) {
                // スリープモードの解除時はマイページを起動
                Intent intentMypage = new Intent(context, SgpMypageActivity.class);
                // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP
                // reuses an existing instance instead of stacking another.
                intentMypage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intentMypage);
            } else if (sAction.equals(Intent.ACTION_USER_PRESENT)) {
                // レシーバー解除
                try {
                    // Unregistering first makes the later unregister in the service's onDestroy
                    // fail and be swallowed there. Each teardown step has its own try, so one
                    // failure does not skip the rest.
                    service.unregisterReceiver(service.screenReceiver);
                } catch (Exception e) {
                }
                // Service終了
                try {
                    Intent intentService = new Intent(context, ScreenEventService.class);
                    service.stopService(intentService);
                } catch (Exception e) {
                }
                // プリファレンス削除
                try {
                    SharedPreferences pref = service.getSharedPreferences("pref", Activity.MODE_PRIVATE);
                    // Removes every key in "pref", including the message, image_url and view_type
                    // values that GCMIntentService stored for this push.
                    pref.edit().clear().apply();
                } catch (Exception e) {
                }
                // ステータスバーの通知削除
                try {
                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancelAll();
                } catch (Exception e) {
                }

                Intent intentWebview = new Intent(context, SgpWebviewActivity.class);
                intentWebview.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intentWebview);
            }
        } catch (Exception e) {}
    }
}
