package com.solrodex.smap;

import android.view.View;

/**
 * スキップボタンのクリックリスナー
 */
class SkipMailBoxClickListener implements View.OnClickListener {

    /** 親のアクティビティ */
    final YouHaveGotMailActivity activity;

    SkipMailBoxClickListener(YouHaveGotMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
