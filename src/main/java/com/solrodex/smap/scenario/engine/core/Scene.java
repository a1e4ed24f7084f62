/*
 * Base for screens on the scene stack: each scene links up to the scene above it and down to its
 * parent, which is another scene or the stack's root. Subclasses override draw, update, release
 * and hidesFooter, and close hands the unlinking to the SceneCallback set for the scene.
 */
package com.solrodex.smap.scenario.engine.core;

import android.graphics.PointF;

import com.solrodex.smap.scenario.engine.SceneRef;
import com.solrodex.smap.scenario.engine.callback.SceneCallback;

/**
 * シーンの基底クラス。シーンスタック上で親と次のシーンにつながる。
 */
public class Scene implements SceneRef {

    /** 上に重なるシーン */
    private Scene nextScene;
    /** 下のシーン（またはスタックの根） */
    private SceneRef parent;
    /** 閉じた時のコールバック */
    private SceneCallback callback;
    /** 深度 */
    private int depth;

    public void setCallback(SceneCallback callback) {
        this.callback = callback;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    /** @return 画面幅 */
    public int getWidth() {
        // Every scene reports the shared screen size from ScreenMetrics, not bounds of its own.
        return ScreenMetrics.getInstance().getScreenWidth();
    }

    /** @return 画面高さ */
    public int getHeight() {
        return ScreenMetrics.getInstance().getScreenHeight();
    }

    /**
     * 描画
     * @param c キャンバス
     * @param v 描画の原点
     */
    public void draw(GameCanvas c, PointF v) {
    }

    /**
     * フレームごとの更新（最前面のシーンだけ呼ばれる）
     * @param canvas キャンバス
     * @return 更新を続ける場合true
     */
    public boolean update(GameCanvas canvas) {
        return true;
    }

    /**
     * タップされたら閉じる（重ねて表示するシーン用）
     * @param canvas キャンバス
     * @return 常にtrue
     */
    protected boolean closeOnTap(GameCanvas canvas) {
        // The whole screen is the tap area; the touch is consumed before closing, so no later
        // isTouchedIn call in this frame sees it.
        if (canvas.isTouchedIn(0, 0, getWidth(), getHeight())) {
            canvas.consumeTouch();
            close();
        }
        return true;
    }

    /** 資源の解放 */
    public void release() {
    }

    @Override
    public Scene getNextScene() {
        return nextScene;
    }

    @Override
    public void setNextScene(Scene scene) {
        this.nextScene = scene;
    }

    public SceneRef getParent() {
        return parent;
    }

    public void setParent(SceneRef parent) {
        this.parent = parent;
    }

    /** @return フッターを隠す場合true */
    public boolean hidesFooter() {
        return false;
    }

    /** シーンを閉じる */
    public void close() {
        // Without a callback, close does nothing and the scene stays linked.
        if (callback != null) {
            callback.onClose();
        }
    }
}
