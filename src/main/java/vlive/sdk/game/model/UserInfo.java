/*
 * Immutable id and name of the logged-in account; hasInfoNull decides whether they are usable.
 */
package vlive.sdk.game.model;

import android.text.TextUtils;

/**
 * The logged-in account as given to the game.
 */
public class UserInfo {
    private final Long userId;
    private final String userName;

    public UserInfo(Long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * True when the id is missing or not positive, or the name is empty. An id token without the
     * account claims decodes to 0 and "", which counts as missing.
     */
    public boolean hasInfoNull() {
        // Example: userId 0 or -5, or an empty userName, gives true. The null check runs first, so
        // the unboxing in userId <= 0 never meets null.
        return userId == null || userId <= 0 || TextUtils.isEmpty(userName);
    }
}
