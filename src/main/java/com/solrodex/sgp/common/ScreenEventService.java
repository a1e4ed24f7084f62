/*
 * Keeps a broadcast receiver registered for screen-on and user-present events while this service
 * runs, and hands each event to ScreenReceiver, which holds this service so it can unregister
 * itself and stop it.
 */
package com.solrodex.sgp.common;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * スリープ解除の検知サービス（独自相当）
 */
public class ScreenEventService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through startService.
        return null;
    }

    BroadcastReceiver screenReceiver = new ScreenReceiver(this);

    @Override
    public void onDestroy() {
        // レシーバー削除
        try {
            // Wrapped in try because ScreenReceiver may already have unregistered this receiver
            // before it stops the service.
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // レシーバー追加
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(screenReceiver, filter);
        } catch (Exception e) {
        }
    }
}
