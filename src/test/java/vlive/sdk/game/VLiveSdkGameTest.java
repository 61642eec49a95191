/*
 * Drives the SDK end to end in Robolectric through a DeviceHost. The host starts the example
 * game's activity against the local server, or against one that is already stopped, and pumps the
 * main looper while replies arrive. Each test builds a fresh host, so the SDK's singletons start
 * clean, and tearDown stops its server. Assertions read the server's hit counts and stored
 * accounts, the SDK's shared preferences, toasts, and the events recorded by VLiveTracking, the
 * Facebook logger and FirebaseAnalytics. Tests that compare tracked events clear the tracker's
 * list first, so events from earlier steps can't match.
 */
package vlive.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vlive.sdk.game.example.DeviceHost.advance;
import static vlive.sdk.game.example.DeviceHost.field;
import static vlive.sdk.game.example.DeviceHost.latestToast;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.billingclient.api.BillingClient;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import vlive.sdk.game.callback.ReviewGooglePlayListener;
import vlive.sdk.game.constant.PrefConstant;
import vlive.sdk.game.enumext.EnvironmentSdk;
import vlive.sdk.game.enumext.StateInitializeSdk;
import vlive.sdk.game.example.DeviceHost;
import vlive.sdk.game.feature.gui.floating.FloatingButton;
import vlive.sdk.game.feature.gui.ui.NavigationActivity;
import vlive.sdk.game.infrastructure.InAppPurchaseAdapter;
import vlive.sdk.game.utils.SharedPreferencesSdk;
import vn.vlive.sdk.tracking.game.VLiveTracking;

@RunWith(RobolectricTestRunner.class)
public class VLiveSdkGameTest {
    private DeviceHost host;

    @After
    public void tearDown() {
        // Null when a test failed before building its host; the check keeps that failure from
        // being hidden behind a NullPointerException here.
        if (host != null) host.stop();
    }

