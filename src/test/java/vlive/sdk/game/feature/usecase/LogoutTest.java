/*
 * Drives a full sign-in and sign-out through the example game on the local server. The listener
 * collects the access and refresh tokens that login hands back. logout() must then revoke both
 * tokens on the server, report one logout to the game and show the logout toast. A final login()
 * must open the login screen again.
 */
package vlive.sdk.game.feature.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vlive.sdk.game.example.DeviceHost.advance;
import static vlive.sdk.game.example.DeviceHost.latestToast;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import vlive.sdk.game.R;
import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.callback.AuthenticationListener;
import vlive.sdk.game.example.DeviceHost;
import vlive.sdk.game.model.UserInfo;

/** logout() revokes both tokens on the server and tells the game. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    /**
     * JUnit builds a new test instance for each test, so every test method gets its own host.
     */
    private final DeviceHost host = new DeviceHost(true);

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so the next test does not inherit this
        // host.
        host.stop();
    }

    @Test
    public void logoutRevokesBothTokensAndCallsOnLogoutSuccessful() {
        // The callbacks append to these lists because a lambda or inner class cannot reassign a
        // local variable.
        List<String> tokens = new ArrayList<>();
        List<String> logouts = new ArrayList<>();
        host.startGame();
        VLiveSdkGame.getInstance().setAuthenticationListener(new AuthenticationListener() {
            @Override
            public void onLoginSuccessful(UserInfo userInfo, String accessToken, String refreshToken, String idToken) {
                tokens.add(accessToken);
                tokens.add(refreshToken);
            }

            @Override
            public void onLogoutSuccessful() {
                logouts.add("logout");
            }
        });
        VLiveSdkGame.getInstance().login();
        Activity login = host.launchStarted();
        login.findViewById(R.id.ic_play_now).performClick();
        // A size of two means onLoginSuccessful ran once: index 0 holds the access token and index
        // 1 the refresh token.
        assertTrue(host.idleUntil(() -> tokens.size() == 2));
        host.destroyFinished();

        advance(600);
        VLiveSdkGame.getInstance().logout();
        assertTrue(host.idleUntil(() -> host.server.isRevoked(tokens.get(0)) && host.server.isRevoked(tokens.get(1))));
        // There is one revocation request per token, so a repeated or missing revoke changes this
        // count.
        assertEquals(2, host.server.hits("oauth2/token/revocation"));
        assertEquals(1, logouts.size());
        assertEquals(login.getString(R.string.text_logout), latestToast());

        // Signed out: login() shows the login screen again.
        VLiveSdkGame.getInstance().login();
        // A non-null started activity means the login screen opened instead of login passing
        // straight through.
        assertTrue(host.launchStarted() != null);
    }
}
