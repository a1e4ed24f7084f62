package com.solrodex.smap;

import android.view.View;
import android.widget.AdapterView;

import com.solrodex.smap.model.CharacterInfo;

/**
 * ストーリー購入リストのアイテムクリックリスナー
 */
class StoryItemClickListener implements AdapterView.OnItemClickListener {

    /** 親のアクティビティ */
    final BuyStoryInfoActivity activity;

    StoryItemClickListener(BuyStoryInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        CharacterInfo character = (CharacterInfo) parent.getItemAtPosition(pos);
        CharaHomeClickListener.openCharaHome(activity, character.getId());
    }
}
