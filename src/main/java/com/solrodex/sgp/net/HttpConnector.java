/*
 * Builds and uses HttpURLConnection objects for POST requests. openConnection creates an unopened
 * connection from a URL string, and preparePost sets it up for POST with input and output. post
 * writes a UTF-8 form body and returns the connection, which the caller reads and then
 * disconnects. postForStatus wraps post for callers that need only the status code.
 */
package com.solrodex.sgp.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpConnector {

    static final String TAG = HttpConnector.class.getSimpleName();

    /**
     * URL_String から HttpURLConnectionを作成する
     * @param urlString URL
     * @return HttpURLConnection
     */
    public static HttpURLConnection openConnection(String urlString) {
        // Malformed URLs and I/O errors are swallowed, so callers get null and must check for it,
        // as preparePost does.
        HttpURLConnection conn = null;
        URL url;
        try {
            url = new URL(urlString);
            // No network traffic happens here; the request is sent when the output or input stream
            // is first used.
            conn = (HttpURLConnection) url.openConnection();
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
            // Passing null through lets callers chain preparePost(openConnection(url)) and check
            // the result once.
            return null;
        }
        try {
            // POSTメソッド指定
            conn.setRequestMethod("POST");
            // データ設定あり
            conn.setDoInput(true);
            conn.setDoOutput(true);

        } catch (ProtocolException e) {
            // 失敗時はクローズ
            conn.disconnect();
            conn = null;
        }

        return conn;
    }

    /**
     * パラメータをPOSTし、応答を読める接続を返す（呼び出し側でdisconnectする）
     * @param urlString URL
     * @param params application/x-www-form-urlencoded のパラメータ
     * @return 接続
     * @throws IOException 接続できない場合
     */
    public static HttpURLConnection post(String urlString, String params) throws IOException {
        // The connection opens when getOutputStream is called, and writing then closing the stream
        // sends the body; the caller reads the response later.
        HttpURLConnection conn = preparePost(openConnection(urlString));
        if (conn == null) {
            throw new IOException("cannot open " + urlString);
        }
        OutputStream out = conn.getOutputStream();
        try {
            // params is sent as given, so the caller must already have form-encoded it.
            out.write(params.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return conn;
    }

    /**
     * パラメータをPOSTしてステータスだけを返す
     * @param urlString URL
     * @param params application/x-www-form-urlencoded のパラメータ
     * @return HTTPステータス（接続失敗時は-1）
     */
    public static int postForStatus(String urlString, String params) {
        try {
            HttpURLConnection conn = post(urlString, params);
            try {
                // The finally releases the connection whether or not reading the status throws,
                // and the -1 below covers failures both in opening and in reading.
                return conn.getResponseCode();
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return -1;
        }
    }

}
