package com.solrodex.smap.scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.solrodex.smap.TestSupport;
import com.solrodex.smap.scenario.engine.core.ScreenMetrics;
import com.solrodex.smap.scenario.scenes.ScenarioScene;
import com.solrodex.stub.GameServerStub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as the README runs it: the game server stand-in on 127.0.0.1, the launcher,
 * and what the screen shows left in target/screen.png and target/screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsThePrologueFirstPageWithTheFooter() throws Exception {
        GameServerStub server = TestSupport.startServer(RuntimeEnvironment.getApplication(), new File("target"));
        try {
            ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
            StartActivity activity = controller.get();
            activity.gameCanvas.layout(0, 0, ScreenMetrics.getInstance().getScreenWidth(),
                    ScreenMetrics.getInstance().getScreenHeight());
            SystemClock.sleep(10000);
            Bitmap screen = TestSupport.frame(activity.gameCanvas);

            ScenarioScene scene = (ScenarioScene) activity.sceneStack.findScene("ScenarioScene");
            String text = scene.getShownText();
            assertEquals("It was the first day of spring when the letter came.", text);
            assertEquals("true", com.solrodex.smap.util.AppSettings.getInstance().get("isCommonPrologue"));
            // the footer's background colour at its bottom edge
            assertEquals(0xFF202840, screen.getPixel(1, screen.getHeight() - 2));
            assertTrue(ScreenMetrics.getInstance().getFooterHeight() > 0);

            screen.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
            PrintWriter out = new PrintWriter("target/screen.txt", "UTF-8");
            out.println(text);
            out.close();
        } finally {
            server.stop();
        }
    }
}
