// Stand-in for the Facebook SDK (see FacebookSdk): holds the callback a login answers to.
package com.facebook;

import com.facebook.login.LoginResult;

/**
 * One stored callback; Facebook's CallbackManager is an interface answered through
 * onActivityResult.
 */
public class CallbackManager {
    FacebookCallback<LoginResult> callback;

    public FacebookCallback<LoginResult> getCallback() {
        return callback;
    }

    public void setCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
