package com.solrodex.smap;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solrodex.smap.scenario.StartActivity;
import com.solrodex.smap.util.AppSettings;

/**
 * PROLOGUEのクリックリスナー：プロローグを再び読む
 */
class PrologueClickListener implements View.OnClickListener {

    /** コンテキスト */
    final Context context;
    /** 親のアクティビティ */
    final BuyStoryCategoryInfoActivity activity;

    PrologueClickListener(Context context, BuyStoryCategoryInfoActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppSettings.getInstance().set("restartPrologue", "true");
        activity.startActivity(new Intent(context, StartActivity.class));
    }
}
