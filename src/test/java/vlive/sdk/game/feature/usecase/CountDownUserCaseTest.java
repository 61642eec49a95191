/*
 * Tests when the countdown screen may open and what it shows, with the example game running
 * against the local server. setUp gives the package version code 7 and sets a server event
 * starting two days and three hours ahead for version 7. It also sets both translations of the
 * title key before starting the game. The first test shows the countdown appears only after login
 * and ticks down. The second test swaps the loaded event config for ones that must hide it.
 */
package vlive.sdk.game.feature.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vlive.sdk.game.example.DeviceHost.advance;
import static vlive.sdk.game.example.DeviceHost.shown;
import static vlive.sdk.game.example.DeviceHost.text;

import android.app.Activity;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

import vlive.sdk.game.R;
import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.example.DeviceHost;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.feature.gui.ui.countdown.CountDownTimeFragment;
import vlive.sdk.game.model.EventCountDown;

/** The countdown screen and its show rule, from the example game against the local server. */
@RunWith(RobolectricTestRunner.class)
public class CountDownUserCaseTest {
    private DeviceHost host;

    @Before
    public void setUp() {
        host = new DeviceHost(true);
        // Version code 7 matches the only version listed in the seeded event, so the version check
        // passes by default.
        shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName()).setLongVersionCode(7);
        // Two days and three hours ahead keeps the day field at 02 even after a few seconds have
        // passed.
        host.server.setEventCountDown(event(Instant.now().plus(2, ChronoUnit.DAYS).plus(3, ChronoUnit.HOURS), true, 7));
        host.server.setTranslation("vi", "event_countdown_title", "Sắp mở máy chủ");
        // Both languages are seeded because the one used depends on the device locale, and the
        // test accepts either title.
        host.server.setTranslation("en", "event_countdown_title", "Server opens soon");
        host.startGame();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void countDownShowsTranslatedTitleAndTicks() {
        VLiveSdkGame sdk = VLiveSdkGame.getInstance();
        assertFalse(sdk.isNeedShowCountDown());
        login();
        assertTrue(sdk.isNeedShowCountDown());
        sdk.openCountDown();
        Activity screen = host.launchStarted();
        assertTrue(shown(screen) instanceof CountDownTimeFragment);
        String title = text(screen, R.id.title_count_down);
        assertTrue(title, title.equals("Sắp mở máy chủ") || title.equals("Server opens soon"));

        // Advancing one second lets the first tick fill in the fields before they are read.
        advance(1_000);
        assertEquals("02", text(screen, R.id.day_count_down));
        String seconds = text(screen, R.id.second_count_down);
        advance(2_000);
        assertNotEquals(seconds, text(screen, R.id.second_count_down));

        screen.findViewById(R.id.btn_close_count_down).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Hidden for a start already passed, an unlisted version or a switched-off event; openCountDown then opens nothing. */
    @Test
    public void countDownHiddenForPastStartUnlistedVersionOrStatusOff() {
        login();
        VLiveSdkGame sdk = VLiveSdkGame.getInstance();
        Instant future = Instant.now().plus(1, ChronoUnit.DAYS);
        String[] hidden = {
                event(Instant.now().minus(1, ChronoUnit.MINUTES), true, 7),
                event(future, true, 8),
                event(future, false, 7)};
        for (String config : hidden) {
            // The loaded app config is replaced directly, so each case is checked without another
            // server fetch.
            AppInfoFactory.getInstance().getAppInfo().eventCountDown = new Gson().fromJson(config, EventCountDown.class);
            assertFalse(config, sdk.isNeedShowCountDown());
            sdk.openCountDown();
            assertNull(host.launchStarted());
        }
    }

    private static String event(Instant start, boolean status, long version) {
        // The start is cut to whole seconds, so Instant prints without a fractional part.
        return "{\"timeStart\":\"" + start.truncatedTo(ChronoUnit.SECONDS) + "\",\"title\":\"event_countdown_title\","
                + "\"imageBanner\":\"\",\"closeEvent\":true,\"gmtEvent\":false,\"link\":\"\",\"status\":" + status
                + ",\"versions\":[" + version + "]}";
    }

    private void login() {
        host.logIn("gamer0101", "secret123");
        host.idle(300);
    }
}
