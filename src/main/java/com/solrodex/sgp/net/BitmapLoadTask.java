/*
 * Downloads an image in the background over an HttpConnector POST connection, then either stores
 * it in preferences or scales it for a listener. With no listener, loadBitmap decodes the raw
 * bytes, passes the bitmap to SgpImageUtil.setPrefImageData and yields null. With a listener set
 * before execute, it first decodes only the bounds. It then draws the image through a matrix onto
 * a fixed-size canvas sized from screen density. onPostExecute passes that bitmap, or null on any
 * failure, to the listener.
 */
package com.solrodex.sgp.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.solrodex.sgp.log.Log;
import com.solrodex.sgp.util.SgpImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 画像を読み込むAsyncTask
 *
 */
public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

    static final String TAG = BitmapLoadTask.class.getSimpleName();
    /**
     * Must be set before execute: it is read on the background thread to choose the branch, and
     * again on the UI thread in onPostExecute.
     */
    public BitmapListener listener;
    private Context context = null;

    /**
     * @param context 画像の保存先プリファレンスと画面サイズを取得するCONTEXT
     */
    public BitmapLoadTask(Context context) {
        this.context = context;
    }

    /**
     * 画像のパスを指定して画像をロードしBitmapを返す
     *
     * @param param 画像のパス
     * @return 取得したBitmap
     */
    @SuppressLint("DefaultLocale")
    protected Bitmap loadBitmap(String... param) {

        Bitmap result = null;
        // Only the first path is used. If the connection cannot be created, conn is null and
        // connect below throws, which the catch turns into a null result.
        HttpURLConnection conn = HttpConnector.preparePost(HttpConnector.openConnection(param[0]));
        Log.info(TAG, "param[0] = " + param[0]);
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            conn.connect();
            // The status is only logged and the body is read regardless. An error status makes
            // getInputStream throw, which ends in the catch.
            int status = conn.getResponseCode();
            Log.debug(TAG, "status = " + status);
            if (null == listener) {
                // リスナ未設定時は画像データをそのまま読み込む
                Log.debug(TAG, "listener == null");
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    int one = 0;
                    // Reads one byte at a time into memory, so the same bytes can be decoded more
                    // than once.
                    while ((one = in.read()) != -1) {
                        byteArrayOutputStream.write(one);
                    }
                    // 画像データだけを配列に格納する
                    byte[] temp = byteArrayOutputStream.toByteArray();

                    //取得した画像をデコード処理し画像に変換する.
                    result = BitmapFactory.decodeByteArray(temp, 0, temp.length, options);
                    if (null == result){
                        return null;
                    }
                    if (null == listener){
                         // In this branch the listener is null, so the decoded bitmap is stored
                         // and null is returned; a failed decode returns null without storing
                         // anything.
                         SgpImageUtil.setPrefImageData(context, result);
                         return null;
                    }
                } finally {
                    byteArrayOutputStream.close();
                }
            } else {
                Log.debug(TAG, "ピクセル密度を取得する");
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

                // 幅と高さを密度比で変換
                float density = metrics.scaledDensity;
                // The target size scales 450x192 by scaledDensity. At 2.0 this gives 900x384; on a
                // 720-pixel-wide display the width is then capped at 720 while the height stays
                // 384.
                int destWidth = (int) (450 * density);
                int destHeight = (int) (192 * density);

                // 画面幅を超えたら画面幅を埋める（余白無しに）
                if (destWidth > SgpImageUtil.getDispWidth(context)) {
                    destWidth = SgpImageUtil.getDispWidth(context);
                }

                //画像サイズ、幅だけ取得する
                Log.debug(TAG, "画像サイズだけを読み込むようにオプションを設定");
                // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight
                // and allocates no pixels.
                options.inJustDecodeBounds = true;
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                byte[] temp;
                try {
                    int one = 0;
                    while ((one = in.read()) != -1) {
                        byteArrayOutputStream.write(one);
                    }
                    // 画像データだけを配列に格納する
                    temp = byteArrayOutputStream.toByteArray();

                    // 画像サイズだけをデコードする
                    Log.debug(TAG, "画像サイズの読み込み");
                    BitmapFactory.decodeByteArray(temp, 0, temp.length, options);

                } finally {
                    byteArrayOutputStream.close();
                }
                int srcWidth = options.outWidth; // 元画像の幅
                int srcHeight = options.outHeight; // 元画像の高さ
                Log.debug(TAG, "画像サイズの読み込み");
                // Sizes that are not positive mean the bytes could not be decoded as an image, so
                // null is returned.
                if (srcWidth > 0 && srcHeight > 0) {
                    Log.debug(TAG, "srcWidth = " + srcWidth + " srcHeight = " + srcHeight);
                    Matrix matrix = SgpImageUtil.getMatrix(srcWidth, srcHeight, destWidth, destHeight, 0, false);
                    Log.debug(TAG, "Matrixを取得する パディングは0で小さな画像は拡大しない");

                    // Filterをtrueにすることによって画像が縮小でも綺麗にリサイズされる
                    Paint paint = new Paint();
                    paint.setFilterBitmap(true);
                    // 合成先のbitmapを作成
                    result = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
                    // 合成先のbitmapをセットしてCanvasを作成
                    Canvas canvas = new Canvas(result);

                    // オプションを未設定に
                    options.inJustDecodeBounds = false;
                    Log.debug(TAG, "実際に画像を読み込み");
                    // Decodes without the options object, so the bounds-only flag does not apply.
                    // The full bitmap is recycled once drawn, because only the composed copy is
                    // returned.
                    Bitmap item = BitmapFactory.decodeByteArray(temp, 0, temp.length);
                    if (item != null) {
                        // ここで合成
                        canvas.drawBitmap(item, matrix, paint);
                        item.recycle();
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }

            if (null != listener){
                return result;
            } else {
                SgpImageUtil.setPrefImageData(context, result);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != conn) {
                // Disconnect runs on every path, including the early returns inside the try.
                conn.disconnect();
                Log.debug(TAG, "connection.disconnect()");
            }
        }

        return null;
    }

    /**
     * 画像を取得したことをListenerに通知する
     */
    protected void notifyListener(Bitmap bmp) {
        // Called on the UI thread from onPostExecute. A null bmp means loading failed. Without a
        // listener, loadBitmap has already stored the image, so nothing is done here.
        if (null != listener) {
            listener.onBitmapLoaded(bmp);
        }
    }

    /**
     * 画像を取得したことを通知するリスナの登録
     *
     * @param l リスナ
     */
    public void setListener(BitmapListener l) {
        listener = l;
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected Bitmap doInBackground(String... param) {
        return loadBitmap(param);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        notifyListener(result);
    }

    /**
     * 画像をロードした時に通知するListener
     */
    public interface BitmapListener {
        public void onBitmapLoaded(Bitmap result);
    }
}
