/*
 * Saves a bookmark when constructed, using the file path and current line of the lowest
 * ScenarioScene on the given stack, then shows a saved message in a band across the screen until
 * tapped.
 */
package com.solrodex.smap.scenario.scenes;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.solrodex.smap.scenario.StartActivity;
import com.solrodex.smap.scenario.engine.core.GameCanvas;
import com.solrodex.smap.scenario.engine.core.Scene;
import com.solrodex.smap.scenario.engine.core.SceneStack;
import com.solrodex.smap.util.AppConfig;

/**
 * しおりシーン：再生中の場所を保存して知らせ、タップで閉じる
 */
public class BookmarkScene extends Scene {

    /** 表示するメッセージ */
    private final String message;

    public BookmarkScene(SceneStack stack) {
        // With no ScenarioScene on the stack nothing is saved, yet the saved message is still
        // shown.
        ScenarioScene scenario = (ScenarioScene) stack.findScene(ScenarioScene.class.getSimpleName());
        if (scenario != null) {
            StartActivity.saveBookmark(StartActivity.getCurrentActivity(), scenario.getFilePath(),
                    scenario.getLineIndex());
        }
        message = new AppConfig(StartActivity.getCurrentActivity()).getString("msg_bookmark_saved");
    }

    @Override
    public void draw(GameCanvas c, PointF v) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(230, 48, 16, 16));
        // The band runs from one third to one half of the screen height; the first text baseline
        // sits one font spacing below its top.
        c.drawRect(new Rect(0, getHeight() / 3, getWidth(), getHeight() / 2), paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(getWidth() / 20f);
        c.drawText(message, getWidth() / 16f, getHeight() / 3 + paint.getFontSpacing(), getWidth(), paint);
    }

    @Override
    public boolean update(GameCanvas canvas) {
        return closeOnTap(canvas);
    }
}
