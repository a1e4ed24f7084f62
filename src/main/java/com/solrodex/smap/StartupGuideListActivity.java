/*
 * Lists the startup guides held by CharacterManager in a ListView, each row showing the guide's
 * image loaded from the app's content folder. A private ArrayAdapter subclass inflates or reuses
 * row views and fills them, and row taps go to a StartupGuideItemClickListener built with this
 * activity. onDestroy drops the list, adapter and inflater references.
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
import com.solrodex.smap.model.StartupGuide;
import com.solrodex.smap.util.ImageLoader;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * スタートアップガイド一覧画面
 */
public class StartupGuideListActivity extends BaseActivity {

    /** TAG. */
    static final String TAG = StartupGuideListActivity.class.getSimpleName();

    /** リスト画像の余白. */
    private static final int[] listMargins = new int[] { 6, 6, 6, 0 };

    // ---------------------------------------------------------------- private member

    /** リストで利用するインフレータ. */
    private LayoutInflater inflater;

    /** ListView. */
    private ListView listView;

    /** 取得したリソースを表示するアダプタ. */
    private ArrayAdapter<StartupGuide> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.debug(TAG, "onCreate");

        // スタートアップガイド画面のlayoutを表示
        setContentView(mConfig.getLayoutId("startup_guide_activity_layout"));
        // 共通的なview設定処理
        setToolbarMypage("page_title_guide", null);

        // インフレータ取得
        inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

        // リスト表示を設定
        listView = (ListView)findViewById(mConfig.getResourceId("lv_startupGuideList", "id"));
        // アダプタを設定
        adapter = new GuideAdapter(this, CharacterManager.getInstance().getStartupGuides());
        // The adapter keeps the list it is given, and getCount reads that list's size on each
        // call.
        listView.setAdapter(adapter);
        // スクロールキャッシュを無効にする
        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(createItemClickListener());
        // Only the top gets padding, getSize(4); the other sides get getSize(0).
        listView.setPadding(getSize(0), getSize(4), getSize(0), getSize(0));
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // 破棄時に各情報をクリア
        listView = null;
        adapter = null;
        inflater = null;
        super.onDestroy();
    }

    /** スタートアップガイド一覧のアダプタ. */
    private class GuideAdapter extends ArrayAdapter {

        /** 表示内容のアイテムリスト. */
        private final List<StartupGuide> guides;
        /**
         * Absolute path of the files directory plus "/content/", where guide images are loaded
         * from.
         */
        private final String contentPath;

        /**
         * コンストラクタ.
         * @param context アプリケーションコンテキスト
         * @param guides 表示内容のアイテムリスト
         */
        public GuideAdapter(Context context, List<StartupGuide> guides) {
            // Resource id 0 is passed because getView inflates its own row layout and never uses
            // ArrayAdapter's default view.
            super(context, 0, guides);
            this.guides = guides;
            contentPath = context.getFilesDir().getAbsolutePath() + "/content/";
        }

        /**
         * アイテムを取得.
         * @param position 位置
         * @return ガイド
         */
        public StartupGuide getGuide(int position) {
            return guides.get(position);
        }

        /*
         * (非 Javadoc)
         * @see android.widget.ArrayAdapter#getCount()
         */
        @Override
        public int getCount() {
            // The count comes from the held list.
            return guides.size();
        }

        /*
         * (非 Javadoc)
         * @see android.widget.ArrayAdapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return getGuide(position);
        }

        /*
         * (非 Javadoc)
         * @see android.widget.ArrayAdapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView supplies one; only a fresh row is inflated,
            // and without a parent.
            if (convertView == null) {
                convertView = inflater.inflate(
                        mConfig.getLayoutId("startup_guide_listview_layout"), null);
            }

            final StartupGuide item = guides.get(position);

            ImageView image = (ImageView)convertView
                    .findViewById(getResourceIdTypeId("iv_startupGuideImage"));

            // 画像があれば画像を設定する
            // A recycled row drops the bitmap it had before, so a guide with no image shows none.
            image.setImageBitmap(null);
            // A blank or null image name skips loading, and a null bitmap from the loader also
            // leaves the row without an image.
            if (StringUtils.isNotBlank(item.getImageName())) {
                Bitmap bmp = ImageLoader.loadBitmap(item.getImageName(), contentPath);
                if (bmp != null) {
                    // 画像を表示
                    image.setImageBitmap(null);
                    image.setImageBitmap(bmp);
                    // Only the success path sets VISIBLE; otherwise visibility stays as the row
                    // layout or an earlier use left it.
                    image.setVisibility(View.VISIBLE);
                }
            }

            // Every row image, loaded or not, is passed to adjustView with 308, 37 and
            // listMargins.
            adjustView(image, 308, 37, listMargins);

            return convertView;
        }
    }

    /***
     * 項目クリック時のリスナーを作成する.
     * @return 項目クリックリスナー
     */
    private AdapterView.OnItemClickListener createItemClickListener() {
        // A new listener instance is created on each call; onCreate calls this once.
        return new StartupGuideItemClickListener(this);
    }
}
