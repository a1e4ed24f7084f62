/*
 * Keeps scenes as a chain rising from a root that is not itself a scene; the top is found by
 * walking up from the root, drawing goes bottom to top, and lookup is by the class's simple name.
 */
package com.solrodex.smap.scenario.engine.core;

import android.graphics.PointF;

import com.solrodex.smap.scenario.engine.SceneRef;

/**
 * 根から上に重なるシーンのスタック
 */
public class SceneStack {

    /** スタックの根（シーンではない） */
    private final SceneRef root = new SceneRef() {
        private Scene next;

        @Override
        public Scene getNextScene() {
            return next;
        }

        @Override
        public void setNextScene(Scene scene) {
            next = scene;
        }
    };

    public SceneRef getRoot() {
        return root;
    }

    /** @return シーンを操作するコントローラ（このスタック） */
    public SceneStack getController() {
        return this;
    }

    /** @return 最前面のシーン（空の場合は根） */
    public SceneRef getCurrentScene() {
        SceneRef ref = root;
        // Walks the chain on every call, so the cost grows with stack depth.
        while (ref.getNextScene() != null) {
            ref = ref.getNextScene();
        }
        return ref;
    }

    public boolean isRoot(SceneRef ref) {
        return ref == root;
    }

    /**
     * @param name シーンのクラスの単純名
     * @return シーン（なければnull）
     */
    public Scene findScene(String name) {
        // Returns the lowest match; only the exact simple name is compared, so a subclass of the
        // named class does not match.
        for (Scene scene = root.getNextScene(); scene != null; scene = scene.getNextScene()) {
            if (scene.getClass().getSimpleName().equals(name)) {
                return scene;
            }
        }
        return null;
    }

    public boolean hasScene(String name) {
        return findScene(name) != null;
    }

    /**
     * シーンを親の上に積む
     * @param parent 親
     * @param scene シーン
     */
    public static void push(SceneRef parent, Scene scene) {
        // Overwrites the parent's next link, so any scene that was above the parent is no longer
        // reachable from the root.
        parent.setNextScene(scene);
        scene.setParent(parent);
    }

    /** 下から順に全シーンを描画する */
    public void draw(GameCanvas c, PointF v) {
        for (Scene scene = root.getNextScene(); scene != null; scene = scene.getNextScene()) {
            scene.draw(c, v);
        }
    }
}
