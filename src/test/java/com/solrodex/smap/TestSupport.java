package com.solrodex.smap;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solrodex.sgp.net.UrlConfig;
import com.solrodex.smap.data.CharacterManager;
import com.solrodex.stub.GameServerStub;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Shared steps of the tests: the game server stand-in, waiting, frames and taps. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the game server stand-in at the app's GS_URL, serving the files of folder. */
    public static GameServerStub startServer(Context context, File folder) throws Exception {
        int port = URI.create(new UrlConfig(context).getBaseUrl()).getPort();
        String master = CharacterManager.readText(context.getAssets().open("content/master.json"));
        GameServerStub server = new GameServerStub(port, context.getString(R.string.GS_POST_PATH),
                context.getString(R.string.GS_MYPAGE_PATH), master, folder);
        server.start();
        return server;
    }

    /** Runs the main looper until the condition holds (background tasks included). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /** Runs one frame of the view into a bitmap and returns it. */
    public static Bitmap frame(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Taps the view at (x, y) and runs the frame that handles it. */
    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        frame(view);
    }

    /** Writes a scenario package: scenario.txt and one image. */
    public static File writePackage(File file, String text, String imageName) throws Exception {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        zip.putNextEntry(new ZipEntry("scenario.txt"));
        zip.write(text.getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry(imageName));
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, zip);
        zip.close();
        return file;
    }
}
