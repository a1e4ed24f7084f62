/*
 * Shows the mail-received screen: a configured asset image if it loads, or else a text message on
 * a plain base image, followed by buttons to go to the mailbox or skip. The back key is caught on
 * release and calls confirmExit() instead of the default back handling. Both asset helpers read
 * from the APK assets and return null when nothing can be loaded.
 */
package com.solrodex.smap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodex.sgp.util.SgpImageUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Mail取得演出画面アクティビティ.
 */
public class YouHaveGotMailActivity extends BaseActivity {

    /**
     * 引数のassets内パスからbitmapを取得します.
     * @param assetPath パス
     * @return 指定のイメージへのビットマップイメージ
     */
    public Bitmap loadAssetBitmap(String assetPath) {
        // Returns null when the asset cannot be opened or read; BitmapFactory also returns null
        // for data it cannot decode.
        Bitmap bmp = null;
        try {
            InputStream in = getResources().getAssets().open(assetPath);
            try {
                bmp = BitmapFactory.decodeStream(in);
            } finally {
                // The inner finally closes the stream even when decoding throws.
                in.close();
            }
        } catch (IOException e) {
            bmp = null;
        }
        return bmp;
    }

    /**
     * メール受け取り演出画像のロード.
     * @return メール受け取り演出に使われるイメージへのDrawableインスタンス
     */
    public Drawable loadMailImage() {
        String msgImgName = mConfig.getString("you_got_mail_img");
        // A null or empty config value returns null right away, which onCreate treats as no image.
        if (null == msgImgName || 0 == msgImgName.length()) {
            // 画像コンフィグがnullならnullを返す
            return null;
        }
        // 画像を取って来て返す
        Drawable img = null;
        try {
            InputStream in = getResources().getAssets().open(msgImgName);
            try {
                img = Drawable.createFromStream(in, "");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return img;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of the back key is handled here; the press event still goes through
        // super.dispatchKeyEvent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            confirmExit();
            // super is not called for this event, so the default back handling never sees the key
            // release.
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // レイアウト取得
        setContentView(mConfig.getLayoutId("you_have_got_mail_activity_layout"));

        TextView message = (TextView)findViewById(getResourceIdTypeId("tv_getMailMessageText"));
        ImageView image = (ImageView)findViewById(getResourceIdTypeId("iv_mailBkImage"));

        // メール受け取り演出画像がロードできなかったら、代替処理を行う
        Drawable msgImg = loadMailImage();
        // Fallback: the text message is shown, sized with getTextSize(20) and colored from the
        // "site_color" lookup, over the base image.
        if (null == msgImg) {

            // テキスト設定
            message.setVisibility(View.VISIBLE);
            message.setText(mConfig.getString("you_have_got_mail_message"));
            // テキストの大きさを設定
            message.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(20));
            // テキスト色の設定
            message.setTextColor(getResourceIdTypeColor("site_color"));

            image.setImageDrawable(mConfig.getDrawable("x02_01_base"));

        } else {
            // 背景画像の設定
            message.setVisibility(View.GONE);
            image.setImageDrawable(msgImg);
        }

        // メールボックスへボタン
        ImageView toMailboxButton = (ImageView)findViewById(getResourceIdTypeId("iv_gotoMailBoxBtn"));
        // The old bitmap is cleared before the new one is set; if the asset is missing, null is
        // set and the button has no image.
        toMailboxButton.setImageBitmap(null);
        toMailboxButton.setImageBitmap(loadAssetBitmap("commons/x00_01_btn_mail_goto.png"));
        // Both buttons are sized to half the display width, for example 540 on a 1080 px display;
        // the skip button differs only in its second margin entry, 30 instead of 0.
        adjustImageView(toMailboxButton, toMailboxButton.getDrawable(), SgpImageUtil.getDispWidth(this) / 2, new Integer[] {
                5, 0, 5, 5 });
        toMailboxButton.setOnClickListener(new GotoMailBoxClickListener(this));

        // スキップボタン
        ImageView endButton = (ImageView)findViewById(getResourceIdTypeId("iv_skipMailBoxBtn"));
        endButton.setImageBitmap(null);
        endButton.setImageBitmap(loadAssetBitmap("commons/x00_01_btn_mail_skip.png"));
        adjustImageView(endButton, endButton.getDrawable(), SgpImageUtil.getDispWidth(this) / 2, new Integer[] {
                5, 30, 5, 5 });

        endButton.setOnClickListener(new SkipMailBoxClickListener(this));
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
