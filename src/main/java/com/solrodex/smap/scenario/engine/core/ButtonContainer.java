/*
 * Holds id-keyed image buttons, draws them in insertion order, and on each update records which
 * button this frame's touch clicked, with 0 meaning none.
 */
package com.solrodex.smap.scenario.engine.core;

import android.graphics.PointF;

import com.solrodex.smap.scenario.engine.widget.ImageButton;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * IDつきのボタンの集まり
 */
public class ButtonContainer {

    /** ボタン */
    private final Map<Integer, ImageButton> buttons = new LinkedHashMap<Integer, ImageButton>();
    /** このフレームで押されたボタンのID（なければ0） */
    private int selectedId;

    public void add(int id, ImageButton button) {
        // Adding an existing id replaces that button but keeps its first position in the drawing
        // order, as LinkedHashMap keeps insertion order on re-insert.
        buttons.put(id, button);
    }

    public ImageButton get(int id) {
        return buttons.get(id);
    }

    public void draw(GameCanvas c, PointF v) {
        for (ImageButton button : buttons.values()) {
            button.draw(c, v);
        }
    }

    public void update(GameCanvas canvas) {
        // Reset every update so a click is reported for one frame only; if several buttons hold
        // the touch, the last one in order wins.
        selectedId = 0;
        for (Map.Entry<Integer, ImageButton> entry : buttons.entrySet()) {
            entry.getValue().update(canvas);
            if (entry.getValue().isClicked()) {
                selectedId = entry.getKey();
            }
        }
    }

    public int getSelectedId() {
        return selectedId;
    }

    /** @return このフレームでボタンが押された場合true */
    public boolean isActive() {
        return selectedId != 0;
    }
}
