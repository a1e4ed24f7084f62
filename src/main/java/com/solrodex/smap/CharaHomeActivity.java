/*
 * Hosts a character's home page as local HTML in a WebView and drives scenario purchases from it.
 * onCreate loads a file whose path comes from a configured format, the content directory and the
 * characterId extra, and both WebView clients receive this activity. createScenarioJson packages
 * scenario states and the screen size, and parseCharaHomeUrl splits "charahome:" strings.
 * purchaseScenario chooses between a purchase check, a browser jump for app-link characters or
 * startPurchase. A completed purchase arrives in onIabSuccess, which passes it to
 * PurchaseRegistScenarioApi.
 */
package com.solrodex.smap;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.solrodex.sgp.log.Log;
import com.solrodex.smap.api.PurchaseCheckApi;
import com.solrodex.smap.api.PurchaseRegistScenarioApi;
import com.solrodex.smap.data.CharacterManager;
import com.solrodex.smap.model.ScenarioInfo;
import com.solrodex.smap.util.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * キャラクターのホームを表示するActivity
 *
 */
public class CharaHomeActivity extends PurchaseBaseActivity {
    /**
     * 自身のクラス名
     */
    static final String TAG = CharaHomeActivity.class.getSimpleName();
    /** ホーム画面を表示するWebView */
    WebView mWebView;
    /** キャラクターのID */
    private String characterId = null;
    /** サーバへ問い合わせ中の場合 */
    boolean registering = false;
    /** 購入可否 */
    boolean purchased = false;

    /**
     * 購入の可否問い合わせコールバック
     */
    PurchaseCheckApi.Callback callback = new CharaHomePurchaseCheckCallback(this);

