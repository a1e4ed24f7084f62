/*
 * Reads the name fields of SettingsActivity and saves them into ScenarioSettings, showing an alert
 * for the outcome. The last name is read and saved only when the activity's lastNameChanged flag
 * is set.
 */
package com.solrodex.smap;

import android.view.View;
import android.widget.EditText;

import com.solrodex.sgp.dialog.DialogUtil;
import com.solrodex.smap.scenario.ScenarioSettings;

/**
 * 名前変更ボタンのクリックリスナー
 */
class ChangeNameClickListener implements View.OnClickListener {

    /** 親のアクティビティ */
    final SettingsActivity activity;

    ChangeNameClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String firstName = readName("et_firstName");
        // null here means the last name was not changed, so it skips the empty check and is not
        // saved.
        String lastName = activity.lastNameChanged ? readName("et_lastName") : null;
        // 空の名前は受け付けない
        if (firstName.length() == 0 || (lastName != null && lastName.length() == 0)) {
            DialogUtil.showAlert(activity, activity.mConfig.getString("dialog_msg_name_empty"));
            return;
        }
        ScenarioSettings.getInstance().setFirstName(firstName);
        if (lastName != null) {
            ScenarioSettings.getInstance().setLastName(lastName);
        }
        DialogUtil.showAlert(activity, activity.mConfig.getString("dialog_msg_name_changed"));
    }

    private String readName(String idName) {
        EditText edit = (EditText) activity.findViewById(activity.mConfig.getResourceId(idName, "id"));
        // Trimming first means a field holding only spaces counts as empty and is rejected.
        return edit.getText().toString().trim();
    }
}
