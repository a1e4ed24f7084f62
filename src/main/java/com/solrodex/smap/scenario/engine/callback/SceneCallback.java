/*
 * Closes a scene by splicing it out of the linked stack: its parent now points to the scene above
 * it, and that scene's parent becomes the closed scene's parent.
 */
package com.solrodex.smap.scenario.engine.callback;

import com.solrodex.smap.scenario.engine.SceneRef;
import com.solrodex.smap.scenario.engine.core.Scene;

/**
 * 閉じたシーンをスタックから外して解放する
 */
public class SceneCallback {

    /** 対象のシーン */
    private final Scene scene;

    public SceneCallback(Scene scene) {
        this.scene = scene;
    }

    /** シーンが閉じられた */
    public void onClose() {
        SceneRef parent = scene.getParent();
        Scene next = scene.getNextScene();
        if (parent != null) {
            parent.setNextScene(next);
        }
        if (next != null) {
            next.setParent(parent);
        }
        // The closed scene's own links are cleared before release, so it no longer reaches into
        // the stack.
        scene.setParent(null);
        scene.setNextScene(null);
        scene.release();
    }
}
