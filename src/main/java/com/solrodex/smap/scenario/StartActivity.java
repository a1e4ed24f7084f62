package com.solrodex.smap.scenario;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;
import com.solrodex.sgp.log.Log;
import com.solrodex.sgp.util.SgpImageUtil;
import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.GCMIntentService;
import com.solrodex.smap.data.CharacterManager;
import com.solrodex.smap.scenario.engine.callback.SceneCallback;
import com.solrodex.smap.scenario.engine.core.GameCanvas;
import com.solrodex.smap.scenario.engine.core.ImageLoader;
import com.solrodex.smap.scenario.engine.core.SceneStack;
import com.solrodex.smap.scenario.engine.core.ScreenMetrics;
import com.solrodex.smap.scenario.scenes.ScenarioScene;
import com.solrodex.smap.util.AppSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * シナリオ再生画面（アプリの起動画面）。extra filePath のパッケージ、なければ同梱のプロローグを再生する。
 */
public class StartActivity extends BaseActivity {

    /** TAG */
    static final String TAG = StartActivity.class.getSimpleName();

    /** しおりのプリファレンス */
    private static final String BOOKMARK_PREFS = "bookmark";

    /** 表示中の再生画面 */
    private static Activity currentActivity;

    /** シーンスタック */
    SceneStack sceneStack;
    /** フッター */
    ScenarioFooter footer;
    /** フレームを実行するView */
    GameCanvas gameCanvas;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;

        // プッシュ未登録なら登録する
        if (GCMRegistrar.getRegistrationId(this).length() == 0) {
            GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
        }

        String filePath = getIntent().getStringExtra("filePath");
        if (filePath == null) {
            filePath = getFilesDir() + "/content/" + mConfig.getString("prologue_file");
            AppSettings.getInstance().set("isCommonPrologue", "true");
        } else {
            AppSettings.getInstance().set("isCommonPrologue", "false");
        }
        SharedPreferences bookmark = getSharedPreferences(BOOKMARK_PREFS, MODE_PRIVATE);
        int startLine = filePath.equals(bookmark.getString("filePath", null)) ? bookmark.getInt("line", 0) : 0;

        List<String> lines = new ArrayList<String>();
        Bitmap background = null;
        try {
            ZipFile zip = new ZipFile(filePath);
            try {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    if (entry.getName().equals("scenario.txt")) {
                        String text = CharacterManager.readText(zip.getInputStream(entry));
                        lines.addAll(Arrays.asList(text.trim().split("\r?\n")));
                    } else if (background == null && entry.getName().endsWith(".png")) {
                        background = BitmapFactory.decodeStream(zip.getInputStream(entry));
                    }
                }
            } finally {
                zip.close();
            }
        } catch (IOException e) {
            Log.error(TAG, "package " + filePath + ": " + e);
        }

        ScreenMetrics.getInstance().setScreenSize(SgpImageUtil.getDispWidth(this), SgpImageUtil.getDispHeight(this));
        ImageLoader.getInstance().setAssets(getAssets());

        sceneStack = new SceneStack();
        String scenarioId = new File(filePath).getName().replaceAll("\\.zip$", "");
        ScenarioScene scene = new ScenarioScene(this, filePath, scenarioId, lines, background, startLine);
        scene.setCallback(new SceneCallback(scene));
        SceneStack.push(sceneStack.getRoot(), scene);
        footer = new ScenarioFooter(sceneStack);
        gameCanvas = new GameCanvas(this, sceneStack, footer);
        setContentView(gameCanvas);
    }

    @Override
    protected void onDestroy() {
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }

    /**
     * しおりを保存する（次回この場所から再生する）
     * @param context コンテキスト
     * @param filePath パッケージ
     * @param line 行
     */
    public static void saveBookmark(Context context, String filePath, int line) {
        context.getSharedPreferences(BOOKMARK_PREFS, MODE_PRIVATE).edit()
                .putString("filePath", filePath).putInt("line", line).apply();
    }
}
