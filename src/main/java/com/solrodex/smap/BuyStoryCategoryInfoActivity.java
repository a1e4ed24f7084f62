/*
 * Shows a story-category screen by stacking one ImageView per displayable character inside a
 * FrameLayout. onCreate reads the intent extras, fetches the character list from CharacterManager
 * and builds the content directory path. addCharacterViews then uses that path to load each image.
 * A PROLOGUE entry gets its own banner slot, and the other characters fill a two-column grid in
 * list order, with the right column set lower than the left. Going back opens MyPageActivity and
 * closes this screen.
 */
package com.solrodex.smap;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solrodex.sgp.log.Log;
import com.solrodex.smap.api.PurchaseCheckApi;
import com.solrodex.smap.data.CharacterManager;
import com.solrodex.smap.model.CharacterInfo;
import com.solrodex.smap.util.AppSettings;
import com.solrodex.smap.util.ImageLoader;
import com.solrodex.smap.util.ViewUtils;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class BuyStoryCategoryInfoActivity extends BaseActivity {

    static final String TAG = BuyStoryCategoryInfoActivity.class.getSimpleName();

    /**
     * Resource name of the FrameLayout that receives the character images.
     */
    private final String contentKey = "buy_story_category_content";

    public boolean loaded = false;

    /**
     * カテゴリー
     */
    public String category = null;

    /**
     * タイトル
     */
    public String title = null;

    /**
     * コンテント
     */
    public FrameLayout contentLayout = null;

    /**
     * キャラクター一覧
     */
    public List<CharacterInfo> characters = null;
    /**
     * Directory under internal app storage ending in /content/, set in onCreate; character image
     * names are loaded from it.
     */
    public String contentPath = null;

    /* (non-Javadoc)
     * @see com.solrodex.smap.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(mConfig.getLayoutId("story_category_info_activity_layout"));

        category = getIntent().getStringExtra("category");
        title = getIntent().getStringExtra("title");

        setToolbarBack("page_title_buy_story", null);

        // キャラクター一覧を取得
        characters = CharacterManager.getInstance().getCharacters();

        // contentPathを作成
        contentPath = getFilesDir().getAbsolutePath() + "/content/";
        Log.debug(TAG, "contentPath" + contentPath);

        // コンテンツ領域を取得し、キャラクター画像を配置する
        contentLayout = (FrameLayout) findViewById(getResourceIdTypeId(contentKey));
        // contentLayout and contentPath must already be set here, because addCharacterViews uses
        // both for every character.
        addCharacterViews(characters);
    }

    @SuppressLint("NewApi")
    public void addCharacterViews(List<CharacterInfo> characters) {

        // j counts only grid entries actually placed, so skipped characters and the prologue never
        // leave gaps in the grid.
        int j = 0;
        int row = 0;
        int columns = 0;
        int column = 0;

        for (int i = 0; i < characters.size(); i++) {

            CharacterInfo character = characters.get(i);
            // Public status only decides whether a click listener is attached; non-public
            // characters are still drawn.
            boolean isPublic = ViewUtils.isPublicScenarios(character);
            Log.debug(TAG, "addCharacterViews isPublicScenarios = " + isPublic);
            // Characters with a blank image name, or rejected by isCharacterDisplay, are dropped
            // before any bitmap is loaded.
            if (StringUtils.isBlank(character.getImageName())) continue;

            // 表示させるキャラクタかどうかの判定
            if ( !isCharacterDisplay(character) ) {
                continue;
            }

            Bitmap bitmap = ImageLoader.loadBitmap(character.getImageName(), contentPath);

            ImageView imageview = new ImageView(this);
            String sId = character.getId();
            String name = character.getName();
            imageview.setImageBitmap(null);
            imageview.setImageBitmap(bitmap);
            imageview.setVisibility(View.VISIBLE);

            // The prologue banner is 151x45 and leaves through continue, so it takes no grid slot
            // and gets its listener whatever isPublic is. name must be non-null at this point.
            if (name.equals("PROLOGUE") ) {
                Log.debug(TAG, "name = " + name);
                contentLayout.addView(imageview, ViewUtils.LAYOUT_PARAMS);
                adjustFrameView(
                        imageview,
                        151,
                        45,
                        new int[] {
                                157, 10, 6, 0
                        }
                        );
                imageview.setOnClickListener(new PrologueClickListener(this, this));
                continue;

            } else {
                // クリックイベントを生成
                if (isPublic) {
                    imageview.setOnClickListener(new CharaHomeClickListener(this, sId));
                } else {
                    Log.debug(TAG, "onClick not id = " + sId);
                }


                // 配置
                if (j >= 2 ) {
                    row = j / 2;
                    columns = 2;
                    column = j - (row * columns);
                } else {
                    row = 0;
                    columns = 0;
                    column = 0;
                }
                if (j == 0) {
                    contentLayout.addView(imageview, ViewUtils.LAYOUT_PARAMS);
                    adjustFrameView(
                            imageview,
                            151,
                            115,
                            new int[] {
                                    6, 10 + (125 * row), 0, 0
                            }
                    );

                } else if ( j == 1) {
                    // The right column starts 45 lower than the left (55 versus 10), and both
                    // advance by 125 per row, giving a staggered layout.
                    contentLayout.addView(imageview, ViewUtils.LAYOUT_PARAMS);
                    adjustFrameView(
                            imageview,
                            151,
                            115,
                            new int[] {
                                    163, 55 + (125 * row), 6, 0
                            }
                    );

                } else if ( column == 1) {
                    contentLayout.addView(imageview, ViewUtils.LAYOUT_PARAMS);
                    adjustFrameView(
                            imageview,
                            151,
                            115,
                            new int[] {
                                    163, 55 + (125 * (j/2)), 6, 0
                            }
                    );

                } else if ( column == 0) {
                    contentLayout.addView(imageview, ViewUtils.LAYOUT_PARAMS);
                    adjustFrameView(
                            imageview,
                            151,
                            115,
                            new int[] {
                                    6, 10 + (125 * (j/2)), 0, 0
                            }
                    );
                }

                contentLayout.invalidate();

                j++;
            }

        }

    }

    /* (non-Javadoc)
     * @see com.solrodex.smap.BaseActivity#onBack(android.view.View)
     */
    @Override
    public void onBack(View v) {
        // Going back explicitly starts MyPageActivity, clears the reload flag and then finishes
        // this activity.
        Intent intent = new Intent(getApplicationContext(), MyPageActivity.class);
        startActivity(intent);

        AppSettings.getInstance().setReload(false);
        finish();
    }

    /* (non-Javadoc)
     * @see com.solrodex.smap.BaseActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 購入確認コールバック
     */
    PurchaseCheckApi.Callback callback = new CategoryPurchaseCheckCallback(this);
}
