/*
 * Static image and screen-size helpers. One method draws a caption onto a mutable copy of a
 * bitmap, shrinking the font until the text fits the width. Another encodes a bitmap as Base64
 * into shared preferences, using the format that the stored image URL implies. getMatrix takes its
 * uniform scale from getMaxScaleToParent. getSize and getTextSize scale a value by the ratio of
 * the display width, read through getDispWidth, to a base width. The methods share no state apart
 * from the "pref" preferences file.
 */
package com.solrodex.sgp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;

public class SgpImageUtil {
    static final String TAG = SgpImageUtil.class.getSimpleName();

    /**
     * 画像内にテキスト描画
     * @param bitmap 元画像
     * @param text テキスト
     * @param gravity 文字の位置指定（Gravity.TOPで上、それ以外は下）
     * @return 描画した画像
     */
    public static Bitmap drawTextOnBitmap(Bitmap bitmap, String text, int gravity) {
        // Passing 0 makes the four-argument overload use its default maximum size of 32.
        return drawTextOnBitmap(bitmap, text, gravity, 0);
    }

    /**
     * 画像内にテキスト描画
     * @param bitmap 元画像
     * @param text テキスト
     * @param gravity 文字の位置指定（Gravity.TOPで上、それ以外は下）
     * @param textSize 最大テキストサイズ（0の場合は32）
     * @return 描画した画像
     */
    public static Bitmap drawTextOnBitmap(Bitmap bitmap, String text, int gravity, int textSize) {
        Bitmap copiedBitmap = null;

        try {
            // Drawing happens on a mutable ARGB_8888 copy, so the caller's bitmap is not drawn on
            // and stays the caller's to manage.
            copiedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

            float margin = 6;
            // The usable text width leaves a 6 px margin on each side, so a 100 px wide bitmap
            // gives 88.
            float w = copiedBitmap.getWidth() - margin * 2;
            Canvas canvas = new Canvas(copiedBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            int maxSize = 32;
            int minSize = 8;
            if (textSize != 0) {
                maxSize = textSize;
            }
            int fontSize = maxSize;

            // 幅に収まらなくなる直前のサイズを探す
            for (int i = minSize; i <= maxSize; i++) {
                // Each step tests the next size up and keeps i once size i+1 overflows. When every
                // size fits, fontSize stays at maxSize. When even minSize+1 overflows, 8 is used
                // even if 8 is too wide. A textSize below 8 skips the loop and that size is used
                // as given.
                paint.setTextSize(i + 1);
                if (paint.measureText(text) <= w) continue;
                fontSize = i;
                break;
            }
            paint.setTextSize(fontSize);
            int y = 0;
            if (gravity == Gravity.TOP) {
                // FontMetrics.top is negative, so subtracting it puts the tallest glyph just
                // inside the top margin: a top of -30.4 rounds up to -30, giving a baseline of 6 +
                // 30 = 36.
                y = (int) margin - (int) Math.ceil(paint.getFontMetrics().top);
            } else {
                // For bottom placement the baseline sits above the descent: a height of 200 with
                // bottom 7.2 gives 200 - 6 - 8 = 186.
                y = copiedBitmap.getHeight() - (int) margin - (int) Math.ceil(paint.getFontMetrics().bottom);
            }

            // 1回目で縁取り、2回目で塗りつぶし
            for (int i = 0; i < 2; i++) {
                if (i == 0) {
                    paint.setStrokeWidth(4);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.argb(128, 0, 0, 0));
                } else {
                    paint.setStrokeWidth(0);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.argb(128, 255, 255, 255));
                }
                // Both passes use the same baseline, so the half-transparent white fill lands over
                // the 4 px half-transparent black outline.
                canvas.drawText(text, margin, y, paint);
            }
        } catch (Exception ex) {
            // Any failure, including one inside copy, makes the method return null; a partly drawn
            // copy is recycled rather than returned.
            if (copiedBitmap != null) {
                copiedBitmap.recycle();
                copiedBitmap = null;
            }
        }
        return copiedBitmap;
    }

    /**
     * Returns the default display's height in pixels; getDispWidth reads the width the same way,
     * and getSize and getTextSize depend on that width.
     */
    public static int getDispHeight(Context ctx) {
        WindowManager winMan =
                (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        Display disp = winMan.getDefaultDisplay();
        return disp.getHeight();
    }

    public static int getDispWidth(Context ctx) {
        WindowManager winMan =
                (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        Display disp = winMan.getDefaultDisplay();
        return disp.getWidth();
    }

    /**
     * Scales uniformly until the image fits the parent, then centres it when center is set. A
     * 100x50 image in a 300x300 parent with padding 0 gets scale 3, becomes 300x150 and is
     * shifted by (0, 75); without center it stays at the origin.
     */
    public static Matrix getMatrix(int imageWidth, int imageHeight,
            int parentWidth, int parentHeight, int padding, boolean center) {
        float scale = getMaxScaleToParent(imageWidth, imageHeight, parentWidth, parentHeight, padding);
        Matrix m = new Matrix();
        m.postScale(scale, scale);

        // The scaled size is truncated to whole pixels before the leftover space is halved; the
        // offsets are always computed but only applied when center is set.
        int scaledWidth = (int) (imageWidth * scale);
        int scaledHeight = (int) (imageHeight * scale);
        int x = (parentWidth - scaledWidth) / 2;
        int y = (parentHeight - scaledHeight) / 2;
        if (center) {
            m.postTranslate(x, y);
        }

        return m;
    }

    public static float getMaxScaleToParent(int imageWidth, int imageHeight,
            int parentWidth, int parentHeight, int padding) {
        // Padding is subtracted once from each parent dimension, and the smaller ratio wins so the
        // whole image fits: a 140x90 image in 300x200 with padding 20 gives min(280/140, 180/90) =
        // 2. A result above 1 enlarges the image.
        float maxScaleX = (float) (parentWidth - padding) / imageWidth;
        float maxScaleY = (float) (parentHeight - padding) / imageHeight;
        return Math.min(maxScaleX, maxScaleY);
    }

    /**
     * 基準幅からの比率を保った上で、サイズを取得
     * @param ctx コンテキスト
     * @param baseWidth 基準幅
     * @param value 数値
     * @return 解像度引数を元に計算したサイズ数値
     */
    public static int getSize(Context ctx, int baseWidth, int value) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest integer: on a
        // 1080 px display with base 320, value 151 gives 509.625, which becomes 510.
        return (int) ((1.0F * value * getDispWidth(ctx) / baseWidth) + 0.5);
    }

    /**
     * 基準幅からの比率を保った上で、テキストサイズを取得
     * @param ctx コンテキスト
     * @param baseWidth 基準幅
     * @param value 数値
     * @return 解像度引数を元に計算したテキストサイズ
     */
    public static float getTextSize(Context ctx, int baseWidth, int value) {
        // Unlike getSize this truncates instead of rounding, so the float is always a whole
        // number: 15 at base 320 on a 1080 px display gives 50.625, returned as 50.0.
        return (int) (1.0F * getDispWidth(ctx) / baseWidth * value);
    }

    /**
     * Drawableをリサイズする
     * @param context リソース取得に必要
     * @param d 変更を行うリソース
     * @param width 横幅
     * @param height 縦幅
     * @return 変更後のリソース
     */
    public static Drawable resizeDrawable(Context context, Drawable d, int width, int height) {
        // Only BitmapDrawable input works, since any other Drawable fails this cast with
        // ClassCastException. Scaling uses no filtering, and the context only supplies Resources.
        Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

        return new BitmapDrawable(context.getResources(), scaledBitmap);
    }

    /**
     * Preferenceに画像をbase64画像として保存する
     * @param bmpParam 画像ファイル（※使い終わったらすぐに破棄する）
     */
    public static void setPrefImageData(Context ctx, Bitmap bmpParam) {
        Bitmap bitmap = bmpParam;

        String convertType = null;
        // PNG is lossless and ignores quality, while JPEG uses a fixed 100 below.
        final int quality = 0;
        ByteArrayOutputStream stream = null;
        try {
            // Without a stored image_url nothing is written or removed, but the finally block
            // still recycles the bitmap.
            SharedPreferences preferences = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
            String url = preferences.getString("image_url", null);
            if (url == null) {
                return;
            }
            // base64として保存
            if (bitmap != null) {
                try {
                    // The suffix checks are case-sensitive. A URL ending in .jpeg, .PNG or
                    // anything else leaves convertType null, so the method returns before writing
                    // and the previous base64 entry is kept.
                    if (url.endsWith(".png")) {
                        convertType = "png";
                    } else if (url.endsWith(".jpg")) {
                        convertType = "jpeg";
                    }
                    stream = new ByteArrayOutputStream();
                    if (convertType != null && convertType.compareTo("png") == 0) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, quality, stream);
                    } else if (convertType != null && convertType.compareTo("jpeg") == 0) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    } else {
                        return;
                    }
                } catch (Exception e) {
                }
            }
            // stream stays null only when no bitmap was passed, and that case clears the stored
            // entry.
            if (stream == null) {
                // 保存する画像がない場合は保存済みのbase64を削除
                if (preferences.getString("base64", null) != null) {
                    preferences.edit().remove("base64").apply();
                }
            } else {
                // URL_SAFE replaces + and / with - and _, and NO_WRAP keeps the encoded text on
                // one line.
                String encodedText = Base64.encodeToString(stream.toByteArray(),
                        Base64.URL_SAFE | Base64.NO_WRAP);
                preferences.edit().putString("base64", encodedText).apply();
            }
        } catch (Exception e) {
        } finally {
            // A non-null bitmap passed in is recycled on every path, so callers must not draw it
            // after this call.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }
}
