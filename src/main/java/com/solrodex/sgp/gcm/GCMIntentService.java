/*
 * Handles push messages from GCM. onMessage reads the message text, an optional image URL and a
 * view type from the intent extras, stores them in the "pref" preferences and shows a
 * notification. For view type 1 it also starts ScreenEventService, so the next screen-on or unlock
 * reacts to the push. Registration callbacks pass the registration id to ServerUtilities, and
 * errors are only logged. Subclasses supply the sender id through the constructor.
 */
package com.solrodex.sgp.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.solrodex.sgp.AppInitializer;
import com.solrodex.sgp.ImageNotifier;
import com.solrodex.sgp.SgpUtility;
import com.solrodex.sgp.log.Log;
import com.solrodex.sgp.common.ScreenEventService;

/**
 * IntentService responsible for handling GCM messages.
 */
public abstract class GCMIntentService extends GCMBaseIntentService {

    /**
     * TAG
     */
    private static final String TAG = "GCMIntentService";

    /**
     * メッセージデータ格納用パラメータ名定数
     */
    public static final String EXTRA_MESSAGE = "message";

    /**
     * イメージURL
     */
    public static final String EXTRA_IMAGE_URL = "image_url";
    
    /**
     * Extra that selects follow-up behaviour: only 1 triggers anything in onMessage, and other
     * values, including the default 0, do nothing more.
     */
    public static final String EXTRA_VIEW_TYPE = "view_type";
    /**
     * Constructor
     *
     * @param senderId senderId
     */
    public GCMIntentService(String senderId) {
        super(senderId);
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.debug(TAG, "Received deleted messages notification");
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.error(TAG, "Received error: " + errorId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        AppInitializer.initialize(context);
        Log.debug(TAG, "Received message");
        String message = null;
        String imageUrl = null;
        int viewType = 0;

        // プッシュ通知からメッセージを取得する
        try {
            message = intent.getStringExtra(GCMIntentService.EXTRA_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // プッシュ通知よりイメージURLを取得する
        try {
            if (intent.hasExtra(GCMIntentService.EXTRA_IMAGE_URL)) {
                imageUrl = intent.getStringExtra(GCMIntentService.EXTRA_IMAGE_URL);
            } else {
                imageUrl = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (intent.hasExtra(GCMIntentService.EXTRA_VIEW_TYPE)) {
                // The extra is read as a string first, so "1" parses to 1. If the sender put an
                // int, getStringExtra gives null, parseInt throws, and the catch reads the value
                // with getIntExtra. A non-numeric string such as "abc" also lands in the catch,
                // where getIntExtra finds no int and yields 0.
                viewType = Integer.parseInt(intent.getStringExtra(GCMIntentService.EXTRA_VIEW_TYPE));
            } else {
                viewType = 0;
            }
        } catch (Exception e) {
            // 文字列でない場合は数値として取得する
            try {
                viewType = intent.getIntExtra(GCMIntentService.EXTRA_VIEW_TYPE, 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Display a notification.
        if (message != null) {
            SgpUtility.handleMessage(context, message);

            //イメージ取得
            ImageNotifier imageNotifier = new ImageNotifier(context);

            //プリファレンス指定
            SharedPreferences pref = getSharedPreferences("pref", Activity.MODE_PRIVATE);
            //メッセージを保存
            pref.edit().putString("message", message).apply();
            //イメージURLを保存
            pref.edit().putString("image_url", imageUrl).apply();
            //viewTypeを保存
            pref.edit().putInt("view_type", viewType).apply();

            // イメージURLがある場合は画像を取得する
            if ((imageUrl != null && imageUrl.length() > 0) && SgpUtility.isNetworkConnected(context)) {
                imageNotifier.notifyImage(null, imageUrl);
            }
            SgpUtility.showNotification(context, message, null,imageUrl);

            switch (viewType) {
                case 1:
                    // スリープ解除の検知サービスを起動する
                    try {
                        Intent intentService = new Intent(context, ScreenEventService.class);
                        // ScreenEventService registers its receiver in onStart, so starting it
                        // here arms the screen-on and unlock handling.
                        startService(intentService);
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.error(TAG, "Received recoverable error: " + errorId);
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Called when the device has been registered.
     */
    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.debug(TAG, "Device registered: regId = " + registrationId);
        ServerUtilities.register(context, registrationId);
    }

    /**
     * Called when the device has been unregistered.
     */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.debug(TAG, "Device unregistered");
        // Server-side unregistration is requested only when the registrar records the device as
        // registered on the server.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            ServerUtilities.unregister(context, registrationId);
        } else {
            // This callback results from the call to unregister made on
            // ServerUtilities when the registration to the server failed.
            Log.debug(TAG, "Ignoring unregister callback");
        }
    }
}
