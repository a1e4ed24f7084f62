package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

import com.solrodex.sgp.activity.SgpWebviewActivity;

/**
 * メールボックスへボタンのクリックリスナー
 */
class GotoMailBoxClickListener implements View.OnClickListener {

    /** 親のアクティビティ */
    final YouHaveGotMailActivity activity;

    GotoMailBoxClickListener(YouHaveGotMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, SgpWebviewActivity.class));
        activity.finish();
    }
}
