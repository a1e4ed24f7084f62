package com.solrodex.smap;

import android.view.View;

import com.solrodex.smap.scenario.ScenarioSettings;

/**
 * 再生速度・サウンドボタンのクリックリスナー
 */
class SettingsClickListener implements View.OnClickListener {

    /** 親のアクティビティ */
    final SettingsActivity activity;

    SettingsClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        ScenarioSettings settings = ScenarioSettings.getInstance();
        if (id == activity.normalButtonId) {
            settings.setSpeedType(ScenarioSettings.SpeedType.Normal);
        } else if (id == activity.fastButtonId) {
            settings.setSpeedType(ScenarioSettings.SpeedType.Fast);
        } else if (id == activity.fullButtonId) {
            settings.setSpeedType(ScenarioSettings.SpeedType.Batch);
        } else if (id == activity.onButtonId) {
            settings.setSoundType(ScenarioSettings.SoundType.On);
        } else if (id == activity.offButtonId) {
            settings.setSoundType(ScenarioSettings.SoundType.Off);
        }
        activity.updateSpeedButtons();
        activity.updateSoundButtons();
    }
}
