package vlive.sdk.game.domain.help;

import vlive.sdk.game.constant.PrefConstant;
import vlive.sdk.game.model.AuthWrapper;
import vlive.sdk.game.utils.SharedPreferencesSdk;

/**
 * The signed-in user's tokens and account, kept in SharedPreferencesSdk. Logged out means no
 * stored access token and a null user id.
 */
public class TokenManager {
    private static TokenManager instance;

    // True while the current tokens come from a renewal (refresh grant) rather than a login.
    private volatile boolean isRefreshed = false;

    private TokenManager() {
    }

    public static TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    private SharedPreferencesSdk shared() {
        return SharedPreferencesSdk.getInstance();
    }

    public String getAccessToken() {
        return shared().getAccessToken();
    }

    public String getIdToken() {
        return shared().getTokenId();
    }

    public String getRefreshToken() {
        return shared().getRefreshToken();
    }

    /**
     * Null when no account is stored. 0 is not a valid id and reads as none.
     */
    public Long getUserId() {
        Long userId = shared().getLong(PrefConstant.PREF_ACCOUNT_ID, 0L);
        if (userId == null || userId == 0L) return null;
        return userId;
    }

    public String getUserName() {
        return shared().getString(PrefConstant.PREF_ACCOUNT_NAME, "");
    }

    public void saveUserId(Long userId) {
        if (userId == null) {
            shared().remove(PrefConstant.PREF_ACCOUNT_ID);
        } else {
            shared().saveData(PrefConstant.PREF_ACCOUNT_ID, userId);
        }
    }

    public void saverUserName(String userName) {
        shared().saveData(PrefConstant.PREF_ACCOUNT_NAME, userName);
    }

    /**
     * Stores the tokens of a login or a renewal. Empty tokens keep the stored ones
     * (saveTokenUser skips them). A renewal calls markRefreshed afterwards.
     */
    public void bindToken(AuthWrapper authWrapper) {
        if (authWrapper == null) return;
        isRefreshed = false;
        shared().saveTokenUser(authWrapper.getAccessToken(), authWrapper.getRefreshToken(), authWrapper.getIdToken());
    }

    public void markRefreshed() {
        isRefreshed = true;
    }

    public boolean getIsRefreshed() {
        return isRefreshed;
    }

    public void clearToken() {
        isRefreshed = false;
        shared().remove(PrefConstant.PREF_ACCESS_TOKEN);
        shared().remove(PrefConstant.PREF_ID_TOKEN);
        shared().remove(PrefConstant.PREF_REFRESH_TOKEN);
        shared().remove(PrefConstant.PREF_ACCOUNT_ID);
        shared().remove(PrefConstant.PREF_ACCOUNT_NAME);
    }
}
