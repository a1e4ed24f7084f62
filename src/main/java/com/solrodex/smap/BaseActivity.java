/*
 * Base for the app's screens. onCreate prepares the resource config, bundled content and shared
 * settings before a subclass lays out its view. Helpers then fill a toolbar, size views against a
 * 320-unit base width and show common dialogs. While the screen is resumed, it listens for the
 * in-app message broadcast from SgpUtility and answers it by opening YouHaveGotMailActivity.
 * Subclasses must call setContentView before the toolbar helpers, since those look views up by
 * resource name.
 */
package com.solrodex.smap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodex.sgp.AppInitializer;
import com.solrodex.sgp.SgpUtility;
import com.solrodex.sgp.util.SgpImageUtil;
import com.solrodex.smap.data.CharacterManager;
import com.solrodex.smap.model.CharacterInfo;
import com.solrodex.smap.scenario.ScenarioSettings;
import com.solrodex.smap.util.AppConfig;
import com.solrodex.smap.util.AppSettings;

import java.io.File;

/**
 * 画面共通の基底Activity
 */
public class BaseActivity extends Activity {

    /** TAG */
    static final String TAG = BaseActivity.class.getSimpleName();

    /** サイズ計算の基準幅 */
    private static final int BASE_WIDTH = 320;

    /** リソースのコンフィグ */
    protected AppConfig mConfig;

    /** 自身 */
    protected Activity mActivity;

    /** アプリ内メッセージを受けてメール演出画面を開くレシーバー */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The message extra is not read; any broadcast with this action opens the mail screen.
            startActivity(new Intent(mActivity, YouHaveGotMailActivity.class));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity and mConfig are set first because the receiver and the helpers below use them.
        mActivity = this;
        mConfig = new AppConfig(this);
        // The content copy finishes synchronously before the character and scenario data load.
        // Subclasses such as CollectionActivity and FaqListActivity read that loaded data right
        // after super.onCreate returns.
        AppInitializer.initialize(this);
        AppSettings.getInstance().setScreenWidth(SgpImageUtil.getDispWidth(this));
        CharacterManager.getInstance().load(this);
        ScenarioSettings.getInstance().load(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the two calls paired, since
        // unregisterReceiver throws if the receiver is not registered. RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        registerReceiver(messageReceiver, new IntentFilter(SgpUtility.ACTION_HANDLE_MESSAGE),
                Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(messageReceiver);
        super.onPause();
    }

    /**
     * ツールバーに戻るボタンを表示する
     * @param titleKey タイトルの文字列リソース名
     * @param listener 戻るボタンのリスナー（nullの場合はonBack）
     */
    public void setToolbarBack(String titleKey, View.OnClickListener listener) {
        setToolbar(titleKey, "btn_back", listener != null ? listener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack(v);
            }
        });
    }

    /**
     * ツールバーにマイページボタンを表示する
     * @param titleKey タイトルの文字列リソース名
     * @param listener マイページボタンのリスナー（nullの場合はstartMypage）
     */
    public void setToolbarMypage(String titleKey, View.OnClickListener listener) {
        setToolbar(titleKey, "btn_mypage", listener != null ? listener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMypage(v);
            }
        });
    }

    private void setToolbar(String titleKey, String buttonName, View.OnClickListener listener) {
        ((TextView) findViewById(getResourceIdTypeId("tv_title"))).setText(mConfig.getString(titleKey));
        View button = findViewById(getResourceIdTypeId(buttonName));
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
    }

    /** 戻る */
    public void onBack(View v) {
        finish();
    }

    /** マイページへ */
    public void startMypage(View v) {
        startActivity(new Intent(this, GoMyPageActivity.class));
    }

    public int getResourceIdTypeId(String name) {
        // Resolves an ID resource by its name, such as lv_faqList, through mConfig.
        return mConfig.getResourceId(name, "id");
    }

    /** @return 色リソースの値 */
    public int getResourceIdTypeColor(String name) {
        // Passing a null theme reads the color as defined, without theme attributes.
        return getResources().getColor(mConfig.getResourceId(name, "color"), null);
    }

    /** @return 基準幅320に対するサイズ */
    public int getSize(int value) {
        return SgpImageUtil.getSize(this, BASE_WIDTH, value);
    }

    /** @return 基準幅320に対するテキストサイズ */
    public float getTextSize(int value) {
        return SgpImageUtil.getTextSize(this, BASE_WIDTH, value);
    }

    /** LinearLayout内のViewのサイズと余白（left, top, right, bottom）を基準幅から設定する */
    public void adjustView(View view, int width, int height, int[] margins) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getSize(width), getSize(height));
        view.setLayoutParams(scaleMargins(params, margins));
    }

    /** FrameLayout内のViewのサイズと余白を基準幅から設定する */
    public void adjustFrameView(View view, int width, int height, int[] margins) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getSize(width), getSize(height));
        view.setLayoutParams(scaleMargins(params, margins));
    }

    private ViewGroup.MarginLayoutParams scaleMargins(ViewGroup.MarginLayoutParams params, int[] margins) {
        // margins must hold at least four values, in the order left, top, right, bottom, and each
        // is scaled like the view size.
        params.setMargins(getSize(margins[0]), getSize(margins[1]), getSize(margins[2]), getSize(margins[3]));
        return params;
    }

    /**
     * 画像の縦横比を保って幅を設定する
     * @param view ImageView
     * @param drawable 表示する画像
     * @param width 幅（px）
     * @param margins 余白（px）
     */
    public void adjustImageView(ImageView view, Drawable drawable, int width, Integer[] margins) {
        // Integer math keeps the drawable's aspect ratio: a 200x100 drawable at width 300 gives
        // 300 * 100 / 200 = 150. Here the margins are used as pixels, without scaling.
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        view.setLayoutParams(params);
    }

    /** 余白だけを基準幅から設定する */
    public void setViewMargin(View view, int[] margins) {
        // The cast needs the view to already have margin-capable layout params, such as those from
        // a LinearLayout or FrameLayout parent; other types throw ClassCastException.
        view.setLayoutParams(scaleMargins((ViewGroup.MarginLayoutParams) view.getLayoutParams(), margins));
    }

    /** @return キャラクター画像が files/content/ にある場合true */
    public boolean isCharacterDisplay(CharacterInfo character) {
        // Only the presence of the image file decides the result; the file is not opened.
        return new File(getFilesDir(), "content/" + character.getImageName()).exists();
    }

    /** @return コンフィグ sound_type が "true" の場合true */
    public boolean isSoundType() {
        // The literal comes first, so a null sound_type value compares as false instead of
        // throwing.
        return "true".equals(mConfig.getString("sound_type"));
    }

    /** 終了確認ダイアログ（OKで終了） */
    public void confirmExit() {
        new AlertDialog.Builder(this)
                .setMessage(mConfig.getString("dialog_msg_exit"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only OK finishes this activity. Cancel has no listener and just closes
                        // the dialog.
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
