/*
 * Runs the platform layer under Robolectric with native graphics, against a local stub game server
 * whose files come from a temporary folder. Each test feeds intents straight into the push
 * service's onHandleIntent and then checks shared preferences, notifications, started services and
 * activities, and the stub's registration state. setUp writes a real 90×40 PNG and a text file
 * under an image name, so image tests have one decodable and one undecodable download.
 */
package com.solrodex.sgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.solrodex.sgp.activity.SgpMypageActivity;
import com.solrodex.sgp.activity.SgpWebviewActivity;
import com.solrodex.sgp.common.ScreenEventService;
import com.solrodex.sgp.net.UrlConfig;
import com.solrodex.sgp.util.SgpImageUtil;
import com.solrodex.smap.GCMIntentService;
import com.solrodex.smap.MyPageActivity;
import com.solrodex.smap.TestSupport;
import com.solrodex.smap.YouHaveGotMailActivity;
import com.solrodex.smap.scenario.StartActivity;
import com.solrodex.stub.GameServerStub;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The platform layer's jobs: push messages, push registration, the screen watch, image loading. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlatformTest {

    /**
     * A fresh folder for each test, removed afterwards by JUnit; it serves as the stub server's
     * file root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private GameServerStub server;
    private SharedPreferences pref;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pref = app.getSharedPreferences("pref", Context.MODE_PRIVATE);
        Bitmap image = Bitmap.createBitmap(90, 40, Bitmap.Config.ARGB_8888);
        // Filled with an opaque colour so the PNG holds real pixels; its 90×40 size feeds the
        // scaling expectations below.
        image.eraseColor(0xFFCC3300);
        image.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(folder.getRoot(), "push.png")));
        // Text bytes under an image name, so the download succeeds but decoding fails.
        new FileOutputStream(new File(folder.getRoot(), "text.png")).write("not an image".getBytes());
        server = TestSupport.startServer(app, folder.getRoot());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String url(String path) {
        // Builds full URLs from the app's own base URL.
        return new UrlConfig(app).getBaseUrl() + path;
    }

    private GCMIntentService push(Intent intent) {
        // Created through Robolectric's service lifecycle, with onHandleIntent called directly so
        // the intent is handled on the test thread.
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
        service.onHandleIntent(intent);
        return service;
    }

    private Intent message(String message) {
        return new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("message", message);
    }

    @Test
    public void pushMessageIsStoredFetchedNotifiedAndShownInTheApp() throws Exception {
        Robolectric.buildActivity(MyPageActivity.class).setup();
        // Clears the starts made while MyPageActivity was set up, so the next started activity
        // checked below comes from the push.
        shadowOf(app).clearNextStartedActivities();

        push(message("Hello").putExtra("image_url", url("push.png")).putExtra("view_type", "1"));

        assertEquals("Hello", pref.getString("message", null));
        assertEquals(url("push.png"), pref.getString("image_url", null));
        assertEquals(1, pref.getInt("view_type", 0));
        // The image is fetched in the background; waitFor polls until its base64 form lands in
        // preferences, and idling the main looper then runs what the task posted back.
        TestSupport.waitFor(() -> pref.getString("base64", null) != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the fetched image stays after the task ends", pref.getString("base64", null));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // This single push leads to exactly one notification, a started screen watch service and
        // the mail activity.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(ScreenEventService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(YouHaveGotMailActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewTypeComesAsStringOrIntAndAPushWithoutMessageDoesNothing() {
        // view_type sent as an int extra is stored the same as the string form.
        push(message("a").putExtra("view_type", 1));
        assertEquals(1, pref.getInt("view_type", -1));
        assertEquals(ScreenEventService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        push(message("b"));
        // A push without view_type resets the stored value to 0 instead of keeping 1.
        assertEquals(0, pref.getInt("view_type", -1));
        push(message("c").putExtra("view_type", "2"));
        assertEquals(2, pref.getInt("view_type", -1));

        // A push lacking the message extra leaves the stored message as it was and starts no
        // service, even with view_type present.
        push(new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("view_type", "1"));
        assertEquals("c", pref.getString("message", null));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void startRegistersAndTheIdReachesTheServer() {
        // Setting up StartActivity starts a registration intent that already carries an id.
        Robolectric.buildActivity(StartActivity.class).setup();
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(GCMBaseIntentService.ACTION_REGISTRATION, registration.getAction());
        String regId = registration.getStringExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID);

        // Handing that intent to the push service stores the id locally and registers it with the
        // stub.
        push(registration);

        assertEquals(regId, GCMRegistrar.getRegistrationId(app));
        assertTrue(server.isRegistered(regId));
        assertTrue(GCMRegistrar.isRegisteredOnServer(app));

        // unregistering tells the server, as it knows the id
        push(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("unregistered", regId));
        assertFalse(server.isRegistered(regId));
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
    }

    @Test
    public void failedServerRegistrationUnregistersAndTheServerIsNotTold() {
        // With the server down, the server-side registration fails.
        server.stop();
        push(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("registration_id", "id-1"));

        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
        assertEquals("", GCMRegistrar.getRegistrationId(app));
        // The failure asks for unregistration with the same id, and handling that request keeps
        // the not-registered state.
        Intent unregistered = shadowOf(app).getNextStartedService();
        assertEquals("id-1", unregistered.getStringExtra("unregistered"));
        push(unregistered);
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
    }

    @Test
    public void screenOnShowsThePushedImageWithItsMessageAndUnlockCleansUp() throws Exception {
        // The screen watch service is started first so it can receive the screen broadcasts sent
        // below.
        Robolectric.buildService(ScreenEventService.class).create().startCommand(0, 1).get();
        // Preferences, the stored image and the notification are seeded by hand, as a handled push
        // leaves them.
        pref.edit().putString("message", "Hi").putString("image_url", url("push.png")).apply();
        Bitmap image = Bitmap.createBitmap(90, 40, Bitmap.Config.ARGB_8888);
        SgpImageUtil.setPrefImageData(app, image);
        SgpUtility.showNotification(app, "Hi", null, url("push.png"));

        // After screen on and idling the looper, SgpMypageActivity opens and shows the stored
        // image; width 90 ties it to the seeded bitmap.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(SgpMypageActivity.class.getName(), shown.getComponent().getClassName());
        SgpMypageActivity mypage = Robolectric.buildActivity(SgpMypageActivity.class, shown).setup().get();
        ViewGroup content = mypage.findViewById(android.R.id.content);
        Bitmap drawn = ((BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(90, drawn.getWidth());

        // Unlock empties preferences and notifications, opens the web view activity and stops the
        // watch service.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pref.getAll().isEmpty());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        assertEquals(SgpWebviewActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ScreenEventService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // with no image, the message alone
        pref.edit().putString("message", "Only text").apply();
        // A fresh SgpMypageActivity with only a message shows it as text where the image would be.
        content = Robolectric.buildActivity(SgpMypageActivity.class).setup().get().findViewById(android.R.id.content);
        assertEquals("Only text", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void imageWithListenerIsScaledIntoItsBoxAndFailuresHandNull() throws Exception {
        final List<Bitmap> results = new ArrayList<Bitmap>();
        ImageNotifier notifier = new ImageNotifier(app);
        // results::add receives the scaled bitmap, or null on failure, once the background load
        // ends.
        notifier.notifyImage(results::add, url("push.png"));
        TestSupport.waitFor(() -> results.size() == 1);
        // Width is 450, or the display width if narrower; the height is checked at a fixed 192.
        assertEquals(Math.min(450, SgpImageUtil.getDispWidth(app)), results.get(0).getWidth());
        assertEquals(192, results.get(0).getHeight());

        notifier.notifyImage(results::add, url("text.png"));
        // Undecodable data and an unparsable URL each still deliver a null result, so the wait for
        // three results ends.
        notifier.notifyImage(results::add, "not a url");
        TestSupport.waitFor(() -> results.size() == 3);
        assertNull(results.get(1));
        assertNull(results.get(2));
    }

    @Test
    public void prefImageIsStoredByUrlTypeAndClearedOnNull() {
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The stored image's encoding follows the file extension in image_url.
        pref.edit().putString("image_url", "http://h/a.png").apply();
        SgpImageUtil.setPrefImageData(app, image.copy(Bitmap.Config.ARGB_8888, false));
        String png = pref.getString("base64", null);
        assertTrue(png.startsWith("iVBOR"));

        // A .gif URL is not one of the handled types, so the earlier stored string is left in
        // place.
        pref.edit().putString("image_url", "http://h/a.gif").apply();
        SgpImageUtil.setPrefImageData(app, image.copy(Bitmap.Config.ARGB_8888, false));
        assertEquals("another type leaves the stored image", png, pref.getString("base64", null));

        pref.edit().putString("image_url", "http://h/a.jpg").apply();
        SgpImageUtil.setPrefImageData(app, image.copy(Bitmap.Config.ARGB_8888, false));
        // A .jpg URL stores the image in another encoding, seen by its different prefix.
        assertTrue(pref.getString("base64", null).startsWith("_9j_"));

        // Passing null removes the stored image.
        SgpImageUtil.setPrefImageData(app, null);
        assertNull(pref.getString("base64", null));
    }
}
