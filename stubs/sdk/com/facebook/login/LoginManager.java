// Stand-in for the Facebook SDK (see com.facebook.FacebookSdk). Facebook's sign-in screen can't run here: a login
// the user has not answered ends as cancelled, unless the host, playing Facebook's part, answered it beforehand
// with answerNextLogin(token).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static String nextToken;
    private boolean loggedIn;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The host's part: the user signs in to Facebook with this token on the next login. */
    public static synchronized void answerNextLogin(String token) {
        nextToken = token;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setCallback(callback);
    }

    /**
     * Activity and permissions are ignored, and the callback is posted to the main thread instead
     * of arriving through CallbackManager.onActivityResult as in Facebook's SDK.
     */
    public void logInWithReadPermissions(Activity activity, CallbackManager callbackManager, Collection<String> permissions) {
        String token;
        synchronized (LoginManager.class) {
            token = nextToken;
            nextToken = null;
        }
        FacebookCallback<LoginResult> callback = callbackManager.getCallback();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null) {
                callback.onCancel();
            } else {
                loggedIn = true;
                callback.onSuccess(new LoginResult(new AccessToken(token)));
            }
        });
    }

    public void logOut() {
        // Facebook's logOut also clears the current access token and profile.
        loggedIn = false;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
