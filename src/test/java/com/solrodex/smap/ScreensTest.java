/*
 * These tests open each screen reachable from MyPageActivity, take each through its full lifecycle
 * with Robolectric, and act on its real views with clicks, list rows, JS alerts and key events.
 * Each test then checks one of four things: the next started intent, the WebView's last loaded
 * URL, the latest alert dialog, or the ScenarioSettings and AppSettings singletons. The small
 * helpers at the top wrap activity building and result lookup; next also asserts the target class
 * and consumes the intent. The settings and name tests write to the ScenarioSettings singleton.
 * The only value put back afterwards is restartPrologue.
 */
package com.solrodex.smap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrodex.sgp.activity.SgpWebviewActivity;
import com.solrodex.smap.scenario.ScenarioSettings;
import com.solrodex.smap.scenario.StartActivity;
import com.solrodex.smap.util.AppSettings;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The screens reached from my page, through the real activities and their views. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * setup() runs the activity through create, start and resume, so its views exist and any page
     * load has already happened.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Each call removes one intent from the queue, so calling it again checks the next start. A
     * missing start fails with a NullPointerException.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Returns the most recent dialog in the process, so if an action shows none, an earlier
     * dialog's message comes back.
     */
    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String loadedUrl(Activity activity) {
        // Every web screen here is expected to use the view id wv_mainView.
        return shadowOf((WebView) activity.findViewById(R.id.wv_mainView)).getLastLoadedUrl();
    }

    private static void clickRow(ListView list, int position) {
        // Builds the row's view and passes the position as both position and id, so a listener
        // reading either gets the same value.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void myPageHasOneButtonForEachScreen() {
        MyPageActivity page = start(MyPageActivity.class);
        LinearLayout menu = page.findViewById(R.id.layout_menu);
        // The array order must match the menu's children: child i is expected to open screens[i].
        Class<?>[] screens = { BuyStoryInfoActivity.class, BuyStoryCategoryInfoActivity.class,
                CollectionActivity.class, SettingsActivity.class, StartupGuideListActivity.class,
                FaqListActivity.class, GlossaryActivity.class, InviteActivity.class, TermsOfUseActivity.class };
        assertEquals(screens.length, menu.getChildCount());
        for (int i = 0; i < screens.length; i++) {
            menu.getChildAt(i).performClick();
            Intent intent = next(page, screens[i]);
            if (i == 0) {
                // Only the first button carries extras: a title given as a resource name, and
                // scenarioKbn "1".
                assertEquals("page_title_buy_story", intent.getStringExtra("title"));
                assertEquals("1", intent.getStringExtra("scenarioKbn"));
            }
        }
    }

    @Test
    public void categoryGridPlacesCharactersAndEachOpensItsPage() {
        BuyStoryCategoryInfoActivity page = start(BuyStoryCategoryInfoActivity.class);
        FrameLayout grid = page.contentLayout;
        // PROLOGUE at its own place, then two columns; the character without an image is skipped
        int[][] margins = { { 157, 10 }, { 6, 10 }, { 163, 55 }, { 6, 135 }, { 163, 180 } };
        assertEquals(margins.length, grid.getChildCount());
        for (int i = 0; i < margins.length; i++) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) grid.getChildAt(i).getLayoutParams();
            assertEquals(page.getSize(margins[i][0]), params.leftMargin);
            assertEquals(page.getSize(margins[i][1]), params.topMargin);
        }

        grid.getChildAt(0).performClick();
        next(page, StartActivity.class);
        // The prologue tile sets restartPrologue to "true" before starting the story. The test
        // resets it to "false" so later tests start from that value.
        assertEquals("true", AppSettings.getInstance().get("restartPrologue"));
        AppSettings.getInstance().set("restartPrologue", "false");

        grid.getChildAt(1).performClick();
        assertEquals("c01", next(page, CharaHomeActivity.class).getStringExtra("characterId"));
        // c03's only story is under review: shown, but not public
        assertFalse(grid.getChildAt(3).hasOnClickListeners());

        // Back starts MyPageActivity and finishes the grid.
        page.findViewById(R.id.btn_back).performClick();
        next(page, MyPageActivity.class);
        assertTrue(page.isFinishing());
    }

    @Test
    public void storyListShowsImagesOnlyForItsKindAndOpensTheCharacter() {
        Intent intent = new Intent().putExtra("title", "page_title_buy_story").putExtra("scenarioKbn", "1");
        BuyStoryInfoActivity page = start(BuyStoryInfoActivity.class, intent);
        // The "title" extra is a string resource name, which the screen resolves to its text.
        assertEquals("Buy stories", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        ListView list = page.findViewById(R.id.lv_characterList);
        // c00 kind 0, c01, c02 kind 1, c03 kind 2, c04 kind 1, c05 kind 1 without image
        int[] visibility = { View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE };
        for (int i = 0; i < visibility.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals("row " + i, visibility[i], row.findViewById(R.id.iv_character).getVisibility());
        }
        clickRow(list, 2);
        assertEquals("c02", next(page, CharaHomeActivity.class).getStringExtra("characterId"));
    }

    @Test
    public void startupGuideListOpensTheGuidePage() {
        StartupGuideListActivity list = start(StartupGuideListActivity.class);
        clickRow((ListView) list.findViewById(R.id.lv_startupGuideList), 1);
        Intent intent = next(list, StartupGuideDetailActivity.class);
        assertEquals("g02", intent.getStringExtra("guideId"));
        StartupGuideDetailActivity detail = start(StartupGuideDetailActivity.class, intent);
        // Guide pages load from files/content/guide/<guideId>.html.
        assertEquals("file://" + detail.getFilesDir() + "/content/guide/g02.html", loadedUrl(detail));
    }

    @Test
    public void termsOfUseShowsTheDownloadedFileOrTheBundledPage() throws Exception {
        TermsOfUseActivity bundled = start(TermsOfUseActivity.class);
        // With no downloaded terms file, the screen falls back to the bundled asset.
        assertEquals("file:///android_asset/content/tou.html", loadedUrl(bundled));

        File tou = new File(bundled.getFilesDir(), "policy/html_tou.html");
        tou.getParentFile().mkdirs();
        // An empty file is enough: its existence alone makes the screen prefer it over the asset.
        new FileOutputStream(tou).close();
        assertEquals("file://" + tou.getAbsolutePath(), loadedUrl(start(TermsOfUseActivity.class)));
    }

    @Test
    public void settingsSwitchAndKeepSpeedAndSound() {
        SettingsActivity page = start(SettingsActivity.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_bgm).getVisibility());
        // The button ids are fields of the activity, so the test reads them from the page.
        ImageView fast = page.findViewById(page.fastButtonId);
        fast.performClick();
        page.findViewById(page.offButtonId).performClick();

        assertEquals(ScenarioSettings.SpeedType.Fast, ScenarioSettings.getInstance().getSpeedType());
        assertEquals(ScenarioSettings.SoundType.Off, ScenarioSettings.getInstance().getSoundType());
        // The chosen option shows its "_on" drawable and the other its "_off" drawable, checked
        // through the resource each drawable was created from.
        assertEquals(R.drawable.x04_05_btn_fast_on, shadowOf(fast.getDrawable()).getCreatedFromResId());
        ImageView normal = page.findViewById(page.normalButtonId);
        assertEquals(R.drawable.x04_05_btn_normal_off, shadowOf(normal.getDrawable()).getCreatedFromResId());

        // A new SettingsActivity shows Off as selected, so the choice outlives the activity.
        page = start(SettingsActivity.class);
        ImageView off = page.findViewById(page.offButtonId);
        assertEquals(R.drawable.x04_05_btn_off_on, shadowOf(off.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void nameChangeRefusesEmptyNamesAndSavesBoth() {
        SettingsActivity page = start(SettingsActivity.class);
        EditText first = page.findViewById(R.id.et_firstName);
        EditText last = page.findViewById(R.id.et_lastName);
        View change = page.findViewById(R.id.iv_changeBtn);

        // An empty first name is refused.
        first.setText("");
        change.performClick();
        assertEquals(page.getString(R.string.dialog_msg_name_empty), alertMessage());
        first.setText("Ann");
        // A whitespace-only last name is refused too.
        last.setText(" ");
        change.performClick();
        assertEquals(page.getString(R.string.dialog_msg_name_empty), alertMessage());
        // The first name is still "" because a refused change saves neither name, even though
        // "Ann" was valid.
        assertEquals("", ScenarioSettings.getInstance().getFirstName());

        last.setText("Lee");
        change.performClick();
        assertEquals(page.getString(R.string.dialog_msg_name_changed), alertMessage());
        assertEquals("Ann", ScenarioSettings.getInstance().getFirstName());
        assertEquals("Lee", ScenarioSettings.getInstance().getLastName());
    }

    @Test
    public void mailScreenGoesToTheMailboxSkipsOrAsksBeforeExit() {
        YouHaveGotMailActivity mail = start(YouHaveGotMailActivity.class);
        assertNotNull(((ImageView) mail.findViewById(R.id.iv_mailBkImage)).getDrawable());
        // The message text starts hidden.
        assertEquals(View.GONE, mail.findViewById(R.id.tv_getMailMessageText).getVisibility());
        mail.findViewById(R.id.iv_gotoMailBoxBtn).performClick();
        // Going to the mailbox opens SgpWebviewActivity and finishes this screen.
        next(mail, SgpWebviewActivity.class);
        assertTrue(mail.isFinishing());

        mail = start(YouHaveGotMailActivity.class);
        mail.findViewById(R.id.iv_skipMailBoxBtn).performClick();
        assertTrue(mail.isFinishing());

        mail = start(YouHaveGotMailActivity.class);
        // Back does not finish at once; it shows a confirmation dialog.
        mail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(mail.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's action takes effect only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mail.isFinishing());
    }

    @Test
    public void faqListOpensTheAnswer() {
        FaqListActivity list = start(FaqListActivity.class);
        ListView view = list.findViewById(R.id.lv_faqList);
        // Row 1's view is a TextView holding the question itself.
        assertEquals("How do I buy a story?",
                ((TextView) view.getAdapter().getView(1, null, view)).getText().toString());
        clickRow(view, 1);
        FaqDetailActivity detail = start(FaqDetailActivity.class, next(list, FaqDetailActivity.class));
        assertEquals("file://" + detail.getFilesDir() + "/content/faq/f02.html", loadedUrl(detail));
    }

    @Test
    public void glossaryShowsTheTappedTermAndIgnoresScenarioRequests() {
        GlossaryActivity page = start(GlossaryActivity.class);
        WebView web = page.findViewById(R.id.wv_mainView);
        JsResult result = new JsResult(r -> { });
        // A request_scenario message has no effect here, so the glossary index stays loaded.
        shadowOf(web).getWebChromeClient().onJsAlert(web, "", "glossary:request_scenario", result);
        assertTrue(loadedUrl(page).endsWith("/content/glossary/index.html"));
        // A "glossary:tap:<id>" message loads files/content/glossary/<id>.html.
        shadowOf(web).getWebChromeClient().onJsAlert(web, "", "glossary:tap:t01", result);
        assertEquals("file://" + page.getFilesDir() + "/content/glossary/t01.html", loadedUrl(page));

        // a confirm() on the page is answered, so its script goes on
        JsResult confirm = new JsResult(r -> { });
        shadowOf(web).getWebChromeClient().onJsConfirm(web, "", "sure?", confirm);
        // The chrome client answers confirm() by cancelling it, rather than leaving the page's
        // script blocked.
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    @Test
    public void toolbarMyPageButtonGoesToMyPage() {
        FaqListActivity page = start(FaqListActivity.class);
        page.findViewById(R.id.btn_mypage).performClick();
        GoMyPageActivity go = start(GoMyPageActivity.class, next(page, GoMyPageActivity.class));
        // GoMyPageActivity starts MyPage only after the main looper runs, so the queue must be
        // drained before reading the next intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = next(go, MyPageActivity.class);
        // CLEAR_TOP returns to an existing MyPage instead of stacking a new one.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void inviteSharesTheCodeEveryWay() {
        InviteActivity page = start(InviteActivity.class);
        page.findViewById(page.inviteCodeButtonId).performClick();
        String code = page.getInviteCode();
        // The dialog shows the code formatted into dialog_msg_invite_code.
        assertEquals(page.getString(R.string.dialog_msg_invite_code, code), alertMessage());
        // A second InviteActivity returns the same code.
        assertEquals("the code is made once", code, start(InviteActivity.class).getInviteCode());

        page.findViewById(page.facebookButtonId).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Sharing opens a Facebook URL that contains the code, through ACTION_VIEW.
        assertTrue(intent.getDataString().startsWith("https://www.facebook.com/") && intent.getDataString().contains(code));
        page.findViewById(page.twitterButtonId).performClick();
        assertTrue(shadowOf(page).getNextStartedActivity().getDataString().startsWith("https://twitter.com/"));
        page.findViewById(page.mailButtonId).performClick();
        intent = shadowOf(page).getNextStartedActivity();
        // Mail sharing uses ACTION_SENDTO with the code in EXTRA_TEXT.
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).contains(code));

        ImageView image = page.findViewById(R.id.iv_inviteImage);
        page.findViewById(page.inviteCardButtonId).performClick();
        assertEquals(View.VISIBLE, image.getVisibility());
        // The invite card bitmap is always 600 px wide.
        assertEquals(600, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        page.findViewById(page.qrCodeButtonId).performClick();
        // The QR bitmap's width scales with getSize, here getSize(200).
        assertEquals(page.getSize(200), ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the QR button shows the connection-error dialog instead of an
        // image.
        shadowOf(cm).setActiveNetworkInfo(null);
        page.findViewById(page.qrCodeButtonId).performClick();
        assertEquals(page.getString(R.string.dialog_msg_invite_connect_error), alertMessage());
    }
}
