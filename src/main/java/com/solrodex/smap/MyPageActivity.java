package com.solrodex.smap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * マイページ：各画面へのボタンを並べる
 */
public class MyPageActivity extends BaseActivity implements View.OnClickListener {

    /** TAG */
    static final String TAG = MyPageActivity.class.getSimpleName();

    /** ボタンの文字列リソース名 */
    private static final String[] MENU_KEYS = {
            "menu_buy_story", "menu_buy_story_category", "menu_collection", "menu_setting",
            "menu_guide", "menu_faq", "menu_glossary", "menu_invite", "menu_term_of_use" };

    /** ボタンが開く画面 */
    private static final Class<?>[] MENU_ACTIVITIES = {
            BuyStoryInfoActivity.class, BuyStoryCategoryInfoActivity.class, CollectionActivity.class,
            SettingsActivity.class, StartupGuideListActivity.class, FaqListActivity.class,
            GlossaryActivity.class, InviteActivity.class, TermsOfUseActivity.class };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mConfig.getLayoutId("my_page_activity_layout"));
        setToolbarBack("page_title_mypage", null);

        LinearLayout menu = (LinearLayout) findViewById(getResourceIdTypeId("layout_menu"));
        for (int i = 0; i < MENU_KEYS.length; i++) {
            Button button = new Button(this);
            button.setText(mConfig.getString(MENU_KEYS[i]));
            button.setTag(MENU_ACTIVITIES[i]);
            button.setOnClickListener(this);
            menu.addView(button);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, (Class<?>) v.getTag());
        if (v.getTag() == BuyStoryInfoActivity.class) {
            intent.putExtra("title", "page_title_buy_story");
            intent.putExtra("scenarioKbn", mConfig.getString("buy_story_scenario_kbn"));
        }
        startActivity(intent);
    }
}
