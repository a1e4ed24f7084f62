package com.solrodex.smap.scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;

import com.solrodex.smap.GoMyPageActivity;
import com.solrodex.smap.TestSupport;
import com.solrodex.smap.data.CharacterManager;
import com.solrodex.smap.scenario.engine.core.ScreenMetrics;
import com.solrodex.smap.scenario.scenes.HistoryScene;
import com.solrodex.smap.scenario.scenes.ScenarioScene;
import com.solrodex.smap.util.AppSettings;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The player: StartActivity, its canvas, scenes and footer, tapped as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerTest {

    private static final String FIRST = "It was the first day of spring when the letter came.";
    private static final String SECOND = "No name on it, only a time and a place.";

    private StartActivity activity;

    private StartActivity launch(Intent intent) {
        activity = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        activity.gameCanvas.layout(0, 0, ScreenMetrics.getInstance().getScreenWidth(),
                ScreenMetrics.getInstance().getScreenHeight());
        TestSupport.frame(activity.gameCanvas);
        return activity;
    }

    private ScenarioScene scene() {
        return (ScenarioScene) activity.sceneStack.findScene("ScenarioScene");
    }

    private void tapScene() {
        TestSupport.tap(activity.gameCanvas, activity.gameCanvas.getWidth() / 2f, activity.gameCanvas.getHeight() / 3f);
    }

    /** Taps a footer button: 0 history, 1 bookmark, 2 my page. */
    private void tapFooter(int button) {
        float[] x = { 0.2f, 0.5f, 0.78f };
        TestSupport.tap(activity.gameCanvas, activity.gameCanvas.getWidth() * x[button],
                activity.gameCanvas.getHeight() - ScreenMetrics.getInstance().getFooterHeight() / 2f);
    }

    private Intent packageIntent() throws Exception {
        File file = TestSupport.writePackage(new File(RuntimeEnvironment.getApplication().getFilesDir(), "s01.zip"),
                "Own line", "still.png");
        return new Intent().putExtra("filePath", file.getAbsolutePath());
    }

    @Test
    public void tapsRevealAndAdvanceAndPastTheEndGoToMyPage() {
        launch(null);
        assertEquals("", scene().getShownText());
        SystemClock.sleep(120);
        assertEquals("It", scene().getShownText());
        tapScene();
        assertEquals(FIRST, scene().getShownText());
        tapScene();
        assertEquals(1, scene().getLineIndex());
        for (int i = 0; i < 3; i++) {
            tapScene();
            tapScene();
        }
        assertTrue(scene().hidesFooter());
        assertEquals(1, CharacterManager.getInstance().getScenario("s00").getReadendFlg());

        // the hidden footer lets a tap at its place reach the scene
        tapFooter(1);
        assertEquals(GoMyPageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void speedSettingSetsHowFastTextAppears() {
        launch(null);
        ScenarioSettings.getInstance().setSpeedType(ScenarioSettings.SpeedType.Fast);
        SystemClock.sleep(100);
        assertEquals("It wa", scene().getShownText());
        ScenarioSettings.getInstance().setSpeedType(ScenarioSettings.SpeedType.Batch);
        assertEquals(FIRST, scene().getShownText());
    }

    @Test
    public void historyOpensWithTheReadLinesAndClosesOnASecondPressOrATap() {
        launch(null);
        tapScene();
        tapScene();
        tapFooter(0);
        HistoryScene history = (HistoryScene) activity.sceneStack.findScene("HistoryScene");
        assertNotNull(history);
        assertEquals(Arrays.asList(FIRST, SECOND), history.getLines());
        assertEquals("the footer tap does not reach the scene", "", scene().getShownText());
        tapFooter(0);
        assertFalse(activity.sceneStack.hasScene("HistoryScene"));

        tapFooter(0);
        tapScene();
        assertFalse(activity.sceneStack.hasScene("HistoryScene"));
        assertEquals(1, scene().getLineIndex());
    }

    @Test
    public void bookmarkSavesThePlaceAndTheStartResumesThereAndMyPageOpens() {
        launch(null);
        tapScene();
        tapScene();
        tapFooter(1);
        assertTrue(activity.sceneStack.hasScene("BookmarkScene"));
        tapFooter(1);
        assertFalse(activity.sceneStack.hasScene("BookmarkScene"));

        launch(null);
        assertEquals(1, scene().getLineIndex());
        tapFooter(2);
        assertEquals(GoMyPageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void normalScenarioDisablesBookmarkAndMyPage() throws Exception {
        launch(packageIntent());
        assertEquals("false", AppSettings.getInstance().get("isCommonPrologue"));
        tapFooter(1);
        tapFooter(2);
        assertFalse(activity.sceneStack.hasScene("BookmarkScene"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        tapFooter(0);
        assertTrue("history still works", activity.sceneStack.hasScene("HistoryScene"));
    }

    @Test
    public void restartPrologueShowsTheNormalImagesOnce() throws Exception {
        int bookmarkX = (int) (ScreenMetrics.getInstance().getScreenWidth() * 0.5f);
        launch(packageIntent());
        int disabled = TestSupport.frame(activity.gameCanvas).getPixel(bookmarkX,
                activity.gameCanvas.getHeight() - ScreenMetrics.getInstance().getFooterHeight() / 2 - 15);

        AppSettings.getInstance().set("restartPrologue", "true");
        launch(packageIntent());
        assertEquals("false", AppSettings.getInstance().get("restartPrologue"));
        Bitmap screen = TestSupport.frame(activity.gameCanvas);
        int normal = screen.getPixel(bookmarkX, screen.getHeight() - ScreenMetrics.getInstance().getFooterHeight() / 2 - 15);
        assertTrue("grey when disabled", Color.blue(disabled) - Color.red(disabled) < 40);
        assertTrue("blue when normal", Color.blue(normal) - Color.red(normal) > 40);
    }

    @Test
    public void footerEnableRules() {
        ScenarioFooter footer = launch(null).footer;
        assertTrue(footer.isHistoryEnabled(false, true, false));
        assertFalse(footer.isHistoryEnabled(true, true, false));
        assertFalse(footer.isHistoryEnabled(false, false, false));
        assertFalse(footer.isHistoryEnabled(false, true, true));
        assertTrue(footer.isBookmarkEnabled(false, true, false, true));
        assertFalse(footer.isBookmarkEnabled(false, true, false, false));
        assertFalse(footer.isBookmarkEnabled(true, true, false, true));
        assertFalse(footer.isBookmarkEnabled(false, true, true, true));
    }
}
