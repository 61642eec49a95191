// Stand-in for the Facebook SDK (see FacebookSdk).
package com.facebook;

public class AccessToken {
    private final String token;

    /**
     * Facebook's constructor also needs app and user ids.
     */
    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
