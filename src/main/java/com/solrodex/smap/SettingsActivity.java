/*
 * Builds the settings screen for playback speed, sound and the player's name. onCreate picks one
 * of two layouts from the "last_name_changed" config value, sizes the title images and buttons,
 * fills the name boxes from ScenarioSettings, hides the account-linking sections, and hides the
 * sound block unless isSoundType() holds. The speed and sound buttons share one click listener,
 * and updateSpeedButtons and updateSoundButtons redraw them from the current ScenarioSettings
 * state, so they can be called again after a setting changes. The name change button has its own
 * listener.
 */
package com.solrodex.smap;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.solrodex.sgp.log.Log;
import com.solrodex.sgp.util.SgpImageUtil;
import com.solrodex.smap.scenario.ScenarioSettings;

/**
 * 設定画面Activity
 */
public class SettingsActivity extends BaseActivity {

    /** TAG. */
    static final String TAG = SettingsActivity.class.getSimpleName();

    /** タイトルテキストの余白. */
    private static final int[] titleMargins = { 6, 10, 6, 15 };
    /** ボタンの余白. */
    private static final int[] buttonMargins = { 85, 15, 85, 10 };

    public String lastName;
    /** 姓の変更が可能かどうか. */
    public boolean lastNameChanged = true;

    /** 再生速度のノーマルボタン. */
    private ImageView speedNormalButton;
    /** 再生速度のファストボタン. */
    private ImageView speedFastButton;
    /** 再生速度のインスタントボタン. */
    private ImageView speedInstantButton;

    /** 音のオンボタン. */
    private ImageView soundOnButton;
    /** 音のオフボタン. */
    private ImageView soundOffButton;

    /**
     * Resource ids of the five speed and sound buttons, looked up by name at the start of
     * onCreate; they are package-visible, so other classes in the package can compare a clicked
     * view's id against them.
     */
    int normalButtonId;
    int fastButtonId;
    int fullButtonId;
    int onButtonId;
    int offButtonId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 各IDを変数に格納
        normalButtonId = mConfig.getResourceId("iv_nomalBtn", "id");
        fastButtonId = mConfig.getResourceId("iv_fastBtn", "id");
        fullButtonId = mConfig.getResourceId("iv_fullBtn", "id");
        onButtonId = mConfig.getResourceId("iv_onBtn", "id");
        offButtonId = mConfig.getResourceId("iv_offBtn", "id");

        // Only the exact string "true" enables the last-name layout; null, an empty value or any
        // other text such as "TRUE" selects the layout without the last-name field.
        String aLastNameChanged = mConfig.getString("last_name_changed");

        // 苗字が変更可の場合はレイアウトを変更
        if (null != aLastNameChanged && aLastNameChanged.equals("true")) {
            // 姓変更可
            lastNameChanged = true;
            // 設定画面を設定
            setContentView(mConfig.getLayoutId("settings_activity_layout"));

        } else {
            // 姓変更不可
            lastNameChanged = false;
            // 設定画面を変更
            setContentView(mConfig.getLayoutId("settings_activity_layout_hidden_last_name"));
        }
        Log.info(TAG, "isLastNameChanged = " + lastNameChanged);

        // 共通的なview設定処理
        setToolbarMypage("page_title_setting", null);
        // 起動時に入力キーボードを表示しないようにする
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Each of the three title images gets a config drawable and is then passed to adjustView
        // with 308, 14 and the shared titleMargins array, so all titles use the same values.
        ImageView speedTitleImage = (ImageView)findViewById(getResourceIdTypeId("iv_speedTitle"));
        speedTitleImage.setImageDrawable(mConfig.getDrawable("x04_05_text_00"));
        adjustView(speedTitleImage, 308, 14, titleMargins);

        // Divider line image; no size adjustment is applied to it.
        ImageView lineImage1 = (ImageView)findViewById(getResourceIdTypeId("iv_line1"));
        lineImage1.setImageDrawable(mConfig.getDrawable("x02_01_line"));

        ImageView bgmTitleImage = (ImageView)findViewById(getResourceIdTypeId("iv_bgmTitle"));
        bgmTitleImage.setImageDrawable(mConfig.getDrawable("x04_05_text_01"));
        adjustView(bgmTitleImage, 308, 14, titleMargins);

        // ボタンを取得
        speedNormalButton = (ImageView)findViewById(normalButtonId);
        speedFastButton = (ImageView)findViewById(fastButtonId);
        speedInstantButton = (ImageView)findViewById(fullButtonId);
        soundOnButton = (ImageView)findViewById(onButtonId);
        soundOffButton = (ImageView)findViewById(offButtonId);

        // リスナーをセット
        speedNormalButton.setOnClickListener(clickListener);
        // clickListener is a field initialized when the instance is constructed, before onCreate
        // runs, so it is already non-null here.
        speedFastButton.setOnClickListener(clickListener);
        speedInstantButton.setOnClickListener(clickListener);
        soundOnButton.setOnClickListener(clickListener);
        soundOffButton.setOnClickListener(clickListener);

