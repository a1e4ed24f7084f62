package com.solrodex.smap.download;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.solrodex.sgp.AppInitializer;
import com.solrodex.sgp.log.Log;
import com.solrodex.sgp.net.HttpConnector;
import com.solrodex.sgp.net.UrlConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * シナリオのパッケージをゲームサーバからダウンロードし、files/ に保存する
 */
public class ScenarioDownloader {

    /** TAG */
    static final String TAG = ScenarioDownloader.class.getSimpleName();

    /** ダウンロード完了のリスナー */
    public interface OnDownloadFinishedListener {
        /**
         * @param code HTTPステータス（接続失敗時は-1）
         * @param filePath 保存したファイル（失敗時は以前からあるファイル、なければnull）
         * @param scenarioId シナリオID
         */
        void onDownloadFinished(int code, String filePath, String scenarioId);
    }

    /** CONTEXT */
    private final Context context;
    /** リスナー */
    private final OnDownloadFinishedListener listener;

    public ScenarioDownloader(Context context, OnDownloadFinishedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * ダウンロードを開始する
     * @param scenarioId シナリオID
     */
    public void download(final String scenarioId) {
        final String url = new UrlConfig(context).getPostUrl() + "download/";
        final File file = new File(context.getFilesDir(), scenarioId + ".zip");
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... v) {
                try {
                    HttpURLConnection conn = HttpConnector.post(url, "scenario_id=" + Uri.encode(scenarioId));
                    try {
                        int code = conn.getResponseCode();
                        if (code == HttpURLConnection.HTTP_OK) {
                            save(conn.getInputStream(), file);
                        }
                        return code;
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    Log.error(TAG, "download failed: " + e);
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer code) {
                listener.onDownloadFinished(code, file.exists() ? file.getAbsolutePath() : null, scenarioId);
            }
        }.execute();
    }

    /** 一時ファイルに書いてから置き換える（途中で失敗しても以前のファイルが残る） */
    private static void save(InputStream in, File file) throws IOException {
        File temp = new File(file.getPath() + ".part");
        AppInitializer.copy(in, temp);
        if (!temp.renameTo(file)) {
            throw new IOException("cannot save " + file);
        }
    }
}
