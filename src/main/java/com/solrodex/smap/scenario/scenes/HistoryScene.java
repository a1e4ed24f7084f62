/*
 * Shows, over a dark panel ending at the footer, the lines already read in the ScenarioScene
 * directly beneath, and closes on a tap.
 */
package com.solrodex.smap.scenario.scenes;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.solrodex.smap.scenario.engine.core.GameCanvas;
import com.solrodex.smap.scenario.engine.core.Scene;
import com.solrodex.smap.scenario.engine.core.ScreenMetrics;

import java.util.Collections;
import java.util.List;

/**
 * 履歴シーン：これまでに読んだ行を表示し、タップで閉じる
 */
public class HistoryScene extends Scene {

    /** @return 下で再生中のシナリオの既読行 */
    public List<String> getLines() {
        // Only the immediate parent is checked; over any other parent the list is empty and
        // nothing is listed.
        if (getParent() instanceof ScenarioScene) {
            return ((ScenarioScene) getParent()).getReadLines();
        }
        return Collections.emptyList();
    }

    @Override
    public void draw(GameCanvas c, PointF v) {
        int bottom = getHeight() - ScreenMetrics.getInstance().getFooterHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(230, 16, 16, 48));
        c.drawRect(new Rect(0, 0, getWidth(), bottom), paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(getWidth() / 24f);
        float margin = getWidth() / 32f;
        float y = margin + paint.getTextSize();
        for (String line : getLines()) {
            // Each line wraps inside the side margins, and the next starts half a text size below
            // the baseline drawText returns.
            y = c.drawText(line, margin, y, getWidth() - margin * 2, paint) + paint.getTextSize() / 2;
        }
    }

    @Override
    public boolean update(GameCanvas canvas) {
        return closeOnTap(canvas);
    }
}
