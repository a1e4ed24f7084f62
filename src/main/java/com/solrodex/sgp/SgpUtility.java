/*
 * Gathers small helpers used around push handling: two checks on the active network, an in-app
 * broadcast that a resumed BaseActivity receives, and a status bar notification whose tap target
 * depends on its arguments.
 */
package com.solrodex.sgp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solrodex.sgp.activity.SgpMypageActivity;

/**
 * ネットワーク状態・アプリ内メッセージ・通知のユーティリティ
 */
public final class SgpUtility {

    /** アプリ内メッセージのブロードキャストアクション */
    public static final String ACTION_HANDLE_MESSAGE = "com.solrodex.sgp.HANDLE_MESSAGE";

    /** メッセージのエクストラ名 */
    public static final String EXTRA_MESSAGE = "message";

    /** 通知チャンネルID */
    private static final String CHANNEL_ID = "sgp_push";

    /** 通知ID */
    private static final int NOTIFICATION_ID = 1;

    private SgpUtility() {
    }

    /**
     * ネットワークに接続済みか
     * @param context コンテキスト
     * @return 接続済みの場合true
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // Connected means the active network can carry data now, while isNetworkAvailable below
        // only asks whether the active network is available. Both report false when there is no
        // active network.
        return info != null && info.isConnected();
    }

    /**
     * ネットワークが利用可能か
     * @param context コンテキスト
     * @return 利用可能な場合true
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active. That null and a missing
        // service both reach callers as null.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * メッセージをアプリ内にブロードキャストする（表示中の画面が受け取る）
     * @param context コンテキスト
     * @param message メッセージ
     */
    public static void handleMessage(Context context, String message) {
        Intent intent = new Intent(ACTION_HANDLE_MESSAGE);
        // Limiting the intent to this package keeps the broadcast inside the app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    /**
     * ステータスバーに通知を表示する
     * @param context コンテキスト
     * @param message メッセージ
     * @param activityClass タップ時に開くActivity（nullの場合は画像の有無で決める）
     * @param imageUrl 画像URL
     */
    public static void showNotification(Context context, String message, Class<?> activityClass, String imageUrl) {
        Intent intent;
        // An explicit activity class wins. Otherwise a non-empty image URL opens
        // SgpMypageActivity, and anything else opens the app's launcher activity. The image URL is
        // used only for this choice here.
        if (activityClass != null) {
            intent = new Intent(context, activityClass);
        } else if (imageUrl != null && imageUrl.length() > 0) {
            intent = new Intent(context, SgpMypageActivity.class);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        // NEW_TASK is needed to start an activity from a non-activity context such as a service.
        // CLEAR_TOP closes any activities above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, a call updates any existing pending intent
        // for the same target. FLAG_IMMUTABLE is required for pending intents on recent Android
        // versions.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists leaves its importance unchanged, so this can run
        // on every call.
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getApplicationInfo().loadLabel(context.getPackageManager()),
                NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build();
        // The fixed ID 1 makes each new notification replace the one before it.
        nm.notify(NOTIFICATION_ID, notification);
    }
}
