package vlive.sdk.game.callback;

import vlive.sdk.game.model.UserInfo;

/**
 * Implemented by the game to hear about login and logout.
 */
public interface AuthenticationListener {
    void onLoginSuccessful(UserInfo userInfo, String accessToken, String refreshToken, String idToken);

    void onLogoutSuccessful();
}
