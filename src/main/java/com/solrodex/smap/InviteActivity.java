package com.solrodex.smap;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solrodex.sgp.dialog.DialogUtil;
import com.solrodex.sgp.log.Log;
import com.solrodex.sgp.util.SgpImageUtil;

import java.security.SecureRandom;

/**
 * 友達招待画面
 */
public class InviteActivity extends BaseActivity {

    /** TAG */
    static final String TAG = InviteActivity.class.getSimpleName();

    /** 招待コードに使う文字 */
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /** 招待コードの長さ */
    private static final int CODE_LENGTH = 8;

    /** 各ボタンのID（名前から取得） */
    int inviteCodeButtonId;
    int facebookButtonId;
    int twitterButtonId;
    int mailButtonId;
    int inviteCardButtonId;
    int qrCodeButtonId;

    /** 招待カード・QRコードを表示するView */
    ImageView inviteImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mConfig.getLayoutId("invite_activity_layout"));
        setToolbarMypage("page_title_invite", null);

        inviteCodeButtonId = mConfig.getResourceId("btn_inviteCode", "id");
        facebookButtonId = mConfig.getResourceId("btn_facebook", "id");
        twitterButtonId = mConfig.getResourceId("btn_twitter", "id");
        mailButtonId = mConfig.getResourceId("btn_mail", "id");
        inviteCardButtonId = mConfig.getResourceId("btn_inviteCard", "id");
        qrCodeButtonId = mConfig.getResourceId("btn_qrCode", "id");

        InviteClickListener listener = new InviteClickListener(this);
        for (int id : new int[] { inviteCodeButtonId, facebookButtonId, twitterButtonId, mailButtonId,
                inviteCardButtonId, qrCodeButtonId }) {
            findViewById(id).setOnClickListener(listener);
        }
        inviteImage = (ImageView) findViewById(getResourceIdTypeId("iv_inviteImage"));
    }

    /**
     * 招待コード（初回に作成して保存する）
     * @return 招待コード
     */
    String getInviteCode() {
        SharedPreferences prefs = getSharedPreferences("invite", MODE_PRIVATE);
        String code = prefs.getString("code", null);
        if (code == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < CODE_LENGTH; i++) {
                builder.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            }
            code = builder.toString();
            prefs.edit().putString("code", code).apply();
        }
        return code;
    }

    /** 招待メッセージ */
    private String getInviteMessage() {
        return String.format(mConfig.getString("invite_message_format"), getInviteCode());
    }

    /** 招待コードを表示する */
    void showInviteCode() {
        DialogUtil.showAlert(this, String.format(mConfig.getString("dialog_msg_invite_code"), getInviteCode()));
    }

    /** Facebookの共有ページを開く */
    void callFacebook() {
        openShareUrl("invite_facebook_url_format");
    }

    /** Twitterの共有ページを開く */
    void callTwitter() {
        openShareUrl("invite_twitter_url_format");
    }

    private void openShareUrl(String formatKey) {
        String url = String.format(mConfig.getString(formatKey), Uri.encode(getInviteMessage()));
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** メールで招待する */
    void callShareMailer() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, mConfig.getString("invite_mail_subject"));
        intent.putExtra(Intent.EXTRA_TEXT, getInviteMessage());
        startActivity(intent);
    }

    /** 招待コードを描いた招待カードを表示する */
    void onInviteCardClicked() {
        Bitmap card = BitmapFactory.decodeResource(getResources(),
                mConfig.getResourceId("x04_invite_card", "drawable"));
        inviteImage.setImageBitmap(SgpImageUtil.drawTextOnBitmap(card, getInviteCode(), Gravity.BOTTOM));
        inviteImage.setVisibility(View.VISIBLE);
    }

    /** 招待メッセージのQRコードを表示する */
    void createQrCode() {
        int size = getSize(200);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(getInviteMessage(), BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            inviteImage.setImageBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888));
            inviteImage.setVisibility(View.VISIBLE);
        } catch (WriterException e) {
            Log.error(TAG, "QR code: " + e);
        }
    }
}
