/*
 * Holds a shared wrap-content FrameLayout parameter object and a check for whether a character has
 * any scenario with status 0.
 */
package com.solrodex.smap.util;

import android.widget.FrameLayout;

import com.solrodex.smap.data.CharacterManager;
import com.solrodex.smap.model.CharacterInfo;
import com.solrodex.smap.model.ScenarioInfo;

/**
 * View関連のユーティリティ
 */
public final class ViewUtils {

    /** WRAP_CONTENT のFrameLayoutパラメータ */
    public static final FrameLayout.LayoutParams LAYOUT_PARAMS = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

    private ViewUtils() {
    }

    /**
     * 販売中（status 0）のシナリオを持つキャラクターか
     * @param character キャラクター
     * @return 公開中の場合true
     */
    public static boolean isPublicScenarios(CharacterInfo character) {
        // Stops at the first scenario with status 0; a character with no scenarios gives false.
        for (ScenarioInfo scenario : CharacterManager.getInstance().getScenarios(character.getId())) {
            if (scenario.getStatus() == 0) {
                return true;
            }
        }
        return false;
    }
}
