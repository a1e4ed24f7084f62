/*
 * Plays a scenario one line per page: characters appear over time at the speed chosen in
 * ScenarioSettings, and each tap reveals the rest of the line, moves to the next line, or on the
 * last line marks the scenario as read. Once finished, the footer is hidden, the text box drops to
 * the screen bottom and the next tap opens the my page screen. BookmarkScene and HistoryScene read
 * the current line index through the getters.
 */
package com.solrodex.smap.scenario.scenes;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;

import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.data.CharacterManager;
import com.solrodex.smap.scenario.ScenarioSettings;
import com.solrodex.smap.scenario.engine.core.GameCanvas;
import com.solrodex.smap.scenario.engine.core.Scene;
import com.solrodex.smap.scenario.engine.core.ScreenMetrics;

import java.util.List;

/**
 * シナリオを再生するシーン：1行ずつ設定の速度で表示し、タップで残りの表示か次の行へ進む
 */
public class ScenarioScene extends Scene {

    /** 1文字あたりの表示時間（ミリ秒） */
    private static final long NORMAL_MS_PER_CHAR = 60;
    /**
     * Fast reveals three times as many characters per second as normal, 20 ms against 60 ms.
     */
    private static final long FAST_MS_PER_CHAR = 20;

    /** 再生中の画面 */
    private final BaseActivity activity;
    /** パッケージのパス */
    private final String filePath;
    /** シナリオID */
    private final String scenarioId;
    /** 本文（1行1ページ） */
    private final List<String> lines;
    /** 背景画像 */
    private final Bitmap background;
    /** 表示中の行 */
    private int lineIndex;
    /** 表示中の行を表示し始めた時刻 */
    private long lineStart;
    /** 表示中の行を全部表示したか */
    private boolean lineShown;
    /** 最後まで読んだか */
    private boolean finished;

    public ScenarioScene(BaseActivity activity, String filePath, String scenarioId, List<String> lines,
            Bitmap background, int startLine) {
        this.activity = activity;
        this.filePath = filePath;
        this.scenarioId = scenarioId;
        this.lines = lines;
        this.background = background;
        // Clamps the start line into range: startLine 10 with 4 lines gives 3, and with no lines
        // it gives 0.
        this.lineIndex = Math.min(startLine, Math.max(0, lines.size() - 1));
        this.lineStart = SystemClock.uptimeMillis();
    }

    public String getFilePath() {
        return filePath;
    }

    public int getLineIndex() {
        return lineIndex;
    }

    /** @return これまでに表示した行 */
    public List<String> getReadLines() {
        return lines.subList(0, Math.min(lineIndex + 1, lines.size()));
    }

    /** @return 表示中の行の、今見えている部分 */
    public String getShownText() {
        if (lineIndex >= lines.size()) {
            return "";
        }
        String line = lines.get(lineIndex);
        return line.substring(0, shownChars(line));
    }

    private int shownChars(String line) {
        ScenarioSettings.SpeedType speed = ScenarioSettings.getInstance().getSpeedType();
        if (lineShown || speed == ScenarioSettings.SpeedType.Batch) {
            return line.length();
        }
        long msPerChar = (speed == ScenarioSettings.SpeedType.Fast) ? FAST_MS_PER_CHAR : NORMAL_MS_PER_CHAR;
        // Elapsed time over the per-character time, e.g. 250 ms at 60 ms per character shows 4
        // characters; the speed is read on each call, so a change applies mid-line.
        long chars = (SystemClock.uptimeMillis() - lineStart) / msPerChar;
        return (int) Math.min(line.length(), chars);
    }

    @Override
    public boolean hidesFooter() {
        return finished;
    }

    @Override
    public void draw(GameCanvas c, PointF v) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (background != null) {
            c.drawBitmap(background, new Rect(0, 0, background.getWidth(), background.getHeight()),
                    new Rect(0, 0, getWidth(), getHeight()), paint);
        }
        // フッターの上にテキスト枠
        int bottom = getHeight() - (finished ? 0 : ScreenMetrics.getInstance().getFooterHeight());
        // The box is one third of the screen tall and ends at the footer top, or at the screen
        // bottom once finished.
        Rect box = new Rect(0, bottom - getHeight() / 3, getWidth(), bottom);
        paint.setColor(Color.argb(200, 0, 0, 0));
        c.drawRect(box, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(getWidth() / 20f);
        float margin = getWidth() / 32f;
        c.drawText(getShownText(), box.left + margin, box.top + margin + paint.getTextSize(),
                box.width() - margin * 2, paint);
    }

    @Override
    public boolean update(GameCanvas canvas) {
        if (canvas.isTouchedIn(0, 0, getWidth(), getHeight())) {
            canvas.consumeTouch();
            tap();
        }
        return true;
    }

    /** タップ：残りを表示、次の行、最後まで読んだらマイページへ */
    private void tap() {
        if (finished) {
            activity.startMypage(null);
        } else if (lineIndex < lines.size() && shownChars(lines.get(lineIndex)) < lines.get(lineIndex).length()) {
            // A tap on a partly revealed line shows it whole instead of advancing.
            lineShown = true;
        } else if (lineIndex + 1 < lines.size()) {
            // Advancing restarts the reveal clock for the new line.
            lineIndex++;
            lineShown = false;
            lineStart = SystemClock.uptimeMillis();
        } else {
            // Reached by a tap on the fully shown last line; later taps take the finished branch,
            // so the read end is recorded once.
            finished = true;
            CharacterManager.getInstance().setReadend(activity, scenarioId);
        }
    }
}
