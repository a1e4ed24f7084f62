/*
 * Builds its screen from the message and Base64 image saved in the pref preferences. The image is
 * decoded, the message is drawn along its bottom, and the result is shown as the whole view.
 * Without a usable image, only the message text is shown.
 */
package com.solrodex.sgp.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodex.sgp.util.SgpImageUtil;

/**
 * ロック画面の上に、プッシュで受け取った画像とメッセージを表示するActivity
 */
public class SgpMypageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        String message = pref.getString("message", "");
        String base64 = pref.getString("base64", null);

        Bitmap bitmap = null;
        if (base64 != null) {
            // The stored text is URL-safe Base64 without line breaks, so it must be decoded with
            // the same flags.
            byte[] data = Base64.decode(base64, Base64.URL_SAFE | Base64.NO_WRAP);
            Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
            // decodeByteArray returns null for bytes that are not an image, which sends the screen
            // to the text-only branch.
            if (image != null) {
                bitmap = SgpImageUtil.drawTextOnBitmap(image, message, Gravity.BOTTOM);
            }
        }

        // 画像がない場合はメッセージのみ表示
        if (bitmap == null) {
            TextView text = new TextView(this);
            text.setText(message);
            text.setGravity(Gravity.CENTER);
            setContentView(text);
        } else {
            ImageView image = new ImageView(this);
            image.setImageBitmap(bitmap);
            setContentView(image);
        }
    }
}
