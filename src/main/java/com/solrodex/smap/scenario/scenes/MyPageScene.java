package com.solrodex.smap.scenario.scenes;

import com.solrodex.smap.scenario.engine.core.Scene;

/**
 * マイページのシーン（フッターが閉じる対象として探す）
 */
public class MyPageScene extends Scene {
}
