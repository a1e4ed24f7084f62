package com.solrodex.sgp.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpConnector {

    static final String TAG = HttpConnector.class.getSimpleName();

    /**
     * URL_String から HttpURLConnectionを作成する
     * @param urlString URL
     * @return HttpURLConnection
     */
    public static HttpURLConnection openConnection(String urlString) {
        // Both exceptions are swallowed, so a URL that cannot be parsed or opened comes back as
        // null. Callers must handle a null result.
        HttpURLConnection conn = null;
        URL url;
        try {
            url = new URL(urlString);

            if (urlString.startsWith("https")) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        }

        return conn;
    }

    /**
     * PostメソッドでHttpURLConnection接続準備<br>
     * input/outputはtrueを前提とする
     * @param conn HttpURLConnection
     * @return 失敗時はNULL
     */
    public static HttpURLConnection preparePost(HttpURLConnection conn) {
        // 接続を作成できなかった場合
        if (conn == null) {
            return null;
        }
        try {
            // POSTメソッド指定
            conn.setRequestMethod("POST");
            // データ設定あり
            conn.setDoInput(true);
            // Output has to be enabled before connect(), because HttpURLConnection rejects the
            // change once connected.
            conn.setDoOutput(true);

        } catch (ProtocolException e) {
            // 失敗時はクローズ
            conn.disconnect();
            // A null result tells the caller that preparation failed. The connection is released
            // before that.
            conn = null;
        }

        return conn;
    }

}
