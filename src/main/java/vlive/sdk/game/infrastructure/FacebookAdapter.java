/*
 * Sends analytics events and logout to the Facebook SDK through one lazily created instance. The
 * constructor initialises the SDK once if it is not yet initialised. Every later call checks
 * FacebookSdk.isInitialized() and does nothing when it is false, so events are dropped rather than
 * queued. The AppEventsLogger is built on the first event after initialisation and then reused.
 */
package vlive.sdk.game.infrastructure;

import android.app.Application;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;

/**
 * Adapter track data to Facebook. The app id and client token come from the manifest.
 */
public class FacebookAdapter {
    private static final String TAG = "FacebookAdapter";
    private static FacebookAdapter instance;
    /**
     * Read once when the single instance is built, because field initializers run before the
     * constructor body that passes it to the SDK.
     */
    private final Application application = ActivityRetriever.getInstance().getApplication();
    /**
     * Stays null until the first event that finds the SDK initialised; see getLogger.
     */
    private AppEventsLogger logger;

    private FacebookAdapter() {
        try {
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(application);
            }
        } catch (Exception e) {
            // Without a valid app id the SDK stays uninitialised, and isInitialized() fails the init.
            LogExt.logE(TAG, "Facebook init error: " + e.getMessage());
        }
    }

    public static FacebookAdapter getInstance() {
        if (instance == null) {
            instance = new FacebookAdapter();
        }
        return instance;
    }

    public boolean isInitialized() {
        return FacebookSdk.isInitialized();
    }

    public void trackingEvent(String event) {
        AppEventsLogger appEventsLogger = getLogger();
        if (appEventsLogger != null) {
            appEventsLogger.logEvent(event);
        }
    }

    public void trackingEvent(String event, Bundle bundle) {
        AppEventsLogger appEventsLogger = getLogger();
        if (appEventsLogger != null) {
            appEventsLogger.logEvent(event, bundle);
        }
    }

    public void logout() {
        if (isInitialized()) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Builds the logger only after the SDK reports initialised. Until then it returns null and
     * both trackingEvent overloads skip the event. Once built, the logger is kept and later calls
     * no longer check the SDK.
     */
    private AppEventsLogger getLogger() {
        if (logger == null && isInitialized()) {
            logger = AppEventsLogger.newLogger(application);
        }
        return logger;
    }
}