    /**
     * WebViewのセットアップ
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setVerticalScrollbarOverlay(true);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // JavaScriptでウィンドウを開くのを無効
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        // ウィンドウを複数開くのを無効
        webSettings.setSupportMultipleWindows(false);

        mWebView.setWebViewClient(new CharaHomeWebViewClient(this));

        mWebView.setWebChromeClient(new CharaHomeWebChromeClient(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // レイアウトの設定
        setContentView(mConfig.getLayoutId("webview_layout"));

        setToolbarMypage("page_title_charahome", null);

        // characterIdの取得
        characterId = getIntent().getStringExtra("characterId");

        // WebViewを取得
        mWebView = (WebView) findViewById(mConfig.getResourceId("wv_mainView", "id"));

        // setupWebView must run before loadUrl so the settings and clients apply to the first page
        // load.
        setupWebView();
        // HTMLファイルのPATHを生成
        String contentPath = getFilesDir() + "/content/";
        // HTMLファイルをロード
        String loadUrl = String.format(mConfig.getString("html_file_path_charahome_format"), contentPath, characterId);
        mWebView.loadUrl(loadUrl);
    }

    /**
     * CLEAR UP.
     */
    @Override
    public void onDestroy() {
        RelativeLayout layoutWebViewBase = (RelativeLayout) findViewById(getResourceIdTypeId("layout_webViweBase"));
        if (mWebView != null) {
            // Loading is stopped and both clients are detached before destroy, so no callback
            // reaches the finishing activity. The view is also removed from its parent, which
            // WebView.destroy expects.
            mWebView.stopLoading();
            mWebView.clearCache(true);
            mWebView.destroyDrawingCache();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            if (layoutWebViewBase != null) {
                layoutWebViewBase.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * WebView用JSON生成
     * @param characterId キャラクターのID
     * @return JSONオブジェクト
     */
    final JSONObject createScenarioJson(String characterId) {
        Log.debug(TAG, "createScenarioJson id = " + characterId);
        JSONObject jsonObject = null;
        Map<String, JSONObject> map = new HashMap<String, JSONObject>();

        JSONArray jsonArray = new JSONArray();
        JSONObject metaJsonObject = new JSONObject();

        JSONObject userJsonObject = new JSONObject();
        JSONObject deviceJsonObject = null;

        List<ScenarioInfo> scenarios = CharacterManager.getInstance().getScenarios(characterId);

        // A missing or empty scenario list yields an empty object with no meta, user or device
        // keys.
        if (scenarios == null || scenarios.size() == 0) {
            // シナリオがない場合は空のJSON
            return new JSONObject();
        }

        try {
            // meta.scenario becomes an array of {id, status}, and user.scenario becomes an object
            // keyed by id that holds purchased_flg and readend_flg. If two scenarios share an id,
            // the array keeps both entries but the map keeps only the later flags.
            for (ScenarioInfo scenario : scenarios) {
                JSONObject scen = new JSONObject();
                scen.put("id", scenario.getId());
                scen.put("status", scenario.getStatus());
                jsonArray.put(scen);

                JSONObject flags = new JSONObject();
                flags.put("purchased_flg", scenario.getPurchasedFlg());
                flags.put("readend_flg", scenario.getReadendFlg());
                map.put(scenario.getId(), flags);
            }
            metaJsonObject.put("scenario", jsonArray);
            userJsonObject.put("scenario", new JSONObject(map));

            // getScreenSize always returns two values, so device is always filled, with the height
            // at index 0.
            int[] wh = getScreenSize();
            if (wh != null && wh.length == 2) {
                deviceJsonObject = new JSONObject();
                deviceJsonObject.put("height", wh[0]);
                deviceJsonObject.put("width", wh[1]);
            }

            jsonObject = new JSONObject();
            jsonObject.put("meta", metaJsonObject);
            jsonObject.put("user", userJsonObject);
            jsonObject.put("device", deviceJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * 画面サイズ取得（scaledDensityで割った単位）
     * @return {画面高さ,画面幅}
     */
    private int[] getScreenSize() {
        int[] ret = new int[2];

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        Display disp = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

        // The height of the titleBar view is taken off the display height; before layout that
        // height is 0, so the full display height is used.
        int titleBarHeight = findViewById(getResourceIdTypeId("titleBar")).getHeight();

        // Pixels are divided by scaledDensity and truncated: a 1080x1920 display with a 144 px
        // title bar and scaledDensity 3 gives height 592 and width 360.
        int scrHeight = (int) ((disp.getHeight() - titleBarHeight) / displayMetrics.scaledDensity);
        int scrWidth = (int) (disp.getWidth() / displayMetrics.scaledDensity);

        ret[0] = scrHeight;
        ret[1] = scrWidth;

        return ret;
    }

    /**
     * 通知文字列が Charahomeへの遷移ものか識別し、遷移ものであれば":"で分割する
     * @param notify 通知文字列
     * @return 分割した文字列（遷移ものでない場合はnull）
     */
    final String[] parseCharaHomeUrl(String notify) {
        if (StringUtils.isNotEmpty(notify) && notify.startsWith("charahome:")) {
            // "charahome:abc:def" splits into ["charahome", "abc", "def"]. split drops trailing
            // empty pieces, so "charahome:" gives just ["charahome"].
            return notify.split(":");
        }
        return null;
    }

    /**
     * 購入処理
     * @param scenarioId 購入対象のシナリオID
     */
    final void purchaseScenario(String scenarioId) {
        Log.debug(TAG, "purchaseScenario id = " + scenarioId);
        ScenarioInfo item = CharacterManager.getInstance().getScenario(scenarioId);
        // Free items and already-purchased status-0 items both go through PurchaseCheckApi and
        // differ only in the purchased flag. Unpurchased status-0 items either open the app link
        // or start a purchase, and any other status is only logged.
        if (item.isFree()) {
            // purchased is assigned before the registering check, so a call that returns early
            // still updates it.
            purchased = true;

            // registering is set before execute and is never cleared in this method, so later
            // calls return here until something else resets it.
            if (registering) {
                return;
            }
            registering = true;
            // 実行
            PurchaseCheckApi api = new PurchaseCheckApi(this, callback);
            api.execute(item.getId());
        } else if (0 == item.getStatus()) {
            Log.debug(TAG, "item.isPurchaseFlg() = " + item.isPurchaseFlg());
            // 購入済みかどうかの判断:購入フラグがtrueの場合
            if (item.isPurchaseFlg()) {
                Log.debug(TAG, "購入済みの場合");
                // 購入済み
                purchased = false;
                if (registering) {
                    return;
                }
                registering = true;
                // 実行
                PurchaseCheckApi api = new PurchaseCheckApi(this, callback);
                api.execute(item.getId());

            } else {
                Log.debug(TAG, "未購入の場合");
                // １．未購入の場合、アプリLinkキャラかシナリオかを判別
                if (isAppLinkTarget(item.getCharacterId())) {
                    // ２．アプリLinkキャラの場合、Applink先へ遷移
                    String appLinkUrl = mConfig.getString("applink_url");
                    Log.debug(TAG, "購入チェック対象キャラの場合、指定URLへ遷移");
                    // url未設定の場合、共通のUrlを使用
                    if(StringUtils.isEmpty(appLinkUrl)) {
                        appLinkUrl = mConfig.getString("banner_url_see_all_apps");
                    }

                    Log.debug(TAG, "アプリLink有り : appLinkUrl = " + appLinkUrl);

                    // Uri、ActionをViewとして、ブラウザアプリを起動
                    Uri uri = Uri.parse(appLinkUrl);
                    // The URL opens in whichever app handles ACTION_VIEW for it.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } else {
                    // ３．シナリオの場合、既存の購入処理
                    Log.debug(TAG, "シナリオ購入処理");
                    startPurchase(item.getId());
                    Log.debug(TAG, "Buy item productId: " + item.getId());
                }
            }
        } else {
            // 審査中の場合
            Log.debug(TAG, "審査中の場合");
        }
    }

    /**
     * アプリLINK対象キャラIDかどうか
     * @param id キャラID
     */
    private boolean isAppLinkTarget(String id) {
        // Matching is exact and case-sensitive against the configured list; a missing or empty
        // list means no character is an app-link target.
        String[] appLinkIds = mConfig.getStringArray("APP_LINK_CHECK_ID_LIST");
        if (appLinkIds == null || appLinkIds.length == 0) {
            return false;
        }
        for (int i = 0; i < appLinkIds.length; i++) {
            if (appLinkIds[i].equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 購入完了時の処理
     * @param purchaseData 購入時のレスポンスデータ
     * @param signature 署名
     */
    @Override
    public void onIabSuccess(String purchaseData, String signature) {
        Log.debug(TAG, "onIabSuccess");
        RegistScenarioListener listener = new RegistScenarioListener(this);
        try {
            // purchaseData must be JSON containing productId; a parse failure only prints the
            // stack trace and nothing is registered.
            JSONObject json = new JSONObject(purchaseData);
            String productId = JsonUtils.getString(json, "productId");
            String message = "PurchaseRegistScenarioApi: productId: " + productId;
            Log.debug(TAG, message);
            PurchaseRegistScenarioApi api = new PurchaseRegistScenarioApi(this);
            // The raw purchaseData and signature are passed on unchanged along with the extracted
            // productId, and RegistScenarioListener receives this activity.
            api.registPurchaseScenario(listener, productId, signature, purchaseData);
            Log.debug(TAG, "registPurchaseScenario = " + productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
