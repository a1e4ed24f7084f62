/*
 * Routes clicks on the invite screen's controls to the matching InviteActivity action by comparing
 * the clicked view's id with the button ids the activity holds. The QR code button first checks
 * network access and shows a connection error alert instead when offline.
 */
package com.solrodex.smap;

import android.view.View;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.sgp.dialog.DialogUtil;

/**
 * Inviteに関わる各コントロールのクリックリスナー.
 */
class InviteClickListener implements View.OnClickListener {

	final InviteActivity activity;

	/**
	 * コンストラクタ.
	 * @param activity Inviteアクティビティ
	 */
	InviteClickListener(InviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// An id that matches none of the buttons falls through every branch and does nothing.
		final int id = view.getId();

		// 招待コードの起動
		if (id == activity.inviteCodeButtonId) {
			activity.showInviteCode();
		// Facebook に招待
		} else if (id == activity.facebookButtonId) {
			activity.callFacebook();
		// Twitterに招待
		} else if (id == activity.twitterButtonId) {
			activity.callTwitter();
		// メールに招待
		} else if (id == activity.mailButtonId) {
			activity.callShareMailer();
		// 招待カードのクリック
		} else if (id == activity.inviteCardButtonId) {
			activity.onInviteCardClicked();
		// QRコード作成ボタン
		} else if (id == activity.qrCodeButtonId) {
			// ネットワーク接続状態チェック
			if (SgpUtility.isNetworkAvailable(activity.getApplicationContext())) {
				// QR creation runs only when a network is available at click time.
				activity.createQrCode();
			} else {
				// ネットワーク接続がない場合、接続エラーのアラートを表示する
				DialogUtil.showAlert(activity.mActivity,
                        activity.mConfig.getString("dialog_msg_invite_connect_error"));
			}
		}
	}
}
