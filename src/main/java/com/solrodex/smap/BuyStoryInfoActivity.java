/*
 * Lists characters from CharacterManager in a ListView, showing an image only for characters whose
 * scenario kind matches the "scenarioKbn" intent extra. onCreate builds the inner adapter, which
 * reads the extra and the content path once. Its getView then loads each matching character's
 * bitmap from the content directory. Item clicks go to StoryItemClickListener, and onDestroy drops
 * the view references before the base teardown.
 */
package com.solrodex.smap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrodex.sgp.log.Log;
import com.solrodex.smap.data.CharacterManager;
import com.solrodex.smap.model.CharacterInfo;
import com.solrodex.smap.util.ImageLoader;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * ストーリー購入画面
 * @see BaseActivity
 */
public class BuyStoryInfoActivity extends BaseActivity {

    /** ログ出力用タグ */
    static final String TAG = BuyStoryInfoActivity.class.getSimpleName();

    /** キャラクター画像のパディング（left, top, right, bottom）*/
    private static final int[] itemPadding = {6, 6, 6, 0};


    private ListView listView;
    private ArrayAdapter<CharacterInfo> adapter;
    private LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.debug(TAG, "onCreate");
        setContentView(mConfig.getLayoutId("buy_story_activity_layout"));

        String title = getIntent().getStringExtra("title");
        // 共通部分
        setToolbarBack(title, null);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        listView = (ListView) findViewById(mConfig.getResourceId("lv_characterList", "id"));
        // The adapter holds every character and filters per row in getView, so characters that
        // don't match still take list positions with their image hidden.
        adapter = new CharacterListAdapter(this, CharacterManager.getInstance().getCharacters());
        listView.setAdapter(adapter);
        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(createItemClickListener());
        listView.setPadding(
                getSize(0),        // left
                getSize(4),        // top
                getSize(0),        // right
                getSize(0)         // bottom
                );
    }

    /**
     * イベントリスナーを生成
     * @return リストの項目に設定するリスナー
     */
    private AdapterView.OnItemClickListener createItemClickListener() {
        return new StoryItemClickListener(this);
    }


    /**
     * アダプター
     * @see ArrayAdapter
     */
    private class CharacterListAdapter
    extends ArrayAdapter {

        private final List<CharacterInfo> characters;
        private final String contentPath;
        private String scenarioKind;

        /**
         * コンストラクタ
         * @param context コンテキストを受け取る
         * @param characters リストに表示するキャラクター情報
         */
        public CharacterListAdapter(Context context, List<CharacterInfo> characters) {
            // Resource id 0 is passed because getView inflates its own row layout and never asks
            // the superclass for one.
            super(context, 0, characters);
            this.characters = characters;
            this.contentPath = context.getFilesDir().getAbsolutePath() + "/content/";
            // Reads the enclosing activity's intent. If the extra is missing the value is null, no
            // row matches, and every image is hidden.
            scenarioKind = getIntent().getStringExtra("scenarioKbn");
            Log.debug(TAG, "シナリオ区分 : " + scenarioKind);
        }

        public CharacterInfo getCharacter(int position) {
            return characters.get(position);
        }

        @Override
        public int getCount() {
            return characters.size();
        }

        @Override
        public Object getItem(int position) {
            return getCharacter(position);
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // A recycled row view is reused as it is, so the image view's state is reassigned
            // below rather than assumed.
            if (v == null) {
                v = inflater.inflate(mConfig.getLayoutId("buy_story_listview_layout"), null);
            }

            CharacterInfo character = characters.get(position);
            ImageView imageView = (ImageView) v.findViewById(mConfig.getResourceId("iv_character", "id"));

            // A row shows its image only when the kind matches, the image name is not blank and
            // isCharacterDisplay accepts the character; every other case sets the image to GONE.
            if (StringUtils.isNotEmpty(character.getScenarioKbn()) && character.getScenarioKbn().equals(scenarioKind) ) {
                // キャラクター画像
                if ( StringUtils.isNotBlank(character.getImageName()) && isCharacterDisplay(character)) {
                    Bitmap bitmap = ImageLoader.loadBitmap(character.getImageName(), contentPath);
                    if (bitmap != null) {
                        imageView.setImageBitmap(null);
                        imageView.setImageBitmap(bitmap);
                        imageView.setVisibility(View.VISIBLE);
                    }
                    // The image view is sized to a 308x70 box with itemPadding even when the
                    // bitmap failed to load.
                    adjustView(imageView, 308, 70, itemPadding);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            } else {
                imageView.setVisibility(View.GONE);
            }

            return v;
        }
    }

    /**
     * CLEAN UP.
     */
    @Override
    protected void onDestroy() {
        // The fields are cleared before super.onDestroy so the activity no longer holds the list,
        // the adapter or the inflater.
        listView = null;
        adapter = null;
        inflater = null;

        super.onDestroy();
    }

}