        // アカウント連携に関わる箇所を非表示にする
        findViewById(mConfig.getResourceId("layout_linkYourAccounts", "id"))
                .setVisibility(View.GONE);
        // Both account-linking sections are hidden whichever layout was chosen, so both layouts
        // need these ids for findViewById to return a view.
        findViewById(mConfig.getResourceId("layout_useOtherAccount", "id"))
                .setVisibility(View.GONE);

        ImageView lineImage2 = (ImageView)findViewById(getResourceIdTypeId("iv_line2"));
        lineImage2.setImageDrawable(mConfig.getDrawable("x02_01_line"));

        ImageView nameTitleImage = (ImageView)findViewById(getResourceIdTypeId("iv_nameTitle"));
        nameTitleImage.setImageDrawable(mConfig.getDrawable("x04_05_text_02"));
        adjustView(nameTitleImage, 308, 14, titleMargins);

        ImageView firstNameImage = (ImageView)findViewById(getResourceIdTypeId("iv_firstName"));
        firstNameImage.setImageDrawable(mConfig.getDrawable("x01_09_first_name"));
        // 24は余白の補正
        adjustImageView(firstNameImage,
                firstNameImage.getDrawable(),
                SgpImageUtil.getDispWidth(mActivity) - 24,
                new Integer[] { 0, 10, 0, 0 });

        // 姓変更可の場合は、姓の入力欄を表示する
        if (lastNameChanged) {
            // Only looked up when the last-name layout is in use; the hidden-name layout is never
            // asked for this view.
            ImageView lastNameView = (ImageView)findViewById(getResourceIdTypeId("iv_lastName"));
            lastNameView.setImageDrawable(mConfig.getDrawable("x01_09_last_name"));
            // 24は余白の補正
            adjustImageView(lastNameView,
                    lastNameView.getDrawable(),
                    SgpImageUtil.getDispWidth(mActivity) - 24,
                    new Integer[] { 0, 15, 0, 0 });
        }

