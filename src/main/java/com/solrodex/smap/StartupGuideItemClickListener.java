package com.solrodex.smap;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solrodex.smap.model.StartupGuide;

/**
 * スタートアップガイド一覧のアイテムクリックリスナー
 */
class StartupGuideItemClickListener implements AdapterView.OnItemClickListener {

    /** 親のアクティビティ */
    final StartupGuideListActivity activity;

    StartupGuideItemClickListener(StartupGuideListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        StartupGuide guide = (StartupGuide) parent.getItemAtPosition(pos);
        Intent intent = new Intent(activity, StartupGuideDetailActivity.class);
        intent.putExtra("guideId", guide.getGuideId());
        activity.startActivity(intent);
    }
}
