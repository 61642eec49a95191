/*
 * Immutable pair of whether the tokens were refreshed and the user returned by the silent
 * re-login; the constructor does not check userInfo, so it may be null.
 */
package vlive.sdk.game.model;

/**
 * Result of a silent re-login with the stored token.
 */
public class CheckLoginState {
    private final boolean isRefreshed;
    private final UserInfo userInfo;

    public CheckLoginState(boolean isRefreshed, UserInfo userInfo) {
        this.isRefreshed = isRefreshed;
        this.userInfo = userInfo;
    }

    /**
     * Whether the tokens were refreshed during the check.
     */
    public boolean isRefreshed() {
        return isRefreshed;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