        // 名前の編集ボックス
        EditText firstNameEditView = (EditText)findViewById(mConfig.getResourceId("et_firstName", "id"));
        // 名前の表示
        firstNameEditView.setText(ScenarioSettings.getInstance().getFirstName());
        // The size from getTextSize(10) is applied in raw pixels, so no further density scaling
        // happens here.
        firstNameEditView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(10));
        setViewMargin(firstNameEditView, new int[] { 26, 10, 26, 0 });

        // Same flag as above: the last-name edit box is filled from ScenarioSettings only when the
        // layout has it.
        if (lastNameChanged) {
            // 姓の編集ボックス
            EditText lastNameEditView = (EditText)findViewById(mConfig.getResourceId("et_lastName", "id"));
            // 姓の表示
            lastNameEditView.setText(ScenarioSettings.getInstance().getLastName());
            lastNameEditView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(10));
            setViewMargin(lastNameEditView, new int[] { 26, 10, 26, 0 });
        }

        // 入力可能文字数の補足テキスト
        ImageView maxCountView = (ImageView)findViewById(getResourceIdTypeId("iv_maxlength"));
        maxCountView.setImageDrawable(mConfig.getDrawable("x01_09_text_01"));
        // Unlike the titles, the max-length hint gets its own margins with no top or bottom gap.
        adjustView(maxCountView, 308, 14, new int[] { 6, 0, 6, 0 });

        // 変更ボタン
        ImageView changeButton = (ImageView)findViewById(mConfig.getResourceId("iv_changeBtn", "id"));
        changeButton.setImageDrawable(mConfig.getDrawable("x04_05_btn_change"));
        // The change button has its own listener and is not routed through the shared
        // clickListener.
        changeButton.setOnClickListener(new ChangeNameClickListener(this));
        // The change button is passed 150, 51 and buttonMargins, whose entries of 85 on the left
        // and right are wider than the title margins.
        adjustView(changeButton, 150, 51, buttonMargins);

        // The whole BGM section is removed from layout when isSoundType() is false; the sound
        // buttons are still wired and redrawn below.
        if (!isSoundType()) {
            findViewById(mConfig.getResourceId("layout_bgm", "id")).setVisibility(View.GONE);
        }

        // Both redraws run last, after every button view has been found, so the first images shown
        // match the stored settings.
        updateSpeedButtons();
        updateSoundButtons();
    }

    /**
     * 再生速度・サウンドボタンのクリックリスナー.
     */
    private View.OnClickListener clickListener = new SettingsClickListener(this);

    /**
     * 再生ボタンの状態更新処理.
     */
    final void updateSpeedButtons() {
        // Reads the current speed from the ScenarioSettings singleton; in each case exactly one of
        // the three buttons gets its "on" image.
        ScenarioSettings.SpeedType state = ScenarioSettings.getInstance().getSpeedType();
        // A value not listed among these cases leaves the button images as they were.
        switch (state) {
            case Normal:
                speedNormalButton.setImageResource(mConfig.getResourceId("x04_05_btn_normal_on", "drawable"));
                speedFastButton.setImageResource(mConfig.getResourceId("x04_05_btn_fast_off", "drawable"));
                speedInstantButton.setImageResource(mConfig.getResourceId("x04_05_btn_instant_off", "drawable"));

                // Each button's width target is a quarter of the display width, for example 1080
                // px gives 270, with 5 in the second and fourth margin entries; the images are set
                // first because adjustImageView is given each button's current drawable.
                int size = SgpImageUtil.getDispWidth(mActivity) / 4;
                int pixel = 5;
                adjustImageView(speedNormalButton, speedNormalButton.getDrawable(), size,
                        new Integer[] { 0, pixel, 0, pixel });
                adjustImageView(speedFastButton, speedFastButton.getDrawable(), size, new Integer[] {
                        0, pixel, 0, pixel });
                adjustImageView(speedInstantButton, speedInstantButton.getDrawable(), size,
                        new Integer[] { 0, pixel, 0, pixel });
                break;

            // Fast and Batch repeat the same sizing; only which image is lit differs.
            case Fast:
                speedNormalButton.setImageResource(mConfig.getResourceId("x04_05_btn_normal_off", "drawable"));
                speedFastButton.setImageResource(mConfig.getResourceId("x04_05_btn_fast_on", "drawable"));
                speedInstantButton.setImageResource(mConfig.getResourceId("x04_05_btn_instant_off", "drawable"));

                size = SgpImageUtil.getDispWidth(mActivity) / 4;
                pixel = 5;
                adjustImageView(speedNormalButton, speedNormalButton.getDrawable(), size,
                        new Integer[] { 0, pixel, 0, pixel });
                adjustImageView(speedFastButton, speedFastButton.getDrawable(), size, new Integer[] {
                        0, pixel, 0, pixel });
                adjustImageView(speedInstantButton, speedInstantButton.getDrawable(), size,
                        new Integer[] { 0, pixel, 0, pixel });
                break;

            // Batch is drawn with the instant button lit.
            case Batch:
                speedNormalButton.setImageResource(mConfig.getResourceId("x04_05_btn_normal_off", "drawable"));
                speedFastButton.setImageResource(mConfig.getResourceId("x04_05_btn_fast_off", "drawable"));
                speedInstantButton.setImageResource(mConfig.getResourceId("x04_05_btn_instant_on", "drawable"));

                size = SgpImageUtil.getDispWidth(mActivity) / 4;
                pixel = 5;
                adjustImageView(speedNormalButton, speedNormalButton.getDrawable(), size,
                        new Integer[] { 0, pixel, 0, pixel });
                adjustImageView(speedFastButton, speedFastButton.getDrawable(), size, new Integer[] {
                        0, pixel, 0, pixel });
                adjustImageView(speedInstantButton, speedInstantButton.getDrawable(), size,
                        new Integer[] { 0, pixel, 0, pixel });
                break;
        }
    }

    /**
     * サウンドボタンの状態更新処理.
     */
    final void updateSoundButtons() {
        // Same pattern as the speed buttons, but with two buttons sized to a third of the display
        // width each, for example 1080 px gives 360.
        ScenarioSettings.SoundType state = ScenarioSettings.getInstance().getSoundType();

        switch (state) {
            case On:

                soundOnButton.setImageResource(mConfig.getResourceId("x04_05_btn_on_on", "drawable"));
                soundOffButton.setImageResource(mConfig.getResourceId("x04_05_btn_off_off", "drawable"));

                int size = SgpImageUtil.getDispWidth(mActivity) / 3;
                int pixel = 5;
                adjustImageView(soundOnButton, soundOnButton.getDrawable(), size, new Integer[] {
                        0, pixel, 0, pixel });
                adjustImageView(soundOffButton, soundOffButton.getDrawable(), size, new Integer[] {
                        0, pixel, 0, pixel });
                break;
            // Off lights the off button and dims the on button; the sizing is identical to On.
            case Off:

                soundOnButton.setImageResource(mConfig.getResourceId("x04_05_btn_on_off", "drawable"));
                soundOffButton.setImageResource(mConfig.getResourceId("x04_05_btn_off_on", "drawable"));

                size = SgpImageUtil.getDispWidth(mActivity) / 3;
                pixel = 5;
                adjustImageView(soundOnButton, soundOnButton.getDrawable(), size, new Integer[] {
                        0, pixel, 0, pixel });
                adjustImageView(soundOffButton, soundOffButton.getDrawable(), size, new Integer[] {
                        0, pixel, 0, pixel });
                break;
        }
    }
    
}
