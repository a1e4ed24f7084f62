/*
 * These tests drive CharaHomeActivity and CollectionActivity under Robolectric against a
 * GameServerStub that setUp starts over a temporary folder of scenario zip packages. Page events
 * are simulated in two ways: "charahome:" messages go to the WebView's chrome client as JS alerts,
 * and link URLs go to its web view client's override. Results are read from the next started
 * intent, the WebView's last loaded URL, and the CharacterManager singleton. Background work is
 * awaited through TestSupport.waitFor on the activities' registering and downloading flags.
 * tearDown switches StoreStub back to not paying and stops the server, so every test starts with
 * purchases refused.
 */
package com.solrodex.smap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrodex.smap.data.CharacterManager;
import com.solrodex.smap.scenario.StartActivity;
import com.solrodex.stub.GameServerStub;
import com.solrodex.stub.StoreStub;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Character home, purchases, the collection and downloads, against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CharaHomeTest {

    /**
     * JUnit gives each test a fresh root folder and deletes it afterwards, so packages never carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private GameServerStub server;
    /**
     * onJsAlert needs a JsResult, but the tests never check how it is answered, so its callback
     * does nothing.
     */
    private final JsResult result = new JsResult(r -> { });

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Writes s01.zip, s02.zip and s03.zip, each with the same two text lines and an image
        // named after its id, for example s02_still.png.
        for (String id : new String[] { "s01", "s02", "s03" }) {
            TestSupport.writePackage(new File(folder.getRoot(), id + ".zip"), "Line one\nLine two", id + "_still.png");
        }
        // The server is handed the folder, so the packages must be written before it starts.
        server = TestSupport.startServer(app, folder.getRoot());
    }

    @After
    public void tearDown() {
        // StoreStub's pay switch is static and the purchase test turns it on, so it is reset here
        // or later tests would buy without refusal.
        StoreStub.setPaysForTest(false);
        server.stop();
    }

    /**
     * setup() runs the activity through create, start and resume, so the character's page has
     * already been loaded when this returns.
     */
    private CharaHomeActivity home(String characterId) {
        return Robolectric.buildActivity(CharaHomeActivity.class, new Intent().putExtra("characterId", characterId))
                .setup().get();
    }

    private void alert(CharaHomeActivity home, String message) {
        // The home page calls into the app through alert() messages, and this feeds a message down
        // that same path.
        shadowOf(home.mWebView).getWebChromeClient().onJsAlert(home.mWebView, "", message, result);
    }

    /**
     * getNextStartedActivity removes the intent from a queue, so each call consumes one start. If
     * nothing was started, the null fails here with a NullPointerException rather than an
     * assertion message.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private CollectionActivity collection(Intent intent) throws InterruptedException {
        final CollectionActivity page = Robolectric.buildActivity(CollectionActivity.class, intent).setup().get();
        // Returns only once the downloading flag is clear, so any download has finished and the
        // intent it starts is already queued.
        TestSupport.waitFor(() -> !page.downloading);
        return page;
    }

    @Test
    public void homePageGetsItsScenariosAndLinksToOtherHomes() throws Exception {
        CharaHomeActivity home = home("c01");
        WebView web = home.mWebView;
        assertEquals("file://" + home.getFilesDir() + "/content/charahome/c01.html", shadowOf(web).getLastLoadedUrl());

        alert(home, "charahome:request_scenario");
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js.startsWith("javascript:setScenario("));
        // Strips the "javascript:setScenario(" prefix and the closing ")" so the argument can be
        // parsed as JSON.
        JSONObject json = new JSONObject(js.substring("javascript:setScenario(".length(), js.length() - 1));
        assertEquals(2, json.getJSONObject("meta").getJSONArray("scenario").length());
        assertEquals("s02", json.getJSONObject("meta").getJSONArray("scenario").getJSONObject(1).getString("id"));
        // Before any tap, s01 is reported as not yet purchased, with purchased_flg 0.
        assertEquals(0, json.getJSONObject("user").getJSONObject("scenario").getJSONObject("s01").getInt("purchased_flg"));
        assertTrue(json.getJSONObject("device").getInt("width") > 0);
        // A character id with no scenarios gives an empty JSON object, not null.
        assertEquals("{}", home.createScenarioJson("c05").toString());

        // A "charahome:<id>" link is consumed and opens another home for that id. Any other URL
        // returns false, which leaves the WebView to load it itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "charahome:c02"));
        assertEquals("c02", next(home, CharaHomeActivity.class).getStringExtra("characterId"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///other.html"));
        // An empty "charahome:" still parses to a one-element array, while null input gives null.
        assertEquals(1, home.parseCharaHomeUrl("charahome:").length);
        assertNull(home.parseCharaHomeUrl(null));
    }

    @Test
    public void freeStoryIsCheckedDownloadedAndPlayed() throws Exception {
        final CharaHomeActivity home = home("c01");
        alert(home, "charahome:tap:s01");
        // The second tap arrives before waitFor runs the looper, while the first check is still
        // pending.
        alert(home, "charahome:tap:s01");
        TestSupport.waitFor(() -> !home.registering);
        Intent intent = next(home, CollectionActivity.class);
        assertNull("a second tap while checking starts no second check", shadowOf(home).getNextStartedActivity());
        assertEquals("s01", intent.getStringExtra("scenarioId"));
        // Registering the free story marks it as purchased in CharacterManager.
        assertTrue(CharacterManager.getInstance().getScenario("s01").isPurchaseFlg());

        CollectionActivity page = collection(intent);
        // The collection downloads s01.zip into the files dir and plays it from there. The
        // package's image becomes the scenario's still and is extracted under content/.
        assertEquals(home.getFilesDir() + "/s01.zip", next(page, StartActivity.class).getStringExtra("filePath"));
        assertEquals("s01_still.png", CharacterManager.getInstance().getScenario("s01").getStill());
        assertTrue(new File(home.getFilesDir(), "content/s01_still.png").exists());

        // the collection lists readable stories, with the still once collected
        page = collection(new Intent());
        ListView list = page.findViewById(R.id.lv_collectionList);
        // Two stories are listed, and row 1 has a drawable because a still now exists.
        assertEquals(2, list.getAdapter().getCount());
        ImageView still = list.getAdapter().getView(1, null, list).findViewById(R.id.iv_still);
        assertNotNull(still.getDrawable());
    }

    @Test
    public void unboughtStoryGoesToTheStoreAndAPaidPurchaseIsRegistered() throws Exception {
        CharaHomeActivity home = home("c01");
        alert(home, "charahome:tap:s02");
        // With StoreStub not paying, the tap ends in the refused-purchase dialog and the flag
        // stays false.
        assertEquals(home.getString(R.string.dialog_msg_purchase_refused),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(CharacterManager.getInstance().getScenario("s02").isPurchaseFlg());

        // A purchase payload that is not JSON is dropped: even after the looper runs, the page is
        // not reloaded.
        home.onIabSuccess("not json", "signature");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(home.mWebView).getReloadInvocations());

        StoreStub.setPaysForTest(true);
        alert(home, "charahome:tap:s02");
        TestSupport.waitFor(() -> CharacterManager.getInstance().getScenario("s02").isPurchaseFlg());
        assertEquals(1, shadowOf(home.mWebView).getReloadInvocations());
        // Reloading from the app rebuilds the manager's state, so the flag surviving shows it was
        // saved.
        CharacterManager.getInstance().load(app);
        assertTrue("kept across restarts", CharacterManager.getInstance().getScenario("s02").isPurchaseFlg());

        // bought: the server now lets it be read
        final CharaHomeActivity again = home("c01");
        alert(again, "charahome:tap:s02");
        TestSupport.waitFor(() -> !again.registering);
        assertEquals("s02", next(again, CollectionActivity.class).getStringExtra("scenarioId"));
    }

    @Test
    public void appLinkCharacterOpensTheBrowserAndStoriesUnderReviewDoNothing() {
        // Tapping s05 on c04 opens the see-all-apps URL with ACTION_VIEW instead of a story.
        CharaHomeActivity home = home("c04");
        alert(home, "charahome:tap:s05");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(home.getString(R.string.banner_url_see_all_apps), intent.getDataString());

        // Tapping s04 starts no activity and no registration.
        alert(home, "charahome:tap:s04");
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.registering);
    }

    @Test
    public void failedDownloadPlaysAKeptFileOrOnlyReleasesTheLock() throws Exception {
        Intent s03 = new Intent().putExtra("scenarioId", "s03");
        // The s03 download fails, and with no earlier copy on the device nothing is played.
        CollectionActivity page = collection(s03);
        assertNull(shadowOf(page).getNextStartedActivity());

        // An older package kept in the files dir is played when the download fails, but its image
        // is not taken as the still.
        File kept = TestSupport.writePackage(new File(app.getFilesDir(), "s03.zip"), "Old", "old.png");
        page = collection(s03);
        assertEquals(kept.getAbsolutePath(), next(page, StartActivity.class).getStringExtra("filePath"));
        assertNull("no still from a failed download", CharacterManager.getInstance().getScenario("s03").getStill());

        // a tap while a download runs is ignored
        page = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ListView list = page.findViewById(R.id.lv_collectionList);
        // The tap on row 1 starts a download of s01. The tap on row 0 comes while downloading is
        // true, so only one StartActivity is queued.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 0, 0);
        final CollectionActivity running = page;
        TestSupport.waitFor(() -> !running.downloading);
        assertTrue(next(page, StartActivity.class).getStringExtra("filePath").endsWith("/s01.zip"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
