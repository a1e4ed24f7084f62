package com.solrodex.smap.scenario.engine;

import com.solrodex.smap.scenario.engine.core.Scene;

/**
 * シーンのつながり：自身の上に重なる次のシーンを持つ
 */
public interface SceneRef {

    /** @return 上に重なるシーン（なければnull） */
    Scene getNextScene();

    /** @param scene 上に重なるシーン */
    void setNextScene(Scene scene);
}
