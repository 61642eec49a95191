/*
 * Drives registration from the login screen's register link against the local server held by
 * DeviceHost, checking both the happy path and the security-check failures. The first test shows
 * that a password mismatch is caught on screen before any request, and that a valid form creates
 * the account, logs in once, logs a register event and greets the user. The second test shows that
 * an empty or absent site key produces a toast and creates no account.
 */
package vlive.sdk.game.feature.gui.ui.auth.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static vlive.sdk.game.example.DeviceHost.latestToast;
import static vlive.sdk.game.example.DeviceHost.shown;
import static vlive.sdk.game.example.DeviceHost.text;
import static vlive.sdk.game.example.DeviceHost.type;


import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vlive.sdk.game.R;
import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.example.DeviceHost;
import vlive.sdk.game.feature.gui.ui.NavigationActivity;

/** Register, from the login screen's register link. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own host, and
     * tearDown stops it.
     */
    private final DeviceHost host = new DeviceHost(true);

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void registerChecksThePasswordsThenCreatesTheAccountAndLogsIn() {
        host.startGame();
        VLiveSdkGame.getInstance().login();
        NavigationActivity activity = (NavigationActivity) host.launchStarted();
        // The clock is read before the register link is tapped, so the elapsed time checked later
        // covers the whole registration.
        long started = System.currentTimeMillis();
        activity.findViewById(R.id.text_register_login).performClick();
        host.idle(50);
        assertTrue(shown(activity) instanceof RegisterFragment);

        type(activity, R.id.user_name_register, "newuser01");
        type(activity, R.id.password_register, "Secret123");
        // This differs from the password only in the case of its first letter, so the mismatch
        // check must be case-sensitive to fail here.
        type(activity, R.id.re_password_register, "secret123");
        activity.findViewById(R.id.register).performClick();
        host.idle(50);
        assertEquals(activity.getString(R.string.text_validation_password_not_match), text(activity, R.id.text_error_register));
        // The account is still absent, which shows the mismatch stopped the form before any
        // request reached the server.
        assertNull(host.server.account("newuser01"));

        type(activity, R.id.re_password_register, "Secret123");
        host.tap(activity.findViewById(R.id.register));
        assertTrue(host.idleUntil(activity::isFinishing));
        assertNotNull(host.server.account("newuser01"));
        // Exactly one token request means registration was followed by a single login.
        assertEquals(1, host.server.hits("oauth2/token"));
        // The duration is in seconds: no more than the test saw pass.
        long seconds = FirebaseAnalytics.getInstance(activity).getLastParams("af_register_success").getLong("duration_sec");
        // Integer division floors the elapsed time: 2400 ms gives 2, so the reported duration may
        // be at most 2.
        assertTrue(seconds <= (System.currentTimeMillis() - started) / 1000);
        host.idle(100);
        assertEquals(activity.getString(R.string.text_say_hi, "newuser01"), latestToast());
        assertEquals(Status.SUCCESS, host.login("newuser01", "Secret123").getStatus());
    }

    /** A security check that cannot run is reported: a site key the client fetch refuses, then none configured. */
    @Test
    public void aSecurityCheckThatCannotRunIsReported() {
        host.server.setAppField("siteKey", "");
        host.startGame();
        VLiveSdkGame.getInstance().login();
        NavigationActivity activity = (NavigationActivity) host.launchStarted();
        activity.findViewById(R.id.text_register_login).performClick();
        host.idle(50);
        type(activity, R.id.user_name_register, "newuser02");
        type(activity, R.id.password_register, "Secret123");
        type(activity, R.id.re_password_register, "Secret123");
        host.tap(activity.findViewById(R.id.register));
        assertEquals(activity.getString(R.string.text_error_recaptcha_invalid_key), latestToast());

        // The game is started again after the field changes, so the second tap meets the missing
        // key rather than the empty one.
        host.server.setAppField("siteKey", null);
        host.startGame();
        host.tap(activity.findViewById(R.id.register));
        assertEquals(activity.getString(R.string.text_error_recaptcha_default), latestToast());
        assertNull(host.server.account("newuser02"));
    }
}
