/*
 * Opens CharaHomeActivity for one character, passing its ID as the characterId extra. The listener
 * keeps the activity and ID it was given at creation.
 */
package com.solrodex.smap;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * キャラクターのクリックリスナー：キャラクターのホームを開く
 */
class CharaHomeClickListener implements View.OnClickListener {

    /** 親のアクティビティ */
    final Activity activity;
    /** キャラクターID */
    final String characterId;

    CharaHomeClickListener(Activity activity, String characterId) {
        this.activity = activity;
        this.characterId = characterId;
    }

    @Override
    public void onClick(View v) {
        openCharaHome(activity, characterId);
    }

    /** キャラクターのホームを開く */
    static void openCharaHome(Activity activity, String characterId) {
        // Static so that CharaHomeWebViewClient can open a character home without a listener
        // instance.
        Intent intent = new Intent(activity, CharaHomeActivity.class);
        intent.putExtra("characterId", characterId);
        activity.startActivity(intent);
    }
}
