/*
 * Reports the push registration ID to the game server by posting it as a form field. It keeps
 * GCMRegistrar's registered-on-server flag in step with the result.
 */
package com.solrodex.sgp.gcm;

import android.content.Context;
import android.net.Uri;

import com.google.android.gcm.GCMRegistrar;
import com.solrodex.sgp.net.HttpConnector;
import com.solrodex.sgp.net.UrlConfig;

import java.net.HttpURLConnection;

/**
 * プッシュ登録IDをゲームサーバへ登録・削除する
 */
public final class ServerUtilities {

    private ServerUtilities() {
    }

    /**
     * 登録IDをサーバへ登録する。失敗した場合はプッシュ登録も解除する。
     * @param context コンテキスト
     * @param regId 登録ID
     */
    public static void register(Context context, String regId) {
        int status = post(new UrlConfig(context).getCreateUrl(), regId);
        // Only HTTP 200 counts as success. Any other status also drops the push registration
        // itself.
        if (status == HttpURLConnection.HTTP_OK) {
            GCMRegistrar.setRegisteredOnServer(context, true);
        } else {
            GCMRegistrar.unregister(context);
        }
    }

    /**
     * 登録IDをサーバから削除する
     * @param context コンテキスト
     * @param regId 登録ID
     */
    public static void unregister(Context context, String regId) {
        // The flag is cleared whatever status the delete request returns.
        post(new UrlConfig(context).getPostUrl() + "delete/", regId);
        GCMRegistrar.setRegisteredOnServer(context, false);
    }

    private static int post(String url, String regId) {
        // Uri.encode escapes characters such as & and =, so the ID stays a single form value.
        return HttpConnector.postForStatus(url, "regId=" + Uri.encode(regId));
    }
}
