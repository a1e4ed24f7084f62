/*
 * Handles the end of a scenario download for the collection screen: it releases the activity's
 * downloading lock, and for a non-empty file path loads the game from it, first building the
 * scenario still image when the status code is 200.
 */
package com.solrodex.smap;

import com.solrodex.sgp.log.Log;
import com.solrodex.smap.download.ScenarioDownloader;

import org.apache.commons.lang.StringUtils;

/**
 *
 * シナリオダウンロードコールバッククラス
 * ダウンロード完了時にファイルパスを指定してロードする。
 *
 */
class ScenarioDownloadCallback implements ScenarioDownloader.OnDownloadFinishedListener {

	/** コレクション画面アクティビティ. */
	final CollectionActivity activity;

	/**
	 * コンストラクタ.
	 * @param activity コレクション画面アクティビティ
	 */
	ScenarioDownloadCallback(CollectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadFinished(int code, String filePath,String scenarioId) {

		Log.info(CollectionActivity.TAG, "scenario onDownloadFinished = status = " + code
				+ " filePath = " + filePath + " scenarioId " + scenarioId);

		// ロック解除
		activity.downloading = false;

		// ファイルパスを指定してロードする。
		if (StringUtils.isNotEmpty(filePath)) {
			Log.info(CollectionActivity.TAG,"onDownloadFinished StringUtils.isNotEmpty(filePath)");
			// ステータスがOKの場合
			if(code == 200){
				Log.info(CollectionActivity.TAG,"スチル画像を展開");
				// シナリオスチル画像作成して、画像ファイル名を取得・登録
				activity.createScenarioStill(filePath);

			}

			// Loading runs for any status code once a path came back; a null or empty path skips
			// both steps and only the lock is released.
			Log.debug(CollectionActivity.TAG,"loadGame");
			// ロード
			activity.loadGame(filePath, true);

		}

	}

}
