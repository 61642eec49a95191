/*
 * Tests token renewal against the local server with short-lived tokens. start builds a host whose
 * tokens expire after the given number of seconds and records logouts through the authentication
 * listener. callProfile sends an access-token call, and its results, LOADING first, collect in
 * results. The tests cover renewal with retry, a refused renewal that forces logout, and a call
 * made with no token at all.
 */
package vlive.sdk.game.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import localserver.LocalServer;
import vlive.sdk.game.R;
import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.callback.AuthenticationListener;
import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.domain.repository.auth.AuthRepository;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.example.DeviceHost;
import vlive.sdk.game.model.UserInfo;
import vlive.sdk.game.model.UserWrapper;

// Token renewal with its forced logout, and the token interceptor
@RunWith(RobolectricTestRunner.class)
public class RetrofitFactoryTest {
    private DeviceHost host;
    /**
     * Set by onLogoutSuccessful; JUnit makes a new test instance per test, so no value carries
     * over between tests.
     */
    private final AtomicBoolean loggedOut = new AtomicBoolean();
    /**
     * Holds every Resource delivered to callProfile's callback, in the order they arrive.
     */
    private final List<Resource<UserWrapper>> results = new ArrayList<>();

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The lifetime applies to tokens issued from this point on.
     */
    private void start(long tokenLifetimeSeconds) {
        host = new DeviceHost(true);
        host.server.setTokenLifetimeSeconds(tokenLifetimeSeconds);
        host.startGame();
        VLiveSdkGame.getInstance().setAuthenticationListener(new AuthenticationListener() {
            @Override
            public void onLoginSuccessful(UserInfo userInfo, String accessToken, String refreshToken, String idToken) {
            }

            @Override
            public void onLogoutSuccessful() {
                loggedOut.set(true);
            }
        });
    }

    /** oauth2/me, an access-token call. */
    private void callProfile() {
        AuthRepository.getInstance().getFullUserInfo(results::add);
    }

    private Resource<UserWrapper> lastResult() {
        return results.get(results.size() - 1);
    }

    @Test
    public void expiredTokensAreRenewedAndTheCallsRetried() {
        // Tokens from this login live 2 s. Raising the lifetime afterwards makes the renewed
        // tokens last, and idling 2.2 s leaves the first ones expired.
        start(2);
        LocalServer.Account account = host.logIn("player04", "secret4");
        host.idle(500);
        String expired = TokenManager.getInstance().getAccessToken();
        host.server.setTokenLifetimeSeconds(3600);
        host.idle(2200);

        VLiveSdkGame.getInstance().mapUser("player04", "Knight", "char-1", "Phoenix", "s1"); // id token
        callProfile(); // access token
        // Waits until the profile call has finished and the mapped character has reached the
        // server; both calls started out with expired tokens.
        assertTrue(host.idleUntil(() -> lastResult().getStatus() != Status.LOADING && account.characters.containsKey("s1/char-1")));
        assertEquals(Status.SUCCESS, lastResult().getStatus());
        assertEquals("player04", lastResult().getData().getAccountName());
        // The token manager flags the renewal and now holds a new access token, and no logout
        // happened.
        assertTrue(TokenManager.getInstance().getIsRefreshed());
        assertNotEquals(expired, TokenManager.getInstance().getAccessToken());
        assertFalse(loggedOut.get());
    }

    @Test
    public void refusedRenewalLogsOutWithTheSessionEndedToast() {
        start(2);
        host.logIn("player05", "secret5");
        String refreshToken = TokenManager.getInstance().getRefreshToken();
        // The refresh token is revoked on the server, and then 2.2 s pass so that the access token
        // has expired as well.
        AuthRepository.getInstance().signOutRefreshToken();
        assertTrue(host.idleUntil(() -> host.server.isRevoked(refreshToken)));
        host.idle(2200);

        // Counted before login, so the check below proves exactly one new toast: the session-ended
        // one.
        int toasts = ShadowToast.shownToastCount();
        VLiveSdkGame.getInstance().login(); // oauth2/me with the stored, expired token
        assertTrue(host.idleUntil(loggedOut::get));
        host.idle(200);
        assertEquals(host.app.getString(R.string.text_token_empty_exception), DeviceHost.latestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // Logout clears both tokens to empty strings and the user id to null.
        assertEquals("", TokenManager.getInstance().getAccessToken());
        assertEquals("", TokenManager.getInstance().getRefreshToken());
        assertNull(TokenManager.getInstance().getUserId());
    }

    @Test
    public void tokenCallWithoutATokenLogsOutWithoutSending() {
        start(3600);
        // No login happened, so there is no token. The call logs out and delivers only LOADING,
        // and oauth2/me is never hit.
        callProfile();
        assertTrue(host.idleUntil(loggedOut::get));
        assertEquals(1, results.size()); // only LOADING
        assertEquals(0, host.server.hits("oauth2/me"));
    }
}
