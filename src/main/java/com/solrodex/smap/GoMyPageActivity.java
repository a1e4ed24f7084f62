package com.solrodex.smap;

import android.app.Activity;
import android.os.Bundle;

/**
 * マイページへ遷移するだけのActivity（履歴に残らない）
 */
public class GoMyPageActivity extends Activity {

    /** TAG */
    static final String TAG = GoMyPageActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new GoMyPageHandler(this).sendEmptyMessage(0);
    }
}