    /**
     * Captures what the action prints to standard output and returns it as text; the init tests
     * look for the initialisation callback's printed line in it.
     */
    private static String printedDuring(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // Every byte goes both to the copy and to the real stream, so the console output is kept;
        // the PrintStream flushes automatically.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                copy.write(b);
                out.write(b);
            }
        }, true));
        try {
            action.run();
        } finally {
            // Restored in finally, so a throwing action still leaves System.out as it was for
            // later tests.
            System.setOut(out);
        }
        // Decoded with the platform's default charset.
        return copy.toString();
    }

    private static StateInitializeSdk state() {
        return VLiveSdkGame.getInstance().getStateInitializationSdk();
    }

    // Initialisation against the local server.
    @Test
    public void initSucceedsWithTheServer() {
        host = new DeviceHost(true);
        // Cleared before startGame, so the af_config_game checked below is the one this start
        // produced.
        VLiveTracking.getInstance().clearTrackedEvents();
        String printed = printedDuring(() -> host.startGame());
        // The geoip call is waited for on its own, because startGame only waits for the state to
        // leave LOADING.
        assertTrue(host.idleUntil(() -> host.server.hits("geoip-service/api") == 1));
        assertEquals(StateInitializeSdk.SUCCESS, state());
        assertTrue(printed, printed.contains("onInitialized(true), state SUCCESS"));
        // Each config and client-IP path is requested exactly once; a count of two would mean init
        // repeated the request.
        for (String path : Arrays.asList("v1/remote-config/sdk-config", "service/app-config", "authen-service/infos/getclientip")) {
            assertEquals(path, 1, host.server.hits(path));
        }
        // The client-IP reply ends up stored as the device's IPv4.
        assertFalse(TextUtils.isEmpty(SharedPreferencesSdk.getInstance().getIpV4()));
        assertEquals("api", tracked("af_config_game").getData().get("type").getAsString());
    }

    // Initialisation, first start with the back-end down (no stored config)
    @Test
    public void initFailsWithTheServerDown() {
        // With false, the server starts and is stopped at once, so every request fails to connect;
        // a fresh host also means no config is stored from an earlier run.
        host = new DeviceHost(false);
        String printed = printedDuring(() -> host.startGame());
        assertEquals(StateInitializeSdk.ERROR, state());
        assertTrue(printed, printed.contains("onInitialized(false), state ERROR"));
        // A login after the failed init is answered with the restart-game toast.
        VLiveSdkGame.getInstance().login();
        assertEquals(host.app.getString(R.string.text_error_restart_game), latestToast());
    }

    // Maintenance check and login-provider switches.
    @Test
    public void maintainedLoginOnlyShowsTheStoredMessage() {
        host = new DeviceHost(true);
        // Maintenance is switched on with its message; of the three login flags, only the middle
        // one is true, and it is the one read back below as Facebook.
        host.server.setMaintenance(true, "Back at ten").setLoginEnabled(false, true, false);
        host.startGame();
        SharedPreferencesSdk shared = SharedPreferencesSdk.getInstance();
        // The maintained flag reaches the preferences some time after init, so the test polls for
        // it.
        assertTrue(host.idleUntil(() -> shared.getBoolean(PrefConstant.PREF_MAINTAINED, false)));
        assertTrue(shared.isLoginFacebook());
        assertFalse(shared.isLoginGoogle());
        assertFalse(shared.isLoginApple());

        // With maintenance stored, login shows the server's message as a toast and starts no
        // activity.
        VLiveSdkGame.getInstance().login();
        host.idle(100);
        assertEquals("Back at ten", latestToast());
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    // Game-event tracking.
    @Test
    public void gameEventsReachTheTrackersOnlyAfterSuccess() {
        host = new DeviceHost(true);
        VLiveTracking.getInstance().clearTrackedEvents();
        VLiveSdkGame sdk = VLiveSdkGame.getInstance();
        JsonObject params = new JsonObject();
        params.addProperty("stage", "3");
        // Events sent before init finishes are not recorded yet. Once startGame succeeds, they go
        // out ahead of the later events, in call order, as the list compared below shows.
        sdk.trackingEvent("game_tutorial_early");
        sdk.trackingEvent("game_stage_early", params);
        assertNull(tracked("game_tutorial_early"));
        host.startGame();

        sdk.trackingEvent("game_stage_clear", params);
        sdk.trackingEvent("game_shop_open");

        // Only game_ names are compared, because init adds its own af_ events to the same list.
        List<String> gameEvents = new ArrayList<>();
        for (VLiveTracking.TrackedEvent event : VLiveTracking.getInstance().getTrackedEvents()) {
            if (event.getName().startsWith("game_")) gameEvents.add(event.getName());
        }
        assertEquals(Arrays.asList("game_tutorial_early", "game_stage_early", "game_stage_clear", "game_shop_open"), gameEvents);
        assertEquals("3", tracked("game_stage_early").getData().get("stage").getAsString());
        // An event sent without params carries an empty data object.
        assertEquals(0, tracked("game_shop_open").getData().size());
        // Only subsets are asserted for the Facebook logger and Firebase, so an event missing from
        // these lists, such as game_stage_early, is not checked there.
        assertTrue(AppEventsLogger.getLoggedEvents().containsAll(Arrays.asList("game_tutorial_early", "game_stage_clear", "game_shop_open")));
        assertTrue(FirebaseAnalytics.getInstance(host.app).getEvents().containsAll(Arrays.asList("game_tutorial_early", "game_stage_clear")));

        // A character made in about a second: the duration goes out in seconds.
        host.logIn("player01", "secret1");
        long started = System.currentTimeMillis();
        sdk.trackingCharacterCreationStart();
        host.idle(1_000);
        sdk.trackingCharacterCreationComplete("Hero", "C7");
        long seconds = FirebaseAnalytics.getInstance(host.app).getLastParams("af_char_create_success").getLong("duration_sec");
        // host.idle sleeps in real time, so the duration must fall between 1 s and the whole
        // seconds that really passed; for example, 1.3 s elapsed allows only 1.
        assertTrue(seconds >= 1 && seconds <= (System.currentTimeMillis() - started) / 1000);
    }

    /**
     * Returns the first event with this name in the tracker's list, or null if there is none.
     */
    private static VLiveTracking.TrackedEvent tracked(String name) {
        for (VLiveTracking.TrackedEvent event : VLiveTracking.getInstance().getTrackedEvents()) {
            if (event.getName().equals(name)) return event;
        }
        return null;
    }

    // levelUpUser / mapUser.
    @Test
    public void levelUpAndMapUserSendTheCharacterAndTrackTheLevel() {
        host = new DeviceHost(true);
        // The app config lists level 10 as an achieved level, and the level-up to 10 below
        // produces the level events.
        host.server.setAppField("achievedLevels", Arrays.asList(10));
        host.startGame();
        // The account is kept so the test can read the characters the server stores for it.
        LocalServer.Account account = host.logIn("player01", "secret1");
        // Cleared after login, so the level events are the only ones looked up.
        VLiveTracking.getInstance().clearTrackedEvents();
        VLiveSdkGame sdk = VLiveSdkGame.getInstance();

        // As the asserts read them back, the first argument becomes characterName, char-7 and s1
        // form the server key s1/char-7, 10 is the level and Phoenix the server name.
        sdk.levelUpUser("player01", "char-7", "10", "Phoenix", "s1", "levelUp");
        assertTrue(host.idleUntil(() -> account.characters.containsKey("s1/char-7")));
        JsonObject character = account.characters.get("s1/char-7");
        assertEquals("10", character.get("characterLevel").getAsString());
        assertEquals("Phoenix", character.get("serverName").getAsString());
        assertEquals("player01", character.get("characterName").getAsString());
        assertEquals("10", tracked("af_level_achievement").getData().get("level").getAsString());
        assertNotNull(tracked("af_level_achieved_at"));

        // mapUser takes the name second; char-8 is stored with level 10 from the earlier level-up,
        // though no level is passed here.
        sdk.mapUser("player01", "Knight", "char-8", "Phoenix", "s1");
        assertTrue(host.idleUntil(() -> account.characters.containsKey("s1/char-8")));
        assertEquals("Knight", account.characters.get("s1/char-8").get("characterName").getAsString());
        assertEquals("10", account.characters.get("s1/char-8").get("characterLevel").getAsString());
    }

    // Push notification setup.
    @Test
    public void pushTokenIsRegisteredOnceAndTheTopicsSubscribed() {
        host = new DeviceHost(true);
        // These are the topics the server's config hands to the app.
        host.server.setFcmTopics("phoenix.all", "phoenix.vn");
        host.startGame();
        // During init the token is sent once, keyed by the device id.
        assertTrue(host.idleUntil(() -> host.server.hits("v2/notifications/tokens") == 1));
        String deviceId = SharedPreferencesSdk.getInstance().getDeviceId();
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(),
                host.server.pushTokens().get(deviceId).get("token").getAsString());
        assertTrue(FirebaseMessaging.getInstance().getTopics().containsAll(Arrays.asList(deviceId, "phoenix.all", "phoenix.vn")));

        // A login does not send the token again, so the count stays at one.
        host.logIn("player02", "secret2");
        host.idle(500);
        assertEquals(1, host.server.hits("v2/notifications/tokens"));

        // A second start with a changed topic list subscribes the new topic.
        host.server.setFcmTopics("phoenix.beta");
        host.startGame();
        assertTrue(host.idleUntil(() -> FirebaseMessaging.getInstance().getTopics().contains("phoenix.beta")));
    }

    // Review on Google Play.
    @Test
    public void reviewReportsItsOutcomeToTheListener() {
        host = new DeviceHost(true);
        host.startGame();
        // Holds whichever outcome the listener reports; it stays null until a callback runs.
        AtomicReference<String> outcome = new AtomicReference<>();
        VLiveSdkGame.getInstance().reviewGooglePlay(new ReviewGooglePlayListener() {
            @Override
            public void reviewGooglePlaySuccessful() {
                outcome.set("success");
            }

            @Override
            public void reviewGooglePlayFailure() {
                outcome.set("failure");
            }
        });
        // No Play Store here: the request fails (ReviewException -1) and the listener hears it.
        assertTrue(host.idleUntil(() -> outcome.get() != null));
        assertEquals("failure", outcome.get());
    }

    /**
     * Collects duration_sec from every af_play_time event, in list order.
     */
    private static List<Long> playTimes() {
        List<Long> times = new ArrayList<>();
        for (VLiveTracking.TrackedEvent event : VLiveTracking.getInstance().getTrackedEvents()) {
            if (event.getName().equals("af_play_time")) times.add(event.getData().get("duration_sec").getAsLong());
        }
        return times;
    }

    // The play timer counts from onStart to onSaveInstanceState of the game's activity.
    @Test
    public void playTimeCountsOnlyWhileTheGameIsInTheForeground() {
        host = new DeviceHost(true);
        host.startGame();
        host.logIn("player04", "secret4");
        host.idle(100);
        // Cleared so that only timer events from this point on are counted.
        VLiveTracking.getInstance().clearTrackedEvents();

        // advance moves the paused main clock, not real time. 31 s in the foreground passes the 30
        // s mark once, which gives one event of 30.
        advance(31_000);
        assertEquals(Arrays.asList(30L), playTimes());

        // Leaving the foreground ends with onSaveInstanceState, and the ten minutes that follow
        // add nothing.
        host.game.pause().stop().saveInstanceState(new Bundle());
        advance(10 * 60_000);
        assertEquals(Arrays.asList(30L), playTimes());

        // Back in the foreground: 31 s before plus 88 s is 119, still short of the next report.
        // Two more seconds pass 120 s of summed foreground time, reported as 120.
        host.game.restart().resume();
        advance(88_000);
        assertEquals(Arrays.asList(30L), playTimes());
        advance(2_000);
        assertEquals(Arrays.asList(30L, 120L), playTimes());
    }

    // The store-version notice at init, and the teardown when the game's activity is destroyed.
    @Test
    public void newerStoreVersionIsAnnouncedAndClosingTheGameEndsTheSession() {
        host = new DeviceHost(true);
        // The installed version the SDK reads is set to 9.5 through the shadow package manager.
        PackageInfo installed = shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName());
        installed.versionName = "9.5";
        host.server.setAppField("versionStore", "10.0");
        // An earlier run stored its version; this config names none.
        host.app.getSharedPreferences("VTV_LIVE_SDK", 0).edit().putString("PREF_LAST_VERSION", "1.0.0").commit();
        host.server.setAppField("version", null);
        host.startGame();
        // The store's 10.0 is newer than the installed 9.5, so init shows the update notice.
        assertEquals(host.app.getString(R.string.text_update_game), latestToast());

        VLiveSdkGame.getInstance().showFloatingButton();
        // Both are read by reflection, since the SDK holds the floating button and the billing
        // client privately.
        FloatingButton button = (FloatingButton) field(VLiveSdkGame.getInstance(), "floatingButton");
        BillingClient billing = (BillingClient) field(InAppPurchaseAdapter.getInstance(), "billingClient");
        assertTrue(button.isShowing());
        assertTrue(billing.isReady());
        // Cleared so that the af_app_close found below comes from the destroy.
        VLiveTracking.getInstance().clearTrackedEvents();

        // Destroying the game's activity ends the session: the close event is tracked, the button
        // hides, billing disconnects and tracking is no longer ready.
        host.game.pause().stop().destroy();
        host.idle(100);
        assertNotNull(tracked("af_app_close"));
        assertFalse(button.isShowing());
        assertFalse(billing.isReady());
        assertFalse(VLiveTracking.getInstance().isReady());
    }

    // Development prefixes the events; the close button shows on login and closes it.
    @Test
    public void developmentPrefixesEventsAndTheLoginCloseButtonCloses() {
        host = new DeviceHost(true);
        VLiveTracking.getInstance().clearTrackedEvents();
        VLiveSdkGame sdk = VLiveSdkGame.getInstance();
        // Both are set before startGame, so init runs in Development with the close button
        // enabled.
        sdk.setEnvironment(EnvironmentSdk.Development);
        sdk.setShowBtnClose(true);
        host.startGame();
        // In Development every event name gets a dev_ prefix, in the tracker and in Firebase
        // alike; the plain name is not recorded.
        assertEquals("api", tracked("dev_af_config_game").getData().get("type").getAsString());
        assertNull(tracked("af_config_game"));
        assertTrue(FirebaseAnalytics.getInstance(host.app).getEvents().contains("dev_af_app_launch"));

        sdk.login();
        // The SDK only requests the activity; launchStarted builds the NavigationActivity it asked
        // for.
        NavigationActivity activity = (NavigationActivity) host.launchStarted();
        View close = activity.findViewById(R.id.btn_close_login);
        assertEquals(View.VISIBLE, close.getVisibility());
        // The click finishes the login activity and tracks dev_af_login_close.
        close.performClick();
        assertTrue(activity.isFinishing());
        assertNotNull(tracked("dev_af_login_close"));
    }
}
